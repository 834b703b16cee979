// Stand-in for Facebook's ad SDK, whose service cannot be reached here: the view of a loaded native ad,
// a plain placeholder that fills its slot.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setText("Sponsored");
        return view;
    }
}
