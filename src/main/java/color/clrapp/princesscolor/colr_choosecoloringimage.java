/*
 * Screen that lists the coloring images in a vertical RecyclerView, with up to four native ads
 * mixed in and a banner ad below. onCreate loads the banner and stores the asset folder's file
 * names in the static chosecolrimgarr. It then copies the drawable ids into intList and starts the
 * native ad batch. Ad callbacks call insertAdsInMenuItems, which splices the loaded ads into
 * intList and then calls loadItems to attach the adapter. The list is shown only after ad loading
 * has finished or an ad has failed.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.clrapp.princesscolor.adapters.Colr_imageadapterRecycle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class colr_choosecoloringimage extends Activity {
    ImageView colrscrenback;
    Colr_imageadapterRecycle colrchoseimgadptr;
    RecyclerView colrimggridvw;
    public static String[] chosecolrimgarr;
    ProgressBar pross_dialog;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Fifteen drawable ids, listed in the order their rows appear before any ads are spliced in.
     */
    int[] assetarray = {R.drawable.colr_coloringimage1, R.drawable.colr_coloringimage10, R.drawable.colr_coloringimage11, R.drawable.colr_coloringimage12, R.drawable.colr_coloringimage13, R.drawable.colr_coloringimage14, R.drawable.colr_coloringimage15, R.drawable.colr_coloringimage16, R.drawable.colr_coloringimage17, R.drawable.colr_coloringimage18, R.drawable.colr_coloringimage19, R.drawable.colr_coloringimage2, R.drawable.colr_coloringimage20, R.drawable.colr_coloringimage21, R.drawable.colr_coloringimage22};
    public static final int NUMBER_OF_ADS = 4;
    /**
     * Starts as Integer drawable ids and, after insertion, also holds UnifiedNativeAd objects, so
     * rows of two kinds share one list.
     */
    List<Object> intList = new ArrayList<>();
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private AdView ad_AdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_choosecoloringimage);
        pross_dialog = findViewById(R.id.pross_dialog);

        // Uses the app id from string resources and runs before the banner request below.
        MobileAds.initialize(this, getString(R.string.ad_app));

        ad_AdView = findViewById(R.id.adView);
        AdRequest adRequest_main_screen = new AdRequest.Builder()
                .build();
        ad_AdView.loadAd(adRequest_main_screen);

        colrimggridvw = findViewById(R.id.colrcolrimggridvw);

        colrscrenback = findViewById(R.id.colrscrnback);
        colrscrenback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AssetManager assetManager = getAssets();
        try {
            // Gets only the file names in that asset folder. On IOException the static array keeps
            // whatever it held before, which is null on a first run.
            chosecolrimgarr = assetManager.list("colr_imagefoldr");
            Log.d("imagearrary", "" + chosecolrimgarr.toString());
        } catch (IOException e) {
            Log.e("chosimgerr", e.getMessage() + "-");
        }

        // Rebuilt with the image count as capacity, so it holds only the ids until ads are
        // inserted.
        intList = new ArrayList<>(assetarray.length);
        for (int value : assetarray) {
            intList.add(value);
        }

        loadNativeAds();
    }

    private void insertAdsInMenuItems() {
        // A failure can come while other ads still load, and the last of them calls this again:
        // the list is built once, by whichever comes first.
        if (colrimggridvw.getAdapter() != null) {
            return;
        }
        // If every ad failed, the images are shown with no ads between them.
        if (mNativeAds.size() <= 0) {
            loadItems();
            return;
        }
        // The size check above keeps this from dividing by zero. With 15 images and 4 ads, offset
        // is 15/4+1 = 4, and ads go in at 2, 6, 10 and 14 of the growing list, giving 19 rows.
        // With one ad, only index 2 is used.
        int offset = (intList.size() / mNativeAds.size()) + 1;
        int index = 2;
        for (UnifiedNativeAd ad : mNativeAds) {
            intList.add(index, ad);
            index = index + offset;
        }
        loadItems();
    }

    /**
     * The background thread posts a hide of the progress bar on each of up to 100 one-second
     * steps, so the bar goes as soon as the first post runs. progressStatus is a field that is
     * never reset.
     */
    void loadItems() {
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pross_dialog.setVisibility(View.GONE);
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        LinearLayoutManager linearLayoutManager_Vertical = new LinearLayoutManager(this);
        colrimggridvw.setLayoutManager(linearLayoutManager_Vertical);
        // Sets up the adapter right away on the calling thread, while the thread started above
        // keeps running on its own.
        colrchoseimgadptr = new Colr_imageadapterRecycle(this, intList);
        colrimggridvw.setAdapter(colrchoseimgadptr);
    }

    /**
     * Asks for NUMBER_OF_ADS ads in one batch, using the native ad unit id from resources. Each
     * loaded ad and each failure reaches one of the listeners below.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ads_id_bottom));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        Log.e("MainActivity", "add load success");
                        // isLoading turns false once the whole batch is done, so the list is built
                        // after the last ad arrives, not after each one.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load; show the list with whatever ads are loaded.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        // Ads that load after this call are still added to mNativeAds, but the
                        // adapter check in insertAdsInMenuItems keeps them out of the list that is
                        // already shown.
                        insertAdsInMenuItems();
                        adLoader.isLoading();
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
