/*
 * Collects a four-digit PIN one button press at a time, shows its length in four dot views, and
 * creates, checks or resets the PIN kept under the "PIN" key through Utils.setValue and getValue.
 * With no stored PIN, the fourth digit saves the entry and relaunches this screen, so the new
 * instance loads it and asks for it again as confirmation. With a stored PIN, a match opens
 * MainActivity and a mismatch shows an alert that clears the entry. The SERVER_URL value is passed
 * on at each hop, and the forgot-PIN path wipes the PIN and saved credentials before restarting
 * through a scheduled intent.
 */
package pelsania.accentivrewards.in.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;
import pelsania.accentivrewards.in.Utils;

public class Authentication extends AppCompatActivity {

    /**
     * str_pin holds the digits typed so far and is emptied by reset; PIN is the stored value read
     * once in onCreate; SERVER_URL is forwarded to whichever screen opens next.
     */
    private String str_pin = "", PIN, SERVER_URL;
    private Button forgotPin;
    private TextView pinTextView;
    private View first, second, third, fourth;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private TextView title;


    public boolean isFirstTime() {
        return str_pin == "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication);

        PIN = Utils.getValue(this, "PIN");
        // Falls back to the SERVER_URL string resource when the launching intent carries no such
        // extra.
        SERVER_URL = getIntent().hasExtra("SERVER_URL") ? (getIntent().getExtras().getString("SERVER_URL")) : getString(R.string.SERVER_URL);
        init();

        if (PIN != "") {
            title.setText("Confirm PIN");
            pinTextView.setText("Confirm Your Pin");
            forgotPin.setVisibility(View.VISIBLE);
        } else {
            title.setText("Create PIN");
        }
    }

    //initializing and setting circle view
    public void init() {
        first = findViewById(R.id.pin_first_view);
        second = findViewById(R.id.pin_second_view);
        third = findViewById(R.id.pin_third_view);
        fourth = findViewById(R.id.pin_forth_view);
        pinTextView = findViewById(R.id.pin_textview);
        title = findViewById(R.id.pin_title);
        forgotPin = findViewById(R.id.buttonForgotPin);
    }

    //handling onclick event for each button to fill the circle
    public void btnClick(View view) {

        Button btn = (Button) view;
        // The pressed button's own label is appended, so each keypad button's label must be the
        // digit it enters.
        str_pin = str_pin + btn.getText().toString();
        Log.e("btn       ...      ", btn.getText().toString());
        setPinDot(str_pin.length());
        validatePin();

    }

    //handling backspace for delete a filled circle
    public void btnDelete(View view) {

        // A delete with nothing entered is ignored, so substring never gets a negative end index.
        if (str_pin.length() > 0) {
            str_pin = str_pin.substring(0, this.str_pin.length() - 1);
            setPinDot(str_pin.length());
            Log.e("pin", this.str_pin);
        }
    }

    //validating the pin once four digits are entered
    public void validatePin() {
        // Presses past the fourth push the length above four, and nothing is checked again until
        // deletes or reset bring it back to exactly four.
        if (str_pin.length() == 4) {

            // Saving before relaunching lets the new instance read this entry as PIN in onCreate
            // and ask for it once more as confirmation.
            if (PIN == "" || PIN == null) {
                Utils.setValue(this, "PIN", str_pin);
                Intent confirmIntent = new Intent(this, Authentication.class);
                confirmIntent.putExtra("SERVER_URL", this.SERVER_URL);
                startActivity(confirmIntent);
                finish();
            } else if (!str_pin.equals(PIN)) {
                Utils.showAlert(this, "Error", "Invalid Pin", "Ok", new Utils.AlertCallback() {
                    @Override
                    public void onCallback() {
                        reset();
                    }
                });
            } else {
                // Rewrites the same matching value, then hands off to MainActivity with isAuth set
                // to true.
                Utils.setValue(this, "PIN", str_pin);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("SERVER_URL", this.SERVER_URL);
                intent.putExtra("isAuth", true);
                startActivity(intent);
                finish();
            }

        }
    }

    //handling reset button to set pin dots not filling
    public void btnReset(View view) {
        reset();
    }

    //changing the view
    public void setPinDot(int number) {
        // Cases 2 to 4 touch only the dot at that count and those after it, because digits arrive
        // one at a time and the earlier dots are already filled; for example, deleting from 3
        // digits to 2 fills the second dot and hollows the third and fourth. Counts above four
        // match no case and leave the dots as they are.
        switch (number) {
            case 0:
                first.setBackgroundResource(R.drawable.hollow_circle);
                second.setBackgroundResource(R.drawable.hollow_circle);
                third.setBackgroundResource(R.drawable.hollow_circle);
                fourth.setBackgroundResource(R.drawable.hollow_circle);
                break;
            case 1:
                first.setBackgroundResource(R.drawable.fill_circle);
                second.setBackgroundResource(R.drawable.hollow_circle);
                third.setBackgroundResource(R.drawable.hollow_circle);
                fourth.setBackgroundResource(R.drawable.hollow_circle);
                break;
            case 2:
                second.setBackgroundResource(R.drawable.fill_circle);
                third.setBackgroundResource(R.drawable.hollow_circle);
                fourth.setBackgroundResource(R.drawable.hollow_circle);
                break;
            case 3:
                third.setBackgroundResource(R.drawable.fill_circle);
                fourth.setBackgroundResource(R.drawable.hollow_circle);
                break;
            case 4:
                fourth.setBackgroundResource(R.drawable.fill_circle);
                break;
        }
    }

    //setting pin not filling
    public void reset() {
        Log.e("reset /////", ".............");
        setPinDot(0);
        str_pin = "";
    }

    public void btnforgotPin(View view) {
        Utils.showAlert(this, "Warning", "This will reset all app data and setting. Do you want to continue?", "Ok", "Cancel", new Utils.AlertCallback() {
            @Override
            public void onCallback() {
                Utils.removeValue(Authentication.this, "PIN");
                Utils.removeAllCredentials(Authentication.this);
                Intent mStartActivity = new Intent(Authentication.this, MainActivity.class);
                int mPendingIntentId = 123456;
                // The alarm starts MainActivity 50 ms from now, after closeApp has finished this
                // task's activities; FLAG_CANCEL_CURRENT replaces any earlier pending intent with
                // the same request code.
                PendingIntent mPendingIntent = PendingIntent.getActivity(Authentication.this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) Authentication.this.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, mPendingIntent);
                Utils.closeApp(Authentication.this);
            }
        });
    }
}
