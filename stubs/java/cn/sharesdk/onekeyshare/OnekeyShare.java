// Stand-in for the ShareSDK one-key share screen: show() hands the title, text and url to the
// platform's ACTION_SEND chooser (titled with the notification text). The fields only some
// social platforms use (title url, image path, comment, site, site url, SSO) have no place in
// ACTION_SEND and are not passed on.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String notificationTitle;
	private String title;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		String body = text == null ? "" : text;
		// Unlike the real share screen, which gets the url as its own field, this folds the link
		// into the text so that ACTION_SEND carries it.
		if (url != null && !body.contains(url)) {
			body = body + "\n" + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, notificationTitle));
	}
}
