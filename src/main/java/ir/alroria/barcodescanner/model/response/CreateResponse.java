package ir.alroria.barcodescanner.model.response;

/**
 * The backend's answer to a create call: a success flag and a result carrying a message or text.
 */
public class CreateResponse {

    private boolean success;
    private Result result;

    public boolean isSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String message;
        private String text;

        public String getMessage() {
            return message;
        }

        public String getText() {
            return text;
        }
    }
}
