/*
 * Stand-in for the ad service's banner AdView: no network and no ad server; a view of the banner's
 * height that shows a blank placeholder banner once loadAd() is called.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (adSize.height * density)));
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }
}
