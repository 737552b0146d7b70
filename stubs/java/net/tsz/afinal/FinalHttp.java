// Stand-in for afinal's net.tsz.afinal.FinalHttp: form-encoded POST on a worker thread, answer on the main thread.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	public <T> void post(final String url, AjaxParams params, final AjaxCallBack<T> callBack) {
		final String body = params == null ? "" : params.toString();
		final Handler main = new Handler(Looper.getMainLooper());
		// One new thread per request, unlike afinal, which runs requests on a fixed-size pool.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String text = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code >= 300) {
						throw new IOException(code + " " + conn.getResponseMessage());
					}
					text = readText(conn.getInputStream());
				} catch (Throwable t) {
					error = t;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int fCode = code;
				final String fText = text;
				final Throwable fError = error;
				main.post(new Runnable() {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						if (fError == null) {
							((AjaxCallBack) callBack).onSuccess(fText);
						} else {
							callBack.onFailure(fError, fCode, fError.getMessage());
						}
					}
				});
			}
		}, "FinalHttp");
		worker.setDaemon(true);
		worker.start();
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bytes.toString("UTF-8");
	}
}
