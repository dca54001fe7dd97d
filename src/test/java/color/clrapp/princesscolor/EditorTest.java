/*
 * Drives a real colr_editor under Robolectric, opened on page "12", and checks fills, the palette
 * and picker, zoom and pan, undo and redo, reset, preview, save, the permission request and the
 * back button, through clicks and synthetic touch events. Most checks read the editor's static
 * state directly: oriBitmap for drawn pixels, pixelarr for the line-art mask, and
 * colr_UndoStack.previewlist for the recorded fills. The editor's work is advanced with Host.idle
 * and Host.waitFor, so a pixel read straight after a tap would race the fill. Colour checks go
 * through assertNear because a fill is shaded by the line art, so a drawn pixel can differ by a
 * unit or two from the chosen colour.
 */
package color.clrapp.princesscolor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 13: the editor opened on page 12. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * These are rebuilt before each test; cx, cy is the centre of the loaded page, which the tests
     * expect to lie inside the page's inner circle.
     */
    colr_editor editor;
    colr_customview drawing;
    int cx, cy;

    @Before
    public void openPage() {
        // The extras match what the chooser's adapter sends: "item" is the asset name without
        // ".jpg", and "id" is its page index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), colr_editor.class)
                .putExtra("item", "12").putExtra("id", 3);
        editor = Host.open(colr_editor.class, intent);
        // The wait must pass before oriBitmap is read for cx and cy; reset uses the same 1100 ms
        // to reload the page.
        Host.idle(1100);
        drawing = editor.findViewById(R.id.cusotmcolor);
        cx = colr_editor.oriBitmap.getWidth() / 2;
        cy = colr_editor.oriBitmap.getHeight() / 2;
    }

    /**
     * The view is expected to be disabled while a fill runs, so its becoming enabled again marks
     * the fill as done.
     */
    private void fill(int x, int y) throws Exception {
        Host.tap(drawing, x, y);
        Host.waitFor(drawing::isEnabled);
    }

    private int pixel(int x, int y) {
        return colr_editor.oriBitmap.getPixel(x, y);
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) to within 3 each and ignores
     * alpha. For example, 0xFFC76331 against 0xFFC86432 passes, since each channel differs by 1;
     * the actual value in hex is the failure message.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 3);
        }
    }

    /**
     * performClick runs the editor's listener without any touch handling, and the idle then gives
     * posted work wait ms of looper time.
     */
    private void click(int id, long wait) {
        editor.findViewById(id).performClick();
        Host.idle(wait);
    }

    @Test
    public void tapFillsOnlyTheRegionUnderTheFinger() throws Exception {
        // Checking the mask first proves the tap below starts in an open white region; pixelarr is
        // row-major, indexed as y * stwidth + x.
        assertEquals("colr_imagefoldr/12.jpg is loaded as a mask", Color.WHITE, colr_editor.pixelarr[cy * colr_editor.stwidth + cx]);
        fill(cx, cy);
        assertNear(drawing.colrintselctedval, pixel(cx, cy));
        // The ring between the inner circle and the outline, and the ground outside, stay white.
        assertNear(Color.WHITE, pixel(cx, cy - colr_editor.oriBitmap.getHeight() / 4));
        assertNear(Color.WHITE, pixel(2, 2));
        // A single undo entry shows the tap made exactly one fill.
        assertEquals(1, colr_UndoStack.previewlist.size());
    }

    @Test
    public void tapOnLineFillsNothing() throws Exception {
        // The loop walks right from the centre along the white mask and stops on the first
        // non-white pixel, which is the outline.
        int x = cx;
        while (colr_editor.pixelarr[cy * colr_editor.stwidth + x] == Color.WHITE) x++;
        int before = pixel(x, cy);
        // A tap on the line must change neither the line pixel nor the open region beside it.
        fill(x, cy);
        assertEquals(before, pixel(x, cy));
        assertNear(Color.WHITE, pixel(cx, cy));
    }

    @Test
    public void tapBesideThePanedPageFillsNothing() throws Exception {
        // One gesture drags 60 px to the right; the 250 ms pause makes it last long enough to
        // count as a pan rather than a tap.
        long down = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, cy));
        Thread.sleep(250);
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 160, cy));
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 160, cy));
        // Panned 60 px right, a tap at 20 is 40 px left of the page. Read as y * width + x, it
        // would land on the row above, 40 px from the right, which is white ground.
        int right = colr_editor.stwidth - 40;
        assertEquals(Color.WHITE, colr_editor.pixelarr[(cy - 1) * colr_editor.stwidth + right]);
        fill(20, cy);
        assertNear(Color.WHITE, pixel(right, cy - 1));
        // Zero undo entries means the off-page tap was dropped rather than filled somewhere else.
        assertEquals(0, colr_UndoStack.previewlist.size());
    }

    @Test
    public void tapWhileAFillRunsIsIgnored() throws Exception {
        // The second tap follows the first with no wait, so it lands while the first fill runs.
        int ringY = cy - colr_editor.oriBitmap.getHeight() / 4;
        Host.tap(drawing, cx, cy);
        Host.tap(drawing, cx, ringY);
        Host.waitFor(drawing::isEnabled);
        // The extra idle gives any queued second fill time to show before the checks; the ring
        // staying white and one entry show the tap was dropped, not deferred.
        Host.idle(100);
        assertNear(drawing.colrintselctedval, pixel(cx, cy));
        assertNear(Color.WHITE, pixel(cx, ringY));
        assertEquals(1, colr_UndoStack.previewlist.size());
    }

    @Test
    public void whiteFillsAColouredRegionWhiteAgain() throws Exception {
        fill(cx, cy);
        // Zero saturation at full brightness picks white from the square; filling the coloured
        // region with it must bring back white and add a second undo entry.
        assertEquals(Color.WHITE, pick(0, 1, DialogInterface.BUTTON_POSITIVE));
        fill(cx, cy);
        assertNear(Color.WHITE, pixel(cx, cy));
        assertEquals(2, colr_UndoStack.previewlist.size());
    }

    @Test
    public void swatchSubColourAndPickerSetTheActiveColour() {
        // The fill button opens the palette. The swatch at position 1 must load the subcolor2
        // shades into the second list and select the last of them.
        click(R.id.colrerseridimgvwlin, 0);
        RecyclerView palette = editor.findViewById(R.id.colrrecycolor);
        RecyclerView shades = editor.findViewById(R.id.subcolorlist);
        Host.idle(100);
        palette.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.colradptrimg).performClick();
        Host.idle(100);
        String[] pink = editor.getResources().getStringArray(R.array.subcolor2);
        assertEquals(pink.length, shades.getAdapter().getItemCount());
        assertEquals(Color.parseColor(pink[pink.length - 1]), drawing.colrintselctedval);
        // Tapping the first shade then makes pink[0] the active colour.
        shades.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.colradptrimg).performClick();
        Host.idle(150);
        assertEquals(Color.parseColor(pink[0]), drawing.colrintselctedval);

        // The hue starts at red: half saturation and half brightness give a dull red.
        int dullRed = Color.HSVToColor(new float[]{0, .5f, .5f});
        assertNear(dullRed, pick(.5f, .5f, DialogInterface.BUTTON_POSITIVE));
        // The first pick is accepted. The second picks full saturation and brightness but closes
        // with the negative button, so the active colour must remain the earlier dull red.
        assertNear(dullRed, pick(1, 1, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void pinchZoomsBetweenOneAndFiveAndDragPans() throws Exception {
        // Spans stay above the detector's minimum, 27 mm.
        pinch(200, 400);
        // Doubling the span, 200 to 400 px, gives a factor above 1.5 and at most 2.
        assertTrue(drawing.colrsclfctor > 1.5f && drawing.colrsclfctor <= 2f);
        // A pinch from 200 to 1200 px asks for six times the current factor, so the result is held
        // at the upper limit of 5.
        pinch(200, 1200);
        assertEquals(5f, drawing.colrsclfctor, 0f);
        // A pinch from 1000 to 200 px scales by a fifth, taking 5 to about 1, and 400 to 200 then
        // halves that; the lower limit keeps the factor at exactly 1.
        pinch(1000, 200);
        pinch(400, 200);
        assertEquals(1f, drawing.colrsclfctor, 0f);
        pinch(200, 400);
        // The pan is checked while zoomed. The offsets are kept in page units, so a finger move of
        // 60 by 40 px shifts them by 60 / scale and 40 / scale.
        float scale = drawing.colrsclfctor, x0 = drawing.colrflotxval, y0 = drawing.colrflotyval;
        long down = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100, 100));
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 130, 120));
        Thread.sleep(250); // the tap test reads the wall clock: a drag takes longer than a tap
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 160, 140));
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 160, 140));
        assertEquals(60 / scale, drawing.colrflotxval - x0, 0.01f);
        assertEquals(40 / scale, drawing.colrflotyval - y0, 0.01f);
        assertEquals("a drag is no tap", 0, colr_UndoStack.previewlist.size());
    }

    /** Two fingers on a horizontal line, moved from one distance apart to another. */
    private void pinch(float from, float to) throws Exception {
        long down = SystemClock.uptimeMillis();
        // This is the centre of the gesture; the two fingers sit at x - span / 2 and x + span / 2
        // on the same row.
        float x = 160, y = 150;
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x - from / 2, y));
        // (1 << 8) puts pointer index 1 into MotionEvent's pointer index bits, so this event is
        // the second finger going down.
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x - from / 2, y, x + from / 2, y));
        // Ten moves spread the change evenly; for 200 to 400 the spans are 220, 240 and so on up
        // to 400.
        for (int step = 1; step <= 10; step++) {
            float span = from + (to - from) * step / 10;
            drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y));
        }
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << 8), x - to / 2, y, x + to / 2, y));
        // As with the drag, the pause before the last finger lifts keeps the gesture from reading
        // as a tap.
        Thread.sleep(250);
        drawing.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x - to / 2, y));
    }

    /**
     * Builds a touch event from x, y pairs, one finger pointer per pair, with ids 0, 1 and so on
     * in order. down is the gesture's start time and the event time is now.
     */
    private static MotionEvent touch(long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device id, edge flags and flags are zero, and both precisions
        // are one; the source is set to the touchscreen explicitly.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void undoAndRedoStepThroughFillsWithToastsAtTheEnds() throws Exception {
        fill(cx, cy);
        int filled = pixel(cx, cy);
        click(R.id.colrundoimgvwlin, 100);
        // Undo is applied asynchronously, so the pixel is polled until it leaves the filled value,
        // and it must then be white again.
        Host.waitFor(() -> pixel(cx, cy) != filled);
        assertNear(Color.WHITE, pixel(cx, cy));
        click(R.id.colrundoimgvwlin, 100);
        // With nothing left to undo, a second undo only shows the toast. Redo then polls back to
        // the filled value, and a second redo shows its own toast.
        assertEquals("No more item for undo", ShadowToast.getTextOfLatestToast());
        click(R.id.colrredoimgvwlin, 100);
        Host.waitFor(() -> pixel(cx, cy) == filled);
        click(R.id.colrredoimgvwlin, 100);
        assertEquals("No more item for redo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetReloadsThePageUncoloured() throws Exception {
        fill(cx, cy);
        click(R.id.colrresetimgvw, 100);
        Host.idle(1100);
        assertNear(Color.WHITE, pixel(cx, cy));
        assertTrue(colr_UndoStack.undostack.isEmpty());
        // Besides reloading the page white and emptying the undo stack, reset must keep the same
        // colr_customview instance as the first child of colrrelatvmain.
        assertSame(drawing, ((android.view.ViewGroup) editor.findViewById(R.id.colrrelatvmain)).getChildAt(0));
    }

    @Test
    public void fillButtonHidesAndShowsTheColourBars() {
        View palette = editor.findViewById(R.id.corlinlaycolor);
        View shades = editor.findViewById(R.id.relsubcolormenu);
        // The palette starts hidden. Each click of colrerseridimgvwlin toggles it together with
        // the shade bar, and colrlinlaylst is shown with them.
        assertEquals(View.GONE, palette.getVisibility());
        click(R.id.colrerseridimgvwlin, 0);
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertEquals(View.VISIBLE, shades.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.colrlinlaylst).getVisibility());
        click(R.id.colrerseridimgvwlin, 0);
        assertEquals(View.GONE, palette.getVisibility());
        assertEquals(View.GONE, shades.getVisibility());
    }

    @Test
    public void previewReplaysTheFillsInOrder() throws Exception {
        click(R.id.colrrpreviwimgvwlin, 100);
        // With no fills, preview only shows a toast and opens nothing.
        assertEquals("Please fill color for preview", ShadowToast.getTextOfLatestToast());
        fill(cx, cy);
        // Setting the paint colour directly makes the second fill blue, so the two preview steps
        // can be told apart.
        drawing.colrpntobj1.setColor(Color.BLUE);
        int ringY = cy - colr_editor.oriBitmap.getHeight() / 4;
        fill(cx, ringY);
        click(R.id.colrrpreviwimgvwlin, 100);
        colr_showcoloringimage preview = Host.follow(editor, colr_showcoloringimage.class);
        // The preview is expected to replay one fill per counter step. After step 1, only the
        // centre matches the editor, and the ring still differs.
        Host.waitFor(() -> preview.counter == 1);
        assertNear(pixel(cx, cy), preview.pbitmap.getPixel(cx, cy));
        assertNotEquals(pixel(cx, ringY), preview.pbitmap.getPixel(cx, ringY));
        Host.waitFor(() -> preview.counter == 2);
        assertNear(pixel(cx, ringY), preview.pbitmap.getPixel(cx, ringY));
    }

    /** Lets the save run until it opens the share screen, and returns the saved file. */
    private File saved() throws Exception {
        // Each poll gives the save 100 ms of looper time before checking whether it has started
        // the share screen.
        Host.waitFor(() -> { Host.idle(100); return shadowOf(editor).peekNextStartedActivity() != null; });
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(colr_sharecoloringimage.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra(colr_utilsdata.strngdatkey));
        // The saved name is "ColorBook" followed by digits and ".jpg", in the
        // colr_utilsdata.colrappfoldr folder.
        assertTrue(file.getName().matches("ColorBook\\d+\\.jpg"));
        assertEquals(new File(colr_utilsdata.colrappfoldr), file.getParentFile());
        return file;
    }

    @Test
    public void saveWritesTheColouredPageOnWhiteAndOpensShare() throws Exception {
        click(R.id.colrsavimg, 100);
        // Without a fill, save only shows a toast; permissions are then granted so the next save
        // can write at once.
        assertEquals("Fill color to save", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fill(cx, cy);
        int colour = pixel(cx, cy);
        click(R.id.colrsavimg, 1500);
        Bitmap picture = BitmapFactory.decodeFile(saved().getPath());
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        // The decoded picture must contain the exact fill colour and white, and no pixel below
        // full alpha, so no transparent parts remain.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == colour));
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == Color.WHITE));
        assertTrue(Arrays.stream(pixels).noneMatch(p -> Color.alpha(p) != 255));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fill(cx, cy);
        // A file where the folder should be: the folder can't be made and nothing can be written.
        File folder = new File(colr_utilsdata.colrappfoldr);
        // The folder is cleared and removed first, so that createNewFile can put a plain file at
        // its path.
        if (folder.isDirectory()) for (File old : folder.listFiles()) old.delete();
        folder.delete();
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        try {
            click(R.id.colrsavimg, 1500);
            Host.waitFor(() -> { Host.idle(100); return "Could not save the picture".equals(ShadowToast.getTextOfLatestToast()); });
            Host.idle(600);
            // After the failure toast, no share screen starts and the editor stays open.
            assertNull(shadowOf(editor).peekNextStartedActivity());
            assertFalse(editor.isFinishing());
        } finally {
            // Deleting the blocking file in the finally block keeps later saves in other tests
            // working.
            folder.delete();
        }
    }

    @Test
    public void saveAsksForStoragePermissionAndGoesOnOnceGranted() throws Exception {
        fill(cx, cy);
        click(R.id.colrsavimg, 1500);
        // Without permissions, save asks for them. Robolectric records the request as a started
        // ACTION_REQUEST_PERMISSIONS activity, and nothing else is started.
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not answer the request itself, so the grant is delivered by calling the
        // result method directly; the save must then go on to the share screen.
        editor.onRequestPermissionsResult(11111, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle(1500);
        assertTrue(saved().exists());
    }

    @Test
    public void backAsksToSaveWhenFilledElseOpensChooser() throws Exception {
        // With nothing filled, back opens the chooser at once. After a fill it shows a dialog and
        // starts nothing until that dialog is answered.
        editor.onBackPressed();
        Host.follow(editor, colr_choosecoloringimage.class);
        fill(cx, cy);
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // Answering no leaves for the chooser without saving; answering yes below saves first and
        // then opens the share screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        Host.idle(50);
        Host.follow(editor, colr_choosecoloringimage.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        Host.idle(1500);
        assertTrue(saved().exists());
    }

    /** Opens the picker, taps its saturation and brightness square, and closes it with the button. */
    private int pick(float saturation, float brightness, int button) {
        // The picker is the latest dialog after the click. A measured width above zero shows it
        // has been laid out, so the tap coordinates fall inside the square.
        click(R.id.colrchoosecolr, 150);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        assertTrue(square.getMeasuredWidth() > 0);
        // x grows with saturation and y falls with brightness. For saturation .5 and brightness
        // .5, the tap lands at the square's centre.
        Host.tap(square, saturation * square.getMeasuredWidth(), (1 - brightness) * square.getMeasuredHeight());
        picker.getButton(button).performClick();
        Host.idle(50);
        return drawing.colrintselctedval;
    }
}
