package com.ixdedex.measurepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.sucai.SuCai;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** MeasurePic on a plain grey 400x300 photo: default wall at (100,75)-(300,225). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurePicTest {

	private static final int W = 400, H = 300;
	private static final int WHITE = 0xffffffff, BLUE = 0xff0000ff, RED = 0xffff0000;
	private String photo;

	@BeforeClass
	public static void loadNative() throws Exception {
		// Class.forName runs HomeActivity's static initializer, which the OpenCV calls in this
		// class rely on.
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
	}

	@Before
	public void makePhoto() {
		File f = new File(Environment.getExternalStorageDirectory(), "photo.png");
		// Rewritten before every test at the same path, a uniform grey with 128 in all three
		// channels, so no test sees another's edits.
		Imgcodecs.imwrite(f.getPath(), new Mat(H, W, CvType.CV_8UC3, new Scalar(128, 128, 128)));
		photo = f.getPath();
	}

	/** Pixels of colour c in the box [x0,x1) x [y0,y1). */
	private static int count(Bitmap b, int c, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (b.getPixel(x, y) == c) n++;
		return n;
	}

	private static boolean sameBox(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (a.getPixel(x, y) != b.getPixel(x, y)) return false;
		return true;
	}

	private static int corner(Bitmap b, double x, double y) {
		// Counts white pixels in a 40 x 40 box around the point; more than 30 means a corner
		// marker is there. The point must stay at least 20 px from the edges, or getPixel fails.
		return count(b, WHITE, (int) x - 20, (int) y - 20, (int) x + 20, (int) y + 20);
	}

	/** Drags wall corner from (x0,y0) to (x1,y1) as the screen does: down, move, up. */
	private static Bitmap drag(MeasurePic mp, int index, double x0, double y0, double x1, double y1) {
		// A press a few pixels off, e.g. (103,78) for (100,75), must still select that corner.
		assertEquals(index, mp.getPointIndex(new Point(x0, y0)));
		mp.redrawWall(new Point(x1, y1), index);
		return mp.endRedrawWall();
	}

	/** Adds a line from p0 to p1 as the screen does. */
	private static Bitmap line(MeasurePic mp, double x0, double y0, double x1, double y1) {
		// Only the press matters here; the index it returns is not used.
		mp.getPointIndex(new Point(x0, y0));
		mp.addLine(new Point(x0, y0));
		mp.redrawLine(new Point(x1, y1));
		return mp.endRedrawLine();
	}

	/** Saves through addCollection and reads back the one JSON it wrote. */
	private static LF_Colooection save(MeasurePic mp, Bitmap shown, String photo) {
		File dir = new File(Environment.getExternalStorageDirectory(), "show5jia/lfcollection");
		// Earlier saves are deleted, so getLFjson returns exactly the file written below.
		File[] old = dir.listFiles();
		if (old != null)
			for (File f : old) f.delete();
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		iv.setImageBitmap(shown);
		// The view gets the photo's 400 x 300 size, because addCollection is passed a laid-out
		// view.
		iv.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		iv.layout(0, 0, W, H);
		mp.addCollection(photo, iv);
		List<String> json = SuCai.getLFjson();
		assertEquals(1, json.size());
		return new Gson().fromJson(SuCai.ReadTxtFile(json.get(0)), LF_Colooection.class);
	}

	@Test
	public void imgWithFileDrawsTheDefaultWall() {
		MeasurePic mp = new MeasurePic();
		Bitmap b = mp.imgWithFile(photo);
		assertEquals(W, b.getWidth());
		assertEquals(H, b.getHeight());
		assertTrue(corner(b, 100, 75) > 30);
		assertTrue(corner(b, 300, 75) > 30);
		assertTrue(corner(b, 300, 225) > 30);
		assertTrue(corner(b, 100, 225) > 30);
		assertEquals(0, corner(b, 200, 150));
		// The middle of the bottom edge, (200,225), has the wall edge colour.
		assertEquals(0xff7a00ff, b.getPixel(200, 225)); // wall edge
	}

	@Test
	public void draggingACornerMovesIt() {
		MeasurePic mp = new MeasurePic();
		mp.imgWithFile(photo);
		// Corner indices go clockwise from top left: 0 (100,75), 1 (300,75), 2 (300,225), 3
		// (100,225).
		Bitmap b = drag(mp, 0, 103, 78, 60, 40);
		assertTrue(corner(b, 60, 40) > 30);
		assertEquals(0, corner(b, 100, 75));
		assertTrue(corner(b, 300, 75) > 30);
	}

	@Test
	public void lineLengthIsComputedInPerspective() {
		MeasurePic mp = new MeasurePic();
		mp.imgWithFile(photo);
		// A wall seen at an angle: its left edge is near (220 px high), its right edge far (120 px).
		drag(mp, 0, 100, 75, 80, 40);
		drag(mp, 1, 300, 75, 320, 90);
		drag(mp, 2, 300, 225, 320, 210);
		drag(mp, 3, 100, 225, 80, 260);
		// Saved with length 0 because no wall size is set yet.
		Bitmap b = line(mp, 100, 240, 150, 240); // before W and H are known
		mp.setWidth(4);
		mp.setHeight(3);
		line(mp, 80, 150, 200, 150);
		// The last line drawn stays the front line. It is saved as mf_linepara, and lineParas
		// keeps the two earlier lines in order.
		b = line(mp, 200, 150, 320, 150);
		LF_Colooection saved = save(mp, b, photo);
		assertEquals(2, saved.getLineParas().size());
		assertEquals(0, saved.getLineParas().get(0).getCalLength(), 0);
		double near = saved.getLineParas().get(1).getCalLength();
		double far = saved.getMf_linepara().getCalLength();
		// The two halves are the same in pixels, but together span the wall's 4 m width, the far one longer.
		assertEquals(4, near + far, 0.1);
		assertTrue(near + " / " + far, far > near * 1.3);
		// (80,40)-(80,260) is the dragged left edge, so it measures the 3 m wall height.
		assertEquals(3, mp.calLineLength(new Point(80, 40), new Point(80, 260)), 0.1);
	}

	@Test
	public void sizeAndLengthLabelsAreDrawn() {
		MeasurePic mp = new MeasurePic();
		Bitmap b0 = mp.imgWithFile(photo);
		// "W:???" above the top edge, "H:???" left of the left edge, in blue.
		assertTrue(count(b0, BLUE, 140, 35, 260, 73) > 20);
		assertTrue(count(b0, BLUE, 55, 90, 98, 210) > 20);
		assertEquals(0, count(b0, BLUE, 102, 77, 298, 223));

		// A line has no label until the wall size is known; then its length is written beside it in its colour.
		Bitmap b1 = line(mp, 150, 180, 250, 180);
		// The box just above the line at y = 180 is where its label goes.
		assertEquals(0, count(b1, RED, 160, 140, 240, 172));
		mp.setWidth(4);
		mp.setHeight(3);
		// Redraws the same line, now that the wall size is set; no new line is added.
		Bitmap b2 = mp.endRedrawLine();
		assertTrue(count(b2, RED, 160, 140, 240, 172) > 20);
		assertTrue(count(b2, BLUE, 140, 35, 260, 73) > 20); // the wall's labels stay while a line is edited

		// Back on the wall, the labels show the size.
		Bitmap b3 = mp.setFrontIndex(new Point(200, 75));
		assertTrue(count(b3, BLUE, 140, 35, 260, 73) > 20);
		// The labels change from the placeholder text to the size, so the pixels must differ.
		assertFalse(sameBox(b0, b3, 140, 35, 260, 73));
		assertFalse(sameBox(b0, b3, 55, 90, 98, 210));
	}

	/** A line given a real length in its own unit keeps that unit once another line is added or the wall is chosen. */
	@Test
	public void storedLinesKeepTheirUnit() {
		MeasurePic mp = new MeasurePic();
		mp.imgWithFile(photo);
		mp.setWidth(4);
		mp.setHeight(3);
		line(mp, 150, 180, 250, 180);
		mp.setMFrontLineRealLength(50, "CM");
		Bitmap b = line(mp, 120, 110, 200, 140);
		mp.setMFrontLineRealLength(2, "ft");
		// Selecting the wall takes the second line out of editing, so both lines are saved with
		// their own units.
		mp.setFrontIndex(new Point(200, 75));
		LF_Colooection saved = save(mp, b, photo);
		assertEquals("M", saved.getDanwei());
		assertEquals(2, saved.getLineParas().size());
		assertEquals("CM", saved.getLineParas().get(0).getLineUnit());
		assertEquals("ft", saved.getLineParas().get(1).getLineUnit());
	}

	@Test
	public void collectionRestoresWallAndLines() {
		MeasurePic mp = new MeasurePic();
		mp.imgWithFile(photo);
		drag(mp, 0, 100, 75, 60, 40);
		drag(mp, 2, 300, 225, 340, 250);
		mp.setWidth(4);
		mp.setHeight(3);
		line(mp, 150, 180, 250, 180);
		Bitmap shown = line(mp, 120, 110, 200, 140);
		LF_Colooection saved = save(mp, shown, photo);
		// Taken after the save; this is the picture the restore must reproduce.
		Bitmap expected = mp.endChangeCNU();

		MeasurePic back = new MeasurePic();
		Bitmap fresh = back.imgWithFile(saved.getImage_path_old());
		Bitmap restored = back.OpenFromCollection(saved);
		// Restoring must draw more than the default wall a fresh load gives.
		assertFalse(sameBox(fresh, restored, 0, 0, W, H));
		int off = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int a = expected.getPixel(x, y), r = restored.getPixel(x, y);
				// Compares the blue, green and red bytes (shifts 0, 8, 16) with a tolerance of 3
				// each and ignores alpha. Any differing channel anywhere fails the test.
				for (int s = 0; s < 24; s += 8)
					if (Math.abs(((a >> s) & 0xff) - ((r >> s) & 0xff)) > 3) off++;
			}
		assertEquals(0, off);
	}
}
