/*
 * Shows or hides the given ad view in one step, then hides the activity's loading view either way.
 * When shown and a() returns false, the activity is asked to load an ad.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

import com.google.android.gms.ads.AdView;

class AdVisibilityRunnable implements Runnable {
	
	final MenuMainActivity activity;
	private final boolean visible;
	private final AdView adView;

	AdVisibilityRunnable(MenuMainActivity activity, boolean visible, AdView adView) {
		super();
		this.activity = activity;
		this.visible = visible;
		this.adView = adView;
	}

	@Override
	public void run() {
		boolean adLoaded;

		if (visible) {
			adView.setEnabled(true);
			adView.setVisibility(View.VISIBLE);
			adLoaded = adView.a();

			if (!adLoaded)
				activity.loadAd();
		} else {
			adView.setEnabled(false);
			adView.setVisibility(View.GONE);
		}
		
		activity.loadingView.setVisibility(View.GONE);	//hide the loading view
	}
}
