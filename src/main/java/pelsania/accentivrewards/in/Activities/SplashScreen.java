/*
 * Shows a fullscreen splash with the installed version name, waits a fixed delay on a background
 * thread, then opens MainActivity when no PIN is saved or FingerprintActivity when one is, and
 * finishes itself.
 */
package pelsania.accentivrewards.in.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;
import pelsania.accentivrewards.in.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SplashScreen extends Activity {
    /**
     * Splash duration in milliseconds, used by the sleep below.
     */
    private static int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        ImageView iv = findViewById(R.id.splashImg);
        TextView tv = findViewById(R.id.appVersionText);
        try {
            // If the package lookup fails, the version label keeps its layout text and the error
            // is only printed.
            tv.setText("Version  " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            URL url = new URL("http://www.gstatic.com/webp/gallery3/1.png");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The wait runs on its own thread so onCreate returns and the splash can draw during the
        // delay.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(SPLASH_TIME_OUT);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this is in finally, the next screen opens even if the sleep is
                    // interrupted; getValue returns an empty string when no PIN has been saved.
                    Intent intent = Utils.getValue(SplashScreen.this, "PIN") == "" ? new Intent(SplashScreen.this, MainActivity.class) : new Intent(SplashScreen.this, FingerprintActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        thread.start();
    }

}
