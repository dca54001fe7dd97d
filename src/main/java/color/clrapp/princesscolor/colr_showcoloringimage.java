/*
 * Replays the recorded coloring steps on a copy of the editor's preview, applying one flood fill
 * roughly every 300 ms so the picture fills in step by step. It reads static data from
 * colr_editor: pixelarr, whose white pixels are fillable and black pixels end a span, notmodified,
 * which holds each pixel's original shade, and previewbitmap. Fills write only into
 * pixelarrmodified, which onPostExecute copies into the displayed bitmap before starting the task
 * for the next step in colr_UndoStack.previewlist.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class colr_showcoloringimage extends Activity {

    // Define Variables
    ImageView colrimgprviw, colrprvwback;
    Context colprvwcontx;

    /**
     * Index of the next step in previewlist; only onPostExecute advances it, on the main thread,
     * after that step's fill has finished.
     */
    int counter = 0;

    Bitmap pbitmap;
    int[] pixelarrmodified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_showcoloringimage);

        colprvwcontx = colr_showcoloringimage.this;

        colrimgprviw = findViewById(R.id.colradptrimg);
        colrprvwback = findViewById(R.id.colrscrnback);
        colrprvwback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A mutable copy, so setPixels can write to it without touching the editor's bitmap.
        pbitmap= colr_editor.previewbitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Fills start from a copy of the editor's pixels, while region tests keep reading the
        // editor's own array, which this screen never writes.
        pixelarrmodified = Arrays.copyOf(colr_editor.pixelarr, colr_editor.pixelarr.length);

        colrimgprviw.setImageBitmap(pbitmap);

        new PreviewTask().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class PreviewTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The first task runs without a size check, so previewlist needs at least one step;
            // later tasks start only while counter is in range.
            colr_UndoStack obj = colr_UndoStack.previewlist.get(counter);
            fillcolorinimage(new Point(obj.x, obj.y),obj.newcolor);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            counter++;

            // Copies the whole modified array, with a row stride of the bitmap width, into the
            // bitmap; invalidate then redraws the view.
            pbitmap.setPixels(pixelarrmodified,0,pbitmap.getWidth(),0,0,pbitmap.getWidth(),pbitmap.getHeight());

            colrimgprviw.invalidate();

            // Each task starts the next one from onPostExecute, so fills run strictly in order,
            // until the list ends or the screen is left.
            if (counter<colr_UndoStack.previewlist.size() && !isFinishing()){
                new PreviewTask().execute();
            }
        }
    }

    /**
     * Scanline flood fill: from each seed it walks left over white pixels of pixelarr, then right,
     * coloring each one and queuing the first white pixel of every run directly above and below.
     * Because pixelarr is never updated, filled pixels still test as white, so the flags array is
     * what keeps any pixel from being queued more than once and bounds the work.
     */
    void fillcolorinimage(Point node, int targtcolor) {
        try {
            int width = pbitmap.getWidth();
            int height = pbitmap.getHeight();

            boolean[] flags = new boolean[width * height];

            Arrays.fill(flags, false);

            Queue<Point> queue = new LinkedList<Point>();

            do {
                int x = node.x;
                int y = node.y;

                // Look for white pixels to the left of this pixel
                while (x > 0 && colr_editor.pixelarr[(y * width) + (x - 1)] == Color.WHITE) {
                    x--;
                }

                boolean spanUp = false;
                boolean spanDown = false;

                // Go right
                while (x < width && colr_editor.pixelarr[(y * width) + x] == Color.WHITE) {

                    int grayscale = colr_editor.notmodified[(y * width) + x];

                    // Tint the target colour by the original pixel's shade
                    float r = ((targtcolor >>> 16) & 0xff)
                            * (0.0039215f * ((grayscale >>> 16) & 0xff));

                    float g = ((targtcolor >>> 8) & 0xff)
                            * (0.0039215f * ((grayscale >>> 8) & 0xff));

                    float b = (targtcolor & 0xff)
                            * (0.0039215f * ((grayscale & 0xff)));


                    // Each channel is target × shade/255, with 0.0039215 ≈ 1/255: a target red of
                    // 200 over a shade of 128 gives 200 × 0.50195 ≈ 100, a white shade keeps the
                    // target and a black one gives black.
                    pixelarrmodified[(y * width) + x] = Color.rgb((int) r, (int) g, (int) b);

                    // Check above in one left to right pass
                    if (!spanUp && y > 0
                            && colr_editor.pixelarr[((y - 1) * width) + x] == Color.WHITE) {
                        if (flags[((y - 1) * width) + x] == false) {
                            flags[((y - 1) * width) + x] = true;
                            queue.add(new Point(x, y - 1));
                        }
                        spanUp = true;
                    } else if (spanUp && y > 0
                            && colr_editor.pixelarr[((y - 1) * width) + x] == Color.BLACK) {
                        spanUp = false;
                    }

                    // check below
                    if (!spanDown && y < height - 1
                            && colr_editor.pixelarr[((y + 1) * width) + x] == Color.WHITE) {
                        if (flags[((y + 1) * width) + x] == false) {
                            flags[((y + 1) * width) + x] = true;
                            queue.add(new Point(x, y + 1));
                        }
                        spanDown = true;
                    } else if (spanDown && y < height - 1
                            && colr_editor.pixelarr[((y + 1) * width) + x] == Color.BLACK) {
                        spanDown = false;
                    }

                    x++;

                }
                // poll returns null once the queue is empty, which ends the loop.
                node = queue.poll();

            } while (node != null);
        } catch (Exception e) {
            // An index outside the arrays, such as a seed off the bitmap, ends up here; the fill
            // stops where it was and the pixels already colored remain.
            Log.e("err", e.getMessage() + "-");
        }
    }

}
