/*
 * Shows video rows in a RecyclerView. Each row binds a title, a count label and a Glide-loaded
 * thumbnail, and a tap opens VideoPlayActivity to stream that video. Rows at a fixed interval also
 * carry a native ad card sized to half the screen. When the last row is bound, an optional
 * BottomReachedListener is told, so the owner can fetch the next batch and append it through
 * addItems.
 */
package com.dorlara.Video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorlara.Util.AdUtils;
import com.dorlara.Util.BottomReachedListener;
import com.videostatus.share.chat.lyrical.video.R;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    Context context;
    /**
     * The adapter keeps the list it is given, not a copy, so addItems grows the caller's list as
     * well.
     */
    ArrayList<VideoItem> items;
    /**
     * Null until setBottomListener is called; the bottom check skips the callback while it is
     * null.
     */
    BottomReachedListener bottomListener;

    public VideoListAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {

        // every adInterval-th row (except the first) also shows an ad card
        if (position % AdUtils.adInterval == 0 && position != 0) {
            // Both branches set the card's visibility because holders are recycled; without the
            // GONE branch a reused row could keep an ad card. The ad area is half the display
            // height less 15 px, so a 1920 px tall display gives 945 px.
            holder.adsCard.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            holder.adsLayout.getLayoutParams().height = height / 2 - 15;
            AdUtils.showNativeAd(context, holder.adsLayout);
        } else
            holder.adsCard.setVisibility(View.GONE);

        holder.nameText.setText(items.get(position).title);
        // The count text is shown with " Download" after it, so "120" becomes "120 Download".
        holder.downloadText.setText(items.get(position).viewCount + " Download");
        // Glide caches all versions on disk, shows white while loading and center-crops to the
        // view.
        Glide.with(context).load(items.get(position).thumbnailUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).placeholder(R.color.colorWhite).centerCrop()).into(holder.thumbnailView);
        // The tap opens the player in streaming mode: an empty "uri" and a false "isDonwload" make
        // it play the "url" extra. The item is looked up by the bound position when the tap
        // happens.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("url", items.get(position).videoUrl);
                intent.putExtra("uri", "");
                intent.putExtra("name", items.get(position).title);
                intent.putExtra("isDonwload", false);
                context.startActivity(intent);
            }
        });
        // The listener fires only when the last row is bound and the list has more than one item.
        // With 20 items, binding position 19 fires it; a one-item list never does.
        if (items.size()>1)
            if (position == items.size() - 1) {
                if (bottomListener != null)
                    bottomListener.onBottomReached(position);
            }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Appends and refreshes the whole list instead of notifying a range.
     */
    public void addItems(ArrayList<VideoItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setBottomListener(BottomReachedListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Looks each child view up once per inflated row so binding does not search the tree again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mainLayout;
        public ImageView thumbnailView;
        public TextView nameText, downloadText;
        public CardView card, adsCard;
        public LinearLayout adsLayout;

        public VideoViewHolder(View v) {
            super(v);
            mainLayout = (RelativeLayout) v.findViewById(R.id.rlMain);
            thumbnailView = (ImageView) v.findViewById(R.id.imgThumbnail);
            nameText = (TextView) v.findViewById(R.id.tvName);
            downloadText = (TextView) v.findViewById(R.id.tvDownload);
            card = (CardView) v.findViewById(R.id.card);
            adsCard = (CardView) v.findViewById(R.id.cardAds);
            adsLayout = (LinearLayout) v.findViewById(R.id.llAds);
        }
    }
}
