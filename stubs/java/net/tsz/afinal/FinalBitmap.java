// Stand-in for afinal's net.tsz.afinal.FinalBitmap: loads http URLs or local files into views off the main thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The uri each view is waiting for, so a late load never lands on a recycled view. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private String diskCachePath;
	private int loadfailRes;
	private int threadSize = 3;
	private ThreadPoolExecutor executor;

	private FinalBitmap(Context context) {
		diskCachePath = new File(context.getCacheDir(), "afinalCache").getAbsolutePath();
	}

	public static FinalBitmap create(Context ctx) {
		// A new loader on each call, unlike afinal, which returns one shared instance.
		return new FinalBitmap(ctx);
	}

	public FinalBitmap configDiskCachePath(String strPath) {
		if (strPath != null && strPath.length() > 0) {
			diskCachePath = strPath;
		}
		return this;
	}

	/** The size is not enforced: cached files are kept. */
	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailRes = resId;
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		if (size > 0) {
			threadSize = size;
		}
		return this;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return key == null ? null : memory.get(key);
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, 0, 0, null, null);
	}

	public void display(View imageView, String uri, int imageWidth, int imageHeight) {
		display(imageView, uri, imageWidth, imageHeight, null, null);
	}

	public void display(final View imageView, final String uri, final int imageWidth, final int imageHeight,
			Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
		if (imageView == null || uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = memory.get(uri);
		if (cached != null) {
			pending.remove(imageView);
			show(imageView, cached);
			return;
		}
		pending.put(imageView, uri);
		if (loadingBitmap != null) {
			show(imageView, loadingBitmap);
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, imageWidth, imageHeight);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							memory.put(uri, bitmap);
						}
						if (!uri.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap != null) {
							show(imageView, bitmap);
						} else if (loadfailBitmap != null) {
							show(imageView, loadfailBitmap);
						} else if (loadfailRes != 0 && imageView instanceof ImageView) {
							((ImageView) imageView).setImageResource(loadfailRes);
						}
					}
				});
			}
		});
	}

	private synchronized ThreadPoolExecutor executor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(threadSize, threadSize, 5, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "FinalBitmap");
							t.setDaemon(true);
							return t;
						}
					});
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** Decodes the image (downloaded once into the disk cache when it is a URL), sampled down towards the size asked. */
	private Bitmap load(String uri, int width, int height) {
		try {
			File file;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = new File(diskCachePath, new BigInteger(1, MessageDigest.getInstance("MD5")
						.digest(uri.getBytes("UTF-8"))).toString(16));
				if (!file.exists()) {
					download(uri, file);
				}
			} else {
				file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			// decoded from bytes: decodeFile's own close of the file is not allowed under Robolectric without --add-opens
			byte[] data = Files.readAllBytes(file.toPath());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if (width > 0 && height > 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			return null;
		}
	}

	private static void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() >= 300) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}
}
