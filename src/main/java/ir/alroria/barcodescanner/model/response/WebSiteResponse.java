/*
 * Reply type of the website call, adding nothing to CreateResponse.
 */
package ir.alroria.barcodescanner.model.response;

public class WebSiteResponse extends CreateResponse {
}
