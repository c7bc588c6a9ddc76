// Stand-in for the ad service's AdRequest, which no registry reachable here serves. It carries
// nothing, as the AdView stand-in loads no ad.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The real Builder also takes options such as keywords; none here.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
