/*
 * Reply type of the plaintext call, adding nothing to CreateResponse.
 */
package ir.alroria.barcodescanner.model.response;

public class PlaintextResponse extends CreateResponse {
}
