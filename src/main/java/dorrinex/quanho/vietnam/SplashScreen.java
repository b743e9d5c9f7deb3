/*
 * Shows the intro screen, prepares the local database, starts a data update and runs a
 * three-second countdown shown on screen. When the countdown ends, an app object that is a
 * MyApplication gets the chance to show an ad, then opens MainActivity through the callback passed
 * to it; any other app object opens MainActivity at once. onDestroy cancels the timer, so a splash
 * that has already closed does not open anything later.
 */
package dorrinex.quanho.vietnam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashScreen extends Activity {
    /**
     * Countdown length in seconds; createTimer multiplies it by 1000, giving 3000 ms.
     */
    private static final long COUNTER_TIME = 3;
    private static final String LOG_TAG = "SplashActivity";
    private long secondsRemaining;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // One try covers both bar colors and the database setup. Any exception, even one from
        // setting a color, skips createDataBase and is ignored, and the splash goes on either way.
        try {
            getWindow().setStatusBarColor(getResources().getColor(R.color.navi_menu));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navi_menu));
            MySQLiteHelper db = new MySQLiteHelper(getApplicationContext());
            db.createDataBase();
        }catch (Exception ex){

        }

        // Create a timer so the SplashActivity will be displayed for a fixed amount of time.
        createTimer(COUNTER_TIME);

        // Starts the update right after the countdown starts, not when it ends, so both run
        // together.
        UpdateData updateData = new UpdateData();
        updateData.startUpdate(this);
    }

    private void createTimer(long seconds) {
        // These lookups need the layout set by setContentView, which onCreate calls before
        // createTimer.
        final LinearLayout loading = findViewById(R.id.linLoading);
        loading.setVisibility(View.VISIBLE);
        final TextView loadTime = findViewById(R.id.loadTime);
         countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up to whole seconds: 2990 ms gives 2 + 1 = 3
                        // and 990 ms gives 0 + 1 = 1, so a value just under 3000 shows as 3s.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        System.out.println("App is done loading in: " + secondsRemaining);
                        loadTime.setText(secondsRemaining + "s");
                    }

                    @Override
                    public void onFinish() {
                        loading.setVisibility( View.GONE );
                        secondsRemaining = 0;
                        Application application = getApplication();

                        // If the application is not an instance of MyApplication, log an error message and
                        // start the MainActivity immediately.
                        if (!(application instanceof MyApplication)) {
                            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                            startMainActivity();
                            return;
                        }

                        // Show the ad (if available) when the timer completes.
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        SplashScreen.this,
                                        () -> {
                                            startMainActivity();
                                        });
                    }
                };
        countDownTimer.start();
    }

    /**
     * Finishes the splash, so back from MainActivity leaves the app rather than returning here.
     */
    public void startMainActivity() {
        Intent intentMainActivity = new Intent(this, MainActivity.class);
        startActivity(intentMainActivity);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash closed before the countdown ends opens nothing.
        countDownTimer.cancel();

    }
}
