// Stand-in for the maker's library eaglecs.lib (UtilFunction): connectivity, intents to the
// system (share, store, mail, translator, writing app), status bar colour, fade-in, screen checks.
package eaglecs.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

public class UtilFunction {
	private static final String KOREAN_WRITING_PACKAGE = "com.jalnotia.koreanwriting";

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Menu actions call these from Timer threads: the intent is started on the main thread.
	private static void start(final Context context, final Intent intent) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			context.startActivity(intent);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
		}
	}

	public static void share(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(context, Intent.createChooser(intent, subject));
	}

	public static void gotoAppMarket(Context context, String packageName) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void sendFeedback(Context context, String subject, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		start(context, intent);
	}

	public static void startKoreanWriting(Context context) {
		if (isAppInstall(context, KOREAN_WRITING_PACKAGE)) {
			start(context, context.getPackageManager().getLaunchIntentForPackage(KOREAN_WRITING_PACKAGE));
		} else {
			gotoAppMarket(context, KOREAN_WRITING_PACKAGE);
		}
	}

	public static void startComboTranslate(Context context) {
		start(context, new Intent(Intent.ACTION_TRANSLATE).setPackage(context.getPackageName()));
	}

	public static void changeSystemStatusBarColorId(int colorId, Activity activity) {
		activity.getWindow().setStatusBarColor(activity.getColor(colorId));
	}

	public static void fadein(Activity activity, int viewId, int duration) {
		fadeInView(activity.findViewById(viewId), duration);
	}

	public static void fadeInView(View view, int duration) {
		if (view == null) return;
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static boolean isLandScape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void closeKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// The phrase texts stay hidden: nothing is decoded, the input comes back as it is.
	public static String decryption(String text, int id) {
		return text;
	}
}
