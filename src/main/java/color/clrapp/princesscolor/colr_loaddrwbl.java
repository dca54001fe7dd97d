/*
 * Drawable that hands drawing, bounds, alpha, colour filter and animation control to a
 * colr_loadcustom renderer. It registers a Callback on the renderer, so the renderer's invalidate
 * and schedule requests are forwarded through this drawable to whatever hosts it, such as
 * colr_loadcolorview.
 */
package color.clrapp.princesscolor;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class colr_loaddrwbl extends Drawable implements Animatable {

    private final colr_loadcustom rendrobj;

    public colr_loaddrwbl(@NonNull colr_loadcustom rendrobj) {
        this.rendrobj = rendrobj;
        // callbacobj is a field initializer, which runs before this constructor body, so it is
        // already set when handed over.
        this.rendrobj.setCallback(callbacobj);
    }

    @Override protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        rendrobj.setBounds(bounds);
    }

    @Override public void draw(@NonNull Canvas canvas) {
        // Skips drawing until bounds have been set, since the renderer gets its size from
        // onBoundsChange.
        if (!getBounds().isEmpty()) rendrobj.draw(canvas);
    }

    @Override public void setAlpha(int alpha) {
        rendrobj.setAlpha(alpha);
    }

    @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {
        rendrobj.setColorFilter(colorFilter);
    }

    @Override public void start() {
        this.rendrobj.start();
    }

    @Override public void stop() {
        this.rendrobj.stop();
    }

    @Override public boolean isRunning() {
        return rendrobj.isRunning();
    }

    @Override public int getIntrinsicHeight() {
        // The renderer's float size is truncated to whole pixels.
        return (int) rendrobj.heightvalue;
    }

    @Override public int getIntrinsicWidth() {
        return (int) rendrobj.wdthvalue;
    }

    @Override public int getOpacity() {
        // Reported as translucent, so the host never treats the drawable as covering what lies
        // behind it.
        return PixelFormat.TRANSLUCENT;
    }

    private final Callback callbacobj = new Callback() {

        @Override public void invalidateDrawable(@NonNull Drawable who) {
            invalidateSelf();
        }

        @Override public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            unscheduleSelf(what);
        }
    };

}
