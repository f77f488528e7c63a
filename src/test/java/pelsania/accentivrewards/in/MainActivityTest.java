/*
 * Robolectric tests of MainActivity: choosing the server URL, redirecting when there is no
 * network, handing the login over to PIN creation, and the auto-login countdown. ShadowWebView
 * renders nothing, so the tests call the registered WebViewClient's onPageFinished directly to
 * mimic page loads. They read back the last evaluated script to see what was injected. Countdown
 * timing is driven by advancing the main looper's clock.
 */
package pelsania.accentivrewards.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import pelsania.accentivrewards.in.Activities.Authentication;
import pelsania.accentivrewards.in.Activities.NoConnectionActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShadowWebView portal(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static void pageLoaded(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Calls the client set in onCreate as if a page had finished loading; MainActivity's
        // handler does not use the URL itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://portal/home");
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadsServerUrlFromTheExtraElseTheSetting() {
        assertEquals("http://portal/", portal(open(new Intent().putExtra("SERVER_URL", "http://portal/"))).getLastLoadedUrl());
        WebView webView = open(new Intent()).findViewById(R.id.webView);
        // Without the extra, the address comes from the SERVER_URL string resource.
        assertEquals(context.getString(R.string.SERVER_URL), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void noNetworkOpensNoConnection() {
        // With no active network, Utils.isOffline returns false, so onCreate opens
        // NoConnectionActivity and finishes.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = open(new Intent().putExtra("SERVER_URL", "http://portal/"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal/", next.getStringExtra("SERVER_URL"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginHandedOverIsSavedAndOpensPinCreation() {
        MainActivity activity = open(new Intent().putExtra("SERVER_URL", "http://portal/"));
        // The first load injects the click hook, which is checked through the script text.
        pageLoaded(activity);
        assertTrue(portal(activity).getLastEvaluatedJavascript().contains("Android.login("));
        ((MainActivity.LoginInterface) portal(activity).getJavascriptInterface("Android")).login("user", "secret");
        // The second load acts on the flag: with no PIN stored, it saves the credentials and opens
        // the PIN screen.
        pageLoaded(activity);
        assertEquals("secret", Utils.getCredential(context, "user"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Authentication.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal/", next.getStringExtra("SERVER_URL"));
    }

    private MainActivity openAuthenticatedAndLoaded() {
        // Saved credentials and isAuth are both needed for the bar and the countdown to start on
        // the first load.
        Utils.saveCredentials(context, "user", "secret");
        MainActivity activity = open(new Intent().putExtra("isAuth", true));
        pageLoaded(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.autoLoginBar).getVisibility());
        return activity;
    }

    @Test
    public void authenticatedWithSavedCredentialsCountsDownThenLogsIn() {
        MainActivity activity = openAuthenticatedAndLoaded();
        // After 2 s the countdown text shows a single digit of seconds remaining.
        idleFor(2);
        assertTrue(((TextView) activity.findViewById(R.id.timerText)).getText().toString().matches("Will Auto login in \\ds"));
        // By 6 s in total the countdown has ended: the bar is hidden and the script clicks the
        // login button.
        idleFor(4);
        assertEquals(View.GONE, activity.findViewById(R.id.autoLoginBar).getVisibility());
        assertEquals("javascript:document.getElementById('" + context.getString(R.string.Login_Button) + "').click();",
                portal(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void cancelStopsTheAutoLogin() {
        MainActivity activity = openAuthenticatedAndLoaded();
        activity.findViewById(R.id.cancelAutoLogin).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.autoLoginBar).getVisibility());
        // Even after 10 s the last script is still the login hook, not the button click, so the
        // timer really stopped.
        idleFor(10);
        assertTrue(portal(activity).getLastEvaluatedJavascript().contains("Android.login("));
    }
}
