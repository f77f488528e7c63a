/*
 * Robolectric tests of the PIN screen, pressing its keypad by button text. With no stored PIN,
 * four digits store a new PIN and reopen the screen to confirm it. With a stored PIN, a matching
 * entry opens MainActivity authenticated and a mismatch shows an "Invalid Pin" dialog. Forgot PIN
 * can wipe the PIN and the saved credentials. Stored values go through Utils on the application
 * context, so each test seeds its state before building the activity.
 */
package pelsania.accentivrewards.in.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;
import pelsania.accentivrewards.in.Utils;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Authentication open(String pin) {
        // The PIN must be stored before setup(), because the tests expect the screen's mode and
        // the visibility of Forgot PIN to be fixed at creation.
        if (pin != null) Utils.setValue(context, "PIN", pin);
        // setup() runs create, start and resume, so the keypad is ready for clicks. SERVER_URL is
        // set so the tests can check it is passed on.
        return Robolectric.buildActivity(Authentication.class, new Intent().putExtra("SERVER_URL", "http://portal/")).setup().get();
    }

    private static void press(Authentication activity, String... keys) {
        for (String key : keys) {
            ArrayList<View> found = new ArrayList<>();
            // Matching is by contained text, ignoring case, and the first hit is clicked. When no
            // view matches, get(0) throws and the test fails.
            activity.getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
    }

    private static void assertOpenedMainActivity(Authentication activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal/", next.getStringExtra("SERVER_URL"));
        assertTrue(next.getBooleanExtra("isAuth", false));
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        // The dialog's button click posts its listener call to the main looper, and idling runs it
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourthDigitStoresNewPinAndReopensToConfirm() {
        Authentication activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonForgotPin).getVisibility());
        press(activity, "1", "2", "3", "4");
        assertEquals("1234", Utils.getValue(context, "PIN"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal/", next.getStringExtra("SERVER_URL"));
    }

    @Test
    public void resetAndDeleteCorrectTheEntryBeforeTheRightPinOpensMainActivity() {
        Authentication activity = open("1234");
        // Trace: 7,7 then Reset empties the entry; 1,2,9 then Del drops the 9, leaving 12; 3,4
        // then complete 1234, which matches.
        press(activity, "7", "7", "Reset", "1", "2", "9", "Del", "3", "4");
        assertOpenedMainActivity(activity);
    }

    @Test
    public void wrongPinShowsInvalidPinAndOkClearsTheDots() {
        Authentication activity = open("1234");
        // 5555 fills all four places without matching 1234.
        press(activity, "5", "5", "5", "5");
        assertEquals("Invalid Pin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After OK clears the dots, typing the right PIN is accepted, so none of the wrong digits
        // remained.
        press(activity, "1", "2", "3", "4");
        assertOpenedMainActivity(activity);
    }

    @Test
    public void forgotPinCancelKeepsAllAndOkClearsPinAndCredentialsAndRestarts() {
        Utils.saveCredentials(context, "user", "secret");
        Authentication activity = open("1234");
        View forgotPin = activity.findViewById(R.id.buttonForgotPin);
        assertEquals(View.VISIBLE, forgotPin.getVisibility());

        forgotPin.performClick();
        // The negative button must leave both the PIN and the saved credentials untouched.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1234", Utils.getValue(context, "PIN"));
        assertEquals("secret", Utils.getCredential(context, "user"));

        forgotPin.performClick();
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming empties the PIN and the credentials, schedules an alarm and finishes the
        // screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", Utils.getValue(context, "PIN"));
        assertTrue(Utils.getCredentials(context).isEmpty());
        assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
    }
}
