/*
 * Reply type of the send-SMS call, adding nothing to CreateResponse.
 */
package ir.alroria.barcodescanner.model.response;

public class SendSmsResponse extends CreateResponse {
}
