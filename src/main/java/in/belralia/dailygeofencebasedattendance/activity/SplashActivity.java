package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * The launcher. With no company saved it opens the company screen; a signed-in admin goes to the
 * admin dashboard; anyone else goes to sign-in, which signs a signed-in employee in again.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        if (PrefsHelper.getStringPref("KEY_COMPANY_CODE", "").isEmpty()) {
            next = CompanyVerificationActivity.class;
        } else {
            next = SignInActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
