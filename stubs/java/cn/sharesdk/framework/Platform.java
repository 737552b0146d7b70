// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: share sends nothing and reports a cancel on the main
// thread. Only a test's own call sets completesShares to make it report completion; nothing in the app sets it.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	public static boolean completesShares;

	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && completesShares) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else if (listener != null) {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImageData(Bitmap imageData) {
		}

		public void setShareType(int shareType) {
		}
	}
}
