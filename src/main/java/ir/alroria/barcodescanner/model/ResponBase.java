package ir.alroria.barcodescanner.model;

import java.util.List;

/**
 * The backend's list of QR types.
 */
public class ResponBase {

    private List<ResponsTypeQR> typeList;

    public List<ResponsTypeQR> getTypeList() {
        return typeList;
    }
}
