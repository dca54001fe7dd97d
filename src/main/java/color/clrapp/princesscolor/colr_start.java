/*
 * Registers one click handler on both controls in onCreate; the handler starts the next screen and
 * never finishes this one, so pressing back on either screen returns here.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen, opened by colr_splash: one control opens the page chooser, the other the saved
 * pictures.
 */
public class colr_start extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_start);
        findViewById(R.id.colrstartcolor).setOnClickListener(this);
        findViewById(R.id.colrstartmycolor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the colour control is matched by id, so any other view that uses this listener
        // falls through to the saved pictures.
        if (v.getId() == R.id.colrstartcolor) {
            startActivity(new Intent(this, colr_choosecoloringimage.class));
        } else {
            startActivity(new Intent(this, colr_coloringimages.class));
        }
    }
}
