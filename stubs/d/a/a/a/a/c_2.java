/*
 * Stand-in for the in-app billing library's BillingProcessor (com.anjlab.android.iab.v3), under the
 * short names its callers use. Google Play's billing service isn't here: the stand-in answers as a
 * store that owns nothing and sells, at no price, the products it is asked for. A purchase opens
 * nothing and never completes on its own (unpaid); only a test's own call to completePurchase()
 * pays for the purchase that is open, records it as owned and calls the handler as the library
 * does. Owned products are kept in the app's preferences, like the library's purchase cache.
 *   static a(Context) = isIabServiceAvailable, static a(Context, String, c_3) = newBillingProcessor,
 *   c() = initialize, a(ArrayList) = getPurchaseListingDetails, a(Activity, String) = purchase,
 *   a(int, int, Intent) = handleActivityResult, c(String) = isPurchased,
 *   e() = isOneTimePurchaseSupported, f() = loadOwnedPurchasesFromGoogle, g() = release.
 */
package d.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c_2 {

    /**
     * The handler the library calls back (BillingProcessor.IBillingHandler): n() =
     * onPurchaseHistoryRestored, a(String, i_2) = onProductPurchased, p() = onBillingInitialized,
     * a(int, Throwable) = onBillingError.
     */
    public interface c_3 {
        void n();

        void a(String productId, i_2 details);

        void p();

        void a(int errorCode, Throwable error);
    }

    private static final List<String> NUMBER_WORDS = Arrays.asList("zero", "one", "two", "three", "four",
            "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen",
            "fifteen", "sixteen", "seventeen", "eighteen", "nineteen");
    private static final List<String> TENS_WORDS = Arrays.asList("", "", "twenty", "thirty", "forty",
            "fifty", "sixty", "seventy", "eighty", "ninety");

    /** The purchase that is open (Play's purchase screen, which nobody pays here), if any. */
    private static c_2 purchasing;

    private final Context context;
    private final c_3 handler;
    private String purchasingProductId;

    private c_2(Context context, c_3 handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public static boolean a(Context context) {
        return true;
    }

    public static c_2 a(Context context, String licenseKey, c_3 handler) {
        return new c_2(context, handler);
    }

    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.p();
            }
        });
    }

    public List<h_2> a(ArrayList<String> productIds) {
        List<h_2> details = new ArrayList<>();
        for (String productId : productIds) {
            details.add(new h_2(productId, titleOf(productId), 0, NumberFormat.getCurrencyInstance().format(0)));
        }
        return details;
    }

    public boolean a(Activity activity, String productId) {
        purchasing = this;
        purchasingProductId = productId;
        return true;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean c(String productId) {
        return owned().getBoolean(productId, false);
    }

    public boolean e() {
        return true;
    }

    public boolean f() {
        return true;
    }

    public void g() {
        if (purchasing == this) {
            purchasing = null;
        }
    }

    /**
     * For tests only: the buyer pays for the purchase that is open. It is recorded as owned and the
     * handler's onProductPurchased is called, as the library does. False when no purchase is open.
     */
    public static boolean completePurchase() {
        c_2 processor = purchasing;
        if (processor == null) {
            return false;
        }
        purchasing = null;
        processor.owned().edit().putBoolean(processor.purchasingProductId, true).apply();
        processor.handler.a(processor.purchasingProductId, new i_2());
        return true;
    }

    private SharedPreferences owned() {
        return context.getSharedPreferences("billing_owned_products", Context.MODE_PRIVATE);
    }

    /**
     * There is no store listing here, so a product's title is made from its id: its words, with its
     * number words as one figure ("pack_twenty_five" gives "pack 25"; "fourty" is read as forty);
     * words with digits ("2nd", which only tells repeat products apart) are left out.
     */
    private static String titleOf(String productId) {
        StringBuilder title = new StringBuilder();
        int figure = 0;
        for (String word : productId.replace("fourty", "forty").split("_")) {
            if (NUMBER_WORDS.contains(word)) {
                figure += NUMBER_WORDS.indexOf(word);
            } else if (!word.isEmpty() && TENS_WORDS.contains(word)) {
                figure += 10 * TENS_WORDS.indexOf(word);
            } else if (!word.matches(".*\\d.*")) {
                title.append(word).append(' ');
            }
        }
        return figure > 0 ? title.append(figure).toString() : title.toString().trim();
    }
}
