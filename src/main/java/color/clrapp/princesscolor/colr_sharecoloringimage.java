/*
 * Shows a finished coloring image whose file path arrives in the launching intent, and lets the
 * user share or delete it. That path, read at the end of onCreate, is the value the display, share
 * and delete handlers all use; the handlers are attached before it is set, which works because
 * they only run on later clicks. Leaving goes through the back button's click handler, which the
 * back key and the delete flow also trigger: it opens colr_coloringimages, covers the screen with
 * a blank dialog for half a second, shows the interstitial if one has loaded, then finishes. A
 * native ad fills the bottom space once it loads.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;

public class colr_sharecoloringimage extends Activity {

    // Define Variables
    ImageView colrfinalimgvw, colrdeletimgvw, colrshreimgvw, colrshractback;
    // Context
    Context colrcontexval;
    // Object of comman methods
    colr_comonmethods colrcomobj;
    // Uri object
    Uri colruriobj;
    // Boolean value
    boolean colfrommycolrimg;
    /**
     * Full-screen dialog that blocks the screen during the half-second pause before leaving.
     */
    Dialog dialogTransparent;
    // String values
    String colrfinlstrngpth = "";
    boolean colrboldeletval = false;
    /**
     * Compared with "1" in the delete handler; it is not reassigned in this class, so a delete
     * that gets that far also updates the colr_coloringimages list.
     */
    String colrstrngval = "1";
    LinearLayout native_ads_space;
    private AdView ad_AdView;
    InterstitialAd ad_InterstitialAd;

    /**
     * Requests one native ad for the bottom unit; only when it arrives is the container made
     * visible and the ad bound to the template over a white background, so a failed load leaves
     * the container as the layout set it.
     */
    void showNativeads() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string
                .native_ads_id_bottom))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        native_ads_space.setVisibility(View.VISIBLE);
                        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat
                                .getColor(colr_sharecoloringimage.this, R.color.white));
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withMainBackgroundColor
                                (colorDrawable).build();

                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_sharecoloringimage);

        native_ads_space = findViewById(R.id.native_ads_space);
        showNativeads();

        // Starts the ads SDK with the app id from resources before the interstitial is created.
        MobileAds.initialize(this, getString(R.string.ad_app));
        ad_InterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        ad_InterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        ad_InterstitialAd.loadAd(adRequest);
        // Loading a new ad whenever one is closed keeps an interstitial ready for the next
        // isLoaded check.
        ad_InterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                ad_InterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        colrcomobj = new colr_comonmethods(this);

        colrcontexval = colr_sharecoloringimage.this;

        // Initialize
        colrfinalimgvw = findViewById(R.id.colrgertedimgviw);
        colrshractback = findViewById(R.id.colrscrnback);
        // Both branches open colr_coloringimages. The non-cancelable dialog then blocks touches
        // for 500 ms, after which the interstitial is shown if loaded and this screen finishes
        // whether or not an ad appeared.
        colrshractback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (colfrommycolrimg) {
                    Intent obj = new Intent(colr_sharecoloringimage.this, colr_coloringimages.class);
                    startActivity(obj);
                } else {
                    Intent obj = new Intent(colr_sharecoloringimage.this, colr_coloringimages.class);
                    startActivity(obj);
                }

                dialogTransparent = new Dialog(colr_sharecoloringimage
                        .this, android.R.style.Theme_Black);
                View view = LayoutInflater.from(colr_sharecoloringimage.this)
                        .inflate(R.layout.layout_remove_border, null);
                dialogTransparent.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogTransparent.getWindow().setBackgroundDrawableResource(R.color
                        .transparent1);
                dialogTransparent.setContentView(view);
                dialogTransparent.setCancelable(false);
                dialogTransparent.show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        dialogTransparent.dismiss();

                        if (ad_InterstitialAd.isLoaded()) {
                            ad_InterstitialAd.show();
                        } else {
                            Log.d("TAG", "full ads wasn't loaded.");
                        }

                        finish();
                    }
                }, 500);

            }
        });

        colrshreimgvw = findViewById(R.id.colrshareimgviw);
        colrshreimgvw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The message names the app from resources and links to its store page through the
                // package name.
                String shreappstrng = "I have painted this rangoli using " + getResources().getString(R
                        .string.app_name) + " app.\n" +
                        "Click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(colrfinlstrngpth)));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shreappstrng);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        colrdeletimgvw = findViewById(R.id.colrdeletimgviw);

        colrdeletimgvw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The yes label sits on the negative button and the no label on the positive one,
                // so the delete runs from setNegativeButton.
                AlertDialog.Builder colrdialog = new AlertDialog.Builder(colrcontexval);
                colrdialog.setMessage(colrcontexval.getResources().getString(R.string.dialogmessage))
                        .setNegativeButton(colrcontexval.getResources().getString(R.string
                                .dialogyesoption), new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, int id) {

                                // The file is removed from disk, then its MediaStore row is
                                // deleted by matching the DATA column to the same path so
                                // galleries drop it as well, and the list is told which path went
                                // away; any exception from these last two steps is ignored.
                                File file = new File(colrfinlstrngpth);

                                if (file.exists()) {
                                    Log.e("abc", "*******path*******" + colrfinlstrngpth);
                                    file.delete();

                                    try {
                                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.Images.Media.DATA + "=?", new String[]{colrfinlstrngpth});
                                        if (colrstrngval.equals("1")) {
                                            colr_coloringimages
                                                    .updatecolrimglstfun(colrfinlstrngpth);
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                // Runs whether or not the file existed, reusing the back flow to
                                // return to the list.
                                colrshractback.performClick();
                                dialog.dismiss();

                            }
                        }).setPositiveButton(colrcontexval.getResources().getString(R
                        .string.dialognooption), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialogbox = colrdialog.create();
                dialogbox.show();
            }
        });

        // The caller must supply both the source marker and the image path as extras; the marker
        // only decides colfrommycolrimg.
        Intent intentobj = getIntent();

        if (intentobj != null) {

            String strngchektype = intentobj.getStringExtra(colr_utilsdata.frmcntrl);

            if (strngchektype.equalsIgnoreCase(colr_utilsdata.frmmycolrval)) {
                colfrommycolrimg = true;
            } else {
                colfrommycolrimg = false;
            }

            colrfinlstrngpth = intentobj.getStringExtra(colr_utilsdata.strngdatkey);

            // The decoded bitmap is used only for its size, so Picasso loads the same file at its
            // full pixel dimensions.
            Bitmap bitmap = BitmapFactory.decodeFile(colrfinlstrngpth);

            // The Uri Picasso loads the file from.
            colruriobj = Uri.parse("file://" + colrfinlstrngpth);

            Picasso.get().load(colruriobj).resize(bitmap.getWidth(), bitmap
                    .getHeight()).into(colrfinalimgvw);
        }
    }

    /**
     * Sends the back key through the same flow as the on-screen back button, so it also shows the
     * overlay and the ad.
     */
    @Override
    public void onBackPressed() {
        colrshractback.performClick();
    }
}
