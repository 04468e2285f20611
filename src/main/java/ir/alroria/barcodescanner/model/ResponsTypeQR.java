/*
 * Holds one QR type's name as parsed by Gson from the backend.
 */
package ir.alroria.barcodescanner.model;

public class ResponsTypeQR {

    private String typeName;

    public String getTypeName() {
        return typeName;
    }
}
