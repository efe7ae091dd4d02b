/*
 * Stand-in for the game screen, an emulator that is not rebuilt here: it only shows which game file
 * it was handed (the intent's data).
 */
package org.garranix.garranix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GarranixActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Game: " + getIntent().getData());
        setContentView(textView);
    }
}
