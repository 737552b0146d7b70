package com.ixdedex.sucai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.ixdedex.welcome.DiaoYanActivity;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Local files of the app: downloaded scene templates, scene images and materials under
 * <external storage>/show5jia, and the saved projects and measurements found there.
 */
public class SuCai {

	private static File root() {
		return new File(Environment.getExternalStorageDirectory(), "show5jia");
	}

	/**
	 * Downloads the scene's template archive (a ZIP of ori.jpg, maskX.png, lightX.jpg and the XML
	 * files) once into show5jia/showroom/<md5 of url> and returns that folder, or null on failure.
	 */
	public static String getFile(String name, String url) {
		File dir = new File(new File(root(), "showroom"), md5(url));
		if (new File(dir, "ori.jpg").exists())
			return dir.getAbsolutePath();
		File tmpDir = new File(dir.getParentFile(), dir.getName() + "_" + System.nanoTime());
		File zip = new File(tmpDir, name + ".zip");
		try {
			if (!tmpDir.mkdirs() || !download(url, zip))
				return null;
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
			try {
				ZipEntry e;
				while ((e = zin.getNextEntry()) != null) {
					if (e.isDirectory())
						continue;
					// Entries are taken by their file name only, so they all land in the folder.
					String entry = new File(e.getName()).getName();
					copy(zin, new File(tmpDir, entry));
				}
			} finally {
				zin.close();
			}
			zip.delete();
			if (!new File(tmpDir, "ori.jpg").exists())
				return null;
			// Another task may have unpacked the same template meanwhile; either copy will do.
			if (!tmpDir.renameTo(dir) && !new File(dir, "ori.jpg").exists())
				return null;
			return dir.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			DiaoYanActivity.delete(tmpDir);
		}
	}

	/** Downloads a scene image and returns a local, horizontally mirrored copy of it (null on failure). */
	public static String getFilePath(String url, String name) {
		File out = new File(new File(root(), "showroom"), name + "_" + md5(url) + ".jpg");
		if (out.exists())
			return out.getAbsolutePath();
		File tmp = new File(out.getPath() + ".part");
		try {
			out.getParentFile().mkdirs();
			if (!download(url, tmp))
				return null;
			Bitmap bmp = BitmapFactory.decodeFile(tmp.getAbsolutePath());
			if (bmp == null)
				return null;
			Bitmap flip = convertBmp(bmp);
			OutputStream os = new FileOutputStream(tmp);
			try {
				flip.compress(Bitmap.CompressFormat.JPEG, 95, os);
			} finally {
				os.close();
			}
			return tmp.renameTo(out) ? out.getAbsolutePath() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			tmp.delete();
		}
	}

	/**
	 * Returns a local file of a material: a local path as it is, an http(s) url downloaded once
	 * into show5jia/sucai (null on failure).
	 */
	public static String getImagePath(BitmapUtils bu, String url, String name) {
		if (url == null)
			return null;
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			return url.startsWith("file://") ? url.substring(7) : url;
		File out = new File(new File(root(), "sucai"), md5(url) + "_" + name);
		if (out.exists())
			return out.getAbsolutePath();
		out.getParentFile().mkdirs();
		File tmp = new File(out.getPath() + ".part");
		try {
			if (download(url, tmp) && tmp.renameTo(out))
				return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			tmp.delete();
		}
		return null;
	}

	/** Saved project folders show5jia/collect/<roomId>/<leaf> that hold an ori.jpg, in name order. */
	public static List<String> getCollect() {
		List<String> list = new ArrayList<String>();
		for (File room : sorted(new File(root(), "collect").listFiles())) {
			if (!room.isDirectory())
				continue;
			for (File leaf : sorted(room.listFiles())) {
				if (new File(leaf, "ori.jpg").isFile())
					list.add(leaf.getAbsolutePath());
			}
		}
		return list;
	}

	/** The saved measurement files show5jia/lfcollection/*.json, in name (= time) order. */
	public static List<String> getLFjson() {
		List<String> list = new ArrayList<String>();
		for (File f : sorted(new File(root(), "lfcollection").listFiles())) {
			if (f.isFile() && f.getName().endsWith(".json"))
				list.add(f.getAbsolutePath());
		}
		return list;
	}

	/** The whole text of a file (UTF-8), or null when it cannot be read. */
	public static String ReadTxtFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				copy(in, bos);
			} finally {
				in.close();
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A horizontally mirrored copy of the bitmap. */
	public static Bitmap convertBmp(Bitmap bmp) {
		if (bmp == null)
			return null;
		Matrix m = new Matrix();
		m.postScale(-1, 1);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	private static boolean download(String url, File out) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = con.getInputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return out.length() > 0;
		} finally {
			con.disconnect();
		}
	}

	private static void copy(InputStream in, File out) throws IOException {
		OutputStream os = new FileOutputStream(out);
		try {
			copy(in, os);
		} finally {
			os.close();
		}
	}

	private static void copy(InputStream in, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			os.write(buf, 0, n);
	}

	private static File[] sorted(File[] files) {
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(s.hashCode());
		}
	}
}
