/*
 * Checks the offline screen. Its WebView shows a bundled HTML page from the app's assets. Its
 * retry button reopens MainActivity with the same server URL and a true Noconnection extra.
 */
package pelsania.accentivrewards.in.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionActivityTest {

    @Test
    public void showsTheNoInternetPageAndRetryReopensThePortal() throws Exception {
        NoConnectionActivity activity = Robolectric.buildActivity(NoConnectionActivity.class,
                new Intent().putExtra("SERVER_URL", "http://portal/")).setup().get();
        WebView page = activity.findViewById(R.id.noInternet);
        assertEquals("file:///android_asset/no_Internet.html", shadowOf(page).getLastLoadedUrl());
        // getLastLoadedUrl only records the address, so opening the asset checks that the file is
        // really packaged.
        activity.getAssets().open("no_Internet.html").close();

        // Retry must pass on the server URL it was given, so the portal reloads the same address.
        activity.findViewById(R.id.retry).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal/", next.getStringExtra("SERVER_URL"));
        assertTrue(next.getBooleanExtra("Noconnection", false));
    }
}
