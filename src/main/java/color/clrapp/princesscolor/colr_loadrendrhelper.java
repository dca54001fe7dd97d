/*
 * Draws a loading animation of a row of circles, five by default, in which one filled ball trades
 * places with the next ball along a half-circle arc, the swap moving rightward and wrapping from
 * the last ball back to the first. Builder.build constructs the renderer with dp defaults (init,
 * then computeParams, then setupPaint), and apply then overwrites them with any positive builder
 * values and recomputes the derived layout. computeRender turns a progress value into the swapping
 * index and x and y offsets held in fields, and draw reads those fields to place every circle.
 */
package color.clrapp.princesscolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class colr_loadrendrhelper extends colr_loadcustom {
    /**
     * Sizes here are in dp and go through dptopixelconvrt in init.
     */
    private static final float defltwdth = 165f;
    private static final float defltheight = 75f;
    private static final int deflcolrval = Color.parseColor("#9A3CE4");
    private static final float defltradius = 7.5f;
    private static final float defstrkwdth = 1.5f;
    private static final long longanimdur = 2500;
    private static final int totdefltcircl = 5;
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    // Default dimens
    private float flstrkwdth, ballradusobj, ballintrval, fltswpthrld;
    // Calculated vars
    private float ballcntry, ballsdofset, swpbalofsetx,swpbalofsety;
    /**
     * swpindxval is the index of the ball currently swapping; computeRender sets it from progress
     * and draw matches it against each loop index.
     */
    private int intcolrval, totbalval, swpindxval;
    // Paint
    private final Paint splshpntobj = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Construct
    private colr_loadrendrhelper(Context context) {
        super(context);
        init(context);
        // computeParams reads the sizes init has just set, so it must run after init.
        computeParams();
        setupPaint();
    }

    private void init(Context context) {
        // Convert to pixel if supplied dp
        wdthvalue = dptopixelconvrt(context, defltwdth);
        heightvalue = dptopixelconvrt(context, defltheight);
        ballradusobj = dptopixelconvrt(context, defltradius);
        flstrkwdth = dptopixelconvrt(context, defstrkwdth);
        intcolrval = deflcolrval;
        longduration = longanimdur;
        totbalval = totdefltcircl;
        // The gap defaults to one radius, so with defaults neighbouring centres sit 2r + r = 3r
        // apart.
        ballintrval = ballradusobj;
    }

    // Calculate vars
    private void computeParams() {
        // Center line of this view
        ballcntry = heightvalue / 2f;
        // Shift offset for circle
        ballsdofset = ((wdthvalue - (ballradusobj * 2 * totbalval) - (ballintrval * (totbalval - 1))) / 2);
        // The offset above centres the row: with defaults, 165 − (7.5 × 2 × 5) − (7.5 × 4) = 165 −
        // 75 − 30 = 60, so 30 dp of margin on each side. The threshold gives each ball an equal
        // slice of progress, 0.2 for five balls.
        fltswpthrld = (1f / totbalval);
    }

    /**
     * Only colour and stroke width are set here; draw switches the style between FILL and STROKE
     * per circle.
     */
    private void setupPaint() {
        // Fill color
        splshpntobj.setColor(intcolrval);
        // Stroke width
        splshpntobj.setStrokeWidth(flstrkwdth);
    }

    /**
     * Ball i sits at x = offset + r + i·(2r + interval) on the centre line. The swapping ball is
     * shifted by (+x, −y) and its right neighbour, wrapping to ball 0 after the last, by (−x, +y),
     * so the two sit at opposite points of the same arc. Stroked circles use radius minus half the
     * stroke width so their outer edge matches a filled ball.
     */
    @Override
    protected void draw(Canvas canvas) {
        // Save
        int colrsavecount = canvas.save();
        // Draw on canvas
        for (int i = 0; i < totbalval; i++) {
            if (i == swpindxval) {
                // Draw filled circle
                splshpntobj.setStyle(Paint.Style.FILL);
                canvas.drawCircle(
                        ballsdofset + ballradusobj + (i * 2) * ballradusobj + i
                                * ballintrval + swpbalofsetx, ballcntry - swpbalofsety, ballradusobj,
                        splshpntobj);
            } else if (i == (swpindxval + 1) % totbalval) {
                // Draw stroked circle
                splshpntobj.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(
                        ballsdofset + ballradusobj + (i * 2) * ballradusobj + i
                                * ballintrval - swpbalofsetx, ballcntry + swpbalofsety,
                        ballradusobj - (flstrkwdth / 2), splshpntobj);
            } else {
                // Draw stroked circle
                splshpntobj.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(
                        ballsdofset + ballradusobj + (i * 2) * ballradusobj + i
                                * ballintrval, ballcntry,
                        ballradusobj - (flstrkwdth / 2), splshpntobj);
            }
        }
        // Restore
        canvas.restoreToCount(colrsavecount);
    }

    /**
     * With five balls the threshold is 0.2, so progress 0.5 gives index 2 and a local fraction
     * (0.5 − 0.4) / 0.2 = 0.5, which the interpolator eases before it drives the offsets.
     */
    @Override
    protected void computeRender(float renderProgress) {
        // Update swpindxval position
        swpindxval = (int) (renderProgress / fltswpthrld);

        // Get animation percent
        float prsentval = interpolator.getInterpolation(
                (renderProgress - (swpindxval * fltswpthrld))
                        / fltswpthrld);

        // Get swpvl radius
        float swpvalradius;
        // The last ball swaps with ball 0, so its arc spans the whole row, (n − 1)·(2r +
        // interval), which is 4 × 3r = 12r with defaults; any other ball spans only the gap to its
        // neighbour, 2r + interval.
        if (swpindxval == (totbalval - 1)) {
            swpvalradius = (ballradusobj * 2 * (totbalval - 1))
                    + (ballintrval * (totbalval - 1));
        } else {
            swpvalradius = ballradusobj * 2 + ballintrval;
        }
        // Get swap body radius
        float swpbodyradius = swpvalradius / 2;

        // The x offset runs from 0 to the full span as the fraction goes from 0 to 1, negated for
        // the last ball because it travels left to ball 0.
        swpbalofsetx = swpbodyradius * 2
                * (swpindxval == totbalval - 1 ? -prsentval : prsentval);

        float balvalx;
        // balvalx is the moving ball's x relative to the arc's centre, running from −R to +R (or
        // +R to −R for the last ball), so R² − x² below is zero at both ends and largest mid-swap.
        if (swpindxval == totbalval - 1) {
            balvalx = swpbodyradius + swpbalofsetx;
        } else {
            balvalx = -swpbodyradius + swpbalofsetx;
        }

        // The height comes from the circle equation; even indices other than the last take the
        // positive root and the rest the negative one, so successive swaps alternate between
        // arcing one way and the other (draw subtracts this value for the filled ball, and canvas
        // y grows downward).
        swpbalofsety = (float) (swpindxval % 2 == 0 && swpindxval != totbalval - 1
                ? Math.sqrt(Math.pow(swpbodyradius, 2) - Math.pow(balvalx, 2))
                : -Math.sqrt(Math.pow(swpbodyradius, 2) - Math.pow(balvalx, 2)));
    }

    @Override
    protected void setAlpha(int alpha) {
        splshpntobj.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        splshpntobj.setColorFilter(colorFilter);
    }

    @Override
    protected void reset() {

    }

    /**
     * Builder values of zero or below keep the current default, and a colour of 0 keeps the
     * default colour; builder sizes are used as given, without the dp conversion init applies.
     * computeParams must run again because the offset and threshold depend on width, radius,
     * interval and count.
     */
    private void apply(Builder builder) {
        wdthvalue = builder.wdthvalue > 0 ? builder.wdthvalue : wdthvalue;
        heightvalue = builder.heightvalue > 0 ? builder.heightvalue : heightvalue;
        flstrkwdth = builder.mStrokeWidth > 0 ? builder.mStrokeWidth : flstrkwdth;
        ballradusobj = builder.mBallRadius > 0 ? builder.mBallRadius : ballradusobj;
        ballintrval = builder.mBallInterval > 0 ? builder.mBallInterval : ballintrval;
        totbalval = builder.mBallCount > 0 ? builder.mBallCount : totbalval;
        intcolrval = builder.mColor != 0 ? builder.mColor : intcolrval;
        longduration = builder.mDuration > 0 ? builder.mDuration : longduration;
        // Rewrite vars
        computeParams();
        setupPaint();
    }

    // Builder
    public static class Builder {
        private int wdthvalue, heightvalue, mStrokeWidth, mBallRadius, mBallInterval, mBallCount,
                mColor, mDuration;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        // Width
        public Builder setWidth(int width) {
            this.wdthvalue = width;
            return this;
        }

        // Height
        public Builder setHeight(int height) {
            this.heightvalue = height;
            return this;
        }

        // Stroke width
        public Builder setStrokeWidth(int width) {
            this.mStrokeWidth = width;
            return this;
        }

        // Ball radius
        public Builder setBallRadius(int radius) {
            this.mBallRadius = radius;
            return this;
        }

        // Ball interval
        public Builder setBallInterval(int interval) {
            this.mBallInterval = interval;
            return this;
        }

        // Ball count
        public Builder setBallCount(int count) {
            this.mBallCount = count;
            return this;
        }

        // Color
        public Builder setColor(int color) {
            this.mColor = color;
            return this;
        }

        // Duration
        public Builder setDuration(int duration) {
            this.mDuration = duration;
            return this;
        }

        // Build
        public colr_loadrendrhelper build() {
            // Construction first gives every value its dp default, so apply only overrides what
            // the caller set.
            colr_loadrendrhelper loadingView = new colr_loadrendrhelper(mContext);
            loadingView.apply(this);
            return loadingView;
        }
    }
}
