package in.belralia.dailygeofencebasedattendance.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.fragment.SignInFragment;

/**
 * Hosts the employee sign-in; its button signs in with what the fragment holds.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SignInFragment())
                    .commitNow();
        }
        findViewById(R.id.btn_sign_in).setOnClickListener(v ->
                ((SignInFragment) getSupportFragmentManager().findFragmentById(R.id.container)).signIn());
    }
}
