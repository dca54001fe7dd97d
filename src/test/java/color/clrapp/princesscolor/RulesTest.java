/*
 * Checks static helpers without a running screen. Each test sets up the shared state it needs,
 * such as colr_editor's pixel arrays or colr_UndoStack, and then calls one helper directly and
 * reads the result.
 */
package color.clrapp.princesscolor;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Xml;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the flood fill, the undo stack, the trim, the swatch tint, the renderer registry. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The application context is enough for helpers that need resources or assets, but no activity
     * is started.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fillStaysInsideLinesAndShadesByTheLineArt() {
        // 5 x 3, a black column at x = 2; the original has a mid-grey pixel at (1, 2).
        int W = Color.WHITE, B = Color.BLACK;
        // pixelarr is the mask the fill follows, notmodified holds the line art whose shade scales
        // the colour, and pixelarrmodified receives the result; all three are row-major, 5 wide.
        colr_editor.pixelarr = new int[]{W, W, B, W, W, W, W, B, W, W, W, W, B, W, W};
        colr_editor.notmodified = colr_editor.pixelarr.clone();
        colr_editor.notmodified[2 * 5 + 1] = Color.rgb(128, 128, 128);
        colr_editor.pixelarrmodified = colr_editor.notmodified.clone();
        colr_editor.oriBitmap = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        new colr_customview(context).fillcolorinimage(new Point(0, 0), -1, Color.rgb(200, 100, 50));
        int[] filled = colr_editor.pixelarrmodified;
        // The results fit scaling each channel by the original's channel over 256. On white, 200 *
        // 255 / 256 truncates to 199. On the grey, 200 * 128 / 256 gives 100, 50 and 25.
        assertEquals(Color.rgb(199, 99, 49), filled[0]);
        assertEquals(Color.rgb(199, 99, 49), filled[5 + 1]);
        assertEquals(Color.rgb(100, 50, 25), filled[2 * 5 + 1]);
        // Nothing crosses the black column: it stays black, and the two columns to its right stay
        // white.
        for (int y = 0; y < 3; y++) {
            assertEquals(B, filled[y * 5 + 2]);
            assertEquals(W, filled[y * 5 + 3]);
            assertEquals(W, filled[y * 5 + 4]);
        }
    }

    @Test
    public void undoStackReplaysStepsAndNewStepDropsRedo() {
        // Two steps and two undos reach the bottom, where undo returns null. previewlist shrinks
        // with each undo and grows with each redo, and a new step after an undo clears the redo
        // history.
        colr_UndoStack.init();
        colr_UndoStack.newstep(1, 1, Color.WHITE, 10);
        colr_UndoStack.newstep(2, 2, Color.WHITE, 20);
        assertEquals(20, colr_UndoStack.undostep().newcolor);
        assertEquals(10, colr_UndoStack.undostep().newcolor);
        assertNull(colr_UndoStack.undostep());
        assertEquals(0, colr_UndoStack.previewlist.size());
        assertEquals(10, colr_UndoStack.redostep().newcolor);
        assertEquals(1, colr_UndoStack.previewlist.size());
        colr_UndoStack.newstep(3, 3, Color.WHITE, 30);
        assertNull(colr_UndoStack.redostep());
        assertEquals(30, colr_UndoStack.previewlist.get(1).newcolor);
    }

    @Test
    public void trimKeepsExactlyTheDrawnPixels() {
        // A 4 by 4 blue block from (2, 3) to (5, 6) sits on a transparent ground, and trimming
        // must cut to exactly that block.
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        for (int x = 2; x <= 5; x++) {
            for (int y = 3; y <= 6; y++) bitmap.setPixel(x, y, Color.BLUE);
        }
        Bitmap trimmed = colr_comonmethods.funtrimbitmp(bitmap);
        assertEquals(4, trimmed.getWidth());
        assertEquals(4, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(3, 3));
    }

    @Test
    public void swatchTintColoursTheShapeAndKeepsTheGround() throws Exception {
        Bitmap shape = android.graphics.BitmapFactory.decodeStream(context.getAssets().open("colortrnsprntshape.png"))
                .copy(Bitmap.Config.ARGB_8888, true);
        // The tint keeps transparency: the shape's centre takes the colour, and the transparent
        // corner keeps alpha 0.
        Bitmap tinted = colr_coloradptr.colrreturntintimge(shape, Color.parseColor("#2196f3"));
        assertEquals(Color.parseColor("#2196f3"), tinted.getPixel(shape.getWidth() / 2, shape.getHeight() / 2));
        assertEquals(0, Color.alpha(tinted.getPixel(0, 0)));
    }

    @Test
    public void onlyRegisteredRendererTypesAreCreated() throws Exception {
        // Type 4 must give a colr_loadrendrhelper and type 1 must throw. The colr_start layout
        // serves only as an attribute set with no renderer type, so the view has no drawable.
        assertTrue(colr_loadhelper.createLoadingRenderer(context, 4) instanceof colr_loadrendrhelper);
        try {
            colr_loadhelper.createLoadingRenderer(context, 1);
            fail();
        } catch (Exception expected) {
        }
        colr_loadcolorview view = new colr_loadcolorview(context, Xml.asAttributeSet(
                context.getResources().getLayout(R.layout.colr_start)));
        assertNull("a view without a known type has no renderer", view.getDrawable());
    }
}
