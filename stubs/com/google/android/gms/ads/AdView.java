// Stand-in for Google Mobile Ads' AdView: a plain empty view; its loads fail, since no ad is served here,
// and, holding no ad, it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }

    public void loadAd(AdRequest request) {
        LoadAdError.post(e -> Log.i("AdView", e.getMessage()));
    }
}
