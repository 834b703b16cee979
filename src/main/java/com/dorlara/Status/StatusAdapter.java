/*
 * Lists status texts in a RecyclerView, each row carrying copy and share buttons plus an ad card
 * that is shown only on every adInterval-th row after the first. onBindViewHolder fills the text,
 * wires both buttons to that row's description, and, when the last row of a list of two or more is
 * bound, calls the optional BottomReachedListener with that position. The list is the caller's
 * ArrayList, and getItemCount reads its current size.
 */
package com.dorlara.Status;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.dorlara.Util.AppUtils;
import com.dorlara.Util.BottomReachedListener;
import com.videostatus.share.chat.lyrical.video.R;

import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {


    Context context;
    ArrayList<StatusItem> statuses;

    /**
     * Optional callback; onBindViewHolder checks it for null before calling it.
     */
    BottomReachedListener loadMoreListener;

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    public StatusAdapter(Context context, ArrayList<StatusItem> posts) {
        this.context = context;
        this.statuses = posts;
    }

    @Override
    public void onBindViewHolder(final StatusHolder holder, int position) {

        // For an adInterval of 5, rows 5, 10 and 15 show the ad while row 0 never does; the else
        // branch is needed because recycled rows may still have a visible ad card from an earlier
        // bind.
        if (position % AdUtils.adInterval == 0 && position != 0) {
            holder.adCard.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int height = display.getHeight();
            // Half the display height in pixels minus 15, e.g. a 1280-pixel display gives 640 - 15
            // = 625.
            holder.adLayout.getLayoutParams().height = (height / 2) - 15;
            AdUtils.showNativeAd(context, holder.adLayout);
        } else {
            holder.adCard.setVisibility(View.GONE);
        }

        holder.textView.setText(statuses.get(position).description);
        // Both click listeners read statuses.get(position) at click time, using the position
        // captured at this bind.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the description goes to the clipboard; "label" is the clip's user-visible
                // description, not its content.
                ClipData clip = ClipData.newPlainText("label", statuses.get(position).description);
                clipboard.setPrimaryClip(clip);
                AppUtils.showToast("Status Copied");
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After three blank lines, a store link built from this app's package name follows
                // the status, so the shared text is the status and then the link.
                String msg = "\n\n\n Url : https://play.google.com/store/apps/details?id=" + context.getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, statuses.get(position).description+msg);
                context.startActivity(Intent.createChooser(shareIntent, "Share App"));
            }
        });

        // Fires only when the final row is bound and there is more than one item, e.g. with 20
        // items it fires at position 19, while a one-item list never fires.
        if (statuses.size() > 1 && (position == statuses.size() - 1)) {
            if (loadMoreListener != null) {
                loadMoreListener.onBottomReached(position);
            }
        }

    }

    @Override
    public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_status_list, parent, false);
        return new StatusHolder(itemView);

    }


    /**
     * Every row holds an ad card and an ad container, so ads are shown by toggling visibility in
     * onBindViewHolder instead of by a separate view type.
     */
    public class StatusHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public CardView card;
        public ImageView copyButton;
        public ImageView shareButton;

        public CardView adCard;
        public LinearLayout adLayout;

        public StatusHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tvData);
            card = view.findViewById(R.id.card);
            copyButton = (ImageView) view.findViewById(R.id.imgCopy);
            shareButton = (ImageView) view.findViewById(R.id.imgShare);

            adCard = view.findViewById(R.id.cardAds);
            adLayout = (LinearLayout) view.findViewById(R.id.llAds);

        }
    }
}
