package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapter.OnboardPagerAdapter;
import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.utils.PrefsHelper;

/**
 * The launcher. The first start shows the intro pages. Then, with no company saved it opens the
 * company screen; a signed-in admin goes to the admin dashboard; anyone else goes to sign-in,
 * which signs a signed-in employee in again.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsHelper.getBooleanPref("KEY_IS_INTRO_SHOWN", false)) {
            route();
            return;
        }
        setContentView(R.layout.activity_splash);
        ViewPager pager = findViewById(R.id.vp_intro);
        pager.setAdapter(new OnboardPagerAdapter(this,
                new String[]{"intro_attendance.json", "intro_branches.json", "intro_salary.json"},
                new int[]{R.string.intro_heading_attendance, R.string.intro_heading_branches, R.string.intro_heading_salary},
                new int[]{R.string.intro_desc_attendance, R.string.intro_desc_branches, R.string.intro_desc_salary}));
        findViewById(R.id.btn_get_started).setOnClickListener(v -> {
            PrefsHelper.putBooleanPref("KEY_IS_INTRO_SHOWN", true);
            route();
        });
    }

    private void route() {
        Class<?> next;
        if (PrefsHelper.getStringPref("KEY_COMPANY_CODE", "").isEmpty()) {
            next = CompanyVerificationActivity.class;
        } else if (PrefsHelper.getBooleanPref("KEY_IS_USER_LOGGED_IN", false)
                && PrefsHelper.getBooleanPref("KEY_IS_ADMIN_USER", false)) {
            next = AdminDashboardActivity.class;
        } else {
            next = SignInActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
