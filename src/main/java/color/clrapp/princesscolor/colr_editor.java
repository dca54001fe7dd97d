/*
 * Runs a colouring screen. A line drawing named by the starting intent is read from assets and
 * stretched to a size derived from the screen. It is then turned into pixel arrays held in static
 * fields, where the custom view and other screens can reach them. The user picks a colour from a
 * horizontal main palette, from a strip of shades for that palette entry, or from a colour picker
 * dialog, and each choice is pushed into the custom view's paint and selected-colour field. Undo
 * and redo take steps from colr_UndoStack and hand their point and colour to the custom view.
 * Preview and save only run once the undo stack's preview list has entries; saving captures the
 * view on the main thread, writes the file in an AsyncTask and opens the share screen.
 */
package color.clrapp.princesscolor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Activity that listens for clicks on its own toolbar views and, through colr_customclick,
 * receives main palette taps from colr_coloradptr; those taps arrive in onItemClick.
 */
public class colr_editor extends Activity implements View.OnClickListener, colr_customclick {
    /**
     * Container for the custom view, looked up in AddEditedView. Each load removes the view from
     * it and adds it back, and saveImageBitmap reads its on-screen position.
     */
    static public LinearLayout colrlinlaymain;
    /**
     * Built from pixelarr only when preview is requested, just before the preview activity starts;
     * it holds nothing until then.
     */
    static public Bitmap previewbitmap;
    /**
     * Static, so it outlives a single editor instance. onCreate seeds it only while it is empty,
     * and every OK in the colour picker appends to it, so duplicate colours can pile up.
     */
    public static List<String> colrallstrnglist = new ArrayList<>();
    /**
     * Scaled copy of the drawing taken before masking. Preview uses its width and height as the
     * dimensions of pixelarr, so both must come from the same scaled bitmap.
     */
    public static Bitmap oriBitmap;
    /**
     * Width and height of the drawing container, read when the delayed load runs.
     */
    public static int w;
    public static int h;
    /**
     * All three have length width × height of the scaled drawing and are stored row by row, so
     * pixel (x, y) sits at y * stwidth + x. pixelarr becomes the black and white mask; the other
     * two keep the scaled colour pixels.
     */
    public static int[] pixelarr, pixelarrmodified, notmodified;
    ImageView colredtrbackimg, colrsaveimgvw
            , colrpckrimgvw;
    TextView colrresetdrwimg;
    LinearLayout colrlinlaylst;
    colr_coloradptr colrvaleadptr;
    RecyclerView colrrecyclrcolr;
    colr_customview colrcustmvwobj;
    int colrscrnwdth, colrscrnhgt;
    colr_comonmethods colrcomobj;
    ProgressDialog colrprogdigobj;
    /**
     * Page id and asset name come from the intent extras "id" and "item". The name picks
     * colr_imagefoldr/<item>.jpg and the id is passed to the custom view's loadcustomview.
     */
    private int colrpageid;
    private String colrpageitem;

    RecyclerView subcolorlist;

    ImageView colrundoimgvw, colrredoimgvw
            ;
    private ImageView colrerserimgvw;
    List<String> colrlstimg;
    /**
     * Index of the highlighted shade in the shade strip, where -1 means none. Each time a new
     * shade list is loaded it is set to the list's last index.
     */
    int subcolorpos = -1;
    private MaskFilter colrmskfltrobj;
    int oriwidth, oriheight;

    /**
     * Row stride of the pixel arrays, equal to the scaled drawing's width.
     */
    public static int stwidth;
    static public LinearLayout colrlincolrlay;

    /**
     * Shades shown in the shade strip. The adapter reads it at bind time, and a main palette tap
     * replaces it.
     */
    List<String> subcolorstrlist = new ArrayList<>();

    DisplayMetrics colrdsplymtrcs;
    /**
     * True while the colour comes from the palette or a shade, false after the picker's OK. The
     * picker's cancel handler uses it to decide whether the shade strip comes back.
     */
    boolean customcol = true;
    FrameLayout colrchoosecolrfrm;
    int colrinthgtval, colrintwdthval;
    RelativeLayout relsubcolormenu;
    InterstitialAd ad_InterstitialAd;

