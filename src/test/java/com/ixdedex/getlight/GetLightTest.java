/*
 * Builds a small synthetic room project and checks GetLight's loading, material placement,
 * recolouring, pattern moves, region outlines, saving and tap lookup. makeProject draws the label
 * mask, photo and light map at S times the working size, saves them with GetLight.SaveProj, and
 * then writes old-style XML geometry in stored pixels. load opens the project with initWithPath at
 * W x H, so every check reads working-size bitmaps. label() is the one definition of the regions
 * that both the generator and the pixel assertions use.
 */
package com.ixdedex.getlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * GetLight on a small scene made by the test: walls 10/30/40, a picture frame 20 (type 0, with a
 * pattern rectangle), a window 60 (type 1), the floor 220 and a rug 100 (type 0, too small for an
 * outline). The project is stored at twice the working size, so loading also converts floor.xml,
 * wintype.xml and ptRect.xml.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetLightTest {

	/**
	 * The working size is 192 x 144. With S = 2 the stored project is 384 x 288, and each working
	 * pixel covers a 2 x 2 block.
	 */
	private static final int W = 192, H = 144, S = 2;
	/**
	 * A static counter that names folders t0, t1 and so on, so each makeProject call in this class
	 * gets a new, empty folder and mkdirs succeeds.
	 */
	private static int projects;

	@BeforeClass
	public static void loadNative() throws Exception {
		// HomeActivity is initialised once before any test builds a GetLight.
		Class.forName("com.ixdedex.ixdedex.HomeActivity");
	}

	/** Region label of working pixel (x, y). */
	private static int label(int x, int y) {
		// The order of the tests matters. The rug lies inside the floor band y >= 96, so it is
		// tested first: (20, 120) gives 100, not 220. The window and the frame sit in the wall
		// area, so they come before the wall splits.
		if (x >= 16 && x < 32 && y >= 112 && y < 128) return 100;
		if (y >= 96) return 220;
		if (x >= 64 && x < 96 && y >= 16 && y < 48) return 60;
		if (x >= 96 && x < 128 && y >= 48 && y < 80) return 20;
		// The walls split at x 48 and 144: x < 48 gives 10, 48..143 gives 30, and 144 and up gives
		// 40.
		if (x < 48) return 10;
		return x < 144 ? 30 : 40;
	}

	/** Photo colour (BGR) of a label. */
	private static int[] photo(int label) {
		switch (label) {
			// The colours are in BGR order, matching the 3-channel Mat that makeProject fills.
			case 220: return new int[]{60, 100, 150};
			case 60: return new int[]{230, 210, 190};
			case 20: return new int[]{90, 90, 90};
			case 100: return new int[]{40, 120, 40};
			default: return new int[]{110, 150, 120};
		}
	}

	/** Makes the project folder: photo, scrambled mask and light map through GetLight.SaveProj, then the old-style geometry files. */
	private static File makeProject() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "show5jia/showroom/t" + (projects++));
		assertTrue(dir.mkdirs());
		// w = 384, h = 288, so the byte arrays hold 110592 mask pixels and three times that many
		// photo bytes.
		int w = W * S, h = H * S;
		byte[] m = new byte[w * h], p = new byte[w * h * 3], l = new byte[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// The stored pixel (x, y) takes the label of working pixel (x/S, y/S). For
				// example, stored (41, 241) maps to working (20, 120), which is the rug.
				int lab = label(x / S, y / S), i = y * w + x;
				m[i] = (byte) lab;
				int[] c = photo(lab);
				for (int k = 0; k < 3; k++) p[i * 3 + k] = (byte) c[k];
				// The light map has two levels, 100 left of working x = 96 and 150 to the right.
				// nearBorder uses that same split.
				l[i] = (byte) (x / S < 96 ? 100 : 150);
			}
		// The mask and light map have one 8-bit channel, and the photo has three.
		Mat mask = new Mat(h, w, CvType.CV_8UC1), img = new Mat(h, w, CvType.CV_8UC3), light = new Mat(h, w, CvType.CV_8UC1);
		mask.put(0, 0, m);
		img.put(0, 0, p);
		light.put(0, 0, l);

		GetLight g = new GetLight();
		g.m_img = img;
		// The result starts as a separate copy of the photo, so later edits to it leave m_img
		// alone.
		g.m_Res_Result = img.clone();
		set(g, "m_mask", mask);
		set(g, "m_projPath", dir.getPath());
		Mat light16 = new Mat();
		// SLightNA is private and takes native Mat addresses. It reads the 8-bit light map and
		// fills the empty light16, which then becomes m_light.
		Method sl = GetLight.class.getDeclaredMethod("SLightNA", long.class, long.class);
		sl.setAccessible(true);
		sl.invoke(g, light.getNativeObjAddr(), light16.getNativeObjAddr());
		set(g, "m_light", light16);
		// Each call fills the slot label/10 of m_conters_index with an index, a type and a weight.
		// Only the window, 60, has type 1, which the tap tests later expect back.
		region(g, 10, 4608, 0, 0.65);
		region(g, 20, 1024, 0, 0.7);
		region(g, 30, 6144, 0, 0.65);
		region(g, 40, 4608, 0, 0.65);
		region(g, 60, 1024, 1, 0.5);
		region(g, 100, 256, 0, 0.6);
		region(g, 220, 8960, 0, 0.65);
		// SaveProj writes the photo, mask and light map into the folder.
		// saveProjThenReloadGivesTheSamePicture shows the mask and light map are not stored as
		// plain images.
		g.SaveProj(dir.getPath());

		// Old-style geometry in stored-image pixels (twice the working size).
		write(new File(dir, "floor.xml"), tags("ptfloor", new double[]{96, 192, 288, 192, 384, 288, 0, 288})
				+ "<widthRate>1.5</widthRate><heightRate>2.</heightRate>");
		write(new File(dir, "wintype.xml"), tags("ptWall", new double[]{96, 0, 288, 0, 288, 192, 96, 192})
				+ tags("ptWin", new double[]{128, 32, 192, 32, 192, 96, 128, 96}) + "<winType>1</winType>");
		// Entry 2 matches label 20 (20/10), so the frame has a rectangle, which isNullRect(2)
		// later confirms. Its corners are in stored pixels.
		writeRect(dir, 2, "192 96 256 96 256 160 192 160");
		return dir;
	}

	/** An old-style ptRect.xml with one rectangle, for entry, and all other 26 entries zero. */
	private static void writeRect(File dir, int entry, String corners) throws Exception {
		StringBuilder rect = new StringBuilder();
		// The file always has 26 entries, index0 to index25, and only the chosen one is non-zero.
		for (int i = 0; i < 26; i++)
			rect.append("<index").append(i).append('>')
					.append(i == entry ? corners : "0 0 0 0 0 0 0 0")
					.append("</index").append(i).append('>');
		write(new File(dir, "ptRect.xml"), rect.toString());
	}

	private static void region(GetLight g, int label, int index, int type, double weight) {
		// The slot is label / 10: 220 uses slot 22 and 100 uses slot 10.
		GrayLevel r = g.m_conters_index[label / 10];
		r.index = index;
		r.type = type;
		r.weight = weight;
	}

	private static String tags(String name, double[] v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Eight values become four corners named name0x, name0y up to name3y.
			String tag = name + (i / 2) + (i % 2 == 0 ? "x" : "y");
			sb.append('<').append(tag).append('>').append(v[i]).append("</").append(tag).append('>');
		}
		return sb.toString();
	}

	private static void write(File f, String body) throws Exception {
		Writer w = new FileWriter(f);
		// The body is wrapped in an opencv_storage root, the OpenCV FileStorage XML layout that
		// the loader reads.
		w.write("<?xml version=\"1.0\"?>\n<opencv_storage>\n" + body + "\n</opencv_storage>\n");
		w.close();
	}

	private static void set(Object o, String field, Object value) throws Exception {
		// The field is always looked up on GetLight, whatever object is passed in.
		Field f = GetLight.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static GetLight load(File dir, boolean flip) {
		GetLight g = new GetLight();
		// initWithPath takes rows (H) before columns (W), and flip mirrors the project on load.
		g.initWithPath(dir.getPath(), H, W, flip);
		return g;
	}

	/** Vertical stripes 16 px wide, red and blue (BGR), 32x32. */
	private static Mat stripes() {
		byte[] d = new byte[32 * 32 * 3];
		for (int i = 0; i < 32 * 32; i++) {
			// Column (i % 32) picks the colour: columns 0..15 are red and 16..31 are blue in BGR.
			int[] c = (i % 32) < 16 ? new int[]{40, 40, 220} : new int[]{220, 60, 40};
			for (int k = 0; k < 3; k++) d[i * 3 + k] = (byte) c[k];
		}
		return mat(32, 32, d);
	}

	/** 16x16 material whose every pixel differs: B = 16x, G = 16y. */
	private static Mat ramp() {
		byte[] d = new byte[16 * 16 * 3];
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++) {
				int i = (y * 16 + x) * 3;
				// x*16 reaches at most 240 for x = 15, so no value wraps in the byte cast.
				d[i] = (byte) (x * 16);
				d[i + 1] = (byte) (y * 16);
				d[i + 2] = (byte) 128;
			}
		return mat(16, 16, d);
	}

	private static Mat flat(int b, int g, int r) {
		byte[] d = new byte[8 * 8 * 3];
		for (int i = 0; i < 64; i++) {
			d[i * 3] = (byte) b;
			d[i * 3 + 1] = (byte) g;
			d[i * 3 + 2] = (byte) r;
		}
		return mat(8, 8, d);
	}

	private static Mat mat(int rows, int cols, byte[] d) {
		Mat m = new Mat(rows, cols, CvType.CV_8UC3);
		m.put(0, 0, d);
		return m;
	}

	private static int[] px(Bitmap b) {
		// Each bitmap must come back at working size before its ARGB ints are compared index by
		// index.
		assertEquals(W, b.getWidth());
		assertEquals(H, b.getHeight());
		int[] p = new int[W * H];
		b.getPixels(p, 0, W, 0, 0, W, H);
		return p;
	}

	private static int diff(int a, int b) {
		int d = 0;
		for (int s = 0; s < 24; s += 8)
			d = Math.max(d, Math.abs(((a >> s) & 0xff) - ((b >> s) & 0xff)));
		return d;
	}

	/** True when ARGB pixel p is within tol of the BGR colour c. */
	private static boolean near(int p, int[] bgr, int tol) {
		// The BGR array is packed into opaque ARGB: red at bit 16, green at 8, blue at 0.
		return diff(p, 0xff000000 | (bgr[2] << 16) | (bgr[1] << 8) | bgr[0]) <= tol;
	}

	/** True within 3 px of a change of label or of light level. */
	private static boolean nearBorder(int x, int y) {
		// The key changes when the label or the light half changes. For example, (95, 10) and (96,
		// 10) are both wall 30 but get different keys.
		int key = label(x, y) * 2 + (x < 96 ? 0 : 1);
		for (int v = Math.max(y - 3, 0); v <= Math.min(y + 3, H - 1); v++)
			for (int u = Math.max(x - 3, 0); u <= Math.min(x + 3, W - 1); u++)
				if (label(u, v) * 2 + (u < 96 ? 0 : 1) != key) return true;
		return false;
	}

	private static void assertOnlyRegionChanged(int[] before, int[] after, int lab) {
		int area = 0, changed = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int i = y * W + x;
				if (label(x, y) == lab) {
					area++;
					if (before[i] != after[i]) changed++;
				} else if (before[i] != after[i]) {
					// A pixel outside the region fails at once if it differs in any bit.
					assertEquals("pixel " + x + "," + y + " outside region " + lab, before[i], after[i]);
				}
			}
		// More than 90% of the region must change, which leaves room for pixels that end up the
		// same colour.
		assertTrue("region " + lab + ": " + changed + " of " + area + " pixels changed", changed > area * 0.9);
	}

	@Test
	public void initWithPathLoadsThePhotoAtWorkingSize() throws Exception {
		GetLight g = load(makeProject(), false);
		int[] p = px(g.GetImg());
		// There is one probe per region: wall 10, window, frame, floor, rug and wall 40. Each must
		// be within 4 of its photo colour.
		int[][] probes = {{20, 50}, {80, 32}, {112, 64}, {100, 130}, {24, 120}, {170, 20}};
		for (int[] pt : probes) {
			int i = pt[1] * W + pt[0];
			assertTrue("photo at " + pt[0] + "," + pt[1], near(p[i], photo(label(pt[0], pt[1])), 4));
		}
		// Right after loading, the result picture equals the photo.
		assertArrayEquals(p, px(g.GetResResult()));
	}

	@Test
	public void materialsChangeOnlyTheirRegion() throws Exception {
		GetLight g = load(makeProject(), false);
		int[] p0 = px(g.GetResResult());
		g.addWall(stripes(), 30);
		int[] p1 = px(g.GetResResult());
		// Each step compares with the picture before it, so every material adds its own region and
		// nothing else.
		assertOnlyRegionChanged(p0, p1, 30);
		g.addWall(stripes(), 10);
		int[] p2 = px(g.GetResResult());
		assertOnlyRegionChanged(p1, p2, 10);
		g.addFloor(stripes());
		int[] p3 = px(g.GetResResult());
		assertOnlyRegionChanged(p2, p3, 220);
		assertFalse(g.isNullRect(2));
		g.addRect(stripes(), 20);
		int[] p4 = px(g.GetResResult());
		assertOnlyRegionChanged(p3, p4, 20);
		g.addLight(stripes(), 100);
		assertOnlyRegionChanged(p4, px(g.GetResResult()), 100);
	}

	@Test
	public void calRgbRecoloursATypeOneRegion() throws Exception {
		GetLight g = load(makeProject(), false);
		int[] before = px(g.GetResResult());
		// Half red and half blue average to BGR (130, 50, 130). Blue is (40+220)/2 = 130, green
		// (40+60)/2 = 50 and red (220+40)/2 = 130.
		int[] bgr = g.CalRGB(stripes(), 60);
		assertArrayEquals(new int[]{130, 50, 130}, bgr);
		// The window's own weight is passed, and every window pixel must land within 3 of the
		// computed colour.
		g.CalAndAddLight(g.GetWeight(60));
		int[] after = px(g.GetResResult());
		assertOnlyRegionChanged(before, after, 60);
		for (int y = 16; y < 48; y++)
			for (int x = 64; x < 96; x++)
				assertTrue("recoloured " + x + "," + y, near(after[y * W + x], bgr, 3));
	}

	@Test
	public void shiftMovesThePattern() throws Exception {
		GetLight g = load(makeProject(), false);
		g.addLight(ramp(), 100);
		int[] before = px(g.GetResResult());
		// After Shift(4, 2), after(x, y) equals before(x+4, y+2). The loops stop at y 125 and x
		// 27, so the source stays inside the rug at y < 128 and x < 32.
		g.Shift(4, 2);
		int[] after = px(g.GetResResult());
		assertOnlyRegionChanged(before, after, 100);
		for (int y = 112; y < 126; y++)
			for (int x = 16; x < 28; x++)
				assertEquals("shifted " + x + "," + y, before[(y + 2) * W + x + 4], after[y * W + x]);
	}

	@Test
	public void sucaiFlipMirrorsThePattern() throws Exception {
		GetLight g = load(makeProject(), false);
		g.addLight(ramp(), 100);
		int[] before = px(g.GetResResult());
		g.SucaiFlip();
		int[] flipped = px(g.GetResResult());
		assertOnlyRegionChanged(before, flipped, 100);
		Mat mirror = ramp();
		// Flip code 1 mirrors left to right, so SucaiFlip must give the same picture as adding the
		// mirrored ramp.
		Core.flip(mirror, mirror, 1);
		g.addLight(mirror, 100);
		assertArrayEquals(px(g.GetResResult()), flipped);
	}

	@Test
	public void getRegoinImgOutlinesRegions() throws Exception {
		GetLight g = load(makeProject(), false);
		int[] plain = px(g.GetResResult());
		int[] out = px(g.GetRegoinImg());
		// (64, 32) is on the window's left edge and gets the type 1 colour. (96, 64) is on the
		// frame's left edge and gets the type 0 colour. Tolerance 0 means an exact match.
		assertTrue("type 1 outline", near(out[32 * W + 64], new int[]{0, 204, 255}, 0));
		assertTrue("type 0 outline", near(out[64 * W + 96], new int[]{0x09, 0x06, 0xA3}, 0));
		// The rug's edge at (16, 120) keeps the photo, because that region gets no outline.
		assertEquals("small region has no outline", plain[120 * W + 16], out[120 * W + 16]);
		assertEquals("inside a region", plain[32 * W + 80], out[32 * W + 80]);
		// The outlined picture is a separate bitmap, and the result stays unchanged.
		assertArrayEquals("result itself untouched", plain, px(g.GetResResult()));
	}

	@Test
	public void saveProjThenReloadGivesTheSamePicture() throws Exception {
		GetLight a = load(makeProject(), false);
		a.addLight(flat(200, 200, 200), 220);
		a.CalRGB(stripes(), 60);
		a.CalAndAddLight(a.GetWeight(60));
		int[] edited = px(a.GetResResult());

		File saved = new File(Environment.getExternalStorageDirectory(), "show5jia/collect/1/saved");
		assertTrue(saved.mkdirs());
		a.SaveProj(saved.getPath());
		// Mask and light map are stored scrambled, not as plain images.
		assertTrue(new File(saved, "maskX.png").length() > 0);
		// imread finds no image in either file, though the mask file is not empty.
		assertTrue(Imgcodecs.imread(new File(saved, "maskX.png").getPath()).empty());
		assertTrue(Imgcodecs.imread(new File(saved, "lightX.jpg").getPath()).empty());

		GetLight b = load(saved, false);
		int[] reopened = px(b.GetImg());
		// ori.jpg is a JPEG: away from region borders the picture comes back within rounding.
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if (!nearBorder(x, y))
					assertTrue("pixel " + x + "," + y, diff(edited[y * W + x], reopened[y * W + x]) <= 4);

		// The same material lights the floor the same way in both: the light map survived.
		Mat paper = ramp();
		// The same ramp goes onto the floor in the edited and the reloaded instance. Matching
		// within 1 shows that the light map came back from disk.
		a.addLight(paper, 220);
		b.addLight(paper, 220);
		int[] pa = px(a.GetResResult()), pb = px(b.GetResResult());
		assertOnlyRegionChanged(reopened, pb, 220);
		for (int i = 0; i < pa.length; i++)
			if (label(i % W, i / W) == 220)
				assertTrue("floor " + (i % W) + "," + (i / W), diff(pa[i], pb[i]) <= 1);
		// The window weight of 0.5 and rectangle 2 both survive the round trip.
		assertEquals(a.GetWeight(60), b.GetWeight(60), 0.001);
		assertFalse(b.isNullRect(2));
	}

	/** Saved into the folder it was loaded from: the geometry files stay, and the smaller mask file is read back whole. */
	@Test
	public void saveProjIntoItsOwnFolder() throws Exception {
		File dir = makeProject();
		GetLight a = load(dir, false);
		// Loading wrote these _Scut files from floor.xml and wintype.xml, so they must exist
		// before the save.
		File floor = new File(dir, "floor_Scut.xml"), win = new File(dir, "wintype_Scut.xml");
		long floorLength = floor.length(), winLength = win.length();
		assertTrue(floorLength > 0 && winLength > 0);
		a.SaveProj(dir.getPath());
		// The lengths are unchanged, so saving into the loading folder leaves the geometry files
		// as they were.
		assertEquals(floorLength, floor.length());
		assertEquals(winLength, win.length());
		GetLight b = load(dir, false);
		// Taps on the window and the floor find their labels and types, so the mask saved over the
		// original is read back whole.
		assertTap(b, 80, 32, 60, 1);
		assertTap(b, 100, 130, 220, 0);
	}

	/** An old ptRect.xml with a rectangle for the floor (entry 22) is moved into working space too. */
	@Test
	public void oldRectanglesAboveEntryThreeAreConverted() throws Exception {
		File dir = makeProject();
		// This replaces the file from makeProject, so entry 22 is the only rectangle.
		writeRect(dir, 22, "64 224 128 224 128 256 64 256");
		GetLight g = load(dir, false);
		// The stored corners are halved on load: 64 becomes 32 and 256 becomes 128.
		assertEquals(32, g.m_conters_index[22].ptRect[0].x, 0.001);
		assertEquals(128, g.m_conters_index[22].ptRect[2].y, 0.001);
	}

	@Test
	public void getIndexTypeMapsATapToItsRegion() throws Exception {
		File dir = makeProject();
		GetLight g = load(dir, false);
		assertTap(g, 20, 50, 10, 0);
		assertTap(g, 80, 32, 60, 1);
		assertTap(g, 100, 130, 220, 0);
		assertTap(g, 170, 50, 40, 0);

		GetLight m = load(dir, true);
		// With flip set, working pixel x shows what plain pixel W-1-x shows.
		int[] plain = px(g.GetImg()), mirrored = px(m.GetImg());
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertEquals(plain[y * W + W - 1 - x], mirrored[y * W + x]);
		// Tap positions mirror too. x = 171 lands on wall 10, and (20, 50) and (0, 50) land on
		// wall 40.
		assertTap(m, W - 1 - 20, 50, 10, 0);
		assertTap(m, W - 1 - 80, 32, 60, 1);
		assertTap(m, 20, 50, 40, 0);
		assertTap(m, 0, 50, 40, 0);
	}

	private static void assertTap(GetLight g, int x, int y, int label, int type) {
		// The arrays are single-element output slots that GetIndexType fills with the label and
		// the type.
		int[] index = new int[1], t = new int[1];
		g.GetIndexType(new Point(x, y), index, t);
		assertEquals("label at " + x + "," + y, label, index[0]);
		assertEquals("type at " + x + "," + y, type, t[0]);
	}
}
