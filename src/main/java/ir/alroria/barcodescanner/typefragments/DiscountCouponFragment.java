/*
 * Dynamic-type page that only inflates fragment_discount_coupon through PageFragment, with no
 * logic.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class DiscountCouponFragment extends PageFragment {

    public DiscountCouponFragment() {
        super(R.layout.fragment_discount_coupon);
    }
}
