package com.elvefen.diverlog.android.lite.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.R;

import java.util.ArrayList;

/**
 * Sharing of dive photos, dive screenshots and YouTube links to Facebook, Twitter, Google+ and
 * Gmail, through the apps' own ACTION_SEND activities. Photos are passed as Uri strings
 * ("file://...", "content://...") and sent as streams; YouTube links are sent as text, joined
 * with " , " as in the SMS share. A mode of "single" sends only the first entry, "multi" all of
 * them. The helpers are static; callers check appInstalledOrNot first and offer
 * dialogInstallApp when the app is missing.
 */
public class DialogShare {

	private static final String PACKAGE_GOOGLE_PLUS = "com.google.android.apps.plus";
	private static final String PACKAGE_GMAIL = "com.google.android.gm";

	/**
	 * The helpers are static; a screen keeps an instance only as its handle to them.
	 */
	public DialogShare(Context context) {
	}

	/**
	 * Whether the app with this package name is installed.
	 */
	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks whether to install the missing app, and opens its store page if so. Needs an Activity
	 * context.
	 */
	public static void dialogInstallApp(final Context context, final String packageName) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(context);
		customBuilder
				.setTitle(context.getResources().getString(R.string.dialog_share_install_title))
				.setMessage(context.getResources().getString(R.string.dialog_share_install_message, packageName))
				.setNegativeButton(context.getResources().getString(R.string.dialog_share_install_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									startShare(context, new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + packageName)));
								} catch (ActivityNotFoundException e) {
									startShare(context, new Intent(Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
								}
							}
						})
				.setPositiveButton(context.getResources().getString(R.string.dialog_button_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

	public static void shareFacebook(Context context, ArrayList<String> images) {
		Intent intent = imagesIntent(images, images.size() > 1 ? "multi" : "single");
		intent.setPackage("com.facebook.katana");
		startShare(context, intent);
	}

	public static void shareTwitter(Context context, ArrayList<String> images, String mode) {
		Intent intent = imagesIntent(images, mode);
		intent.setPackage("com.twitter.android");
		startShare(context, intent);
	}

	/**
	 * Callers do not check for Google+ first: without it the user picks the app from a chooser.
	 */
	public static void ShareGooglePlus(Context context, ArrayList<String> images) {
		Intent intent = imagesIntent(images, images.size() > 1 ? "multi" : "single");
		startWithPackageOrChooser(context, intent, PACKAGE_GOOGLE_PLUS);
	}

	public static void shareFacebookYT(Context context, ArrayList<String> links, String mode) {
		Intent intent = linksIntent(links, mode);
		intent.setPackage("com.facebook.katana");
		startShare(context, intent);
	}

	public static void shareTwitterYT(Context context, ArrayList<String> links, String mode) {
		Intent intent = linksIntent(links, mode);
		intent.setPackage("com.twitter.android");
		startShare(context, intent);
	}

	public static void ShareGooglePlusYT(Context context, ArrayList<String> links, String mode) {
		startWithPackageOrChooser(context, linksIntent(links, mode), PACKAGE_GOOGLE_PLUS);
	}

	/**
	 * Mail with the given recipient, cc, subject and text, and the images as attachments. Empty
	 * recipient, cc or image entries are left out. Gmail is used when installed, otherwise a mail
	 * app is picked from a chooser.
	 */
	public static void sendEmail_Gmail(Context context, String to, String cc, String subject, String body,
			ArrayList<String> images) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String image : images) {
			if (!TextUtils.isEmpty(image)) {
				uris.add(Uri.parse(image));
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		if (!TextUtils.isEmpty(to)) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		if (!TextUtils.isEmpty(cc)) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startWithPackageOrChooser(context, intent, PACKAGE_GMAIL);
	}

	/**
	 * Mail whose text is the YouTube links joined with " , ". The app is looked up through
	 * context and started from activity.
	 */
	public static void sendEmail_GmailYT(Context context, Activity activity, ArrayList<String> links) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_TEXT, joinLinks(links, "multi"));
		if (appInstalledOrNot(context, PACKAGE_GMAIL)) {
			intent.setPackage(PACKAGE_GMAIL);
			activity.startActivity(intent);
		} else {
			activity.startActivity(Intent.createChooser(intent,
					activity.getResources().getString(R.string.dialog_share_chooser_title)));
		}
	}

	private static Intent imagesIntent(ArrayList<String> images, String mode) {
		Intent intent;
		if ("single".equals(mode)) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(images.get(0)));
		} else {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String image : images) {
				uris.add(Uri.parse(image));
			}
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.setType("image/*");
		return intent;
	}

	private static Intent linksIntent(ArrayList<String> links, String mode) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, joinLinks(links, mode));
		return intent;
	}

	/**
	 * "single" gives the first link; otherwise all links joined with " , ", e.g. "a , b".
	 */
	private static String joinLinks(ArrayList<String> links, String mode) {
		if (links.isEmpty()) {
			return "";
		}
		if ("single".equals(mode)) {
			return links.get(0);
		}
		return TextUtils.join(" , ", links);
	}

	private static void startWithPackageOrChooser(Context context, Intent intent, String packageName) {
		if (appInstalledOrNot(context, packageName)) {
			intent.setPackage(packageName);
			startShare(context, intent);
		} else {
			startShare(context, Intent.createChooser(intent,
					context.getResources().getString(R.string.dialog_share_chooser_title)));
		}
	}

	/**
	 * Some screens pass their application context, which can start an activity only in a new
	 * task.
	 */
	private static void startShare(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
