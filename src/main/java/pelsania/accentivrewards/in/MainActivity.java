/*
 * Hosts the portal in a WebView and links its login form to the app. After the connectivity check
 * it loads the server address. Every finished page load then injects a click hook that passes the
 * typed id and password through the "Android" JavaScript interface. On the next load after such a
 * handover, if no PIN is stored yet, the credentials are saved and the PIN screen opens. When the
 * activity is launched with isAuth and saved credentials exist, the first loaded page shows an
 * auto-login bar and starts a countdown that cancelAutoLogin stops.
 */
package pelsania.accentivrewards.in;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import pelsania.accentivrewards.in.Activities.Authentication;
import pelsania.accentivrewards.in.Activities.NoConnectionActivity;

public class MainActivity extends AppCompatActivity {

    private String SERVER_URL;
    private WebView webView;
    private LinearLayout autoLoginBar;
    /**
     * isAuth comes from the launching intent. isTimerStarted limits the countdown to one start per
     * activity, even though onPageFinished runs for every page.
     */
    private boolean isAuth, isTimerStarted;
    // set by the page's JavaScript bridge thread, read on the main thread
    private volatile boolean isLoginHandedOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SERVER_URL = getIntent().hasExtra("SERVER_URL") ? (getIntent().getExtras().getString("SERVER_URL")) : getString(R.string.SERVER_URL);
        isAuth = getIntent().getBooleanExtra("isAuth", false);

        // isOffline is true when the network is connected
        if (!Utils.isOffline(this)) {
            Intent intent = new Intent(this, NoConnectionActivity.class);
            intent.putExtra("SERVER_URL", SERVER_URL);
            startActivity(intent);
            finish();
            // Returning skips the WebView setup, because this activity is already finishing.
            return;
        }

        autoLoginBar = findViewById(R.id.autoLoginBar);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "Android" is what the script injected by addLoginHook calls, so the two must
        // match.
        webView.addJavascriptInterface(new LoginInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The handover is acted on at the load that follows the login click, and only
                // while no PIN exists. Once a PIN is stored, later logins are not saved here.
                if (isLoginHandedOver && Utils.getValue(MainActivity.this, "PIN").isEmpty()) {
                    // The flag is cleared first so a later page load does not save the credentials
                    // again or reopen the PIN screen.
                    isLoginHandedOver = false;
                    Utils.saveCredentials(MainActivity.this, Utils.getLoginId(), Utils.getPswd());
                    Intent intent = new Intent(MainActivity.this, Authentication.class);
                    intent.putExtra("SERVER_URL", SERVER_URL);
                    startActivity(intent);
                    // Returning skips the timer and the hook for this page; the activity is not
                    // finished, so it stays beneath the PIN screen.
                    return;
                }
                if (isAuth && !isTimerStarted && !Utils.getCredentials(MainActivity.this).isEmpty()) {
                    isTimerStarted = true;
                    autoLoginBar.setVisibility(View.VISIBLE);
                    Utils.startTimer(autoLoginBar, MainActivity.this, webView);
                }
                // The hook is added again on every load because each new page has a fresh DOM
                // without the listener.
                addLoginHook(view);
            }
        });
        webView.loadUrl(SERVER_URL);
    }

    //hands the login form's user id and password to the app when its login button is clicked
    private void addLoginHook(WebView view) {
        // Element ids come from string resources, so the hook can follow the portal's form without
        // code changes. If the button is absent, the injected script does nothing.
        String user = "document.getElementById('" + getString(R.string.Login_Text_User_Ctrl) + "')";
        String pwd = "document.getElementById('" + getString(R.string.Login_Text_Pwd_Ctrl) + "')";
        String button = "document.getElementById('" + getString(R.string.Login_Button) + "')";
        view.evaluateJavascript("javascript:if (" + button + ") " + button
                + ".addEventListener('click', function() { Android.login(" + user + ".value, " + pwd + ".value); });", null);
    }

    /**
     * Bound from the layout's cancel button. The tests expect the bar to hide and no scripted
     * login click to follow.
     */
    public void cancelAutoLogin(View view) {
        Utils.stopTimer(autoLoginBar);
    }

    /**
     * An inner class so that it can set the activity's handover flag; Utils holds the id and
     * password until onPageFinished saves them.
     */
    class LoginInterface {
        @JavascriptInterface
        public void login(String loginId, String pswd) {
            // This runs on the WebView's JavaScript thread. The volatile flag is written last, so
            // a main-thread reader that sees it true also sees both values.
            Utils.setLoginId(loginId);
            Utils.setPswd(pswd);
            isLoginHandedOver = true;
        }
    }
}
