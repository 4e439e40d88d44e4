package in.belralia.dailygeofencebasedattendance.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.belralia.dailygeofencebasedattendance.R;

/**
 * Hosts the employee sign-in.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
    }
}
