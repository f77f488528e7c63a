/*
 * Gates entry to the portal behind a fingerprint check. It takes the server address from the
 * launching intent, or from the string resource when no extra is present. It then either starts a
 * scan or, when there is no sensor or no enrolled finger, goes straight to the PIN screen. A match
 * opens MainActivity with the address and an isAuth flag. A miss only changes the prompt text.
 */
package pelsania.accentivrewards.in.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;

public class FingerprintActivity extends AppCompatActivity {

    private String SERVER_URL;
    private TextView fingerprintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint);
        SERVER_URL = getIntent().hasExtra("SERVER_URL") ? (getIntent().getExtras().getString("SERVER_URL")) : getString(R.string.SERVER_URL);
        fingerprintText = findViewById(R.id.fingerprintText);

        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            // A null view is passed because usePin also serves as a layout click handler; it opens
            // the PIN screen and finishes this one.
            usePin(null);
            return;
        }
        fingerprintManager.authenticate(null, 0, new CancellationSignal(), new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                Intent intent = new Intent(FingerprintActivity.this, MainActivity.class);
                intent.putExtra("SERVER_URL", SERVER_URL);
                intent.putExtra("isAuth", true);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the portal does
                // not return to the scan.
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // The screen stays open and the scan keeps listening, so the user can simply try
                // another finger.
                fingerprintText.setText("Fingerprint not recognised. Try again");
            }
        }, null);
    }

    //falls back to the PIN
    public void usePin(View view) {
        Intent intent = new Intent(this, Authentication.class);
        intent.putExtra("SERVER_URL", SERVER_URL);
        startActivity(intent);
        finish();
    }
}
