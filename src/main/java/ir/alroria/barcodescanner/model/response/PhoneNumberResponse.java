/*
 * Reply type of the phone-number call, adding nothing to CreateResponse.
 */
package ir.alroria.barcodescanner.model.response;

public class PhoneNumberResponse extends CreateResponse {
}
