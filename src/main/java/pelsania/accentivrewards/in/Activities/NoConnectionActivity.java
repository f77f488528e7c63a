/*
 * Shows a bundled offline page in a WebView and a retry button. Retry reopens MainActivity with
 * the same SERVER_URL and a Noconnection flag, and finishes this activity along with those below
 * it in the task.
 */
package pelsania.accentivrewards.in.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import pelsania.accentivrewards.in.MainActivity;
import pelsania.accentivrewards.in.R;

public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connection);
        WebView noInternet = findViewById(R.id.noInternet);
        noInternet.loadUrl("file:///android_asset/no_Internet.html");
        // Uses the SERVER_URL extra when present, otherwise the string resource default.
        String SERVER_URL = getIntent().hasExtra("SERVER_URL") ? (getIntent().getExtras().getString("SERVER_URL")) : getString(R.string.SERVER_URL);

        Button retry = findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoConnectionActivity.this, MainActivity.class);
                intent.putExtra("SERVER_URL", SERVER_URL);
                intent.putExtra("Noconnection", true);
                startActivity(intent);
                // finishAffinity also clears the activities below this one, so the retry starts
                // MainActivity without the old screens behind it.
                finishAffinity();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
