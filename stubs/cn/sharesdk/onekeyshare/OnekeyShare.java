package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the social sharing SDK's one-step share screen. It hands the title, text, link and
 * (when the file exists) image to Android's share chooser, then tells the success listener that
 * the content was shared.
 */
public class OnekeyShare {

	/** Told when a share has been made. */
	public interface onShareSuccess {
		void isdone();
	}

	private onShareSuccess shareSuccess;
	private String title;
	private String text;
	private String imagePath;
	private String url;

	public void setShareSuccess(onShareSuccess shareSuccess) {
		this.shareSuccess = shareSuccess;
	}

	/** The chooser asks for no sign-in to a platform, so there is nothing to switch off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The chooser posts no progress notification, so the icon and text are not used. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Only some social platforms take a link on the title; the chooser does not. */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The link is sent after the text. */
	public void setUrl(String url) {
		this.url = url;
	}

	/** Only some social platforms show the site's name; the chooser does not. */
	public void setSite(String site) {
	}

	/** Only some social platforms show the site's address; the chooser does not. */
	public void setSiteUrl(String siteUrl) {
	}

	/** Opens the share chooser on the context, then reports success. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + "\n" + url);
		if (imagePath != null && new File(imagePath).isFile()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		// Reported as soon as the chooser opens, even when the user cancels; the SDK reports only
		// after a platform confirms the share.
		if (shareSuccess != null) {
			shareSuccess.isdone();
		}
	}
}
