/*
 * RecyclerView adapter for a row of color swatches given as color strings. Each bind tints one
 * shared shape asset with the item's color and sizes the swatch. The selected position is a sixth
 * of the screen's width and height, and the others are an eighth. Tapping a swatch tells an
 * optional colr_customclick listener, marks that swatch as selected and rebinds every row.
 * setCustomPosition changes the selection from outside in the same way. The static tint helpers
 * can also be called without an adapter.
 */
package color.clrapp.princesscolor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class colr_coloradptr extends RecyclerView.Adapter<colr_coloradptr.ViewHolderList> {

    Activity actvtyadptobj;
    List<String> colrcolorlist = new ArrayList<String>();
    colr_customclick colradptclklstnr = null;
    /**
     * Defaults to 0, so the first swatch shows as selected until a tap or setCustomPosition
     * changes it.
     */
    int colrindexvalu;

    public colr_coloradptr(Activity actvtyobj, List<String> colrcolorstr) {
        actvtyadptobj = actvtyobj;
        colrcolorlist = colrcolorstr;
    }

    public void setCustomPosition(int colrposition) {
        colrindexvalu = colrposition;
        // Rebinds every row, so both the old and the new selection change size.
        notifyDataSetChanged();
    }

    public class ViewHolderList extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img_view;
        ImageView img_trans;
        ImageView selimg;

        public ViewHolderList(View view) {
            super(view);
            img_view = view.findViewById(R.id.colradptrimg);
            img_trans = view.findViewById(R.id.colrthumbimgtrns);
            selimg = view.findViewById(R.id.selimg);
            selimg.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        /**
         * Taps on the row itself do nothing; selection comes from the listener that
         * onBindViewHolder puts on the swatch image.
         */
        @Override
        public void onClick(View v) {
        }
    }


    @Override
    public ViewHolderList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.colr_colorsubitemlayout, parent, false);
        return new ViewHolderList(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList holder, final int position) {

        DisplayMetrics displayMetrics = actvtyadptobj.getResources().getDisplayMetrics();
        // Size for swatches that are not selected, centered horizontally. On a 1080x1920 screen
        // this is 135x240 pixels.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams2.width = displayMetrics.widthPixels / 8;
        layoutParams2.height = displayMetrics.heightPixels / 8;

        holder.img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and the selection still moves when none is set.
                if (colradptclklstnr != null) {
                    colradptclklstnr.onItemClick(position, "", view);
                }
                colrindexvalu = position;
                notifyDataSetChanged();
            }
        });

        // The selected color swatch is drawn larger than the others.
        if (colrindexvalu == position) {
            // Size for the selected swatch, centered vertically. On a 1080x1920 screen this is
            // 180x320 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.width = displayMetrics.widthPixels / 6;
            layoutParams.height = displayMetrics.heightPixels / 6;
            holder.img_view.setLayoutParams(layoutParams);
            holder.img_trans.setLayoutParams(layoutParams);
        } else {
            holder.img_view.setLayoutParams(layoutParams2);
            holder.img_trans.setLayoutParams(layoutParams2);
            holder.selimg.setImageBitmap(null);
        }

        try {
            // Only the IOException from opening the asset is caught here. When it happens, the
            // holder keeps whatever bitmap it showed before.
            holder.img_view.setImageBitmap(colrtintedshape(actvtyadptobj, Color.parseColor(colrcolorlist.get(position))));
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return colrcolorlist.size();
    }

    public void setonRecycleViewItemClickListnerFiles(colr_customclick selectedclicklistner) {
        colradptclklstnr = selectedclicklistner;
    }

    /**
     * Decodes the shape asset and returns a copy of it tinted with the colour. Both colour lists
     * call this on every bind.
     */
    public static Bitmap colrtintedshape(Context context, int color) throws IOException {
        // The asset is opened and decoded again on every call, so each swatch gets its own bitmap.
        InputStream shape = context.getAssets().open("colortrnsprntshape.png");
        Bitmap shapebitmap = BitmapFactory.decodeStream(shape);
        shape.close();
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap.
        return colrreturntintimge(shapebitmap.copy(Bitmap.Config.ARGB_8888, true), color);
    }

    /**
     * Tints the bitmap in place and returns the same object, so the bitmap passed in must be
     * mutable.
     */
    public static Bitmap colrreturntintimge(Bitmap mutablebitmap, int color) {
        Paint paint = new Paint();
        Canvas canvas = new Canvas(mutablebitmap);
        // The top-left pixel is the multiplier. If it is 0x00000000, every pixel's RGB becomes
        // exactly color while keeping its own alpha.
        int transpixel = mutablebitmap.getPixel(0, 0);
        // LightingColorFilter sets each RGB channel to channel*mul/255 + add, clamped at 255, and
        // leaves alpha alone.
        paint.setColorFilter(new LightingColorFilter(transpixel, color));
        canvas.drawBitmap(mutablebitmap, 0, 0, paint);
        return mutablebitmap;
    }
}
