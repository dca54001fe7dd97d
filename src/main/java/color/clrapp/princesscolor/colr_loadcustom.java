package color.clrapp.princesscolor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

/**
 * Base of the loading renderers: a repeating animation over longduration feeds its progress, 0
 * to 1, to computeRender and asks the callback to redraw.
 */
public abstract class colr_loadcustom {
    // Sizes in pixels and the length of one animation cycle, set by the subclass.
    protected float wdthvalue, heightvalue;
    protected long longduration;
    private Drawable.Callback callbackobj;
    private final ValueAnimator animatorobj = ValueAnimator.ofFloat(0f, 1f);

    public colr_loadcustom(Context context) {
        animatorobj.setRepeatCount(ValueAnimator.INFINITE);
        animatorobj.setRepeatMode(ValueAnimator.RESTART);
        animatorobj.setInterpolator(new LinearInterpolator());
        animatorobj.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeRender((float) animation.getAnimatedValue());
                if (callbackobj != null) callbackobj.invalidateDrawable(null);
            }
        });
    }

    public static float dptopixelconvrt(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    protected abstract void draw(Canvas canvas);

    protected abstract void computeRender(float renderProgress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    protected abstract void reset();

    void setCallback(Drawable.Callback callback) {
        callbackobj = callback;
    }

    void setBounds(Rect bounds) {
        // The renderers draw at their own sizes, so the bounds aren't kept.
    }

    void start() {
        reset();
        animatorobj.setDuration(longduration);
        animatorobj.start();
    }

    void stop() {
        animatorobj.cancel();
        reset();
    }

    boolean isRunning() {
        return animatorobj.isRunning();
    }
}
