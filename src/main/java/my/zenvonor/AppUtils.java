package my.zenvonor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

public class AppUtils {
	/**
	 * Shortcut for AsyncTask implementation to run tasks in background
	 * @param task the task to run
	 */
	public static void runInBackground(final Runnable task) {
		// The task is captured, so execute gets no arguments and the result is ignored.
		new AsyncTask<Runnable, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Runnable... params) {
				task.run();
				return true;
			}
		}.execute((Runnable[]) null);
	}

	private static float density;

	/**
	 * Convert dps to pixels
	 * @param context
	 * @param dp
	 * @return the size in pixels
	 */
	public static int dpToPx(Context context, float dp) {
		// Density is cached on the first call. Adding 0.5 rounds the result, e.g. 50 dp at 2.75
		// gives 138 px.
		if (density == 0) density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Check if the app has been installed via Google Play and if so,
	 * invite the user to rate it.
	 * @param activity the activity
	 * @param nag if true, always ask, and show a message if the app was not installed via google play
	 */
	public static void showRatingDialog(final Activity activity, boolean nag) {
		// Unless nag is set, the dialog appears only while rated is false and runCount is a
		// multiple of 20, including 0.
		if (nag || (!MainActivity.rated && MainActivity.runCount % 20 == 0)) {
			String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
			if ("com.google.play".equals(installer) || "com.android.vending".equals(installer)) {
				new AlertDialog.Builder(activity).setTitle(R.string.rating)
					.setMessage(R.string.est_desc)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting sets rated, which stops later automatic prompts.
							MainActivity.rated = true;
							dialog.dismiss();
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=my.zenvonor")));
						}
					}).setNegativeButton(android.R.string.cancel, null)
					.show();
			} else if (nag) {
				Toast.makeText(activity, activity.getString(R.string.est_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Converts a time in milliseconds to a displayable duration string,
	 * truncated to whole seconds.
	 * Outputs in the form " h:mm:ss ", the hours only when non-zero.
	 * 
	 * @param millis the time in milliseconds
	 * @return formatted duration string
	 */
	static String formatDuration(long millis) {
		// Negative input counts as 0. Minutes are always two digits and hours are unpadded. For
		// example, 3725000 ms gives " 1:02:05 ", and 59999 ms gives " 00:59 ".
		if (millis < 0) millis = 0;
		long h, m, s;
		h = m = 0;
		if (millis >= 3600000) {
			h = millis / 3600000;
			millis %= 3600000;
		}
		if (millis >= 60000) {
			m = millis / 60000;
			millis %= 60000;
		}
		s = millis / 1000;
		StringBuilder duration;
		if (m > 9) {
			if (s > 9) {
				duration = new StringBuilder().append(m).append(":").append(s).append(" ");
			} else {
				duration = new StringBuilder().append(m).append(":0").append(s).append(" ");
			}
		} else {
			if (s > 9) {
				duration = new StringBuilder().append("0").append(m).append(":").append(s).append(" ");
			} else {
				duration = new StringBuilder().append("0").append(m).append(":0").append(s).append(" ");
			}
		}
		if (h > 0) duration.insert(0, new StringBuilder().append(" ").append(h).append(":"));
		else duration.insert(0, " ");
		return duration.toString();
	}

}