    Dialog dialogTransparent;

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * The setup order matters. initallcontrols finds the bars that the fill toggle's performClick
     * in findidcontrls flips, and the recycler that updatecolrlst configures. adimgtolst then
     * reads the intent extras and schedules the delayed drawing load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_editor);

        // The ads SDK is initialised with the app id from resources before the interstitial is
        // created.
        MobileAds.initialize(colr_editor.this, getString(R.string.ad_app));

        ad_InterstitialAd = new InterstitialAd(colr_editor.this);
        ad_InterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        ad_InterstitialAd.loadAd(new AdRequest.Builder().build());

        // Loading again after each close keeps an ad ready for the isLoaded check at the end of
        // the save flow.
        ad_InterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ad_InterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        colrdsplymtrcs = new DisplayMetrics();
        colrcomobj = new colr_comonmethods(this);
        // The "index" preference is set back to 0 every time the editor opens.
        colrcomobj.updateintegervalueinpref("index", 0);


        getWindowManager().getDefaultDisplay().getMetrics(colrdsplymtrcs);
        colrscrnhgt = colrdsplymtrcs.heightPixels;
        colrscrnwdth = colrdsplymtrcs.widthPixels;

        //////////////////////////////////////////////////
        colrinthgtval = 720;
        colrintwdthval = 720;

        DisplayMetrics dsplymtrcs = getResources().getDisplayMetrics();
        // Scales the 720 base by screen height over 1280 and screen width over 720, with integer
        // division truncating. On a 1080×1920 screen: 720*1920/1280 = 1080 high and 720*1080/720 =
        // 1080 wide.
        colrinthgtval = (colrinthgtval * dsplymtrcs.heightPixels) / 1280;
        colrintwdthval = (colrintwdthval * dsplymtrcs.widthPixels) / 720;

        //////////////////////////////////////////////////

        colrcustmvwobj = findViewById(R.id.cusotmcolor);

        initallcontrols();
        findidcontrls();

        adimgtolst();

        updatecolrlst();

        // The palette list is static, so it is filled only on the first editor opening in the
        // process; later openings reuse what is already there, custom colours included.
        if (colrallstrnglist.size() <= 0) {
            adlcolrvalst();
        }
    }

    /**
     * Copies the main palette strings and then appends one extra dark colour. It needs colrlstimg
     * to be non-null, which updatecolrlst ensures by running first.
     */
    private void adlcolrvalst() {


        colrallstrnglist.addAll(colrlstimg);
        colrallstrnglist.add("#050505");
    }

    private void updatecolrlst() {
        // Loaded once per instance. Arrays.asList returns a fixed-size list, so nothing may be
        // added to colrlstimg itself.
        if (colrlstimg == null) {
            colrlstimg = Arrays.asList(getResources().getStringArray(R.array.maincolors));

        }

        colrrecyclrcolr.setHasFixedSize(true);

        LinearLayoutManager linearlaymngr
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colrrecyclrcolr.setLayoutManager(linearlaymngr);
        colrvaleadptr = new colr_coloradptr(this, colrlstimg);
        // Registers the activity so that palette taps reach onItemClick.
        colrvaleadptr.setonRecycleViewItemClickListnerFiles(this);
        colrrecyclrcolr.setAdapter(colrvaleadptr);
    }

    /**
     * The starting intent must carry extras; getExtras returns null without them, and the calls
     * that follow would then throw. "item" names the asset and "id" is the page id.
     */
    private void adimgtolst() {

        Bundle extras = getIntent().getExtras();
        colrpageitem = extras.getString("item");
        colrpageid = extras.getInt("id");

        AddEditedView();
    }
    /**
     * Used both for the first load and for the reset button. Each run rebuilds the bitmaps and all
     * three pixel arrays from the asset, so any painted pixels are discarded, and
     * colr_UndoStack.init is called after the new arrays exist.
     */
    private void AddEditedView() {
        final ProgressDialog progressDialog = new ProgressDialog(colr_editor.this);
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.setMessage("Loading drawing . . ."); // set message
        progressDialog.show();

        colrlinlaymain = findViewById(R.id.colrrelatvmain);

        // The 1000 ms delay lets a layout pass give the container a real width and height before
        // they are read into w and h.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                w = colrlinlaymain.getWidth();
                h = colrlinlaymain.getHeight();

                // Removing first means a reset does not add the view a second time. Adding a view
                // that already has a parent throws IllegalStateException.
                if (colrcustmvwobj != null) {
                    colrlinlaymain.removeView(colrcustmvwobj);
                }
                try {
                    InputStream stream = getAssets().open("colr_imagefoldr/" + colrpageitem + ".jpg");

                    Bitmap bitImg = BitmapFactory.decodeStream(stream);
                    // A decoded bitmap is not guaranteed to be mutable, so a mutable ARGB_8888
                    // copy is taken.
                    bitImg = bitImg.copy(Bitmap.Config.ARGB_8888, true);
                    oriwidth = bitImg.getWidth();
                    oriheight = bitImg.getHeight();

                    DisplayMetrics dsplymtrcs = getResources().getDisplayMetrics();
                    // The target size ignores the drawing's own aspect ratio. On a 1080×1920
                    // screen it is 750*1080/720 = 1125 wide and 750*1920/1280 = 1125 high, and on
                    // 720×1280 it is 750×750.
                    int colrinthgtval = (750 * dsplymtrcs.heightPixels) / 1280;
                    int colrintwdthval = (750 * dsplymtrcs.widthPixels) / 720;

                    // filter false means no bilinear smoothing, so line edges stay hard rather
                    // than gaining blended intermediate pixels.
                    Bitmap scaledbp = Bitmap.createScaledBitmap(bitImg, colrintwdthval, colrinthgtval, false);
                    // The copy is taken before the threshold loop, so oriBitmap keeps the colour
                    // pixels.
                    oriBitmap = scaledbp.copy(Bitmap.Config.ARGB_8888, true);

                    int neww = scaledbp.getWidth();
                    int newh = scaledbp.getHeight();
                    // One int per pixel. At 1125×1125 that is 1,265,625 entries, about 5 MB per
                    // array, and three arrays are kept.
                    pixelarr = new int[neww * newh];

                    scaledbp.getPixels(pixelarr, 0, neww, 0, 0, neww, newh);

                    // Both copies are made before thresholding, so they hold the unmasked scaled
                    // pixels.
                    pixelarrmodified = Arrays.copyOf(pixelarr, pixelarr.length);
                    notmodified = Arrays.copyOf(pixelarr, pixelarr.length);

                    // Turn the drawing into a black and white mask based on the red channel
                    for (int i = 0; i < neww * newh; i++) {
                        // Bits 16–23 of an ARGB int hold the red value. For 0xFFC8C8C8 red is 200,
                        // which is above 100, so the pixel turns white; for 0xFF404040 red is 64,
                        // so it turns black.
                        int l = (pixelarr[i] >>> 16) & 0xFF;
                        if (l > 100)
                        {
                            pixelarr[i] = Color.WHITE;
                        }
                        else {
                            pixelarr[i] = Color.BLACK;
                        }
                    }

                    // Set before loadcustomview so that the row stride is known when the view
                    // starts indexing the arrays.
                    stwidth = neww;
                    colr_UndoStack.init();
                    stream.close();

                    // The view is configured and added back only after the arrays and stride are
                    // ready.
                    colrcustmvwobj.loadcustomview(getApplicationContext(), colrpageid);
                    colrcustmvwobj.setOnClickListener(colrcustmvwobj);
                    colrcustmvwobj.colrbolflmodval = true;
                    colrlinlaymain.addView(colrcustmvwobj);
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // This paint setup sits outside the try, so it runs and the loading dialog is
                // dismissed whether or not the asset opened. The stroke is 10 px wide and
                // round-capped, with an inner blur of radius 8.
                colrmskfltrobj = new BlurMaskFilter(8, BlurMaskFilter.Blur.INNER);
                colrcustmvwobj.colrpntobj1.setAntiAlias(true);
                colrcustmvwobj.colrpntobj1.setDither(true);
                // The paint starts with the view's current selected colour so that the two agree
                // after a reload.
                colrcustmvwobj.colrpntobj1.setColor(colrcustmvwobj.colrintselctedval);
                colrcustmvwobj.colrpntobj1.setStyle(Paint.Style.STROKE);
                colrcustmvwobj.colrpntobj1.setStrokeJoin(Paint.Join.ROUND);
                colrcustmvwobj.colrpntobj1.setStrokeCap(Paint.Cap.ROUND);
                colrcustmvwobj.colrpntobj1.setStrokeWidth(10);
                colrcustmvwobj.colrpntobj1.setMaskFilter(colrmskfltrobj);
                colrcustmvwobj.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        }, 1000);
    }
    /**
     * Wires the undo, redo, fill toggle, preview, save and back controls to onClick.
     */
    private void findidcontrls() {

        colrsaveimgvw = findViewById(R.id.colrsavimg);



        colredtrbackimg = findViewById(R.id.colrscrnback);
        LinearLayout colrundolinlyt = findViewById(R.id.colrundoimgvwlin);
        LinearLayout colrredolinlyt = findViewById(R.id.colrredoimgvwlin);
        LinearLayout colreseridlinlyt = findViewById(R.id.colrerseridimgvwlin);
        LinearLayout colrpreviwlinlyt = findViewById(R.id.colrrpreviwimgvwlin);

        colrundolinlyt.setOnClickListener(this);
        colrredolinlyt.setOnClickListener(this);
        colreseridlinlyt.setOnClickListener(this);
        colrpreviwlinlyt.setOnClickListener(this);

        // Runs the fill-toggle branch of onClick once during setup, flipping the palette bars from
        // whatever visibility the layout gave them. It depends on initallcontrols having already
        // found those views.
        colreseridlinlyt.performClick();


        colrundoimgvw = findViewById(R.id.colrundoimgvw);
        colrredoimgvw = findViewById(R.id.colrredoimgvw);
        colrsaveimgvw.setOnClickListener(this);

        colredtrbackimg.setOnClickListener(this);

    }


    /**
     * Each bar's height is a tenth of the screen height, so 192 px on a 1920 px screen, and the
     * shade menu gets a 5 px bottom margin.
     */
    private void initallcontrols() {

        colrlincolrlay = findViewById(R.id.corlinlaycolor);
        colrlinlaylst = findViewById(R.id.colrlinlaylst);
        relsubcolormenu = findViewById(R.id.relsubcolormenu);
        colrchoosecolrfrm = findViewById(R.id.colrchoosecolrfrm);

        DisplayMetrics dsplymtrcs = getResources().getDisplayMetrics();

        LinearLayout.LayoutParams submenuparams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        submenuparams.setMargins(0, 0, 0, 5);
        LinearLayout.LayoutParams colorbarparams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        colorbarparams.height = (dsplymtrcs.heightPixels / 10);
        submenuparams.height = (dsplymtrcs.heightPixels / 10);
        relsubcolormenu.setLayoutParams(submenuparams);
        colrlincolrlay.setLayoutParams(colorbarparams);

        colrresetdrwimg = findViewById(R.id.colrresetimgvw);
        colrerserimgvw = findViewById(R.id.colrerseridimgvw);
        colrrecyclrcolr = findViewById(R.id.colrrecycolor);
        subcolorlist = findViewById(R.id.subcolorlist);

        colrpckrimgvw = findViewById(R.id.colrchoosecolr);

        colrresetdrwimg.setOnClickListener(this);

        colrpckrimgvw.setOnClickListener(this);

        subcolorlist.setLayoutManager(new LinearLayoutManager(colr_editor.this, LinearLayoutManager.HORIZONTAL, false));

        // The default shade strip is subcolor1, with its last entry highlighted, matching what
        // onItemClick does for a palette tap.
        subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor1));
        subcolorpos = subcolorstrlist.size() - 1;
        // The adapter reads subcolorstrlist and subcolorpos when it binds, so both are set before
        // it is attached.
        subcolorlist.setAdapter(new SubColorListAdapter());
        subcolorlist.scrollToPosition(subcolorpos);

        relsubcolormenu.setVisibility(View.VISIBLE);


    }


    /**
     * Most branches tint the pressed icon black and restore the primary colour 100 ms later, which
     * gives a short press flash; the real work runs inside that delayed runnable.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.colrchoosecolr: {
                // The shade strip is hidden while the picker is open. ColorPickerListener later
                // shows it again or keeps it hidden, depending on customcol.
                relsubcolormenu.setVisibility(LinearLayout.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The picker opens with 0 as its initial colour.
                        new AmbilWarnaDialog(colr_editor.this, 0, new ColorPickerListener()).show();
                    }
                }, 100);

            }
            break;


            case R.id.colrresetimgvw: {
                colrresetdrwimg.setTextColor(Color.BLACK);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colrresetdrwimg.setTextColor(getResources().
                                getColor(R.color.primary));
                        // Reset reloads the drawing through the same path as the first load.
                        AddEditedView();
                    }
                }, 100);
            }
            break;




            case R.id.colrredoimgvwlin: {
                colrredoimgvw.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colrredoimgvw.setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
                        // Redo replays the step's point with its new colour, while undo below uses
                        // the old colour. A null result means the stack has nothing left in that
                        // direction.
                        colr_UndoStack temp = colr_UndoStack.redostep();
                        if (temp != null) {
                            colrcustmvwobj.performundoredotask(temp.x, temp.y, temp.newcolor);
                        } else {
                            Toast.makeText(colr_editor.this, "No more item for redo", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
            }
            break;


            case R.id.colrundoimgvwlin: {
                colrundoimgvw.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        colrundoimgvw.setColorFilter(getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
                        colr_UndoStack temp = colr_UndoStack.undostep();
                        if (temp != null) {
                            colrcustmvwobj.performundoredotask(temp.x, temp.y, temp.oldcolor);
                        } else {
                            Toast.makeText(colr_editor.this, "No more item for undo", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);

            }
            break;


            case R.id.colrerseridimgvwlin: {
                // First tap hides both colour bars and the shade menu and shows the pressed icon;
                // the next tap shows them again.
                if (colrlincolrlay.getVisibility() == LinearLayout.VISIBLE) {
                    colrlincolrlay.setVisibility(LinearLayout.GONE);
                    colrlinlaylst.setVisibility(LinearLayout.INVISIBLE);
                    relsubcolormenu.setVisibility(LinearLayout.GONE);
                    colrerserimgvw.setImageResource(R.drawable.colr_fillcolor_press);
                } else {
                    colrlincolrlay.setVisibility(LinearLayout.VISIBLE);
                    colrlinlaylst.setVisibility(LinearLayout.VISIBLE);
                    relsubcolormenu.setVisibility(LinearLayout.VISIBLE);
                    colrerserimgvw.setImageResource(R.drawable.colr_fillcolor);
                }
            }
            break;
            case R.id.colrrpreviwimgvwlin: {

                // The scale factor is set back to 1 before the preview is built.
                colrcustmvwobj.colrsclfctor = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty preview list means nothing has been filled yet, so the preview
                        // is refused.
                        if (colr_UndoStack.previewlist.size() <= 0) {
                            Toast.makeText(colr_editor.this, "Please fill color for preview", Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                // pixelarr and oriBitmap both come from the same scaled bitmap, so
                                // their sizes match. If createBitmap or the launch throws, the
                                // exception is swallowed and no preview appears.
                                previewbitmap = Bitmap.createBitmap(pixelarr,
                                        oriBitmap.getWidth(),
                                        oriBitmap.getHeight(),
                                        Bitmap.Config.ARGB_8888
                                );

                                Intent showimg = new Intent(colr_editor.this, colr_showcoloringimage.class);
                                startActivity(showimg);
                            } catch (Exception e) {

                            }
                        }
                    }
                }, 100);
            }
            break;


            case R.id.colrsavimg: {

                // Uses the same guard as preview: nothing is saved until at least one fill exists.
                if (colr_UndoStack.previewlist.size() > 0) {
                    colrprogdigobj = new ProgressDialog(this);
                    colrprogdigobj.setMessage("Saving Coloring Image");
                    colrprogdigobj.setIndeterminate(true);
                    colrprogdigobj.setCancelable(false);
                    colrprogdigobj.setProgressNumberFormat(null);
                    colrprogdigobj.setProgressPercentFormat(null);
                    colrprogdigobj.show();

                    // After 1500 ms the view is captured by saveImageBitmap on the main thread
                    // inside this runnable; only the file write moves to the background task.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Below API 23, storage permissions are granted at install time, so
                            // the save goes straight ahead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkRunTimePermission()) {
                                    new SaveImageAsyncTask().execute(saveImageBitmap());
                                } else {
                                    if (colrprogdigobj.isShowing())
                                        colrprogdigobj.dismiss();
                                    // checkRunTimePermission has already requested the permissions
                                    // at this point. The grant result arrives in
                                    // onRequestPermissionsResult, which starts the save again;
                                    // this dialog only explains the requirement.
                                    RealTimePermissionAlwasDelay();
                                }

                            } else {
                                new SaveImageAsyncTask().execute(saveImageBitmap());
                            }
                        }
                    }, 1500);

                } else {
                    Toast.makeText(getApplicationContext(), "Fill color to save", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.colrscrnback: {
                onBackPressed();

            }
            break;
        }

    }

    /**
     * Maps palette positions 0 to 19 to shade arrays. For any other position the previous shade
     * list stays. The last shade of the chosen list becomes the current colour; for example,
     * tapping position 2 loads subcolor3 and selects its final entry.
     */
    @Override
    public void onItemClick(int position, String stritemcolorval, View view) {

        subcolorpos = -1;
        relsubcolormenu.setVisibility(View.VISIBLE);


        switch (position) {
            case 0:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor1));
                break;
            case 1:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor2));
                break;
            case 2:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor3));
                break;
            case 3:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor4));
                break;
            case 4:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor5));
                break;
            case 5:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor6));
                break;

            case 6:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor8));
                break;

            case 7:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor9));
                break;
            case 8:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor10));
                break;
            case 9:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor11));
                break;
            case 10:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor12));
                break;
            case 11:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor13));
                break;
            case 12:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor14));
                break;

            case 13:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor15));
                break;
            case 14:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor16));
                break;
            case 15:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor17));
                break;

            case 16:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor18));
                break;

            case 17:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor19));
                break;

            case 18:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor20));
                break;
            case 19:
                subcolorstrlist = Arrays.asList(getResources().getStringArray(R.array.subcolor21));
                break;
        }

        customcol = true;
        relsubcolormenu.setVisibility(LinearLayout.VISIBLE);
        subcolorpos = subcolorstrlist.size() - 1;

        // Color.parseColor throws IllegalArgumentException on a malformed string, so every shade
        // resource must hold #RRGGBB or #AARRGGBB values.
        colrcustmvwobj.colrpntobj1.setColor(Color.parseColor(subcolorstrlist.get(subcolorstrlist.size()-1)));
        colrcustmvwobj.colrintselctedval = Color.parseColor(subcolorstrlist.get(subcolorstrlist.size()-1));
        colrcustmvwobj.invalidate();


        // A new adapter instance makes the strip rebind with the new list and highlighted index.
        subcolorlist.setAdapter(new SubColorListAdapter());
        subcolorlist.scrollToPosition(subcolorpos);

        try {
            // Clears the picker swatch to transparent, since the colour now comes from the
            // palette.
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.OVAL);
            shapeDrawable.setColor(Color.TRANSPARENT);
            colrchoosecolrfrm.setBackgroundDrawable(shapeDrawable);
        } catch (Exception ex) {
        }

    }

    /**
     * Captures the custom view at scale 1 through its drawing cache, trims the result with
     * funtrimbitmp and lays it over a white background. It touches views, so it must run on the
     * main thread.
     */
    private Bitmap saveImageBitmap() {

        colrresetdrwimg.setVisibility(View.INVISIBLE);
        colrcustmvwobj.colrsclfctor = 1;
        colrcustmvwobj.colrflotxval = colrlinlaymain.getX() / 2;
        colrcustmvwobj.colrflotyval = colrlinlaymain.getY() / 2;

        colrcustmvwobj.invalidate();
        colrcustmvwobj.setDrawingCacheEnabled(true);
        colrcustmvwobj.buildDrawingCache();
        // The copy is taken before the cache is disabled, because disabling the drawing cache
        // frees the cached bitmap.
        Bitmap bitmap_drawing = colr_comonmethods.funtrimbitmp(colrcustmvwobj.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true));
        // A blank bitmap the same size as the trimmed drawing serves as the bottom layer.
        Bitmap bitmap_whiteback = Bitmap.createBitmap(bitmap_drawing.getWidth(), bitmap_drawing.getHeight(), Bitmap.Config.ARGB_8888);
        colrcustmvwobj.setDrawingCacheEnabled(false);

        return overlayBitmap(bitmap_whiteback, bitmap_drawing, 0, false);
    }

    /**
     * Scales both bitmaps to bitmap1's aspect ratio using the smaller of the two size ratios. For
     * example, bitmap1 400×300 and bitmap2 200×200 give min(0.5, 0.667) = 0.5 and a result of
     * 200×150. In saveImageBitmap both inputs are the same size, so the ratio is 1.
     */
    public Bitmap overlayBitmap(Bitmap bitmap1, Bitmap bitmap2, final int maxReduceSizePX, boolean recycleBitmaps) {
        Bitmap overlayedBitmap = null;

        float ratio = Math.min((float) bitmap2.getWidth() / (float) bitmap1.getWidth(), (float) bitmap2.getHeight() / (float) bitmap1.getHeight());
        final int reducedBWidth = Math.round(bitmap1.getWidth() * ratio);
        final int reducedBHeight = Math.round(ratio * bitmap1.getHeight());

        bitmap2 = Bitmap.createScaledBitmap(bitmap2, reducedBWidth, reducedBHeight, true);
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, reducedBWidth, reducedBHeight, true);

        overlayedBitmap = Bitmap.createBitmap(reducedBWidth, reducedBHeight, bitmap2.getConfig());

        Canvas canvas = new Canvas(overlayedBitmap);
        // White is drawn first, so areas left transparent in both layers come out white in the
        // saved image.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        canvas.drawBitmap(bitmap2, 0, 0, null);

        return overlayedBitmap;


    }

    /**
     * Detaches the custom view from its container and calls its clear method when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        colrlinlaymain.removeView(colrcustmvwobj);
        colrcustmvwobj.clear();

    }

    /**
     * If anything has been filled, a dialog appears. The button labelled Yes runs the save flow,
     * and the one labelled No returns to the picture chooser and finishes this activity. With
     * nothing filled, it goes straight back to the chooser.
     */
    @Override
    public void onBackPressed() {

        if (colr_UndoStack.previewlist.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to save before exit ?")
                    .setCancelable(false)
                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            // performClick runs the save branch of onClick, which finishes this
                            // activity after the share screen opens.
                            colrsaveimgvw.performClick();
                        }
                    })
                    .setPositiveButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            Intent is = new Intent(colr_editor.this, colr_choosecoloringimage.class);
                            startActivity(is);
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            startActivity(new Intent(this, colr_choosecoloringimage.class));
            finish();
        }
    }

    /**
     * Only the read permission is checked, but both read and write are requested. Request code
     * 11111 must match the check in onRequestPermissionsResult.
     */
    private boolean checkRunTimePermission() {

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 11111);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop returns on the first result it looks at, so only the first permission decides
        // the outcome. If it was granted, the save starts. If it was denied and a rationale should
        // be shown, alertView asks again; otherwise nothing happens. For example, results
        // [GRANTED, DENIED] still start the save.
        if (requestCode == 11111) {

            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {

                        return;

                    } else {
                        alertView();
                        return;
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    // A new dialog is created because the save branch dismissed its own dialog
                    // before asking for permission.
                    colrprogdigobj = new ProgressDialog(this);
                    colrprogdigobj.setMessage("Saving Coloring Image");
                    colrprogdigobj.setIndeterminate(true);
                    colrprogdigobj.setCancelable(false);
                    colrprogdigobj.setProgressNumberFormat(null);
                    colrprogdigobj.setProgressPercentFormat(null);
                    colrprogdigobj.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new SaveImageAsyncTask().execute(saveImageBitmap());
                        }
                    }, 1500);
                    return;
                }

            }
        }

    }

    /**
     * Explains why the permissions are needed and requests them again when the user confirms.
     */
    private void alertView() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setTitle("Permission necessary");
        dialog.setMessage("Read all permission are necessary");
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkRunTimePermission();
            }
        });
        dialog.create().show();
    }

    /**
     * Only informs the user; the permission then has to be turned on in system settings.
     */
    private void RealTimePermissionAlwasDelay() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setTitle("Permission necessary");
        dialog.setMessage("Real Time permission are necessary Go to Setting > Apps > Color book > Permission and Enable all the permission");
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Handles the result of the colour picker dialog opened from the picker button.
     */
    class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
            // If the last colour came from a palette or shade, the shade strip comes back and the
            // swatch is cleared. If it came from the picker, the strip stays hidden and the
            // picker's swatch remains.
            if (customcol) {

                relsubcolormenu.setVisibility(View.VISIBLE);


                try {
                    GradientDrawable shapeDrawable = new GradientDrawable();
                    shapeDrawable.setShape(GradientDrawable.OVAL);
                    shapeDrawable.setColor(Color.TRANSPARENT);
                    colrchoosecolrfrm.setBackgroundDrawable(shapeDrawable);
                } catch (Exception ex) {
                }


            } else {

                relsubcolormenu.setVisibility(View.GONE);


            }

        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            customcol = false;
            if (colrvaleadptr != null) {
                colrvaleadptr.setCustomPosition(-1);
            }
            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);

            // Alpha is dropped and the hex digits are lowercase. For example, red 255, green 128,
            // blue 0 gives "#ff8000", which parseColor reads back as opaque 0xFFFF8000.
            String colorvl = String.format("#%02x%02x%02x", red, green, blue);

            // Appended on every OK, including repeats, to the static palette list.
            colrallstrnglist.add(colorvl);

            colrcustmvwobj.colrpntobj1.setColor(Color.parseColor(colorvl));
            colrcustmvwobj.colrintselctedval = Color.parseColor(colorvl);
            colrcustmvwobj.invalidate();

            try {
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setShape(GradientDrawable.OVAL);
                shapeDrawable.setColor(Color.parseColor(colorvl));
                colrchoosecolrfrm.setBackgroundDrawable(shapeDrawable);
            } catch (Exception ex) {
            }
            // The shade strip is hidden because the current colour no longer belongs to a palette
            // entry.
            relsubcolormenu.setVisibility(View.GONE);


        }
    }

    /**
     * Takes the composed bitmap and returns the saved file's path, or null if writing fails. The
     * directory comes from colr_utilsdata.colrappfoldr.
     */
    private class SaveImageAsyncTask extends AsyncTask<Bitmap, String, String> {

        File fileString;

        @Override
        protected String doInBackground(Bitmap... params) {
            final File directory = new File(colr_utilsdata.colrappfoldr);

            directory.mkdirs();
            Random generator = new Random();
            File file;
            // nextInt(10000) gives 0 to 9999, so names run from ColorBook0 to ColorBook9999. A name
            // already taken is drawn again, so no saved picture is overwritten.
            do {
                file = new File(directory, "ColorBook" + generator.nextInt(10000) + ".jpg");
            } while (file.exists());
            // When the write throws, null is returned in place of the path.
            fileString = file;
            FileOutputStream output;

            try {
                output = new FileOutputStream(file);
                Bitmap bitmapImage = params[0];
                // The bitmap is written to the file as PNG data.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, output);
                // Close and release resources.
                output.flush();
                output.close();
                if (!file.getPath().equalsIgnoreCase("")) {
                    // The media scan registers the new file so that gallery apps can list it.
                    MediaScannerConnection.scanFile(colr_editor.this, new String[]{file.getAbsolutePath()}, new String[]{"image.jpg"}, null);
                    colr_comonmethods.updategallryimges(colr_editor.this, file);
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // This path string is what the share screen receives.
            return fileString.toString();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Runs on the main thread. The result is acted on only while the progress dialog is
            // still showing.
            if (colrprogdigobj.isShowing()) {
                colrprogdigobj.dismiss();
                if (result == null) {
                    Toast.makeText(colr_editor.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows a full-screen dialog with a transparent background for 500 ms. Then it
                // opens the share screen with the path under strngdatkey and an empty frmcntrl
                // extra, shows the interstitial if one is loaded, and finishes the editor.
                dialogTransparent = new Dialog(colr_editor.this, android.R.style.Theme_Black);
                View vwdg = LayoutInflater.from(colr_editor.this).inflate(R.layout.layout_remove_border, null);
                dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogTransparent.getWindow().setBackgroundDrawableResource(R.color.transparent1);
                dialogTransparent.setContentView(vwdg);
                dialogTransparent.setCancelable(false);
                dialogTransparent.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialogTransparent.dismiss();

                        Intent is = new Intent(colr_editor.this, colr_sharecoloringimage.class);

                        is.putExtra(colr_utilsdata.frmcntrl, "");
                        is.putExtra(colr_utilsdata.strngdatkey, result);
                        startActivity(is);

                        if (ad_InterstitialAd.isLoaded()) {
                            ad_InterstitialAd.show();
                        } else {
                            Log.d("TAG", "full ads wasn't loaded.");
                        }
                        finish();
                    }
                }, 500);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }
    }

    /**
     * Binds subcolorstrlist as tinted swatches. The highlighted row is drawn at a sixth of the
     * screen size and the others at an eighth; on a 1080×1920 screen that is 180×320 against
     * 135×240.
     */
    class SubColorListAdapter extends RecyclerView.Adapter<SubColorListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.colr_colorsubitemlayout, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            DisplayMetrics screendimension = getResources().getDisplayMetrics();

            RelativeLayout.LayoutParams lnrlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows that are not highlighted are centred horizontally, while the highlighted row
            // gets new params centred vertically.
            lnrlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lnrlp.width = screendimension.widthPixels / 8;
            lnrlp.height = screendimension.heightPixels / 8;

            holder.img_view.setLayoutParams(lnrlp);
            holder.img_trans.setLayoutParams(lnrlp);
            if (subcolorpos == position) {
                lnrlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lnrlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                lnrlp.width = screendimension.widthPixels / 6;
                lnrlp.height = screendimension.heightPixels / 6;
                holder.img_view.setLayoutParams(lnrlp);
                holder.img_trans.setLayoutParams(lnrlp);
            } else {
                holder.img_view.setLayoutParams(lnrlp);
                holder.img_trans.setLayoutParams(lnrlp);
                // Holders are recycled, so rows that are not highlighted have their selection
                // image cleared.
                holder.selimg.setImageBitmap(null);
            }
            try {

                // colrtintedshape can throw IOException; in that case the error is logged and the
                // swatch is left without an image.
                holder.img_view.setImageBitmap(colr_coloradptr.colrtintedshape(colr_editor.this, Color.parseColor(subcolorstrlist.get(position))));

            } catch (IOException e) {
                e.printStackTrace();

            }
            holder.img_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped index and rebinds every row so the enlarged highlight
                    // moves, then applies the colour 100 ms later. The position is captured at
                    // bind time, which stays correct because each rebind captures it again.
                    subcolorpos = position;
                    notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            colrcustmvwobj.colrpntobj1.setColor(Color.parseColor(subcolorstrlist.get(position)));
                            colrcustmvwobj.colrintselctedval = Color.parseColor(subcolorstrlist.get(position));
                            colrcustmvwobj.invalidate();

                            try {
                                GradientDrawable shapeDrawable = new GradientDrawable();
                                shapeDrawable.setShape(GradientDrawable.OVAL);
                                shapeDrawable.setColor(Color.TRANSPARENT);
                                colrchoosecolrfrm.setBackgroundDrawable(shapeDrawable);
                            } catch (Exception ex) {
                            }
                        }
                    }, 100);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows whichever shade list is current.
            return subcolorstrlist.size();
        }

        /**
         * Holds the swatch, an overlay and a selection image, and the selection image is hidden
         * when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_view, img_trans, selimg;

            public ViewHolder(View itemView) {
                super(itemView);
                img_view = itemView.findViewById(R.id.colradptrimg);
                img_trans = itemView.findViewById(R.id.colrthumbimgtrns);
                selimg = itemView.findViewById(R.id.selimg);
                selimg.setVisibility(View.GONE);
            }
        }
    }
}
