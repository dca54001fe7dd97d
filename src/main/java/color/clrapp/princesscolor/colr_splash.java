/*
 * Full-screen splash that starts the ads SDK, loads an interstitial, and after three seconds opens
 * colr_start, shows the interstitial if it has loaded and finishes with a fade. The handler is
 * kept in a field so onDestroy can cancel that delayed step.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class colr_splash extends Activity {
    InterstitialAd ad_InterstitialAd;
    /**
     * A field rather than a local so onDestroy can remove the pending runnable.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colr_splash);
        // The completion listener is empty, and the interstitial below is requested without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
        });

        // Interstitial ads code
        ad_InterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        ad_InterstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        ad_InterstitialAd.loadAd(adRequest);
        // Reloads after each close so another interstitial is ready.
        ad_InterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                ad_InterstitialAd.loadAd(new AdRequest.Builder().build());}});


        // start the home screen after 3 seconds
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // colr_start is started before the ad is shown and the splash finishes afterwards,
                // so it leaves the stack whether or not an ad was ready.
                Intent intent = new Intent(colr_splash.this, colr_start.class);
                startActivity(intent);

                if (ad_InterstitialAd.isLoaded()) {
                    ad_InterstitialAd.show();
                } else {
                    Log.d("TAG", "full ads wasn't loaded.");
                }

                finish();

                // Called after finish so the fade applies to this exit.
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 3 s opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
