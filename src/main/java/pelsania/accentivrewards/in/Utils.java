/*
 * Static helpers shared by the activities: two SharedPreferences stores, alert dialogs, URL
 * matching, a connectivity check and WebView auto-login. Login credentials live in the
 * "credentials" file, with each user id as the key and its password as the value, while other
 * values such as the PIN go through setValue, getValue and removeValue on a second file.
 * startTimer runs a five-second countdown and then calls autoLogin, which fills and submits the
 * login form from a saved credential; stopTimer cancels that countdown. The loginId, pswd and
 * isSameVersion fields are in-memory statics that last only as long as the process.
 */
package pelsania.accentivrewards.in;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Map;

public class Utils {

    public static String getLoginId() {
        return loginId;
    }

    public static void setLoginId(String loginId) {
        Utils.loginId = loginId;
    }

    public static String getPswd() {
        return pswd;
    }

    public static void setPswd(String pswd) {
        Utils.pswd = pswd;
    }


    private static String loginId;

    private static String pswd;
    private static boolean isSameVersion;

    public static boolean isIsSameVersion() {
        return isSameVersion;
    }

    public static void setIsSameVersion(boolean isSameVersion) {
        Utils.isSameVersion = isSameVersion;
    }

    /**
     * Because entries are keyed by user id, saving the same id again overwrites its password,
     * while different ids build up as separate entries; commit writes synchronously.
     */
    public static void saveCredentials(Context con, final String userid, final String pswd) {
        //Save the user preferences in Sharedpreferences in android
        SharedPreferences sharedPreferences = con.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userid, pswd);
        editor.commit();
    }

    /**
     * Returns every saved user id mapped to its password, or an empty map when none are saved.
     */
    public static Map<String, ?> getCredentials(Context con) {
        SharedPreferences credentials = con.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        return credentials.getAll();
    }

    /**
     * Only the most recently started countdown is kept, so stopTimer cancels that one; the field
     * is null until startTimer first runs.
     */
    private static CountDownTimer countDownTimer;

    public static void startTimer(final LinearLayout layout, final Context context, final WebView webView) {
        final TextView tv = layout.findViewById(R.id.timerText);
        // Runs five seconds in total and ticks each second; the label truncates to whole seconds,
        // so 3999 ms left shows 3s.
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText("Will Auto login in " + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                layout.setVisibility(View.GONE);
                autoLogin(context, webView, layout);
            }
        };
        countDownTimer.start();
    }

    public static void stopTimer(final LinearLayout layout) {
        // Requires startTimer to have run first, because countDownTimer starts out null.
        countDownTimer.cancel();
        layout.setVisibility(View.GONE);
    }


    public interface AlertCallback {
        public void onCallback();
    }

    public static void removeAllCredentials(Context con) {
        SharedPreferences credentials = con.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        // Each key is removed and committed separately, so the file ends up empty; with no saved
        // credentials the loop does nothing.
        for (String x : credentials.getAll().keySet()) {
            credentials.edit().remove(x).commit();
        }
    }

    public static String getCredential(Context con, String key) {
        SharedPreferences Exxon = con.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        // Returns an empty string when no password is saved under the key.
        return Exxon.getString(key, "");
    }

    public static void setValue(Context con, String key, String value) {
        // setValue, getValue and removeValue share one preferences file kept apart from the
        // credentials file; getValue's default is an empty string.
        SharedPreferences sharedPreferences = con.getSharedPreferences("Exxon", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getValue(Context con, String key) {
        SharedPreferences Exxon = con.getSharedPreferences("Exxon", Context.MODE_PRIVATE);
        return Exxon.getString(key, "");
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available, and false when there is none.
     */
    public static boolean isOffline(Activity con) {
        boolean result = false;
        ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected() && info.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    public static void animateLeft(Context con, WebView mWebView) {
        Animation left = AnimationUtils.loadAnimation(con, android.R.anim.slide_in_left);
        left.setDuration(1000);
        mWebView.startAnimation(left);
    }

    public static boolean checkUrl(String[] pages, String url) {
        boolean isFound = false;

        for (int i = 0; i < pages.length; i++) {
            // Case-insensitive suffix match against any listed page; for example, pages
            // {"Login.aspx"} matches "/app/LOGIN.ASPX". An empty array gives false.
            if (url.toLowerCase().endsWith(pages[i].toLowerCase())) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    public static boolean checkUrlContains(String[] pages, String url) {
        boolean isFound = false;

        for (int i = 0; i < pages.length; i++) {
            // Like checkUrl, except the page may appear anywhere in the URL rather than only at
            // its end.
            if (url.toLowerCase().contains(pages[i].toLowerCase())) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    public static void removeValue(Context con, String key) {
        con.getSharedPreferences("Exxon", Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static void showAlert(Context con, String title, String msg, String ok, String cancel, final AlertCallback alertCallback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // The callback runs only on the OK button; the cancel button just dismisses the dialog.
        alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertCallback.onCallback();
            }
        });
        alertDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void closeApp(Activity con) {
        // finishAffinity closes this activity and the ones below it in the current task that share
        // its affinity.
        con.finishAffinity();
    }

    public static void close(Activity con) {
        con.finish();
    }

    public static void showAlert(Context con, String title, String msg, String ok, final AlertCallback alertCallback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // Single-button variant: the callback runs when OK is pressed.
        alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertCallback.onCallback();
            }
        });
        alertDialog.show();
    }

    public static void autoLogin(Context con, WebView webView, LinearLayout layout) {
        // Takes the first key of the saved credentials map, whose order is unspecified, so with
        // several saved users any one may be chosen; with none saved, the array index throws.
        String nric = (String) getCredentials(con).keySet().toArray()[0];
        Log.e("userID", nric);
        String psd = getCredential(con, nric);
        // The form's field and button element ids come from string resources, so they must match
        // the ids on the loaded page.
        String username = con.getString(R.string.Login_Text_User_Ctrl);
        String password = con.getString(R.string.Login_Text_Pwd_Ctrl);
        String button = con.getString(R.string.Login_Button);
        // credentials are inserted as quoted, escaped JavaScript string literals
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The statements run in order: fill the user id, fill the password, then click the
            // button, so the form is submitted with both values set.
            webView.evaluateJavascript("javascript:document.getElementById('" + username + "').value=" + JSONObject.quote(nric) + ";", null);
            webView.evaluateJavascript("javascript:document.getElementById('" + password + "').value=" + JSONObject.quote(psd) + ";", null);
            webView.evaluateJavascript("javascript:document.getElementById('" + button + "').click();", null);
        } else {
            // Before KitKat the same three statements run as javascript: URLs through loadUrl,
            // with no extra headers.
            webView.loadUrl("javascript:document.getElementById('" + username + "').value=" + JSONObject.quote(nric) + ";", null);
            webView.loadUrl("javascript:document.getElementById('" + password + "').value=" + JSONObject.quote(psd) + ";", null);
            webView.loadUrl("javascript:document.getElementById('" + button + "').click();", null);
        }
        // Hides the countdown layout, which onFinish has already hidden when the call comes from
        // startTimer.
        layout.setVisibility(View.GONE);

    }


    /**
     * @return 0 identical version strings
     * -1 equal version
     * 2 A is smaller
     * 1 A is greater
     */
    public int VersionCompare(String versionName1, String versionName2) {

        // count the "." characters in each version
        int dotCount1 = versionName1.length() - versionName1.replace(".", "").length();
        int dotCount2 = versionName2.length() - versionName2.replace(".", "").length();

        // if the count of "." are not the same,
        // append 0s to the version number with fewer "."
        if (dotCount1 != dotCount2) {
            // Padding example: "1.2" against "1.2.1" turns the first string into "1.2.0", so both
            // split into three parts.
            int difference = Math.abs(dotCount1 - dotCount2);
            if (dotCount1 > dotCount2) {
                for (int i = 1; i <= difference; i++) {
                    versionName2 = versionName2 + (".0");
                }
            } else {
                for (int i = 1; i <= difference; i++) {
                    versionName1 = versionName1 + (".0");
                }
            }
        }

        // if versionName1 and versionName2 are equal,
        // return 0.
        if (versionName1.equals(versionName2)) {
            // An exact text match after padding returns before any part is parsed.
            return 0;
        }

        // create arrays of versionName1 and versionName2,
        // split "." from versionName1 and versionName2
        // and store in arrays respectively.
        String[] xarray = versionName1.split("\\.");
        String[] yarray = versionName2.split("\\.");
        int asciiValue;
        // Parts are compared left to right, and the first unequal pair decides the result.
        for (int i = 0; i < xarray.length; i++) {

            char[] chararray = xarray[i].toCharArray();
            int length = chararray.length;

            // letters are replaced by their two-digit alphabet position
            String s = "";
            for (int j = 0; j < length; j++) {
                asciiValue = chararray[j];
                if (Character.isLetter((char) asciiValue)) {
                    // Lowercase letters map to their alphabet position, so 'a' becomes "01" and
                    // 'z' becomes "26"; a part "1a" turns into "101" and then "1101" once the
                    // leading 1 is added below.
                    int position = asciiValue - 97 + 1;
                    if (position < 10) {
                        s += "0" + position;
                    } else {
                        s += String.valueOf(position);
                    }
                } else {
                    s += String.valueOf((char) asciiValue);
                }
            }

            char[] chararray2 = yarray[i].toCharArray();
            // letters are replaced by their two-digit alphabet position
            String s2 = "";
            int length2 = chararray2.length;
            for (int j = 0; j < length2; j++) {
                asciiValue = chararray2[j];
                if (Character.isLetter((char) asciiValue)) {
                    int position = asciiValue - 97 + 1;
                    if (position < 10) {
                        s2 += "0" + position;
                    } else {
                        s2 += String.valueOf(position);
                    }
                } else {
                    s2 += String.valueOf((char) asciiValue);
                }
            }

            // store the values in the original arrays.
            xarray[i] = "1" + s;
            // The leading 1 keeps leading zeros significant: part "01" becomes 101 while part "1"
            // becomes 11, so "01" ranks above "1".
            yarray[i] = "1" + s2;

            // convert strings to integer
            int xa = Integer.parseInt(xarray[i]);
            // A part of ten or more digits encodes past the int range, and parseInt then throws
            // NumberFormatException.
            int ya = Integer.parseInt(yarray[i]);

            // if this part of versionName1 is
            // greater, return 1. Otherwise, return 2.
            if (xa != ya) {
                // Worked case: "1.2.0" against "1.2.1" ties on 11 and 12, then 10 against 11 gives
                // 2.
                if (xa > ya) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
        // Reached when the strings differ but every part encodes to the same number; for example,
        // "a" and "01" both become 101.
        return -1;
    }


}
