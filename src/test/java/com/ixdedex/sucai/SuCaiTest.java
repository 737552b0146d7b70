/*
 * Tests the SuCai file helpers, FileDownloader and FileUtil against real folders under show5jia on
 * Robolectric's external storage. dir gives each test an empty folder, touch writes one-byte files
 * and creates their parents, and delete removes trees.
 */
package com.ixdedex.sucai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuCaiTest {

	private static File dir(String path) {
		File d = new File(Environment.getExternalStorageDirectory(), "show5jia/" + path);
		// Deleting first matters: mkdirs returns false for a folder that already exists, which
		// would fail the assertion.
		delete(d);
		assertTrue(d.mkdirs());
		return d;
	}

	private static File touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		os.write(1);
		os.close();
		return f;
	}

	private static void delete(File f) {
		File[] c = f.listFiles();
		if (c != null)
			for (File x : c) delete(x);
		// Children are removed before the folder itself, since File.delete does not remove a
		// non-empty directory.
		f.delete();
	}

	@Test
	public void getLFjsonListsOnlyJsonFilesInAStableOrder() throws Exception {
		File lf = dir("lfcollection");
		File b = touch(lf, "2016年05月02日10:00:00.json");
		touch(lf, "2016年05月02日10:00:00.jpg");
		touch(lf, "2016年05月02日10:00:00diban.jpg");
		File a = touch(lf, "2016年05月01日09:30:00.json");
		// A directory whose name ends in .json must not be listed. Nor may the .jpg files: only
		// the two .json files count.
		assertTrue(new File(lf, "old.json").mkdir());
		List<String> first = SuCai.getLFjson();
		// The 05月01日 file comes before the 05月02日 one even though it was written later, and a
		// second call returns the same list.
		assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), first);
		assertEquals(first, SuCai.getLFjson());

		delete(lf);
		List<String> none = SuCai.getLFjson();
		// A missing folder gives an empty list, not null.
		assertEquals(0, none.size());
	}

	@Test
	public void getCollectListsSavedProjects() throws Exception {
		File c = dir("collect");
		// Projects sit two levels down (category, then ID). Only folders holding ori.jpg are
		// listed, so 31002, which has just maskX.png, is not, and neither is the loose notes.txt.
		File x = touch(c, "3/31001/ori.jpg").getParentFile();
		touch(c, "3/31002/maskX.png");
		touch(c, "notes.txt");
		File z = touch(c, "12/12100/ori.jpg").getParentFile();
		List<String> list = SuCai.getCollect();
		assertEquals(2, list.size());
		assertTrue(list.contains(x.getAbsolutePath()));
		assertTrue(list.contains(z.getAbsolutePath()));
		assertEquals(list, SuCai.getCollect());
	}

	@Test
	public void convertBmpMirrors() {
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// Row-major 3 x 2 pixels: the first three values form row 0.
		int[] px = {0xff112233, 0xff445566, 0xff778899, 0xffaabbcc, 0xffddeeff, 0xff010203};
		b.setPixels(px, 0, 3, 0, 0, 3, 2);
		Bitmap m = SuCai.convertBmp(b);
		assertEquals(3, m.getWidth());
		assertEquals(2, m.getHeight());
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(px[y * 3 + 2 - x], m.getPixel(x, y));
	}

	/** FileDownloader: a file missing on the server, or a transfer cut off partway, leaves no file, so a later call tries again. */
	@Test
	public void failedDownloadsLeaveNoFile() throws Exception {
		FileDownloader d = new FileDownloader();
		String missing = "http://www.demoapp.example/img/mat/none.jpg";
		// download returns an empty string when the server has no such file.
		assertEquals("", d.download(missing));
		File dl = dir("dl");
		assertEquals(2, d.downloadFile("show5jia/dl/", "a.png", missing));
		// A missing file gives 2 both times, so the first failure left nothing behind that stops a
		// retry. A file that exists gives 0.
		assertEquals(2, d.downloadFile("show5jia/dl/", "a.png", missing));
		assertEquals(0, d.downloadFile("show5jia/dl/", "a.png", "http://www.demoapp.example/img/mat/red.png"));
		assertTrue(new File(dl, "a.png").length() > 0);

		// The stream yields 100 bytes of 1 and then throws, like a connection cut partway through.
		// IS2SD returns null and leaves no b.png.
		InputStream cut = new InputStream() {
			int n;

			@Override
			public int read() throws IOException {
				if (n++ < 100) return 1;
				throw new IOException("connection reset");
			}
		};
		assertNull(new FileUtil().IS2SD(cut, "show5jia/dl/", "b.png"));
		assertFalse(new File(dl, "b.png").exists());
	}
}
