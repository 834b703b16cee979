// Stand-in for Facebook's ad SDK, whose service cannot be reached here: the banner, a plain placeholder
// that shows once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.height * context.getResources().getDisplayMetrics().density)));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd() {
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
