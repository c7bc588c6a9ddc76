// Stand-in for the ad service's AdView, which no registry reachable here serves. There is no ad
// service here: it is an empty view that layouts can inflate, and loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing here, unlike the real AdView, which requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
