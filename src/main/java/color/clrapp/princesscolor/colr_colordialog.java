package color.clrapp.princesscolor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Colour picker: red, green and blue sliders over a swatch that shows the colour. OK hands the
 * colour to onOk; Cancel or back calls onCancel.
 */
public class colr_colordialog {
    public interface OnAmbilWarnaListener {
        void onCancel(colr_colordialog dialog);

        void onOk(colr_colordialog dialog, int color);
    }

    final AlertDialog colrdialog;
    final View colrswatchvw;
    final SeekBar[] colrseekbars = new SeekBar[3];
    int colrselctedval;

    public colr_colordialog(Context context, int color, final OnAmbilWarnaListener listener) {
        colrselctedval = color | 0xff000000;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        colrswatchvw = new View(context);
        colrswatchvw.setBackgroundColor(colrselctedval);
        layout.addView(colrswatchvw, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) colr_loadcustom.dptopixelconvrt(context, 64));
        SeekBar.OnSeekBarChangeListener seeklstnr = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colrselctedval = Color.rgb(colrseekbars[0].getProgress(),
                        colrseekbars[1].getProgress(), colrseekbars[2].getProgress());
                colrswatchvw.setBackgroundColor(colrselctedval);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // One slider a channel, red, green, blue, each starting at the given colour's value.
        for (int i = 0; i < 3; i++) {
            colrseekbars[i] = new SeekBar(context);
            colrseekbars[i].setMax(255);
            colrseekbars[i].setProgress((colrselctedval >> (16 - 8 * i)) & 0xff);
            layout.addView(colrseekbars[i]);
        }
        for (SeekBar seekBar : colrseekbars) {
            seekBar.setOnSeekBarChangeListener(seeklstnr);
        }
        colrdialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(colr_colordialog.this, colrselctedval);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(colr_colordialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(colr_colordialog.this);
                    }
                })
                .create();
    }

    public void show() {
        colrdialog.show();
    }
}
