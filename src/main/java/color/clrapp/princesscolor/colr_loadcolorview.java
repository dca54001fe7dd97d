/*
 * Image view that shows an animated loading drawable. The drawable's renderer type comes from a
 * styleable attribute through colr_loadhelper. The animation starts when the view is attached or
 * becomes visible and stops when it is detached or hidden.
 */
package color.clrapp.princesscolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

@SuppressWarnings("unused")
public class colr_loadcolorview extends AppCompatImageView {

    private colr_loaddrwbl loadingdrawable;

    public colr_loadcolorview(Context context) {
        super(context);
    }

    public colr_loadcolorview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * The context-only constructor skips this, so that view has no drawable until
     * setLoadingRenderer is called.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colr_loadcolorview);
            // Reads the attribute at index 0, defaulting to 0; the helper throws for an
            // unregistered type, the catch prints it, and loadingdrawable stays null.
            int type = a.getInt(0, 0);
            a.recycle();
            setLoadingRenderer(colr_loadhelper.createLoadingRenderer(context, type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadingRenderer(@NonNull colr_loadcustom renderer) {
        this.loadingdrawable = new colr_loaddrwbl(renderer);
        setImageDrawable(loadingdrawable);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts only if both the view whose visibility changed and this view itself are visible.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation(){
        // The null check covers views whose renderer was never created.
        if(loadingdrawable != null) loadingdrawable.start();
    }

    private void stopAnimation(){
        if(loadingdrawable != null) loadingdrawable.stop();
    }

}
