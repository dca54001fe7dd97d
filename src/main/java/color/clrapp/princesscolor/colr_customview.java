/*
 * Shows a colouring-page bitmap held in colr_editor, lets the user pan and pinch-zoom it, and
 * fills a tapped region with the paint colour. onTouchEvent maps screen points into image
 * coordinates. In fill mode a short press calls performClick, which reaches onClick through the
 * registered click listener. onClick checks the pixel under the finger, records an undo step with
 * colr_UndoStack and starts a FillTask. The task runs fillcolorinimage off the UI thread against
 * colr_editor's shared arrays: pixelarr is the outline it tests, notmodified supplies the shading
 * and pixelarrmodified receives the output, which is then copied into oriBitmap and redrawn.
 * loadcustomview must run before the first touch or draw.
 */
package color.clrapp.princesscolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedList;
import java.util.Queue;

public class colr_customview extends AppCompatImageView implements View.OnClickListener {

    Bitmap bt_canvas_maker;
    Canvas mCanvas;
    Context mcontext;

    public colr_customview(Context context) {
        super(context);
        this.mcontext = context;
    }

    public colr_customview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mcontext = context;
    }

    public colr_customview(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mcontext = context;
    }

    /**
     * Creates the gesture detector and both paints; onTouchEvent and onDraw dereference them, so
     * they throw until this has run.
     */
    public void loadcustomview(Context context, int i) {
        this.mcontext = context;
        this.colrgesrtdectr = new ScaleGestureDetector(context, new ScaleListener());

        // onClick takes the fill colour from this paint's colour.
        this.colrpntobj1 = new Paint();
        this.colrpntobj1.setAntiAlias(true);
        this.colrpntobj1.setStyle(Paint.Style.STROKE);
        this.colrpntobj1.setStrokeJoin(Paint.Join.ROUND);
        this.colrpntobj1.setStrokeWidth(5.0f);

        try {
            // A Canvas over an immutable bitmap throws IllegalStateException; the catch only
            // prints it, leaving mCanvas and bt_canvas_maker unset.
            mCanvas = new Canvas(colr_editor.oriBitmap);
            // The canvas is backed by oriBitmap, so its size equals the bitmap's and the scaled
            // copy keeps those dimensions.
            bt_canvas_maker = createCanvasBitmap(colr_editor.oriBitmap, mCanvas.getWidth(), mCanvas.getHeight());
        }catch (Exception e){
            e.printStackTrace();
        }

        this.colrbitmppntobj = new Paint(Paint.DITHER_FLAG);
    }

    public void performundoredotask(int x, int y, int newcolor){
        // The replay calls the fill with target white.
        new FillTask(new Point(x, y), Color.WHITE, fillablecolor(newcolor)).execute();
    }

    /**
     * A white replacement would equal a white target and make the fill return at once, so white
     * becomes the near-white rgb(255,255,254).
     */
    private static int fillablecolor(int color) {
        return color == Color.WHITE ? Color.rgb(255, 255, 254) : color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.colrpntobj1.setXfermode(null);

        // Scaling about the focus comes before the translate, so the pan is in image pixels and an
        // image point p is drawn at focus + scale * (p + pan - focus).
        canvas.scale(this.colrsclfctor, this.colrsclfctor, this.colrsclpntx, this.colrsclpnty);
        canvas.translate(this.colrflotxval, this.colrflotyval);
        if (colr_editor.oriBitmap != null) {
            canvas.save();
            canvas.drawBitmap(colr_editor.oriBitmap, 0, 0, this.colrbitmppntobj);
            canvas.restore();

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Zoom factor; ScaleListener keeps it between 1 and 5.
     */
    public float colrsclfctor = 1.0f;
    public ScaleGestureDetector colrgesrtdectr;
    /**
     * Pan offset in image pixels, applied after the scale in onDraw.
     */
    public float colrflotxval;
    public float colrflotyval;
    /**
     * Previous touch point in focus-relative, unscaled units; panning moves by the difference
     * between successive points.
     */
    private float colrtuchxval;
    private float colrtuchyval;
    /**
     * Time in milliseconds of the last fill-mode ACTION_DOWN, compared with colrintclkthrhld on
     * release.
     */
    private long colrlonglsttuchdwn;
    private static int colrintclkthrhld = 200;
    /**
     * Pinch focus in screen pixels; onDraw scales about it.
     */
    public float colrsclpntx;
    public float colrsclpnty;
    /**
     * Image coordinates of the last down or move point, used by onClick as the fill seed.
     */
    private float colrflottx;
    private float colrflotty;
    public int colrintselctedval = Color.parseColor("#b71c1c");
    /**
     * With the eraser flag false, this flag enables both panning and tap-to-fill.
     */
    public boolean colrbolflmodval = false;
    public boolean colrersermodval = false;
    public Paint colrbitmppntobj;
    public Paint colrpntobj1;
    /**
     * One Point instance is reused for every fill seed.
     */
    final Point colrvwpontobj = new Point();

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.colrgesrtdectr.onTouchEvent(motionEvent);
        // The mask drops the pointer-index bits.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // touchX is the offset from the focus in image units, and colrflottx adds back the
                // focus and removes the pan, inverting onDraw. Example: scale 2, focus (100,100),
                // pan (10,0) and a touch at screen x 300 give touchX (300 - 100) / 2 = 100 and
                // image x 100 - 10 + 100 = 190, which onDraw draws at 100 + 2 * (190 + 10 - 100) =
                // 300.
                float touchX = (motionEvent.getX() - this.colrsclpntx) / this.colrsclfctor;
                float touchY = (motionEvent.getY() - this.colrsclpnty) / this.colrsclfctor;
                this.colrflottx = touchX - this.colrflotxval + this.colrsclpntx;
                this.colrflotty = touchY - this.colrflotyval + this.colrsclpnty;
                // Records the starting point for panning and the start time for tap timing.
                if (this.colrbolflmodval && !this.colrersermodval) {
                    this.colrtuchxval = touchX;
                    this.colrtuchyval = touchY;
                    this.colrlonglsttuchdwn = System.currentTimeMillis();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (this.colrbolflmodval && !this.colrersermodval) {
                    // a short press in fill mode counts as a click
                    if (System.currentTimeMillis() - this.colrlonglsttuchdwn < colrintclkthrhld) {
                        performClick();
                    }
                } else {
                    setUndoRudoList();
                    invalidate();
                }
                invalidate();
            break;
            case MotionEvent.ACTION_MOVE: {
                float touchX = (motionEvent.getX() - this.colrsclpntx) / this.colrsclfctor;
                float touchY = (motionEvent.getY() - this.colrsclpnty) / this.colrsclfctor;
                this.colrflottx = touchX - this.colrflotxval + this.colrsclpntx;
                this.colrflotty = touchY - this.colrflotyval + this.colrsclpnty;
                // Panning waits while a pinch is in progress, so the two gestures don't both move
                // the image.
                if (this.colrbolflmodval && !this.colrersermodval && !this.colrgesrtdectr.isInProgress()) {
                    // pan the image by the finger's movement
                    this.colrflotxval += touchX - this.colrtuchxval;
                    this.colrflotyval += touchY - this.colrtuchyval;
                    invalidate();
                }
                // Stored on every move, so the next pan delta is measured from here.
                this.colrtuchxval = touchX;
                this.colrtuchyval = touchY;
                invalidate();
                break;
            }
        }
        // Returning true keeps the rest of the gesture (move and up) coming to this view.
        return true;
    }

    private void setUndoRudoList() {
        try {
            float f = this.colrsclfctor;
            this.colrsclfctor = 1.0f;
            this.colrsclfctor = f;
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        } catch (Exception e2) {
            Log.e("err", e2.getMessage() + "-");
        }
    }

    public void clear() {
        invalidate();
    }

    @Override
    public void onClick(View view) {
        // onClick reads the image coordinates stored by the last down or move event.
        // The view is disabled while a fill runs; the task reads this point and pixelarrmodified.
        if (!isEnabled()) {
            return;
        }
        // The float image coordinates are truncated toward zero.
        this.colrvwpontobj.x = (int) this.colrflottx;
        this.colrvwpontobj.y = (int) this.colrflotty;

        try {
            // The row-major index is y * stwidth + x. A tap beside the page would wrap into
            // another row, so it fills nothing; a row outside the array throws, and the catch
            // below logs it.
            if (this.colrvwpontobj.x < 0 || this.colrvwpontobj.x >= colr_editor.stwidth) {
                return;
            }
            // The source colour comes from the outline array pixelarr, not from the painted
            // pixelarrmodified.
            int sourceColor = colr_editor.pixelarr[(this.colrvwpontobj.y * colr_editor.stwidth) + this.colrvwpontobj.x];
            int newcolor = fillablecolor(this.colrpntobj1.getColor());
            int ii = 0;
            while(ii < colr_editor.colrallstrnglist.size()) {
                int iRed = (sourceColor >> 16) & 0xFF;
                int iGreen = (sourceColor >> 8) & 0xFF;
                int iBlue = (sourceColor) & 0xFF;
                String hex = String.format("#%02x%02x%02x", iRed, iGreen, iBlue);
                Log.e("hex", hex + "-");
                Log.e("sourceColor", sourceColor + "-");
                // An opaque white source matches on the first entry, and other colours must
                // contain a listed hex string. The break starts at most one fill, and an empty
                // list does nothing.
                if (hex.contains(colr_editor.colrallstrnglist.get(ii)) || sourceColor == Color.WHITE) {
                    // The undo step stores the seed, the colour pixelarrmodified had there before
                    // this fill, and the new colour.
                    colr_UndoStack.newstep(this.colrvwpontobj.x,
                            this.colrvwpontobj.y,
                            colr_editor.pixelarrmodified[(this.colrvwpontobj.y * colr_editor.stwidth) + this.colrvwpontobj.x],
                            newcolor);
                    // The view stays disabled until onPostExecute, and onClick returns at once
                    // until then, so two fills cannot write pixelarrmodified at once.
                    setEnabled(false);

                    // sourceColor goes in as the task's target, but the fill itself matches only
                    // white pixels of pixelarr.
                    new FillTask(this.colrvwpontobj, sourceColor, newcolor).execute();
                    break;
                }
                ii++;
            }
        } catch (Exception e) {
            Log.e("err1", e.getMessage() + "-");
        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // A new focus moves the drawing by (old - new focus) * (1 - scale); the pan makes up
            // for it, so a pinch at another spot doesn't make the drawing jump.
            float scale = colr_customview.this.colrsclfctor;
            // The old scale and focus are used, so this runs before they are updated. Example: at
            // scale 2, a focus moving from x 100 to x 140 adds (100 - 140) * (1 - 2) / 2 = 20 to
            // the pan.
            colr_customview.this.colrflotxval += (colr_customview.this.colrsclpntx - scaleGestureDetector.getFocusX()) * (1 - scale) / scale;
            colr_customview.this.colrflotyval += (colr_customview.this.colrsclpnty - scaleGestureDetector.getFocusY()) * (1 - scale) / scale;
            colr_customview.this.colrsclfctor *= scaleGestureDetector.getScaleFactor();
            colr_customview.this.colrsclpntx = scaleGestureDetector.getFocusX();
            colr_customview.this.colrsclpnty = scaleGestureDetector.getFocusY();
            // Clamps after multiplying; 4.8 times a factor of 1.1 gives 5.28, stored as 5.
            colr_customview.this.colrsclfctor = Math.max(1.0f, Math.min(colr_customview.this.colrsclfctor, 5.0f));
            colr_customview.this.invalidate();
            return true;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap holding mBitmap scaled to fit inside maxwdth by maxheight,
     * with its aspect ratio kept.
     */
    private Bitmap createCanvasBitmap(Bitmap mBitmap, int maxwdth, int maxheight) {

        int outWidth;
        int outHeight;

        int inWidth = mBitmap.getWidth();
        int inHeight = mBitmap.getHeight();
        // The side with the larger ratio limits the size: 800x600 into 400x400 gives 2 ≥ 1.5, so
        // the output is 400 by 400 / 800 * 600 = 300.
        if (inWidth / (float) maxwdth >= inHeight / (float) maxheight) {
            outWidth = maxwdth;
            outHeight = (int) (maxwdth / ((float) inWidth) * inHeight);
        } else {
            outHeight = maxheight;
            outWidth = (int) (maxheight / ((float) inHeight) * inWidth);
        }

        Bitmap resizedBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);


        // Both ratios match up to the int truncation of the output size.
        float ratioXA1 = (outWidth) / ((float) mBitmap.getWidth());
        float ratioYA1 = (outHeight) / ((float) mBitmap.getHeight());
        float middleX1 = outWidth / 2.0f;
        float middleY1 = outHeight / 2.0f;

        Matrix scaleMatrix1 = new Matrix();
        scaleMatrix1.setScale(ratioXA1, ratioYA1, middleX1, middleY1);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix1);
        // The left edge is drawn at middleX1 - width / 2, which the scale about the centre maps to
        // middleX1 - outWidth / 2 = 0; the half sizes use int division.
        canvas.drawBitmap(mBitmap, middleX1 - mBitmap.getWidth() / 2, middleY1 - mBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }


    /**
     * Scanline fill over the region of pixelarr pixels that are white, starting at pt. Tinted colours
     * go only to pixelarrmodified, and pixelarr is never changed.
     */
    void fillcolorinimage(Point pt, int targetColor, int replacementColor) {
        try {

            // The arrays are indexed row-major, as y * width + x over the bitmap's size.
            int width = colr_editor.oriBitmap.getWidth();
            int height = colr_editor.oriBitmap.getHeight();
            // Marks pixels already queued as seeds, so each pixel is queued at most once.
            boolean[] flooded = new boolean[width * height];
            for (int i = 0, len = flooded.length; i < len; i++) {
                flooded[i] = false;
            }
            if (targetColor == replacementColor) return;
            // The first pass uses pt directly; later passes poll seeds from this queue.
            Queue<Point> q = new LinkedList<>();
            do {
                int x = pt.x;
                int y = pt.y;
                // Move x to the left until reaching the beginning of the row
                // or when the colors don't match anymore
                while (x > 0 && colr_editor.pixelarr[y * width + x - 1] == Color.WHITE) {
                    x--;
                }
                boolean spanUp = false;
                boolean spanDown = false;
                // Walks right over the white run, painting each pixel and checking the rows above
                // and below.
                while (x < width && colr_editor.pixelarr[y * width + x] == Color.WHITE) {
                    // tint the replacement color by the original pixel's shade
                    int notmc = colr_editor.notmodified[y * width + x];
                    int notmr = (notmc >> 16) & 0xFF;
                    int notmg = (notmc >> 8) & 0xFF;
                    int notmb = notmc & 0xFF;
                    // 0.0039215 is about 1/255, so each shade channel becomes a factor from 0 to
                    // 1. Example: replacement red 200 with shade red 128 gives 200 * 0.502 ≈
                    // 100.4, stored as 100; a shade of 255 gives 199.99, stored as 199.
                    float rff = notmr * 0.0039215f;
                    float gff = notmg * 0.0039215f;
                    float bff = notmb * 0.0039215f;
                    float fir = (replacementColor >>> 16 & 0xff);
                    float fig = (replacementColor >>> 8 & 0xff);
                    float fib = (replacementColor & 0xff);
                    fir *= rff;
                    fig *= gff;
                    fib *= bff;
                    int r = (int) fir;
                    int g = (int) fig;
                    int b = (int) fib;
                    // Color.rgb gives an opaque pixel.
                    colr_editor.pixelarrmodified[y * width + x] = Color.rgb(r, g, b);

                    // spanUp stops a run of white pixels above from queuing more than its first
                    // pixel; it clears when the pixel above is exactly black.
                    if (!spanUp && y > 0 && colr_editor.pixelarr[(y - 1) * width + x] == Color.WHITE) {
                        if (!flooded[(y - 1) * width + x]) {
                            flooded[(y - 1) * width + x] = true;
                            q.add(new Point(x, y - 1));
                        }
                        spanUp = true;
                    } else if (spanUp && y > 0 && colr_editor.pixelarr[(y - 1) * width + x] == (Color.BLACK)) {
                        spanUp = false;
                    }
                    // The same seeding rule applies to the row below.
                    if (!spanDown && y < height - 1 && colr_editor.pixelarr[(y + 1) * width + x] == Color.WHITE) {
                        if (!flooded[(y + 1) * width + x]) {
                            flooded[(y + 1) * width + x] = true;
                            q.add(new Point(x, y + 1));
                        }
                        spanDown = true;
                    } else if (spanDown && y < height - 1 && colr_editor.pixelarr[(y + 1) * width + x] == Color.BLACK) {
                        spanDown = false;
                    }
                    x++;
                }
            } while ((pt = q.poll()) != null);
        } catch (Exception EX) {
            Log.e("err", EX.getMessage() + "-");
        }
    }


    class FillTask extends AsyncTask<Void, Integer, Void> {
        int targetColor;
        int replacementColor;
        Point pt;


        public FillTask(Point seed, int target, int replacement) {
            pt = seed;
            replacementColor = replacement;
            targetColor = target;
        }


        /**
         * Runs on a background thread, so onClick and the UI stay responsive during the fill.
         */
        @Override
        protected Void doInBackground(Void... voidparams) {
            fillcolorinimage(pt, targetColor, replacementColor);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread; it copies all of pixelarrmodified into oriBitmap, which needs
            // width * height entries and a mutable bitmap.
            colr_editor.oriBitmap.setPixels(colr_editor.pixelarrmodified,  0, colr_editor.oriBitmap.getWidth(), 0, 0, colr_editor.oriBitmap.getWidth(), colr_editor.oriBitmap.getHeight());
            setUndoRudoList();
            invalidate();
            // From here onClick accepts the next tap.
            setEnabled(true);
        }
    }
}
