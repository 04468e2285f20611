/*
 * Reply type of the send-email call, adding nothing to CreateResponse.
 */
package ir.alroria.barcodescanner.model.response;

public class EmailResponse extends CreateResponse {
}
