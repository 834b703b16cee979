/*
 * Shows an array of category names as tappable cards in a RecyclerView and, on a tap, opens
 * StatusListActivity with that category's 1-based id, its title and the language tag the adapter
 * was given. getItemViewType picks a view type, onCreateViewHolder inflates a layout for it, and
 * onBindViewHolder fills the row by the same type. Because getItemViewType returns 0 for every
 * position, each row is built as a category card. The context, array and language are kept from
 * construction and read on every bind and tap.
 */
package com.dorlara.Status;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlara.Util.AdUtils;
import com.videostatus.share.chat.lyrical.video.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    Context context;
    /**
     * Row source: its length is the item count, and entry i is both the title shown in row i and
     * the TITLE extra sent when that row is tapped.
     */
    String[] categories;
    /**
     * Forwarded unchanged as the LANGUAGE extra; StatusListActivity compares it with the ApiUrls
     * language constants to choose the request URL.
     */
    String language;

    public CategoryAdapter(Context context, String[] categories, String language) {
        this.context = context;
        this.categories = categories;
        this.language = language;
    }


    @Override
    public int getItemCount() {
        return categories.length;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, final int position) {

        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 0:
                holder.titleView.setText(categories[position]);
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                                // Ids are 1-based: the first entry (position 0) sends CAT_ID "1"
                                // and the third sends "3". The position is the one captured when
                                // this row was bound.
                                int catId = position + 1;
                                Intent intent = new Intent(context, StatusListActivity.class);
                                // Sent as a String because StatusListActivity reads it with
                                // getStringExtra and appends it directly to the request URL.
                                intent.putExtra("CAT_ID", String.valueOf(catId));
                                intent.putExtra("TITLE", categories[position]);
                                intent.putExtra("LANGUAGE", language);
                                context.startActivity(intent);


                    }
                });
                break;

            case 2:
                // The cast only holds for holders built by the viewType 2 path of
                // onCreateViewHolder, which is the only path that creates an AdHolder.
                AdHolder adHolder = (AdHolder) holder;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int height = display.getHeight();
                // The ad box is set to half the display height in pixels minus 15, e.g. a
                // 1920-pixel display gives 960 - 15 = 945.
                adHolder.adLayout.getLayoutParams().height = (height / 2) - 15;
                AdUtils.showNativeAd(context, adHolder.adLayout);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder always inflates the category cell
        // and onBindViewHolder always takes its first case.
        return 0;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_status_category_list, parent, false);
                return new CategoryHolder(itemView);
            case 2:
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_layout, parent, false);
                return new AdHolder(adView);
        }
        return null;
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView titleView;
        public ImageView thumbnailView;

        public CategoryHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            titleView = (TextView) view.findViewById(R.id.tvData);
            thumbnailView = (ImageView) view.findViewById(R.id.imgThumbnail);


        }
    }

    /**
     * Extends CategoryHolder so it fits the adapter's holder type; its constructor runs the
     * category lookups on the ad layout before finding the native ad container.
     */
    public class AdHolder extends CategoryHolder {
        public LinearLayout adLayout;

        public AdHolder(View itemView) {
            super(itemView);
            adLayout = (LinearLayout) itemView.findViewById(R.id.linearNative);
        }
    }

}
