/*
 * Robolectric tests for the settings screen, opened from the main screen's fifth touchable. They
 * cover saving preferences, refusing the torch start mode, sizing the banner box, links to the
 * companion store listing by country, and the rating prompt.
 */
package my.zenvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppCase {
	/**
	 * Touchable index 4 on the main screen starts PrefActivity, which is then built from the
	 * intent it sent.
	 */
	PrefActivity openSettings() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.buttons).getTouchables().get(4).performClick();
		return follow(activity, PrefActivity.class).get();
	}

	/** Picks an entry in the start-mode list's dialog, as a user does. */
	static void chooseStartMode(PrefActivity settings, int mode) {
		((ListPreference) settings.findPreference("beanari_startmode")).performClick(settings.getPreferenceScreen());
		// The list preference opens its choices as an AlertDialog, and the shadow clicks the item
		// by position.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(mode);
		// The list closes its dialog through a post to the dialog's window, which Robolectric never attaches.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String market(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * With stopme false, pref 0 and guide 8 saved, the list reads "0" and both boxes are
	 * unchecked. The test then picks mode 3, ticks both boxes, clears the statics and relaunches;
	 * the launch must read back startMode 3, stopMe true and bit 0 of prefFlags set for the random
	 * background.
	 */
	@Test
	public void settingsShowTheCurrentValuesAndSaveEachChange() {
		torchDevice();
		prefs().edit().putBoolean("stopme", false).putInt("pref", 0).putInt("guide", 8).commit();
		PrefActivity settings = openSettings();
		// The title must end with the version text.
		assertTrue(settings.findPreference("myPreferencesTitle").getTitle().toString().endsWith("v1.0"));
		ListPreference mode = (ListPreference) settings.findPreference("beanari_startmode");
		CheckBoxPreference stopMe = (CheckBoxPreference) settings.findPreference("beanari_stopme"), random = (CheckBoxPreference) settings.findPreference("beanari_bg");
		assertEquals("0", mode.getValue());
		assertFalse(stopMe.isChecked() || random.isChecked());
		chooseStartMode(settings, 3);
		stopMe.performClick(settings.getPreferenceScreen());
		random.performClick(settings.getPreferenceScreen());
		// Reset here, so the values checked after launch must come from storage and not from the
		// settings screen's own writes.
		MainActivity.startMode = 0;
		MainActivity.stopMe = false;
		launch();
		assertEquals(3, MainActivity.startMode);
		assertTrue(MainActivity.stopMe);
		assertEquals(1, MainActivity.prefFlags & 1);
	}

	/**
	 * No flash is granted, so choosing mode 0 (torch) must show the noled dialog. The static, the
	 * stored start-mode and the list's value all stay at 2.
	 */
	@Test
	public void torchStartModeIsRefusedWithoutAFlash() {
		save("start-mode", 2);
		PrefActivity settings = openSettings();
		chooseStartMode(settings, 0);
		assertEquals(settings.getString(R.string.noled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, MainActivity.startMode);
		assertEquals(2, prefs().getInt("start-mode", 0));
		assertEquals("2", ((ListPreference) settings.findPreference("beanari_startmode")).getValue());
	}

	/**
	 * With default qualifiers, the box is 320 by 50 with a bitmap pattern behind it. Idling lets
	 * the banner's load fail, and a task due later shows that a retry was scheduled. The box's
	 * first child is the banner, centred by a RelativeLayout rule.
	 */
	@Test
	public void theBannerBoxIsSizedPatternedAndHoldsTheCentredBanner() {
		RelativeLayout box = (RelativeLayout) openSettings().findViewById(R.id.adbox);
		assertEquals(320, box.getLayoutParams().width);
		assertEquals(50, box.getLayoutParams().height);
		assertTrue(box.getBackground() instanceof BitmapDrawable);
		shadowOf(Looper.getMainLooper()).idle();
		// A next task time later than now means the retry was posted with a delay, not run at
		// once.
		assertTrue("the failed load is retried", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
		assertTrue(box.getChildAt(0) instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) box.getChildAt(0).getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
	}

	/**
	 * On an 800 × 1280 dp portrait screen, the height is capped at 91. Adding +land keeps the size
	 * and turns the screen, so the box fills the width and takes the maru_adbox_height dimension.
	 */
	@Test
	public void theBannerBoxIsAtMost91dpHighAndFillsTheWidthInLandscape() {
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
		assertEquals(91, openSettings().findViewById(R.id.adbox).getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+land");
		ViewGroup.LayoutParams params = openSettings().findViewById(R.id.adbox).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.maru_adbox_height), params.height);
	}

	@Test
	public void storeButtonsOpenTheCompanionListingForTheCountry() {
		// The default locale is JVM-wide, so it is restored in finally to keep later tests from
		// seeing Korea or the US.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			MainActivity activity = launch().get();
			shadowOf(activity).getNextStartedActivity(); // the living light that a device without a flash opens
			activity.findViewById(R.id.buttons).getTouchables().get(5).performClick();
			assertEquals("market://details?id=com.example.companion", market(activity));
			Locale.setDefault(Locale.US);
			PrefActivity settings = openSettings();
			settings.goDodam(null);
			assertEquals("market://details?id=com.example.companion.global", market(settings));
		} finally {
			Locale.setDefault(before);
		}
	}

	/**
	 * run-count 19 makes this launch the 20th. With the Play Store as installer, it shows
	 * est_desc, and the positive button opens the app's own listing. At run 40 the rated flag
	 * blocks the prompt. With rated cleared and another installer, run 60 shows none either.
	 */
	@Test
	public void everyTwentiethStartFromThePlayStoreAsksForARatingUntilRated() {
		torchDevice();
		// com.android.vending is the Play Store's installer package name.
		app.getPackageManager().setInstallerPackageName("my.zenvonor", "com.android.vending");
		prefs().edit().putInt("guide", 8).putInt("run-count", 19).commit();
		MainActivity activity = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.est_desc), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=my.zenvonor", market(activity));
		ShadowAlertDialog.reset();
		save("run-count", 39);
		launch();
		assertNull("rated: no more prompts", ShadowAlertDialog.getLatestAlertDialog());
		// rated is static, so clearing it leaves the installer as the only thing that can block
		// the third prompt.
		MainActivity.rated = false;
		app.getPackageManager().setInstallerPackageName("my.zenvonor", "org.example.store");
		save("run-count", 59);
		launch();
		assertNull("not from the Play Store", ShadowAlertDialog.getLatestAlertDialog());
	}
}
