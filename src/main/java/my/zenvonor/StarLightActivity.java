/*
 * Hosts the StarLight view from the star layout and ties its animation to this screen's lifecycle:
 * onPause pauses it, onResume resumes it, onDestroy stops it, and the screen stays listed in
 * MainActivity.activities while it exists.
 */
package my.zenvonor;

import android.app.Activity;
import android.os.Bundle;

public class StarLightActivity extends Activity {
	StarLight starLight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star);
		starLight = (StarLight) findViewById(R.id.starlight);
		// Tracked so that the sleep timer closes this screen too.
		MainActivity.activities.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		starLight.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		starLight.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		starLight.stop();
		MainActivity.activities.remove(this);
	}
}
