/*
 * Stand-in for the in-app billing library's SkuDetails (com.anjlab.android.iab.v3.SkuDetails),
 * under the short names its callers use: d = productId, e = title, q = priceLong, r = priceText.
 */
package d.a.a.a.a;

public class h_2 {

    public final String d;
    public final String e;
    public final long q;
    public final String r;

    h_2(String productId, String title, long priceLong, String priceText) {
        this.d = productId;
        this.e = title;
        this.q = priceLong;
        this.r = priceText;
    }
}
