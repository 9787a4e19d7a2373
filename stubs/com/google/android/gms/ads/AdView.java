// Stand-in for the ad SDK's banner view: there is no ad network here, so it shows nothing and every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Tells the listener, on the main thread, that no ad loaded. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
			}
		});
	}

	public void resume() {
	}

	/** Drops the listener. */
	public void destroy() {
		listener = null;
	}
}
