/*
 * Checks the share screen and the saved-pictures list against one real file, ColorBook7.jpg,
 * written into colr_utilsdata.colrappfoldr before each test. Share is opened with the file's path
 * under strngdatkey, and Host.follow checks which screen each action starts. The rate dialog tests
 * open a new saved list for every back press and expect the dialog's count to carry over between
 * those lists within a test.
 */
package color.clrapp.princesscolor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14 and 15: the share screen and the saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    File picture;

    @Before
    public void savePicture() throws Exception {
        // Picasso gets its context from this provider, and the test runner does not register it on
        // its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "color.clrapp.princesscolor.com.squareup.picasso");
        File folder = new File(colr_utilsdata.colrappfoldr);
        folder.mkdirs();
        // The folder's path is fixed when the app's classes load, so other tests' saves may be in it.
        for (File old : folder.listFiles()) old.delete();
        picture = new File(folder, "ColorBook7.jpg");
        // The file holds PNG data under a .jpg name; BitmapFactory decodes by content, so the red
        // 40 by 30 picture loads as written.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
    }

    private colr_sharecoloringimage share() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), colr_sharecoloringimage.class)
                .putExtra(colr_utilsdata.frmcntrl, "").putExtra(colr_utilsdata.strngdatkey, picture.getPath());
        return Host.open(colr_sharecoloringimage.class, intent);
    }

    @Test
    public void shareScreenShowsPictureAndSendsIt() throws Exception {
        colr_sharecoloringimage screen = share();
        ImageView shown = screen.findViewById(R.id.colrgertedimgviw);
        // The picture appears asynchronously, so the test polls until a bitmap drawable is set;
        // (20, 15) is the centre pixel.
        Host.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap loaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(20, 15));

        screen.findViewById(R.id.colrshareimgviw).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Princess Color"));
    }

    @Test
    public void deleteAsksThenRemovesFileAndOpensSavedList() {
        colr_sharecoloringimage screen = share();
        screen.findViewById(R.id.colrdeletimgviw).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        Host.idle(50);
        // After the no answer, the file must still exist, and the delete button is pressed again
        // for the yes answer.
        assertTrue(picture.exists());
        screen.findViewById(R.id.colrdeletimgviw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        Host.idle(600);
        assertFalse(picture.exists());
        // The gallery's entry for the file goes too: Android has no provider for file:// addresses.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(screen.getContentResolver()).getDeletedUris().get(0));
        // A confirmed delete finishes the share screen and opens the saved list.
        assertTrue(screen.isFinishing());
        Host.follow(screen, colr_coloringimages.class);
    }

    @Test
    public void shareBackOpensSavedList() {
        colr_sharecoloringimage screen = share();
        // Back from share also finishes it and opens the saved list.
        screen.onBackPressed();
        Host.idle(600);
        assertTrue(screen.isFinishing());
        Host.follow(screen, colr_coloringimages.class);
    }

    @Test
    public void savedListShowsEachFileAndOpensItInShare() {
        colr_coloringimages list = Host.open(colr_coloringimages.class, null);
        RecyclerView grid = list.findViewById(R.id.colrmycolrgridviw);
        assertEquals(View.GONE, list.findViewById(R.id.colrmycolrtext).getVisibility());
        // The setup leaves exactly one file, so the grid holds one item and the empty message is
        // hidden.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Opening an item passes its absolute path and marks where it came from with frmmycolrval.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle(100);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(colr_sharecoloringimage.class.getName(), open.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), open.getStringExtra(colr_utilsdata.strngdatkey));
        assertEquals(colr_utilsdata.frmmycolrval, open.getStringExtra(colr_utilsdata.frmcntrl));
    }

    @Test
    public void emptyFolderShowsMessage() {
        // With the only file deleted, the list shows its message instead of the grid.
        picture.delete();
        colr_coloringimages list = Host.open(colr_coloringimages.class, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.colrmycolrtext).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.colrmycolrgridviw).getVisibility());
    }

    /** Backs out of a new saved list and taps the rate dialog's button; null when no dialog came. */
    private colr_coloringimages backAndTap(int button) {
        colr_coloringimages list = Host.open(colr_coloringimages.class, null);
        // The latest dialog is noted before back, so a dialog left from an earlier call is not
        // mistaken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        list.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // No new dialog means back finished the list without asking.
        if (rate == before || rate == null) {
            assertTrue(list.isFinishing());
            return null;
        }
        rate.findViewById(button).performClick();
        Host.idle(150);
        assertFalse(rate.isShowing());
        assertTrue(list.isFinishing());
        return list;
    }

    @Test
    public void rateDialogStopsAfterLaterTwice() {
        // Later works twice; on the third back the list finishes without asking.
        assertNotNull(backAndTap(R.id.colrlater));
        assertNotNull(backAndTap(R.id.colrlater));
        assertNull(backAndTap(R.id.colrlater));
    }

    @Test
    public void rateOpensStoreAndStopsAfterThreeTimes() {
        // Each rate tap opens the store page with ACTION_VIEW, and after three taps the dialog no
        // longer appears.
        for (int i = 0; i < 3; i++) {
            colr_coloringimages list = backAndTap(R.id.colrrateus);
            Intent store = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("http://play.google.com/store/apps/details?id=color.clrapp.princesscolor",
                    store.getDataString());
        }
        assertNull(backAndTap(R.id.colrrateus));
    }
}
