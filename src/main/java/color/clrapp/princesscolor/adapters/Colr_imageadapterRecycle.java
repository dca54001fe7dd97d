package color.clrapp.princesscolor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import color.clrapp.princesscolor.R;
import color.clrapp.princesscolor.colr_choosecoloringimage;
import color.clrapp.princesscolor.colr_editor;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * Shows the page thumbnails, with any native ads the chooser placed among them, and opens the
 * tapped page in the editor.
 */
public class Colr_imageadapterRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int pageviewtype = 0, adviewtype = 1;
    Context contexadptrobj;
    List<Object> adptrimglist;

    /**
     * The list holds Integer drawable ids and UnifiedNativeAd objects. The context is cast to
     * Activity to start and finish screens, so it must be an Activity.
     */
    public Colr_imageadapterRecycle(Context c, List<Object> imgs) {
        this.adptrimglist = imgs;
        contexadptrobj = c;
    }

    @Override
    public int getItemViewType(int position) {
        return adptrimglist.get(position) instanceof UnifiedNativeAd ? adviewtype : pageviewtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adviewtype) {
            return new RecyclerView.ViewHolder(new TemplateView(parent.getContext())) { };
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.colr_adptrcolringimges, parent, false);
        // The same row as the saved pictures', so the same holder.
        return new Colr_mycoloringadapterRecycle.gridVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (!(viewHolder instanceof Colr_mycoloringadapterRecycle.gridVH)) {
            ((TemplateView) viewHolder.itemView).setNativeAd((UnifiedNativeAd) adptrimglist.get(position));
            return;
        }
        final Colr_mycoloringadapterRecycle.gridVH holder = (Colr_mycoloringadapterRecycle.gridVH) viewHolder;
        holder.img_bg.setImageResource((Integer) adptrimglist.get(position));
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Thumbnails keep the asset folder's order; ads before this row don't count.
                int page = 0;
                for (int i = 0; i < position; i++) {
                    if (adptrimglist.get(i) instanceof Integer) page++;
                }
                Intent intentcalled = new Intent(contexadptrobj, colr_editor.class);
                intentcalled.putExtra("item", colr_choosecoloringimage.chosecolrimgarr[page].replace(".jpg", ""));
                intentcalled.putExtra("id", page);
                Colr_mycoloringadapterRecycle.openafterpress(holder, (Activity) contexadptrobj, intentcalled);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adptrimglist.size();
    }
}
