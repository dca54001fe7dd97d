/*
 * Shared helpers for the app. They store and read integers in the "GLOBAL_DATA" preferences, ask
 * the media scanner to index a saved image, and crop a bitmap to the box around its non-zero
 * pixels. The static listImages list is shared with other screens, which remove paths from it. The
 * instance method depends on a static Context that only the constructor sets.
 */
package color.clrapp.princesscolor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/*===class comomMethods======*/
public class colr_comonmethods {
	/*===Variable Declaration===*/
	public static String comprefstrngname = "GLOBAL_DATA";
	public static ArrayList<String> listImages = new ArrayList<String>();
	/**
	 * The constructor sets this, and each new instance replaces it for all callers, so
	 * updateintegervalueinpref works only after one instance has been built.
	 */
	static Context comcontxobj;
	public colr_comonmethods(Context context){
		comcontxobj = context;
	}
	/*===Method to Update Integar Value in pref===*/
	public boolean updateintegervalueinpref(String keypref , int valuepref){
		SharedPreferences.Editor editor = comcontxobj.getSharedPreferences(comprefstrngname, Context.MODE_PRIVATE).edit();
        editor.putInt(keypref, valuepref);
        // Returns commit's result, true when the value was written to storage.
        return editor.commit();
		
	}
	public static int returnprfintval(Context context,String prefvalstr){
		SharedPreferences pref = context.getSharedPreferences(comprefstrngname, Context.MODE_PRIVATE);
		 // A key that has never been stored reads as 0.
		 return pref.getInt(prefvalstr,0);
	}
	/*====method to update imagefile no gallery Starts===*/
    public static void updategallryimges(Context context,File newfilepath){
		 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		 // The scan-complete callback does nothing; the scan request and the broadcast below both
		 // ask for the same file to be indexed.
		 MediaScannerConnection.scanFile(context,new String[] { newfilepath.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
			 @Override
			 public void onScanCompleted(String path, Uri uri) {
				 }});
		 Uri contentUri = Uri.fromFile(newfilepath);
		 mediaScanIntent.setData(contentUri);
		 context.sendBroadcast(mediaScanIntent);
	 }
	 /*====method to update imagefile no gallery End===*/
	 //*=====Method to triming the Bitmap Images Starts==*/
	 public static  Bitmap funtrimbitmp(Bitmap bmpobj) {
	        // Four scans find the first non-zero column from the left and from the right, then the
	        // first non-zero row from the top and from the bottom.
	        int imgHeight = bmpobj.getHeight();
	        int imgWidth  = bmpobj.getWidth();
	        int smallX=0;
	        int largeX=0;
	        int smallY=0;
	        int largeY=0;
	        
	        outer:
	        for(int x = 0; x < imgWidth; ++x) {
	            for(int y = 0; y < imgHeight; ++y) {
	                // A pixel counts as content unless its ARGB value is exactly 0, fully
	                // transparent black.
	                if(bmpobj.getPixel(x, y) != 0) {
	                    smallX = x;
	                    break outer;
	                }
	            }
	        }
	        outer:
	        for(int x = imgWidth-1; x >= 0; --x) {
	            for(int y = 0; y < imgHeight; ++y) {
	                if(bmpobj.getPixel(x, y) != 0) {
	                    largeX = x;
	                    break outer;
	                }
	            }
	        }
	        outer:
	        for(int y = 0; y < imgHeight; ++y) {
	            for(int x = 0; x < imgWidth; ++x) {
	                if(bmpobj.getPixel(x, y) != 0) {
	                    smallY = y;
	                    break outer;
	                }
	            }
	        }
	        outer:
	        for(int y = imgHeight-1; y >= 0; --y) {
	            for(int x = 0; x < imgWidth; ++x) {
	                if(bmpobj.getPixel(x, y) != 0) {
	                    largeY = y;
	                    break outer;
	                }
	            }
	        }
	        // For example, a 10x10 bitmap whose only non-zero pixel is (3,4) gives smallX=largeX=3
	        // and smallY=largeY=4, so a 1x1 crop at (3,4); an all-zero bitmap leaves every bound
	        // at 0 and returns a 1x1 crop at the origin.
	        return Bitmap.createBitmap(bmpobj, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
	}
	 //*=====Method to triming the Bitmap Images Ends==*/
}
