/*
 * Lists the images saved in the app's folder, newest listFiles entry first, in a vertical
 * RecyclerView, or shows an empty-folder message instead. onCreate loads a banner ad, opens the
 * "colrrateus" preferences and fills the list. onActivityResult reloads the list after a
 * successful result for colr_utilsdata.colrreqcode. Back, from the system or the on-screen back
 * image, goes through onBackPressed. That shows a rate prompt until two "later" taps or three
 * "rate" taps are stored, and otherwise simply finishes.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.clrapp.princesscolor.adapters.Colr_mycoloringadapterRecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class colr_coloringimages extends Activity {
    /*===Variable Declarations==*/
	SharedPreferences.Editor colrpeditor;
	/**
	 * Holds the counters "colrratek" and "colrlaterk", read in onBackPressed and written through
	 * colrpeditor.
	 */
	SharedPreferences colrpref;
	File[] colrstorflstarr ;
	RecyclerView colrstordimgesgridvw;
	Colr_mycoloringadapterRecycle colrstorgimgadptr;
	/**
	 * Backs the adapter; returnallcolrstorageimages only appends, so callers must clear it before
	 * a reload.
	 */
	ArrayList<String> colrstordimaglist = new ArrayList<String>();
	TextView coloremptyimgmsg;
	ImageView colrscrnprv;
	/**
	 * Copies of the stored counters, refreshed from preferences each time back is pressed.
	 */
	int colrrate=0,colrlater=0;
	/*==Google Ads AdView Variable Declaration==*/
	private AdView ad_AdView;
	/*==onCreate Method==*/
	@Override
    protected void onCreate(Bundle colrstordimagesbundle) {
        super.onCreate(colrstordimagesbundle);
        setContentView(R.layout.colr_coloringimages);
        // The SDK is initialized with the app id before the first ad request is loaded.
        MobileAds.initialize(colr_coloringimages.this,
                getString(R.string.ad_app));
        ad_AdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().
                            build();
        ad_AdView.loadAd(request);
		/*=======SharedPreferances Initialization=============*/
	    colrpref = getSharedPreferences("colrrateus", MODE_PRIVATE);
	    colrpeditor = colrpref.edit();
        colrstordimgesgridvw = findViewById(R.id.colrmycolrgridviw);
        coloremptyimgmsg = findViewById(R.id.colrmycolrtext);
        colrscrnprv = findViewById(R.id.colrscrnback);
        colrscrnprv.setVisibility(View.VISIBLE);
        colrscrnprv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
        /*===Method to return All Stored ImagesFiles===*/
        returnallcolrstorageimages();
    }
    /*====Method to remove an entry from the shared Image List ===*/
    public static void updatecolrimglstfun(String colrimgpath) {
    	// Changes only the static shared list in colr_comonmethods, not this activity's
    	// colrstordimaglist; a path not in the list leaves it unchanged.
    	colr_comonmethods.listImages.remove(colrimgpath);
	}
	/*===Method To do the Function of Returning All Stored Images===*/
	private void returnallcolrstorageimages() {
		/*===Declaring Folder Path===*/
		String colrimagepath = colr_utilsdata.colrappfoldr;
		File colrmyimgfldr = new File(colrimagepath);
		// A missing folder, or a path that is not a directory, leaves the list empty, so the empty
		// message is shown below.
		if (colrmyimgfldr.isDirectory()) {
			colrstorflstarr = colrmyimgfldr.listFiles();
			int increment = 0;
			// Walks from the last index down to 0, so the list is the reverse of listFiles order;
			// for example files [a, b, c] become [c, b, a].
			for (increment = (colrstorflstarr.length -1); increment >= 0; increment--) {
				colrstordimaglist.add(colrstorflstarr[increment]
						.getAbsolutePath());
			}
		}
		// Only one of the message and the list is visible at a time.
		if (colrstordimaglist.size() == 0) {
			coloremptyimgmsg.setVisibility(View.VISIBLE);
			colrstordimgesgridvw.setVisibility(View.GONE);
		} else {
			coloremptyimgmsg.setVisibility(View.GONE);
			colrstordimgesgridvw.setVisibility(View.VISIBLE);
		// A new adapter and layout manager are set on every reload rather than the old adapter
		// being notified.
		colrstorgimgadptr = new Colr_mycoloringadapterRecycle(this, colrstordimaglist);
	    colrstordimgesgridvw.setAdapter(colrstorgimgadptr);
        colrstordimgesgridvw.setLayoutManager(new LinearLayoutManager(this));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results or request codes leave the list as it is.
		if((resultCode == RESULT_OK)&&(requestCode==colr_utilsdata.colrreqcode)){
			// Clearing first keeps a reload from appending every path a second time.
			colrstordimaglist.clear();
			returnallcolrstorageimages();
		}
		
	}
	@Override
	public void onBackPressed() {
		/*==Load Shared Preferences Values==*/
		colrrate = colrpref.getInt("colrratek", 0);
		colrlater = colrpref.getInt("colrlaterk", 0);
		// For example, with later=1 and rate=0 the dialog appears; after a second "later" tap
		// later=2, so the next back press finishes at once.
		if ((colrlater < 2) && (colrrate < 3)) {
			final Dialog ratecolordialog = new Dialog(colr_coloringimages.this);
			ratecolordialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ratecolordialog.setContentView(R.layout.colr_appratepopup);
			final ImageView colrrateus = ratecolordialog
					.findViewById(R.id.colrrateus);
			// This local view shadows the int field colrlater, which is why the runnable updates
			// the counter through colr_coloringimages.this.
			final ImageView colrlater = ratecolordialog
					.findViewById(R.id.colrlater);
			colrlater.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					colrlater.setImageResource(R.drawable.later_presed);
					Handler handler = new Handler();
					// The 100 ms delay shows the pressed image briefly before the tap is counted
					// and the dialog closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							colrlater
									.setImageResource(R.drawable.later_unpresed);
						colr_coloringimages.this.colrlater += 1;
						colrpeditor.putInt("colrlaterk",
								colr_coloringimages.this.colrlater);
						// commit writes synchronously, so the new count is stored before the
						// activity finishes.
						colrpeditor.commit();
							ratecolordialog.dismiss();
							colr_coloringimages.this.finish();
						}
					}, 100);
				}
			});
			colrrateus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					colrrateus.setImageResource(R.drawable.ratenow_presed);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							colrrateus
									.setImageResource(R.drawable.ratenow_unpresed);
						// Here colrrate is the activity's field, since no local view shadows it.
						colrrate += 1;
						colrpeditor.putInt("colrratek",
								colrrate);
						colrpeditor.commit();
						ratecolordialog.dismiss();
						colr_coloringimages.this.finish();
					/*===AppRateFunctionality Here	===*/	
				Intent colrappintent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ colr_coloringimages.this
										.getPackageName()));
				// Opens the store listing for this package through ACTION_VIEW, after the rate
				// counter has already been saved.
				startActivity(colrappintent);
				/*===AppRateFunctionality Here End===*/
						}
					}, 100);
				}
			});
			ratecolordialog.show();
		} else {
			// Once either limit is reached, back closes the screen without a prompt.
			finish();
		}
	}
    /*===OnDestroy Method Over Write===*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
