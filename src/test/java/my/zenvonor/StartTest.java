package my.zenvonor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherStartsMainActivityWithItsBackground() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("my.zenvonor");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.parent1));
		assertNotNull(activity.background);
		assertSame(activity.background, ((BitmapDrawable) activity.mainView.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, activity.helpView.getVisibility());
	}
}
