/*
 * Shows the settings screen with an ad banner. Each preference starts from MainActivity's static
 * value. onPreferenceChange writes a change back into that field and saves all settings through
 * MainActivity.writeSettings, so the running screens see the change at once. The category title
 * shows the installed version name.
 */
package my.zenvonor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

public class PrefActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private RelativeLayout adBox;
	private AdBanner adLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuplayout);
		addPreferencesFromResource(R.xml.pref);
		// 타이틀 변경, 버전표시
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			PreferenceCategory pc = (PreferenceCategory) findPreference("myPreferencesTitle");
			// The title becomes the settings title plus "v" and the version name. If the lookup
			// fails, the window title gets "v0.0.0" instead.
			pc.setTitle(getString(R.string.settings_title) + "v" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("P2", "error", e);
			setTitle(getString(R.string.settings_title) + "v0.0.0");
		}
		// 시작 모드
		ListPreference startModePref = (ListPreference) findPreference("beanari_startmode");
		// List values are strings, so the mode is shown as text and parsed back in
		// onPreferenceChange.
		startModePref.setValue(String.valueOf(MainActivity.startMode));
		startModePref.setOnPreferenceChangeListener(this);
		// 자동 꺼짐
		CheckBoxPreference stopMePref = (CheckBoxPreference) findPreference("beanari_stopme");
		stopMePref.setChecked(MainActivity.stopMe);
		stopMePref.setOnPreferenceChangeListener(this);
		// 배경 랜덤
		CheckBoxPreference randomBgPref = (CheckBoxPreference) findPreference("beanari_bg");
		// The checkbox mirrors bit 1 of prefFlags.
		randomBgPref.setChecked((MainActivity.prefFlags & 1) != 0);
		randomBgPref.setOnPreferenceChangeListener(this);
		// 광고 로딩
		adBox = (RelativeLayout) findViewById(R.id.adbox);
		refreshAds();
	}

	void refreshAds() {
		// Any pending load of the previous loader is cancelled before a new one replaces it.
		if (adLoader != null) adLoader.cancelPending();
		adLoader = AdBanner.create(adBox, this);
		adLoader.reload();
	}

	public void goDodam(View view) {
		openMarket(this);
	}

	public void onDestroy() {
		super.onDestroy();
		if (adLoader != null) {
			adLoader.cancelPending();
			adLoader.destroy();
			adLoader = null;
		}
	}

	static void openMarket(Context activity) {
		Intent i;
		// The country of the default locale picks which store listing opens.
		if (Locale.KOREA.getCountry().equals(Locale.getDefault().getCountry())) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companion"));
		} else i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companion.global"));
		// NO_HISTORY keeps the store page out of the back stack.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}

	public boolean onPreferenceChange(Preference pref, Object obj) {
		if (pref.getKey().equals("beanari_startmode")) {
			int mode = Integer.parseInt(String.valueOf(obj));
			// Torch mode 0 is refused on devices without a flash. A dialog explains why, the shown
			// value is reset, and returning false keeps the old value.
			if (!MainActivity.hasFlash && mode == 0) {
				AlertDialog.Builder dialog = (Build.VERSION.SDK_INT > 10) ? new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK) : new AlertDialog.Builder(this);
				dialog.setTitle(R.string.help).setMessage(R.string.noled).setPositiveButton(android.R.string.ok, null).show();
				((ListPreference) pref).setValue(String.valueOf(MainActivity.startMode));
				return false;
			} else MainActivity.startMode = mode;
		} else if (pref.getKey().equals("beanari_stopme")) {
			MainActivity.stopMe = Boolean.parseBoolean(String.valueOf(obj));
		} else if (pref.getKey().equals("beanari_bg")) {
			boolean bg = Boolean.parseBoolean(String.valueOf(obj));
			// Sets or clears only bit 1 and leaves the other bits as they are.
			MainActivity.prefFlags = bg ? MainActivity.prefFlags | 1 : MainActivity.prefFlags & ~1;
		}
		// Runs for every accepted change, so each one is saved at once.
		MainActivity.writeSettings(this);
		return true;
	}
}
