package in.belralia.dailygeofencebasedattendance.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.activity.SplashActivity;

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

    // ---- session

    /** Clears the signed-in user and returns to the start, which leads to sign-in. */
    public static void signOut(Activity activity) {
        for (String key : new String[]{"KEY_USER_EMAIL_ID", "KEY_USER_PASSWORD", "KEY_USER_NAME", "KEY_USER_MOBILE_NO",
                "KEY_USER_PROFILE_IMAGE", "KEY_EMPLOYEE_WORK_TYPE", "KEY_USER_FIREBASE_KEY"}) {
            PrefsHelper.putStringPref(key, "");
        }
        PrefsHelper.putBooleanPref("KEY_IS_ADMIN_USER", false);
        PrefsHelper.putBooleanPref("KEY_IS_USER_LOGGED_IN", false);
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
