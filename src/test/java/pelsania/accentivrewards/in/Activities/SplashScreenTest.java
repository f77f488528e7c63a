/*
 * Checks the splash screen's version label and its choice of next screen: MainActivity when no PIN
 * is stored, FingerprintActivity once one is. The next screen opens only after a delay, so the
 * helper polls for it.
 */
package pelsania.accentivrewards.in.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;
import pelsania.accentivrewards.in.Utils;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent nextAfterSplash() throws InterruptedException {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // The two spaces between the word and the number are part of the expected text.
        assertEquals("Version  2.7", ((TextView) splash.findViewById(R.id.appVersionText)).getText().toString());
        Intent next = null;
        // Polls up to 100 times at 100 ms, about 10 s in all, and stops at the first started
        // activity. If nothing starts it returns null, and the caller's getComponent then fails.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void showsVersionThenOpensMainActivityWithoutPinAndFingerprintWithPin() throws Exception {
        assertEquals(MainActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
        // The PIN is set between the two splashes, so only the second one sees a stored PIN.
        Utils.setValue(RuntimeEnvironment.getApplication(), "PIN", "1234");
        assertEquals(FingerprintActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }
}
