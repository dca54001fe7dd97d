/*
 * Checks the splash, home, page-chooser and loading-drawable screens under Robolectric. Each test
 * opens an activity or drawable, advances time in steps through Host, and then asserts on its
 * views, whether it is finishing, and the next intent it started. Animation tests pause the
 * choreographer first, so that frames advance with the idled clock rather than all at once.
 */
package color.clrapp.princesscolor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import color.clrapp.princesscolor.adapters.Colr_imageadapterRecycle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Jobs 1 to 4 and 16: splash, home, the page chooser and the loading renderer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void splashShowsLoadingAnimationThenOpensHome() {
        ShadowChoreographer.setPaused(true);
        // Pausing the choreographer above keeps frames tied to the idled time, so the loading
        // animation is still running when it is checked.
        colr_splash splash = Host.open(colr_splash.class, null);
        Host.idle(100);
        ImageView loading = splash.findViewById(R.id.colrsplashloading);
        assertTrue(loading instanceof colr_loadcolorview);
        assertTrue(((Animatable) loading.getDrawable()).isRunning());
        // With the earlier 100 ms, 2,900 ms have now passed and the splash must still be open. The
        // next 200 ms bring the total to 3,100 ms, so the hand-off to home is pinned between those
        // two times.
        Host.idle(2800);
        assertFalse(splash.isFinishing());
        Host.idle(200);
        assertTrue(splash.isFinishing());
        Host.follow(splash, colr_start.class);
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        ShadowChoreographer.setPaused(true);
        ActivityController<colr_splash> splash = Robolectric.buildActivity(colr_splash.class).setup();
        Host.idle(1000);
        // The splash is backed out of and destroyed long before 3 s. The further 3,000 ms of
        // idling gives any pending start time to run, so a null next intent shows that nothing was
        // launched.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Host.idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void homeOpensChooserAndSavedPictures() {
        colr_start home = Host.open(colr_start.class, null);
        home.findViewById(R.id.colrstartcolor).performClick();
        Host.follow(home, colr_choosecoloringimage.class);
        home.findViewById(R.id.colrstartmycolor).performClick();
        Host.follow(home, colr_coloringimages.class);
    }

    @Test
    public void chooserListsPagesOnceAdsEndAndOpensTappedPage() throws Exception {
        colr_choosecoloringimage chooser = Host.open(colr_choosecoloringimage.class, null);
        RecyclerView list = chooser.findViewById(R.id.colrcolrimggridvw);
        // The list gets no adapter until the native ads settle, which is why the loop below keeps
        // idling.
        assertNull(list.getAdapter());
        // Offline, the ads SDK reports the native ads' failure about 30 s later.
        Host.waitFor(() -> { Host.idle(1000); return list.getAdapter() != null; });
        assertTrue(list.getAdapter() instanceof Colr_imageadapterRecycle);
        assertEquals(15, list.getAdapter().getItemCount());
        // Page 12's thumbnail is the fourth: the asset folder lists 1, 10, 11, 12, ...
        list.scrollToPosition(3);
        Host.idle(100);
        // Scrolling to position 3 first makes sure a view holder exists for it before it is
        // clicked.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.idle(100);
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(colr_editor.class.getName(), editor.getComponent().getClassName());
        assertEquals("12", editor.getStringExtra("item"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void chooserBackLeaves() {
        colr_choosecoloringimage chooser = Host.open(colr_choosecoloringimage.class, null);
        chooser.findViewById(R.id.colrscrnback).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void builtRendererAnimatesWhileStarted() {
        ShadowChoreographer.setPaused(true);
        // The 200 by 60 size set here must match the intrinsic-size checks, the bounds and the
        // bitmaps made in frame.
        colr_loadrendrhelper renderer = new colr_loadrendrhelper.Builder(RuntimeEnvironment.getApplication())
                .setWidth(200).setHeight(60).setColor(0xff00ff00).setDuration(1000).build();
        colr_loaddrwbl drawable = new colr_loaddrwbl(renderer);
        assertEquals(200, drawable.getIntrinsicWidth());
        assertEquals(60, drawable.getIntrinsicHeight());
        drawable.setBounds(0, 0, 200, 60);
        drawable.start();
        Host.idle(100);
        Bitmap first = frame(drawable);
        // The first frame was taken after 100 ms and this loop idles 400 ms more, so a different
        // bitmap shows the animation moved on.
        for (int i = 0; i < 4; i++) Host.idle(100);
        assertTrue(drawable.isRunning());
        assertFalse(first.sameAs(frame(drawable)));
        int[] pixels = new int[200 * 60];
        first.getPixels(pixels, 0, 200, 0, 0, 200, 60);
        // At least one pixel must be exactly 0xff00ff00, the colour passed to the builder.
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == 0xff00ff00));
        drawable.stop();
        assertFalse(drawable.isRunning());
    }

    /**
     * Draws the drawable's current state into a new 200 by 60 bitmap, so that two moments can be
     * compared with sameAs.
     */
    private static Bitmap frame(colr_loaddrwbl drawable) {
        Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
