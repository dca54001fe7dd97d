/*
 * A RecyclerView adapter that shows a grid of saved images from a list of file paths. The
 * constructor sets up the shared Universal Image Loader instance, and each bound row loads its
 * thumbnail through that instance. Tapping a row builds an intent for colr_sharecoloringimage that
 * carries a source flag and the image path. openafterpress then shows the pressed border, starts
 * that screen and closes the current one. The constructor's Context must be an Activity.
 */
package color.clrapp.princesscolor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import color.clrapp.princesscolor.R;
import color.clrapp.princesscolor.colr_sharecoloringimage;
import color.clrapp.princesscolor.colr_utilsdata;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class Colr_mycoloringadapterRecycle extends RecyclerView.Adapter<Colr_mycoloringadapterRecycle.gridVH> {
    Context contexadptrobj;
    ArrayList<String> adptrimglist=new ArrayList<String>();
    ImageLoader imageLoader;

    /**
     * The caller's list is kept by reference, so later changes to it show up in getItemCount and
     * binding.
     */
    public Colr_mycoloringadapterRecycle(Context c, ArrayList<String> imgs) {
        this.adptrimglist = imgs;
        contexadptrobj = c;

        // RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888. Images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        // Calls that pass no options of their own, like the one in onBindViewHolder, use these
        // defaults with a weak-reference memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    @Override
    public gridVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.colr_adptrcolringimges, parent, false);
        return new gridVH(view);
    }

    @Override
    public void onBindViewHolder(final gridVH holder, final int position) {
        String fullpath = Uri.decode(Uri.fromFile(new File(adptrimglist.get(position))).toString());
        ImageLoader.getInstance().displayImage(fullpath,holder.img_bg);
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentcalled = new Intent(contexadptrobj, colr_sharecoloringimage.class);
                intentcalled.putExtra(colr_utilsdata.frmcntrl, colr_utilsdata.frmmycolrval);
                intentcalled.putExtra(colr_utilsdata.strngdatkey, adptrimglist.get(position));
                // This cast throws ClassCastException on click if the adapter was built with a
                // non-Activity Context.
                openafterpress(holder, (Activity) contexadptrobj, intentcalled);
            }
        });
    }

    /** Shows the row's pressed border for 100 ms, then opens the intent in place of the activity. */
    static void openafterpress(final gridVH holder, final Activity activity, final Intent intentcalled) {
        holder.layout_main.setBackgroundResource(R.drawable.asset_border_pressed);
        // Disabling the row stops repeat taps during the delay from starting several activities.
        holder.layout_main.setEnabled(false);
        // Short delay so the pressed border is visible before switching screens
        Handler handler = new Handler();
        // new Handler() binds to the current thread's Looper, which is the main thread when this
        // runs from a click.
        handler.postDelayed(new Runnable() {
            public void run() {
                holder.layout_main.setBackgroundResource(R.drawable.asset_border);
                holder.layout_main.setEnabled(true);
                activity.startActivity(intentcalled);
                // Finishing takes this screen off the back stack.
                activity.finish();
            }
        }, 100);
    }


    @Override
    public int getItemCount() {
        return adptrimglist.size();
    }


    /**
     * Holds the thumbnail and its clickable container, looked up once for each inflated row.
     */
    static class gridVH extends RecyclerView.ViewHolder {
        final ImageView img_bg;
        RelativeLayout layout_main;

        gridVH(View vieww) {
            super(vieww);
            img_bg = vieww.findViewById(R.id.colrthumbimgvw);
            layout_main=vieww.findViewById(R.id.colrrelatvmain);

        }


    }
}
