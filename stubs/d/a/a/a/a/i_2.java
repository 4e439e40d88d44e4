/*
 * Stand-in for the in-app billing library's TransactionDetails
 * (com.anjlab.android.iab.v3.TransactionDetails): the record of a completed purchase that
 * onProductPurchased receives. Its callers read nothing from it.
 */
package d.a.a.a.a;

public class i_2 {

    i_2() {
    }
}
