/*
 * Robolectric tests of FingerprintActivity's three outcomes, driving the scan through
 * ShadowFingerprintManager. A matched finger opens MainActivity with isAuth, and an unmatched one
 * only changes the prompt text. A device without a usable sensor goes to the PIN screen. The
 * sensor must be configured before the activity is built, because onCreate checks the hardware and
 * enrolment.
 */
package pelsania.accentivrewards.in.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowFingerprintManager sensorWithFinger() {
        // Configures the platform FingerprintManager that FingerprintManagerCompat.from wraps, so
        // that both checks in onCreate pass.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint is enough for hasEnrolledFingerprints to return true.
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    private static FingerprintActivity open() {
        return Robolectric.buildActivity(FingerprintActivity.class, new Intent().putExtra("SERVER_URL", "http://portal/")).setup().get();
    }

    /**
     * Shared check that the next screen received the same server URL and that this activity
     * finished. It returns the intent so callers can check further extras such as isAuth.
     */
    private static Intent assertOpened(FingerprintActivity activity, Class<?> next) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals("http://portal/", intent.getStringExtra("SERVER_URL"));
        assertTrue(activity.isFinishing());
        return intent;
    }

    @Test
    public void recognisedFingerprintOpensThePortalAuthenticated() {
        ShadowFingerprintManager sensor = sensorWithFinger();
        FingerprintActivity activity = open();
        // This fires the success callback that the activity registered through authenticate in
        // onCreate.
        sensor.authenticationSucceeds();
        assertTrue(assertOpened(activity, MainActivity.class).getBooleanExtra("isAuth", false));
    }

    @Test
    public void unrecognisedFingerprintSaysSoAndWaits() {
        ShadowFingerprintManager sensor = sensorWithFinger();
        FingerprintActivity activity = open();
        sensor.authenticationFails();
        assertEquals("Fingerprint not recognised. Try again", ((TextView) activity.findViewById(R.id.fingerprintText)).getText().toString());
        // No screen opens and the activity does not finish, so the scan stays available for
        // another try.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noSensorFallsBackToThePin() {
        // No sensor is configured here, so onCreate falls back to the PIN screen before any scan
        // starts.
        assertOpened(open(), Authentication.class);
    }
}
