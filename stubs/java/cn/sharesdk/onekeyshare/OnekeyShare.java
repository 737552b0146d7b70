// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: the settings are ignored and show shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setViewToShare(View view) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * This shows no dialog and shares nothing, unlike the real one.
	 */
	public void show(Context context) {
	}
}
