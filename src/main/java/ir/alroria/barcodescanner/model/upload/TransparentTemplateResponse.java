/*
 * Reply to the image upload, parsed by Gson into one message string.
 */
package ir.alroria.barcodescanner.model.upload;

public class TransparentTemplateResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
