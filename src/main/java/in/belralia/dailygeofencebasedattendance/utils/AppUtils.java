package in.belralia.dailygeofencebasedattendance.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import in.belralia.dailygeofencebasedattendance.R;

/**
 * Helpers shared by the screens. Several are called under more than one name; the aliases call
 * one implementation.
 */
public class AppUtils {

    private static ProgressDialog progressDialog;

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetMessage(Context context) {
        if (context instanceof Activity) {
            showAlertDialog((Activity) context, context.getString(R.string.title_alert),
                    context.getString(R.string.msg_no_internet), context.getString(R.string.action_ok));
        }
    }

    public static void showNoNetworkDialog(Activity activity) {
        showNoInternetMessage(activity);
    }

    // ---- progress: one dialog; hiding it twice is harmless

    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.msg_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window of its activity is already gone
                }
            }
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        hideProgressDialog();
    }

    // ---- alerts

    public static void showAlertDialog(Activity activity, String title, String message, String button) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    // ---- input

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
