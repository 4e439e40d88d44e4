/*
 * Full-screen alarm that tells the user their working hours are over. It shows over the lock
 * screen, turns the screen on, and greets the user by the name passed in the intent. A sound and a
 * vibration pattern loop until OK is tapped; OK stops both and restarts the app at SplashActivity
 * in a new task. onDestroy also stops the sound and vibration, so leaving by back or the close
 * icon silences the alarm too.
 */
package in.belralia.dailygeofencebasedattendance.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.belralia.dailygeofencebasedattendance.R;

public class PunchOutAlarmActivity extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the alarm appear and stay lit even when the device is locked and
        // asleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_punch_out_alarm);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvLabel = (TextView) findViewById(R.id.tv_label);
        Button btnOk = (Button) findViewById(R.id.btnOk);

        // When the "UserName" extra is absent, the greeting reads "Hi , " followed by the message.
        tvLabel.setText("Hi " + (getIntent() != null && getIntent().hasExtra("UserName") ? getIntent().getStringExtra("UserName") : "") + ", \nYou have completed your office working hours.\nIts time to go home.");

        mediaPlayer = MediaPlayer.create(this, R.raw.ton);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The first value is a delay of 0 ms. After that the values alternate on and off: 400 on,
        // 800 off, 600 on, 800 off, 800 on, 800 off, 1000 on. Repeat index 0 replays the whole
        // cycle until cancel is called.
        long[] pattern = {0, 400, 800, 600, 800, 800, 800, 1000};
        vibrator.vibrate(pattern, 0);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.cancel();
                mediaPlayer.stop();

                //move to splash screen
                Intent splashActivity = new Intent(PunchOutAlarmActivity.this, SplashActivity.class);
                // Clearing the task means back from the splash screen cannot return to this alarm.
                splashActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(splashActivity);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (vibrator != null)
            vibrator.cancel();

        // The player is stopped before it is released. The null checks cover a destroy that
        // happens before onCreate created the player.
        if (mediaPlayer != null)
            mediaPlayer.stop();

        if (mediaPlayer != null)
            mediaPlayer.release();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
