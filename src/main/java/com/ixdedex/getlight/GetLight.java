/*
 * Renders wallpaper, floor textures and recolouring into a room photo stored in a project folder,
 * using OpenCV Mats and JNI routines. initWithPath must run first. It loads the original image, a
 * byte-scrambled label mask and a scrambled light map, and crops and scales them to one working
 * size at most 1024 wide. It also converts older corner XML files to cropped coordinates and reads
 * per-region parameters into m_conters_index. A mask label divided by 10 selects a parameter
 * entry. That entry's type and stored corners decide the render: plain lighting, a wall, floor or
 * rectangle perspective warp, or a recolour. The last texture, label and colour stay in
 * g_WallPaper, g_index and g_BGR, so weight changes, shifts and flips can re-render, and SaveProj
 * writes everything back in the formats initWithPath reads.
 */
package com.ixdedex.getlight;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import com.ixdedex.sucai.SuCai;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GetLight {

	/**
	 * Ratio of the source photo width to the working width, set by initWithPath: a 2048-wide photo
	 * gives 2.0, any width up to 1024 gives 1. GetIndexType divides touch coordinates by it, and
	 * the bitmap getters multiply output sizes by it.
	 */
	public double m_scale = 0;
	/**
	 * A plain boolean, not synchronized. Entry points that check it return at once while it is
	 * set. So a method that sets it must clear it before calling another method that checks it, or
	 * that call does nothing.
	 */
	public boolean m_isBuzy = false;    //处理标记，类锁
	private CalTime m_caltimer = new CalTime();

	/**
	 * Working-size original, assigned in Java only by initWithPath; ChangeColorNA is handed it as
	 * the source colours, and the bitmap getters size their output from it.
	 */
	public Mat m_img = new Mat(); //原图
	/**
	 * Single-channel label image at working size; each pixel holds a region label such as 220,
	 * which GetIndexType and every native render read to decide which pixels belong to a region.
	 */
	private Mat m_mask = new Mat(); //区域图
	/**
	 * Starts as a copy of m_img, and each native render draws into it in place. SaveProj writes it
	 * out as the next session's ori.jpg.
	 */
	public Mat m_Res_Result = new Mat(); //最终结果
	/**
	 * CV_16SC1 light map produced by SLightNA from the decoded 8-bit light image; SaveProj turns
	 * it back into CV_8UC1 with FLightNA before scrambling it to disk.
	 */
	private Mat m_light = new Mat(); //自然光

	private String m_projPath;

	/**
	 * Owned by this object. Each new texture releases the old Mat before replacing it.
	 * CalAndAddLight, Shift and SucaiFlip re-render from it without loading the file again.
	 */
	private Mat g_WallPaper = new Mat(); //上次输入编辑的壁纸的引用
	/**
	 * Stays 0 until an add method or CalRGB stores a label; CalOrAddLight and CalAndAddLight act
	 * on whatever label it holds at that moment.
	 */
	private int g_index; //上次输入区域的index或者是220（地板）
	private Scalar g_BGR = new Scalar(0,0,0);  //需要改色时，上次取到的rgb的引用

	/**
	 * Per-region parameters indexed by label/10: label 220 uses entry 22, label 35 uses entry 3.
	 * Filled from graypara.xml and from the ptRect XML files.
	 */
	public GrayLevel[] m_conters_index = new GrayLevel[26];
	/**
	 * When true, touch x-coordinates are mirrored in GetIndexType and every returned bitmap is
	 * passed through SuCai.convertBmp.
	 */
	private boolean _isFlipImg;


	/**
	 * Creates all 26 entries up front, so a lookup by label/10 in range finds an object even when
	 * graypara.xml has no tag for it.
	 */
	public GetLight()
	{
		for (int i=0; i<26; i++)
		{
			m_conters_index[i] = new GrayLevel();
		}
	}

	/**
	 * Loads a project folder and sets up every Mat and parameter the other methods use, so it must
	 * be called before them. The busy flag is held for its whole run, so edits made during loading
	 * return early.
	 */
	public void initWithPath(String projPath, int height, int width, boolean isFlipImg)
	{
		m_isBuzy = true;
		// Set before any DeCrtImgFile call, because the temporary file path those calls build
		// starts with m_projPath.
		m_projPath = projPath;
		_isFlipImg =isFlipImg;

		// Example: a 2048x1536 request gives m_scale 2.0 and a working size of 1024x768; height is
		// truncated by the int cast.
		if (width > 1024)
		{
			m_scale = width/1024.0;
			width = 1024;
			height = (int)(height/m_scale);
		}
		else
			m_scale = 1;

		Size usize = new Size(width, height);

		String fileName = projPath + "/" + "ori.jpg";
		Mat img  = Imgcodecs.imread(fileName);
		m_img = ScaleCutImg(img, usize);
		img.release();

		fileName = projPath + "/" + "maskX.png";
		// The mask on disk is byte-scrambled, so it is read through DeCrtImgFile rather than
		// imread.
		Mat mask = DeCrtImgFile(fileName);
		m_mask = ScaleCutMask(mask, usize);
		mask.release();

		fileName = projPath + "/" + "lightX.jpg";
		// light0 keeps the source dimensions until the end of this method, because the ScaleCut
		// converters below derive the crop rectangle from them; it is released only after the
		// ptRect step.
		Mat light0 = DeCrtImgFile(fileName);
		Mat light = ScaleCutImg(light0, usize);

		// Allocated as 16-bit signed at working size; SLightNA fills it from the cropped 8-bit
		// light image.
		m_light = new Mat(m_img.size(), CvType.CV_16SC1);
		SLightNA(light.getNativeObjAddr(), m_light.getNativeObjAddr());

		// Old floor.xml is converted only when floor_Scut.xml is missing. Once floor_Scut.xml
		// exists, addFloor and addFloor1 read it directly, and no conversion runs again.
		fileName = projPath + "/" + "floor_Scut.xml";
		File fm = new File(fileName);
		if (!fm.exists())  //新的floor_Scut.xml不存在，检测floor.xml是否存在
		{
			fileName = projPath + "/" + "floor.xml";
			fm = new File(fileName);
			if (fm.exists()) //老的floor.xml存在
			{
				try {
					ScaleCutFloor(light0, usize);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		fileName = projPath + "/" + "wintype_Scut.xml";
		fm = new File(fileName);
		if (!fm.exists()) //新的wintype_Scut.xml不存在，检测老的wintype.xml是否存在
		{
			fileName = projPath + "/" + "wintype.xml";
			fm = new File(fileName);
			if (fm.exists())  //老的wintype.xml存在
			{
				try {
					ScaleCutWintype(light0, usize);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		light.release();

		// A missing or malformed graypara.xml is only printed; entries keep their constructor
		// defaults in that case.
		fileName = projPath + "/" + "graypara.xml";
		try {
			readSeqFromXml(fileName);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The ptRect data is either read straight from ptRect_Scut.xml, or converted from
		// ptRect.xml. Conversion loads the corners into m_conters_index and also writes the _Scut
		// file.
		fileName = projPath + "/ptRect_Scut.xml";
		fm = new File(fileName); //有ptRect_Scut.xml的话直接读取，没有的话转换老的ptRect.xml
		if(!fm.exists()) {
			fileName = projPath + "/ptRect.xml"; //检测是否存在ptRect.xml
			fm = new File(fileName);
			if (fm.exists()) {
				try {
					ScaleCutptRect(light0, usize); //将ptRect.xml缩放裁剪后写入ptRect_Scut.xml
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else {
			try {
				readSeqFromptRect(fileName); //读取ptRect_Scut.xml的值写入m_conters_index
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		light0.release();

		// Every later render draws over this copy, so the unedited m_img stays available as the
		// base for recolouring.
		m_Res_Result = m_img.clone();

		m_isBuzy=false; //初始化更新结束
	}

	/**
	 * Crops the largest centred region of the target aspect ratio, then resizes it to size.
	 * Example: 3000x3000 into 1024x768 gives RATE 1.333; the source ratio 1 is smaller, so the
	 * crop is 3000x2250 at y=375, and scale is 3000/1024≈2.93.
	 */
	private Mat ScaleCutImg(Mat oriImg, Size size)
	{
		double RATE;
		double scale;
		RATE = size.width/size.height;
		Rect roiRect = new Rect();
		if ((double)oriImg.width()/oriImg.height()<RATE)
		{
			roiRect.width  = oriImg.width();
			roiRect.height = (int)(oriImg.width()/RATE);
			roiRect.x = 0;
			roiRect.y = (oriImg.height() - roiRect.height)/2;

			scale = roiRect.width/size.width;
		}else
		{
			roiRect.height  = oriImg.height();
			roiRect.width = (int)(oriImg.height()*RATE);
			roiRect.y = 0;
			roiRect.x = (oriImg.width() - roiRect.width)/2;

			scale  = roiRect.height/size.height;
		}

		Mat img = new Mat(size,oriImg.type());

		// A scale of 1 or more means shrinking, so area interpolation is used; enlarging uses
		// bilinear.
		if (scale >=1)
		{
			Imgproc.resize(oriImg.submat(roiRect), img, size, 0, 0, Imgproc.INTER_AREA);
		}else
		{
			Imgproc.resize(oriImg.submat(roiRect), img, size, 0, 0, Imgproc.INTER_LINEAR);
		}
		return img;
	}

	/**
	 * Uses the same centred crop as ScaleCutImg so mask pixels stay aligned with the image.
	 * Resizing is nearest-neighbour because interpolation would blend neighbouring labels into new
	 * label values.
	 */
	private Mat ScaleCutMask(Mat oriImg, Size size)
	{

		double RATE;
		double scale;
		RATE = size.width/size.height;
		Rect roiRect = new Rect();
		if ((double)oriImg.width()/oriImg.height()<RATE)
		{
			roiRect.width  = oriImg.width();
			roiRect.height = (int)(oriImg.width()/RATE);
			roiRect.x = 0;
			roiRect.y = (oriImg.height() - roiRect.height)/2;

			scale = roiRect.width/size.width;
		}else
		{
			roiRect.height  = oriImg.height();
			roiRect.width = (int)(oriImg.height()*RATE);
			roiRect.y = 0;
			roiRect.x = (oriImg.width() - roiRect.width)/2;

			scale  = roiRect.height/size.height;
		}

		Mat img = new Mat(size,oriImg.type());

		Imgproc.resize(oriImg.submat(roiRect), img, size, 0,0, Imgproc.INTER_NEAREST);

		return img;
	}

	/**
	 * Draws outlines of the region with the given label into imgres in place. The native GetMask
	 * builds the region mask on a reduced copy, which is scaled back up before findContours. The
	 * outline colour comes from the region's type.
	 */
	public void DrawRegionQuick(Mat imgres,Mat mask,int index)
	{
		// Integer reduction factor: a 2048-wide mask gives 2, and widths 1024 or 700 give 1, which
		// the next line also enforces as a minimum.
		int scale = (int) Math.round(mask.width()/1024.0);
		if (scale < 1) scale = 1;
		Size uSize = new Size(mask.width()/scale,mask.height()/scale);

		Mat tmpMask = new Mat(uSize, mask.type());
		Imgproc.resize(mask, tmpMask, uSize,0,0,Imgproc.INTER_NEAREST);
		Mat maskres = new Mat(uSize, mask.type());
		GetMask(tmpMask.getNativeObjAddr(),maskres.getNativeObjAddr(),index);

		// Bilinear upscaling softens the edge, and findContours counts every nonzero pixel as
		// foreground, so the outline follows the outer edge of that soft band.
		Mat tmpMaskRes = new Mat(mask.size(), mask.type());
		Imgproc.resize(maskres, tmpMaskRes, tmpMaskRes.size(),0,0,Imgproc.INTER_LINEAR);
		maskres.release();

		List<MatOfPoint> uConters = new ArrayList<MatOfPoint>();
		Imgproc.findContours(tmpMaskRes, uConters, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

		// Colours are in B,G,R order like the images. Type 0 gives a deep red (R 163), type 1 an
		// orange-yellow (R 255, G 204), and other types cyan (B 255, G 255).
		Scalar color = new Scalar (255, 255, 0);
		// index/10 is already integer division, so Math.round does not change it: label 225
		// selects entry 22.
		if(m_conters_index[Math.round(index/10)].type == 0)
			color = new Scalar(0x09, 0x06, 0xA3);
		if (m_conters_index[Math.round(index/10)].type == 1) {
			color = new Scalar(0, 204, 255);
		}

		int idx;
		for(idx = 0; idx < uConters.size(); idx++ )
		{
			Imgproc.drawContours(imgres, uConters, idx, color, 2);
		}
	}

	// 将src的像素重复平铺到dst中
	private void FillRepeat(Mat src, Mat dst) {

		// Assumes both Mats are 8-bit with 3 channels and dst is continuous. The source row stride
		// is taken from step1, so a padded src is still read correctly.
		byte[] psrcData = new byte[src.cols()*src.rows()*src.channels()];
		byte[] pdstData = new byte[dst.cols()*dst.rows()*dst.channels()];
		src.get(0, 0, psrcData); //将mat所有的数据写入到数组里面

		int isrc, jsrc, isrcp;
		int dstwidth, srcheight, srcwidth;
		dstwidth  = dst.width();
		srcheight = src.height();
		srcwidth  = src.width();
		int srcstep1 = (int)src.step1();
		int l = dstwidth*dst.rows();
		int isrcp1;

		// Each destination pixel i takes the source pixel at (row mod src height, column mod src
		// width). Example: for a 300-wide dst and a 100x50 src, i=120*300+210 reads src row 20,
		// column 10, at byte 20*300+30.
		for(int i=0; i<l; i++) {
			isrc = i/dstwidth;
			isrc = isrc%srcheight;
			jsrc = i%dstwidth;
			jsrc = jsrc%srcwidth;
			isrcp = isrc*srcstep1+jsrc*3;
			isrcp1 = isrcp+1;
			pdstData[i*3+0] = psrcData[isrcp];
			pdstData[i*3+1] = psrcData[isrcp1];
			pdstData[i*3+2] = psrcData[isrcp1+1];
		}
		dst.put(0, 0, pdstData); //将pdstData写入到dst的buffer
	}

	/**
	 * Frees the pixel buffers of the five Mats held here; methods called afterwards would find
	 * them empty.
	 */
	public void release()
	{
		if (!m_img.empty()) m_img.release();
		if (!m_mask.empty()) m_mask.release();
		if (!m_light.empty()) m_light.release();
		if (!m_Res_Result.empty()) m_Res_Result.release();
		if (!g_WallPaper.empty()) g_WallPaper.release();
	}

	/**
	 * Converts a display point to working coordinates, reads its mask label into index[0] and that
	 * region's type into type[0]. The caller's Point is overwritten. Example: m_scale 2 and
	 * (800,300) give (400,150), and with flipping on a 1024-wide image x becomes 623.
	 */
	public void GetIndexType(Point pt, int[] index, int[] type)
	{
		pt.x = (int)(pt.x/m_scale);
		pt.y = (int)(pt.y/m_scale);

		if (_isFlipImg) //正反切换
			pt.x = m_img.width() - 1 - pt.x;

		index[0] = (int)m_mask.get((int)pt.y, (int)pt.x)[0];
		// The & 0xff keeps the low byte of the label read from the mask; label 220 then selects
		// entry 22.
		type[0] = m_conters_index[Math.round((index[0] & 0xff)/10)].type;
	}


	/**
	 * Stores a new texture in g_WallPaper and renders it into region sIndex with the region's
	 * stored weight, using the plain light-based blend rather than a perspective warp.
	 */
	public void addLight(Mat wallpaper1, int sIndex)
	{
		if (m_isBuzy) return;
		m_isBuzy = true;

		g_index = sIndex; //拿到选择图片的索引值

		// Working images up to 768 high keep the texture at its size. Taller ones scale it by
		// width/1024: a 768x1024 working image shrinks a 400x400 texture to 300x300.
		if (m_img.height()<=768)
		{
			if (!g_WallPaper.empty()) g_WallPaper.release();
			g_WallPaper = wallpaper1.clone();

		}else
		{
			Mat tmpImg;
			Size uSize;
			double scale = m_img.width()/1024.0;

			uSize = new Size (wallpaper1.width()*scale, wallpaper1.height()*scale);

			tmpImg = new Mat(uSize, wallpaper1.type());

			Imgproc.resize(wallpaper1, tmpImg, uSize, 0, 0, Imgproc.INTER_CUBIC);
			if (!g_WallPaper.empty()) g_WallPaper.release();
			g_WallPaper = tmpImg.clone();
			tmpImg.release();
		}

		// The region's stored weight is used here; CalAndAddLight later replaces it when the user
		// changes the weight.
		double weight = m_conters_index[Math.round(sIndex/10)].weight;
		addLight4NA(g_WallPaper.getNativeObjAddr(), m_light.getNativeObjAddr(), sIndex, weight, m_Res_Result.getNativeObjAddr(), m_mask.getNativeObjAddr());

		m_isBuzy = false;
	}

	//计算和添加壁纸
	public void CalOrAddLight(String fileName)
	{
		// Dispatch depends on g_index from an earlier call (an add method or CalRGB), not on the
		// file loaded here.
		Mat wallpaper1 = Imgcodecs.imread(fileName);
		int  type = m_conters_index[Math.round(g_index/10)].type;
		double weight = m_conters_index[Math.round(g_index/10)].weight;
		// For type 0, the order of the checks matters. Stored rectangle corners win first, then
		// labels up to 50 count as walls, then 220 as floor, and everything else is plain
		// lighting. Any other type recolours instead.
		if(type==0) {
			if (!isNullRect(g_index/10)){
				addRect(wallpaper1, g_index);
			} else if (g_index <= 50)
			{
				// addWall itself falls back to addLight when wintype_Scut.xml is missing, so no
				// file check is needed here.
				addWall(wallpaper1, g_index);
			} else if (g_index == 220) //地板
			{
				String filename = m_projPath + "/floor_Scut.xml";
				File fm = new File(filename);
				if (fm.exists()) {    //检查工程中的floor_Scut.xml是否存在
					addFloor(wallpaper1);
				} else //floor_Scut.xml不存在，当普通区域处理
				{
					addLight(wallpaper1, g_index);
				}
			} else
			{
				addLight(wallpaper1, g_index); //除了墙面和地板以外的添加光线
			}
		} else
		{
			// The colour is sampled from the loaded image by CalRGBNA and stored in g_BGR before
			// ChangeColorNA applies it to the region.
			CalRGB(wallpaper1, g_index);
			ChangeColorNA(m_img.getNativeObjAddr(), m_Res_Result.getNativeObjAddr(), g_BGR.val[0], g_BGR.val[1], g_BGR.val[2], m_mask.getNativeObjAddr(), g_index, weight);
		}

		// Each add path clones or resizes into g_WallPaper, so the loaded image is not needed
		// after the render.
		wallpaper1.release();
	}

	//计算rgb并填充
	public int[] CalRGB(Mat img, int index)
	{
		// Also stores index in g_index, so a later CalAndAddLight or CalOrAddLight acts on this
		// region.
		g_index = index;
		int[] bgr = CalRGBNA(img.getNativeObjAddr(), index);
		g_BGR.val[0] = bgr[0];
		g_BGR.val[1] = bgr[1];
		g_BGR.val[2] = bgr[2];

		return bgr;
	}

	//按上次取到的颜色改色
 	public void ChangeColor(int index)
	{
		// Uses the colour from the most recent CalRGB; before any CalRGB call g_BGR is (0,0,0).
		double weight = m_conters_index[Math.round(index/10)].weight;

		ChangeColorNA(m_img.getNativeObjAddr(), m_Res_Result.getNativeObjAddr(), g_BGR.val[0], g_BGR.val[1], g_BGR.val[2], m_mask.getNativeObjAddr(), index, weight);

	}

	/**
	 * Re-renders the last region with a new weight, using the texture already in g_WallPaper or
	 * the colour in g_BGR. The add*1 variants used here warp that texture without rescaling it.
	 */
	public void CalAndAddLight(double lGrayWeight)
	{
		if (m_isBuzy) return;

		m_isBuzy = true;
		int type = m_conters_index[Math.round(g_index/10)].type;
		// Type 2 regions are neither textured nor recoloured; the flag is cleared and the weight
		// is left unchanged.
		if(type==2) {
			m_isBuzy = false;
			return;
		}

		// Storing the weight in the entry makes SaveProj write it to graypara.xml, and later
		// renders of this region reuse it.
		m_conters_index[Math.round(g_index/10)].weight = lGrayWeight; //保存新的权重

		if(type == 0) {
			if (!isNullRect(g_index/10)){
				// Stored rectangle corners take priority over the wall and floor rules, matching
				// CalOrAddLight.
				addRect1(g_WallPaper, g_index);
			}else if (g_index <= 50)
			{
				String filename = m_projPath + "/wintype_Scut.xml";
				File fm = new File(filename);
				if (fm.exists())
				{
					addWall1(g_WallPaper, g_index);
				}else
				{
					addLight4NA(g_WallPaper.getNativeObjAddr(), m_light.getNativeObjAddr(), g_index, lGrayWeight, m_Res_Result.getNativeObjAddr(), m_mask.getNativeObjAddr());
				}
			}
			else if (g_index == 220)
			{
				String filename = m_projPath + "/floor_Scut.xml";
				File fm = new File(filename);
				if (fm.exists())
				{
					addFloor1(filename, g_WallPaper);
				}else
				{
					addLight4NA(g_WallPaper.getNativeObjAddr(), m_light.getNativeObjAddr(), g_index, lGrayWeight, m_Res_Result.getNativeObjAddr(), m_mask.getNativeObjAddr());
				}
			}else
			{
				addLight4NA(g_WallPaper.getNativeObjAddr(), m_light.getNativeObjAddr(), g_index, lGrayWeight, m_Res_Result.getNativeObjAddr(), m_mask.getNativeObjAddr());
			}
		} else
		{
			ChangeColorNA(m_img.getNativeObjAddr(), m_Res_Result.getNativeObjAddr(), g_BGR.val[0], g_BGR.val[1], g_BGR.val[2], m_mask.getNativeObjAddr(), g_index, lGrayWeight);
		}

		m_isBuzy = false;
	}

	/**
	 * Example: sindex 220 returns the weight of entry 22.
	 */
	public double GetWeight(int sindex) {
		return m_conters_index[Math.round(sindex/10)].weight;
	}

	public Size GetMImgSize() {
		Size uSize = new Size(m_img.width(), m_img.height());
		return uSize;
	}

	public void SaveProj(String projPath)
	{
		// Nothing is saved before initWithPath has filled the three Mats, or while another
		// operation holds the busy flag.
		if (m_img.empty() || m_mask.empty() || m_light.empty() || m_isBuzy) return;
		m_isBuzy = true;
		String output_file;

		output_file = projPath + "/ori.jpg";
		// The rendered result, not the untouched original, is saved as ori.jpg, so reopening the
		// project starts from the edited image.
		Imgcodecs.imwrite(output_file, m_Res_Result); //首先保存拼图后的最终结果

		output_file = projPath + "/maskX.png";
		EnCrtImgFile(output_file, m_mask);  //保存加密后的图片遮罩

		// The 16-bit light map is turned back into the 8-bit form initWithPath expects before it
		// is scrambled to disk.
		Mat shortLightX = new Mat(m_light.size(), CvType.CV_8UC1);
		FLightNA(m_light.getNativeObjAddr(), shortLightX.getNativeObjAddr());

		output_file = projPath + "/lightX.jpg";
		EnCrtImgFile(output_file, shortLightX);
		shortLightX.release();

		output_file = projPath + "/graypara.xml";
		writeSeqToXml(output_file); //保存灰度参数

		output_file = projPath + "/floor_Scut.xml";
		// Corner files are copied from the currently loaded project. CopyFile returns at once when
		// both paths are the same file, for example when saving into the open project.
		String input_file = m_projPath + "/floor_Scut.xml"; //老地板进新环境
		File fm = new File(input_file);
		if (fm.exists())
		{
			CopyFile(input_file, output_file);
		}

		output_file = projPath + "/wintype_Scut.xml";
		input_file = m_projPath + "/wintype_Scut.xml";
		fm = new File(input_file);
		if (fm.exists())
		{
			CopyFile(input_file, output_file);
		}

		output_file = projPath + "/ptRect_Scut.xml"; //方形图纹
		// Sums the absolute corner coordinates of all 26 entries. Example: one rectangle with
		// corners (10,20),(30,20),(30,40),(10,40) gives 200, so the file is written; all-zero
		// corners give 0 and skip it.
		int tmp=0;
		for (int i=0; i<26; i++)
		{
			tmp = (int) (tmp+(Math.abs(m_conters_index[i].ptRect[0].x)+(Math.abs(m_conters_index[i].ptRect[0].y))));
			tmp = (int) (tmp+(Math.abs(m_conters_index[i].ptRect[1].x)+(Math.abs(m_conters_index[i].ptRect[1].y))));
			tmp = (int) (tmp+(Math.abs(m_conters_index[i].ptRect[2].x)+(Math.abs(m_conters_index[i].ptRect[2].y))));
			tmp = (int) (tmp+(Math.abs(m_conters_index[i].ptRect[3].x)+(Math.abs(m_conters_index[i].ptRect[3].y))));
		}
		if(tmp>0) { //有方形图纹时才写入
			writeSeqTotRect(output_file);
		}

		m_isBuzy = false;
	}

	// 得到预处理后的地板纸
	private void GetPreFloorPaper(Mat lFloorPaper, Mat gFloorPaper, Point[] ptFloor, double widthRate, double heightRate) {
		Point[] ptFang= { new Point(), new Point(), new Point(), new Point() };
		GetPreFloorFang(ptFloor, ptFang);

		Mat tmpFloorPaper;

		if (m_img.height() <=768) {
			tmpFloorPaper = new Mat(new Size(lFloorPaper.width()/(widthRate/1.5), lFloorPaper.height()/(heightRate/2.0*2.0)), CvType.CV_8UC3);
			Imgproc.resize(lFloorPaper, tmpFloorPaper, tmpFloorPaper.size(), 0,0, Imgproc.INTER_AREA);
		} else {
			tmpFloorPaper = new Mat(new Size(lFloorPaper.width()/(widthRate/1.5)*1.5, lFloorPaper.height()/(heightRate/2.0*2.0)*1.5), CvType.CV_8UC3);
			Imgproc.resize(lFloorPaper, tmpFloorPaper, tmpFloorPaper.size(), 0,0, Imgproc.INTER_CUBIC);
		}

		Mat tmpWallPaper = new Mat(new Size(m_img.width()*2,m_img.height()*1.5), CvType.CV_8UC3);
		FillRepeat(tmpFloorPaper, tmpWallPaper);

		for (int i = 0; i < 4; i++) {
			ptFloor[i].x = ptFloor[i].x+m_img.width()/2;
			ptFang[i].x = ptFang[i].x+m_img.width()/2;
		}

		Rect roiRect = new Rect(m_img.width()/2, 0, m_img.width(), m_img.height());
		tmpWallPaper.submat(roiRect).copyTo(gFloorPaper);

		if (!g_WallPaper.empty()) {
			gFloorPaper.copyTo(g_WallPaper);
		} else {
			g_WallPaper = gFloorPaper.clone();
		}

		g_index = 220;
		tmpFloorPaper.release();
		tmpWallPaper.release();
	}

	// 找到预处理后的地板矩形
	private void GetPreFloorFang(Point[] ptFloor, Point[] ptFloorFang) {
		// The code treats corner 0 as top-left, 1 as top-right, 2 as bottom-right and 3 as
		// bottom-left. It first builds an axis-aligned rectangle from the midpoints of the left,
		// top, right and bottom edges of the quad.
		ptFloorFang[0].x = (ptFloor[0].x+ptFloor[3].x)/2;
		ptFloorFang[3].x = ptFloorFang[0].x;
		ptFloorFang[1].y = (ptFloor[1].y+ptFloor[0].y)/2;
		ptFloorFang[0].y = ptFloorFang[1].y;
		ptFloorFang[1].x = (ptFloor[1].x+ptFloor[2].x)/2;
		ptFloorFang[2].x = ptFloorFang[1].x;
		ptFloorFang[3].y = (ptFloor[3].y+ptFloor[2].y)/2;
		ptFloorFang[2].y = ptFloorFang[3].y;

		double hRate;
		// Perspective stretch. Example: quad (100,300),(300,300),(400,500),(0,500) first gives
		// rectangle (50,300)-(350,500). The bottom edge 400 over top edge 200 gives 2, so the top
		// moves up by 200 to y=100.
		hRate = ptDistant(ptFloor[2], ptFloor[3])/ptDistant(ptFloor[1], ptFloor[0]); //下上两条水平边长比值
		ptFloorFang[0].y = ptFloorFang[0].y-(ptFloorFang[3].y-ptFloorFang[0].y)*(hRate-1);
		ptFloorFang[1].y = ptFloorFang[0].y;

		// The side-edge ratio is inverted when below 1, so the right edge only ever moves outward;
		// in the example both sides measure about 223.6, the ratio is 1 and x stays 350.
		hRate = ptDistant(ptFloor[0], ptFloor[3])/ptDistant(ptFloor[1], ptFloor[2]); //左右两条垂直边长比值
		if (hRate<1)
			hRate = 1/hRate;
		ptFloorFang[1].x = ptFloorFang[1].x+(ptFloorFang[1].x-ptFloorFang[0].x)*(hRate-1);
		ptFloorFang[2].x = ptFloorFang[1].x;
	}


	//获取透视变换矩阵
	private Mat WarpRect(Point[] ptFloor, Point[] ptFloorFang) {
		// Packs four points as a 4x1 two-channel float Mat, the form getPerspectiveTransform
		// requires; exactly four corners are read from each array.
		Mat matFloor = new Mat(4, 1, CvType.CV_32FC2);

		float[] tmpData = new float[8];
		tmpData[0] = (float) ptFloor[0].x; tmpData[1] = (float) ptFloor[0].y; tmpData[2] = (float) ptFloor[1].x; tmpData[3] = (float) ptFloor[1].y;
		tmpData[4] = (float) ptFloor[2].x; tmpData[5] = (float) ptFloor[2].y; tmpData[6] = (float) ptFloor[3].x; tmpData[7] = (float) ptFloor[3].y;
		matFloor.put(0, 0,tmpData); //将矩阵tmpData写入matFloor

		Mat matFloorfang = new Mat(4, 1, CvType.CV_32FC2);

		float[] tmpData1 = new float[8];
		tmpData1[0] = (float) ptFloorFang[0].x; tmpData1[1] = (float) ptFloorFang[0].y; tmpData1[2] = (float) ptFloorFang[1].x; tmpData1[3] = (float) ptFloorFang[1].y;
		tmpData1[4] = (float) ptFloorFang[2].x; tmpData1[5] = (float) ptFloorFang[2].y; tmpData1[6] = (float) ptFloorFang[3].x; tmpData1[7] = (float) ptFloorFang[3].y;
		matFloorfang.put(0, 0, tmpData1);

		// The matrix maps the second argument's corners onto the first's. Callers pass (rectangle,
		// image quad), so it maps the image quad onto the rectangle.
		Mat warp_mat = Imgproc.getPerspectiveTransform(matFloorfang, matFloor); //从四个点的点对应关系计算视角变换矩阵

		return warp_mat;
	}

	/**
	 * Stores a new floor texture, scaled like addLight, and warps it onto the floor quad from
	 * floor_Scut.xml. Without that file the floor is treated as a plain region.
	 */
	public void addFloor(Mat wallpaper1) {
		if (m_isBuzy) return;
		m_isBuzy = true;
		String filename = m_projPath+"/floor_Scut.xml"; //floor_Scut.xml中保存地板的四个点
		File fm = new File(filename);
		if (fm.exists()) {
			g_index =220; //地板

			if (m_img.height() <= 768) {
				if (!g_WallPaper.empty())
					g_WallPaper.release();
				g_WallPaper = wallpaper1.clone();
			} else {
				Mat tmpImg;
				Size uSize;
				double scale = m_img.width()/1024.0;
				uSize = new Size(wallpaper1.width()*scale, wallpaper1.height()*scale);// uSize =壁纸的原图片尺寸*图纸与原图片的大小比值
				tmpImg = new Mat(uSize, wallpaper1.type());
				Imgproc.resize(wallpaper1, tmpImg, uSize, 0, 0, Imgproc.INTER_CUBIC);
				if (!g_WallPaper.empty())
					g_WallPaper.release();
				g_WallPaper = tmpImg.clone();
				tmpImg.release();
			}

			addFloor1(filename, g_WallPaper);

		} else {
			// The flag is cleared first because addLight returns at once while it is set.
			m_isBuzy = false;
			addLight(wallpaper1, 220);
		}

		m_isBuzy = false;
	}

	/**
	 * Renders wallpaper1 onto the floor through a perspective warp. The quad and widthRate come
	 * from floorParaFile, and the warp target is the rectangle GetPreFloorFang builds from that
	 * quad.
	 */
	public void addFloor1(String floorParaFile, Mat wallpaper1) {
		double[] widthRate = new double[1];
		double[] heightRate = new double[1];
		Point[] ptFloor = new Point[4];
		ptFloor[0] = new Point();
		ptFloor[1] = new Point();
		ptFloor[2] = new Point();
		ptFloor[3] = new Point();
		try {
			readFloorParaFile(floorParaFile, ptFloor, widthRate, heightRate);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// widthRate scales both dimensions; with the reader's default of 1.5 a 400x400 texture
		// becomes 600x600.
		Mat tmpFloorPaper = new Mat(new Size(wallpaper1.width() * widthRate[0], wallpaper1.height() * widthRate[0]),wallpaper1.type());
		Imgproc.resize(wallpaper1, tmpFloorPaper, tmpFloorPaper.size(), 0,0, Imgproc.INTER_LINEAR);

		Point[] ptFang = new Point[4];
		ptFang[0] = new Point();
		ptFang[1] = new Point();
		ptFang[2] = new Point();
		ptFang[3] = new Point();
		GetPreFloorFang(ptFloor, ptFang);
		Mat warp_mat = WarpRect(ptFang, ptFloor);

		double uWeight = m_conters_index[22].weight; //地板的权值22
		AddWarpLightNA(m_Res_Result.getNativeObjAddr(),
				m_light.getNativeObjAddr(),
				tmpFloorPaper.getNativeObjAddr(),
				m_mask.getNativeObjAddr(),
				warp_mat.getNativeObjAddr(),
				220, uWeight);
	}

	/**
	 * Writes img to fileName in scrambled form. It is encoded first to a temporary file with the
	 * same extension, the bytes are scrambled in 40-byte blocks and written to fileName, and the
	 * temporary file is deleted.
	 */
	private void EnCrtImgFile(String fileName , Mat img) {
		byte[] buffer, buftmp = new byte[40];
		int length, i, j, N;
		InputStream in;
		RandomAccessFile randomFile;

		String tmpFileName = m_projPath + File.separator +"tmp";
		// Takes the last four characters, such as ".png" or ".jpg", because imwrite chooses the
		// codec from the extension.
		tmpFileName += fileName.substring(fileName.length()-4);

		Imgcodecs.imwrite(tmpFileName, img);

		File file = new File(tmpFileName);

		try {
			in = new FileInputStream(file);

			length = in.available();
			buffer = new byte[length];
			in.read(buffer);

			in.close();

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Only whole 40-byte blocks are transformed; trailing bytes stay as they are, so a
		// 100-byte file changes bytes 0–79 and keeps 80–99.
		N = (int) Math.floor(length/40);
		for (j=0; j<N; j++) {
			for (i=0; i<40; i++) {
				buftmp[i] = buffer[j*40+i];
			}

			// Within a block, bytes 0–9 and 10–19 swap places, bytes 20–29 are reversed and bytes
			// 30–39 are bit-inverted. Each step undoes itself, so running the same transform twice
			// restores the block.
			for (i=0; i<10; i++) {
				buffer[j*40 + i] = buftmp[10+i];
				buffer[j*40+10 + i] = buftmp[   i];
				buffer[j*40+20 + i] = buftmp[30-i-1];
				buffer[j*40+30 + i] = (byte)( ~ buftmp[30+i]);
			}
		}

		try {
			// "rw" mode does not truncate an existing file, so any bytes past length from an
			// older, longer file are cut off by setLength.
			randomFile = new RandomAccessFile(fileName, "rw");
			randomFile.write(buffer, 0, length);
			// setLength trims the file to exactly the new length.
			randomFile.setLength(length);
			randomFile.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		file = new File(tmpFileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Reads a scrambled image file back into a Mat. It applies the same block transform, which
	 * undoes the scrambling, writes a temporary file, decodes it with imread, and deletes it. It
	 * returns null when fileName cannot be read.
	 */
	private Mat DeCrtImgFile(String fileName) {
		byte[] buffer, buftmp = new byte[40];
		int  length, i, j, N;
		InputStream in;
		RandomAccessFile randomFile;
		Mat mat;

		String tmpFileName = m_projPath + File.separator +"tmp";
		tmpFileName += fileName.substring(fileName.length()-4);

		File file = new File(fileName);

		try {
			in = new FileInputStream(file);
			length = in.available();
			buffer = new byte[length];
			in.read(buffer);

			in.close();

			Log.i("tag",buffer.length + "");

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Same transform as EnCrtImgFile; because every step is its own inverse, applying it to
		// scrambled bytes restores the original file.
		N = (int) Math.floor(length/40);
		for (j=0; j<N; j++) {
			for (i=0; i<40; i++) {
				buftmp[i] = buffer[j*40 + i];
			}

			for (i=0; i<10; i++) {
				buffer[j*40 + i]            = buftmp[10 + i];
				buffer[j*40 + 10  + i]      = buftmp[    i];
				buffer[j*40 + 20 + i]       = buftmp[30 -i-1];
				buffer[j*40 + 30 + i]       = (byte)( ~ buftmp[30 + i]);
			}
		}

		try {
			randomFile = new RandomAccessFile(tmpFileName, "rw");
			randomFile.write(buffer, 0, length);
			randomFile.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// IMREAD_UNCHANGED keeps the mask's single channel and its exact label values.
		mat = Imgcodecs.imread(tmpFileName, Imgcodecs.IMREAD_UNCHANGED);

		file = new File(tmpFileName);
		if (file.exists()) {
			file.delete();
		}

		return mat;
	}

	/**
	 * Converts floor.xml corners from source-image coordinates to working coordinates and writes
	 * floor_Scut.xml. The crop is the same as in ScaleCutImg. Example: crop y=375 and scale 2.93
	 * move (1500,1000) to about (512,213).
	 */
	private void ScaleCutFloor(Mat oriImg, Size size) throws IOException {
		double RATE;
		double scale;

		RATE = size.width/size.height;
		Rect roiRect = new Rect();
		if ((double)oriImg.width()/oriImg.height()<RATE)
		{
			roiRect.width  = oriImg.width();
			roiRect.height = (int)(oriImg.width()/RATE);
			roiRect.x = 0;
			roiRect.y = (oriImg.height() - roiRect.height)/2;

			scale = roiRect.width/size.width;
		}else
		{
			roiRect.height  = oriImg.height();
			roiRect.width = (int)(oriImg.height()*RATE);
			roiRect.y = 0;
			roiRect.x = (oriImg.width() - roiRect.width)/2;

			scale  = roiRect.height/size.height;
		}

		double[] widthRate = new double[1];
		double[] heightRate = new double[1];
		Point[] ptFloor = new Point[4];
		ptFloor[0] = new Point();
		ptFloor[1] = new Point();
		ptFloor[2] = new Point();
		ptFloor[3] = new Point();
		String tmpstr = m_projPath + "/floor.xml";
		File fm = new File(tmpstr);
		if (fm.exists())
		{
			try {
				readFloorParaFile(tmpstr, ptFloor, widthRate, heightRate);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			for (int i=0; i<4; i++)
			{
				// Subtracting the crop origin before dividing matches how ScaleCutImg crops first
				// and then resizes.
				ptFloor[i].x= ptFloor[i].x - roiRect.x;
				ptFloor[i].y= ptFloor[i].y - roiRect.y;
				ptFloor[i].x= ptFloor[i].x/scale;
				ptFloor[i].y= ptFloor[i].y/scale;
			}

			tmpstr = m_projPath + "/floor_Scut.xml";
			writeFloorParaFile(tmpstr, ptFloor, widthRate[0], heightRate[0]);

		}

	}

	/**
	 * Converts both the window quad and the wall quad from wintype.xml into working coordinates
	 * and writes them, with winType unchanged, to wintype_Scut.xml.
	 */
	private void ScaleCutWintype(Mat oriImg, Size size) throws IOException {
		double RATE;
		double scale;

		RATE = size.width/size.height;
		Rect roiRect = new Rect();
		if ((double)oriImg.width()/oriImg.height()<RATE)
		{
			roiRect.width  = oriImg.width();
			roiRect.height = (int)(oriImg.width()/RATE);
			roiRect.x = 0;
			roiRect.y = (oriImg.height() - roiRect.height)/2;

			scale = roiRect.width/size.width;
		}else
		{
			roiRect.height  = oriImg.height();
			roiRect.width = (int)(oriImg.height()*RATE);
			roiRect.y = 0;
			roiRect.x = (oriImg.width() - roiRect.width)/2;

			scale  = roiRect.height/size.height;
		}

		int[] winType = new int[1];
		Point[] ptWin = new Point[4];
		ptWin[0] = new Point();
		ptWin[1] = new Point();
		ptWin[2] = new Point();
		ptWin[3] = new Point();
		Point[] ptWall = new Point[4];
		ptWall[0] = new Point();
		ptWall[1] = new Point();
		ptWall[2] = new Point();
		ptWall[3] = new Point();

		String tmpstr = m_projPath + "/wintype.xml";
		File fm = new File(tmpstr);
		if (fm.exists())
		{
			try {
				readWinPara(tmpstr, ptWin, winType, ptWall);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			for (int i=0; i<4; i++)
			{
				ptWin[i].x= ptWin[i].x - roiRect.x;
				ptWin[i].y= ptWin[i].y - roiRect.y;
				ptWin[i].x= ptWin[i].x/scale;
				ptWin[i].y= ptWin[i].y/scale;

				ptWall[i].x= ptWall[i].x - roiRect.x;
				ptWall[i].y= ptWall[i].y - roiRect.y;
				ptWall[i].x= ptWall[i].x/scale;
				ptWall[i].y= ptWall[i].y/scale;
			}

			tmpstr = m_projPath + "/wintype_Scut.xml";
			writeWinType(tmpstr, ptWin, winType[0], ptWall);

		}

	}

	/**
	 * Stores a new wall texture and warps it onto a wall quad derived from wintype_Scut.xml.
	 * Without that file the wall is treated as a plain region.
	 */
	public void addWall(Mat wallpaper1, int lIndex) // 添加墙面的图
	{
		if (m_isBuzy) return;
		m_isBuzy = true;
		String filename = m_projPath + "/wintype_Scut.xml";
		File fm = new File(filename);
		if (fm.exists()) {
			g_index = lIndex;

			if (m_img.height() <= 768) {
				if (!g_WallPaper.empty())
					g_WallPaper.release();
				Mat tmpImg;
				Size uSize;
				// Wall textures are enlarged by 1.2 on top of the usual scaling; a 500x500 texture
				// on a working image up to 768 high becomes 600x600.
				uSize = new Size(wallpaper1.width() * 1.2,
						wallpaper1.height() * 1.2);
				tmpImg = new Mat(uSize, wallpaper1.type());
				Imgproc.resize(wallpaper1, tmpImg, uSize, 0, 0,
						Imgproc.INTER_CUBIC);
				g_WallPaper = tmpImg.clone();
				tmpImg.release();
			} else {
				Mat tmpImg;
				Size uSize;
				double scale = m_img.width() / 1024.0;
				uSize = new Size(wallpaper1.width() * scale * 1.2,
						wallpaper1.height() * scale * 1.2);
				tmpImg = new Mat(uSize, wallpaper1.type());
				Imgproc
						.resize(wallpaper1, tmpImg, uSize, 0, 0,
								Imgproc.INTER_CUBIC);
				if (!g_WallPaper.empty())
					g_WallPaper.release();
				g_WallPaper = tmpImg.clone();
				tmpImg.release();
			}

			addWall1(g_WallPaper, lIndex);
		} else //wintype_Scut.xml不存在，当普通区域处理
		{
			// Cleared first because addLight returns at once while the flag is set.
			m_isBuzy = false;
			addLight(wallpaper1, lIndex);
		}
		m_isBuzy = false;
	}

	public boolean addWall1(Mat wallpaper1, int lIndex) {

		// Labels 60 and above are not walls; integer division means 59 still passes (59/10 = 5).
		if (lIndex/10>5)
		return false;

		String filename = m_projPath + "/wintype_Scut.xml";
		Point[] ptWallRef = new Point[4];
		ptWallRef[0] = new Point();
		ptWallRef[1] = new Point();
		ptWallRef[2] = new Point();
		ptWallRef[3] = new Point();
		Point[] ptWin = new Point[4];
		ptWin[0] = new Point();
		ptWin[1] = new Point();
		ptWin[2] = new Point();
		ptWin[3] = new Point();
		int[] winType = new int[1];
		File fm = new File(filename);
		if (fm.exists()) {
			try {
				readWinPara(filename, ptWin, winType, ptWallRef);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without the file, only the y of reference corners 0 and 1 is set, to 200 at 768
			// high, scaled for taller images. The other corner coordinates stay 0.
			if (m_img.height() <= 768) {
				ptWallRef[0].y = 200;
				ptWallRef[1].y = 200;
			} else {
				double scale = m_Res_Result.height() / 768.0;
				ptWallRef[0].y = 200 * scale;
				ptWallRef[1].y = 200 * scale;
			}
		}

		Point[] ptWall = new Point[4];
		ptWall[0] = new Point();
		ptWall[1] = new Point();
		ptWall[2] = new Point();
		ptWall[3] = new Point();

		// Left wall runs from the image's left edge to the reference quad's left side. Example:
		// h=768, ref0=(300,150), ref3=(300,600) give corners (0,0), (300,100), (300,656), (0,768).
		if (lIndex <= 20) { //左墙
			ptWall[0] = new Point(0, 0);
			ptWall[1] = new Point(ptWallRef[0].x, ptWallRef[0].y * 2 / 3);
			ptWall[2] = new Point(ptWallRef[3].x,
					m_Res_Result.height() / 3 + ptWallRef[3].y * 2 / 3);
			ptWall[3] = new Point(0, m_Res_Result.height());
		}

		if (lIndex == 30) { //前墙
			// These are the same Point objects as ptWallRef, so the front wall uses the stored
			// quad unchanged.
			ptWall[0] = ptWallRef[0];
			ptWall[1] = ptWallRef[1];
			ptWall[2] = ptWallRef[2];
			ptWall[3] = ptWallRef[3];
		}

		if (lIndex == 40 || lIndex == 50) { //右墙
			// Mirror of the left-wall case: from the reference quad's right side to the image's
			// right edge.
			ptWall[0] = new Point(ptWallRef[1].x, ptWallRef[1].y * 2 / 3);
			ptWall[1] = new Point(m_Res_Result.width(), 0);
			ptWall[2] = new Point(m_Res_Result.width(), m_Res_Result.height());
			ptWall[3] = new Point(ptWallRef[2].x,
					m_Res_Result.height() / 3 + ptWallRef[2].y * 2 / 3);
		}

		Point[] ptFang = new Point[4];
		ptFang[0] = new Point();
		ptFang[1] = new Point();
		ptFang[2] = new Point();
		ptFang[3] = new Point();
		// GetPreWallFang chooses which side to extend from g_index, so g_index must already hold
		// this wall's label (addWall and CalAndAddLight ensure it).
		GetPreWallFang(ptWall, ptFang); //找到填充墙面图片的矩形框
		Mat warp_mat = WarpRect(ptFang, ptWall);

		// The native call receives g_WallPaper, the stored texture, for the paper.
		double uWeight = m_conters_index[lIndex / 10].weight;
		AddWarpLightNA(m_Res_Result.getNativeObjAddr(),
				m_light.getNativeObjAddr(), g_WallPaper.getNativeObjAddr(),
				m_mask.getNativeObjAddr(), warp_mat.getNativeObjAddr(),
				lIndex, uWeight);
		return true;
	}

	private void GetPreWallPaper(Mat lWallPaper, Mat gWallPaper, Point[] ptWall) {
		Point[] ptFang = new Point[4];
		ptFang[0] = new Point();
		ptFang[1] = new Point();
		ptFang[2] = new Point();
		ptFang[3] = new Point();
		GetPreWallFang(ptWall, ptFang);

		Mat tmpFloorPaper;
		tmpFloorPaper = new Mat(new Size(lWallPaper.width() * 1.2 / 2,
				lWallPaper.height() * 1.2 / 2), CvType.CV_8UC3);
		Imgproc.resize(lWallPaper, tmpFloorPaper, tmpFloorPaper.size(), 0, 0,
				Imgproc.INTER_LINEAR);

		Mat tmpWallPaper = new Mat(new Size(m_img.width() * 2, m_img.height() * 2),
				CvType.CV_8UC3);
		FillRepeat(tmpFloorPaper, tmpWallPaper);
		tmpFloorPaper.release();

		for (int i = 0; i < 4; i++) {
			ptWall[i].x += m_img.width() / 2;
			ptFang[i].x += m_img.width() / 2;
			ptWall[i].y += m_img.height() / 2;
			ptFang[i].y += m_img.height() / 2;
		}

		Rect roiRect = new Rect(m_img.width() / 2, m_img.height() / 2, m_img.width(),
				m_img.height());
		tmpWallPaper.submat(roiRect).copyTo(gWallPaper);

		tmpWallPaper.release();
	}

	// 取墙面四点的外接矩形，再按墙的位置向外扩展
	private void GetPreWallFang(Point[] ptWall, Point[] ptWallFang) {
		// Takes the bounding box of the wall quad: min x of corners 0 and 3, min y of 0 and 1, max
		// x of 1 and 2, max y of 2 and 3.
		if (ptWall[0].x > ptWall[3].x)
			ptWallFang[0].x = ptWall[3].x;
		else
			ptWallFang[0].x = ptWall[0].x;

		if (ptWall[0].y > ptWall[1].y)
			ptWallFang[0].y = ptWall[1].y;
		else
			ptWallFang[0].y = ptWall[0].y;

		if (ptWall[1].x > ptWall[2].x)
			ptWallFang[1].x = ptWall[1].x;
		else
			ptWallFang[1].x = ptWall[2].x;

		ptWallFang[1].y = ptWallFang[0].y;
		ptWallFang[2].x = ptWallFang[1].x;

		if (ptWall[2].y > ptWall[3].y)
			ptWallFang[2].y = ptWall[2].y;
		else
			ptWallFang[2].y = ptWall[3].y;

		ptWallFang[3].x = ptWallFang[0].x;
		ptWallFang[3].y = ptWallFang[2].y;

		// For labels below 30, the right side stretches by 1.2*height divided by the wall's
		// right-edge height, and the bottom extends 20% down. Example: left-wall quad above, box
		// (0,0)-(300,768), factor 921.6/556≈1.66, right edge to x≈497, bottom to y≈921.6.
		if (g_index < 30) { //ptWallFang 1 2 3#
			double widthRate = 1.2 * m_img.height()
					/ (ptWall[2].y - ptWall[1].y);
			ptWallFang[1].x = ptWallFang[1].x + (ptWallFang[1].x - ptWallFang[0].x)
					* (widthRate - 1);
			ptWallFang[2].x = ptWallFang[1].x;

			ptWallFang[3].y = ptWallFang[3].y + (ptWallFang[3].y - ptWallFang[0].y)
					* 0.2;
			ptWallFang[2].y = ptWallFang[3].y;
		} else { //ptWallFang 0 2 3#
			double widthRate = 1.2 * m_img.height()
					/ (ptWall[3].y - ptWall[0].y);
			ptWallFang[0].x = ptWallFang[0].x- (ptWallFang[1].x - ptWallFang[0].x)
					* (widthRate - 1);
			ptWallFang[3].x = ptWallFang[0].x;

			ptWallFang[2].y = ptWallFang[2].y + (ptWallFang[2].y - ptWallFang[1].y)
					* 0.2;
			ptWallFang[3].y = ptWallFang[2].y;
		}
	}

	/**
	 * Reads graypara.xml into the parameter entries. Each child tag named index<N> holds four
	 * space-separated values: region label, type, gray level and weight, e.g. "501 0 128 0.75".
	 */
	private void readSeqFromXml(String filename)
			throws XmlPullParserException, IOException  {

		String tmpstr;
		InputStream in = new FileInputStream(filename);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");

		int index=0;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!parser.getName().equals("opencv_storage")) {
						// substring(5) drops the "index" prefix, so tag index22 fills entry 22; a
						// failed range check breaks out of the switch and skips the tag.
						index = Integer.parseInt(parser.getName().substring(5));
						if (index < 0 || index > 26) break;
						eventType = parser.next();
						tmpstr = parser.getText().replace("\n", "");
						String[] temp = tmpstr.split("\\s+");
						String[] strArray = new String[temp.length/1];
						int k=0;
						// Splitting on whitespace yields an empty first token when the text starts
						// with a space; empty tokens are skipped so the four values land in
						// positions 0–3.
						for (String s:temp)
						{
							if (s.equals(" ") || s.equals("\\s+") || s.equals("\n") || s.equals("")) continue;
							strArray[k++] = s;
						}
						m_conters_index[index].index  = Integer.parseInt(strArray[0]);
						m_conters_index[index].type   = Integer.parseInt(strArray[1]);
						m_conters_index[index].gray   = Double.parseDouble(strArray[2]);
						m_conters_index[index].weight = Double.parseDouble(strArray[3]);
						// The colour in each entry is reset to zero on load; only the four numbers
						// above are stored in the file.
						m_conters_index[index].bgr.val[0] = 0;
						m_conters_index[index].bgr.val[1] = 0;
						m_conters_index[index].bgr.val[2] = 0;
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("opencv_storage"))
						;
					break;
			}
			eventType = parser.next();
		}
		in.close();
	}

	/**
	 * Fills the four floor corners and the two rates from tags such as ptfloor0x or widthRate.
	 * Tags that are absent leave their outputs untouched.
	 */
	private void readFloorParaFile(String filename, Point[] ptFloor, double[] widthRate, double[] heightRate)
			throws XmlPullParserException, IOException {

		InputStream in = new FileInputStream(filename);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");

		double data;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!parser.getName().equals("opencv_storage")) {
						if (parser.getName().equals("ptfloor0x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[0].x = data;
						} else if (parser.getName().equals("ptfloor0y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[0].y = data;
						} else if (parser.getName().equals("ptfloor1x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[1].x = data;
						} else if (parser.getName().equals("ptfloor1y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[1].y = data;
						} else if (parser.getName().equals("ptfloor2x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[2].x = data;
						} else if (parser.getName().equals("ptfloor2y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[2].y = data;
						} else if (parser.getName().equals("ptfloor3x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[3].x = data;
						} else if (parser.getName().equals("ptfloor3y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptFloor[3].y = data;
						} else if (parser.getName().equals("widthRate")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							widthRate[0] = data;
							// A stored rate of 0 becomes the defaults 1.5 (width) and 2 (height),
							// the same values writeFloorParaFile writes in place of 0.
							if (widthRate[0]==0)
								widthRate[0] = 1.5;
						} else if (parser.getName().equals("heightRate")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							heightRate[0] = data;
							if (heightRate[0]==0)
								heightRate[0] = 2.;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("opencv_storage"))
						break;
			}
			eventType = parser.next();
		}
		in.close();

	}

	/**
	 * Fills the wall quad, the window quad and winType from the tags writeWinType writes; tags
	 * that are absent leave their outputs untouched.
	 */
	private void readWinPara(String filename, Point[] ptWin, int[] winType, Point[] ptWall)
			throws XmlPullParserException, IOException   {

		InputStream in = new FileInputStream(filename);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");

		double data;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!parser.getName().equals("opencv_storage")) {
						if (parser.getName().equals("ptWall0x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[0].x = data;
						} else if (parser.getName().equals("ptWall0y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[0].y = data;
						} else if (parser.getName().equals("ptWall1x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[1].x = data;
						} else if (parser.getName().equals("ptWall1y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[1].y = data;
						} else if (parser.getName().equals("ptWall2x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[2].x = data;
						} else if (parser.getName().equals("ptWall2y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[2].y = data;
						} else if (parser.getName().equals("ptWall3x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[3].x = data;
						} else if (parser.getName().equals("ptWall3y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWall[3].y = data;
						} else if (parser.getName().equals("winType")) {
							eventType = parser.next();
							winType[0] = Integer.parseInt(parser.getText());
						} else if (parser.getName().equals("ptWin0x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[0].x = data;
						} else if (parser.getName().equals("ptWin0y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[0].y = data;
						} else if (parser.getName().equals("ptWin1x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[1].x = data;
						} else if (parser.getName().equals("ptWin1y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[1].y = data;
						} else if (parser.getName().equals("ptWin2x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[2].x = data;
						} else if (parser.getName().equals("ptWin2y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[2].y = data;
						} else if (parser.getName().equals("ptWin3x")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[3].x = data;
						} else if (parser.getName().equals("ptWin3y")) {
							eventType = parser.next();
							data = Double.parseDouble(parser.getText());
							ptWin[3].y = data;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("opencv_storage"))
						break;
			}
			eventType = parser.next();
		}
		in.close();

	}

	/**
	 * Writes the floor corners and rates under one opencv_storage root, in the tag layout
	 * readFloorParaFile reads. Serializer errors are only printed.
	 */
	private void writeFloorParaFile(String filename, Point[] ptFloor, double widthRate, double heightRate)
			throws IOException {
		Writer writer 			   = new FileWriter(new File(filename));
		XmlSerializer serializer   = Xml.newSerializer();
		try
		{
			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "opencv_storage");

			serializer.startTag("", "ptfloor0x");
			serializer.text(String.valueOf(ptFloor[0].x));
			serializer.endTag("", "ptfloor0x");
			serializer.startTag("", "ptfloor0y");
			serializer.text(String.valueOf(ptFloor[0].y));
			serializer.endTag("", "ptfloor0y");
			serializer.startTag("", "ptfloor1x");
			serializer.text(String.valueOf(ptFloor[1].x));
			serializer.endTag("", "ptfloor1x");
			serializer.startTag("", "ptfloor1y");
			serializer.text(String.valueOf(ptFloor[1].y));
			serializer.endTag("", "ptfloor1y");
			serializer.startTag("", "ptfloor2x");
			serializer.text(String.valueOf(ptFloor[2].x));
			serializer.endTag("", "ptfloor2x");
			serializer.startTag("", "ptfloor2y");
			serializer.text(String.valueOf(ptFloor[2].y));
			serializer.endTag("", "ptfloor2y");
			serializer.startTag("", "ptfloor3x");
			serializer.text(String.valueOf(ptFloor[3].x));
			serializer.endTag("", "ptfloor3x");
			serializer.startTag("", "ptfloor3y");
			serializer.text(String.valueOf(ptFloor[3].y));
			serializer.endTag("", "ptfloor3y");

			serializer.startTag("", "widthRate");
			// Zero rates are written as 1.5 and 2, so a reread file never holds a zero rate.
			if(widthRate==0)
				serializer.text(String.valueOf(1.5));
			else
				serializer.text(String.valueOf(widthRate));
			serializer.endTag("", "widthRate");
			serializer.startTag("", "heightRate");
			if(heightRate==0)
				serializer.text(String.valueOf(2));
			else
				serializer.text(String.valueOf(heightRate));
			serializer.endTag("", "heightRate");

			serializer.endTag("", "opencv_storage");
			serializer.endDocument();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the wall corners, window corners and window type in the tag layout readWinPara reads;
	 * serializer errors are only printed.
	 */
	private void writeWinType(String filename, Point[] ptWin, int winType, Point[] ptWall)
			throws IOException {

		Writer writer 			   = new FileWriter(new File(filename));
		XmlSerializer serializer   = Xml.newSerializer();
		try
		{
			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "opencv_storage");

			serializer.startTag("", "ptWall0x");
			serializer.text(String.valueOf(ptWall[0].x));
			serializer.endTag("", "ptWall0x");
			serializer.startTag("", "ptWall0y");
			serializer.text(String.valueOf(ptWall[0].y));
			serializer.endTag("", "ptWall0y");
			serializer.startTag("", "ptWall1x");
			serializer.text(String.valueOf(ptWall[1].x));
			serializer.endTag("", "ptWall1x");
			serializer.startTag("", "ptWall1y");
			serializer.text(String.valueOf(ptWall[1].y));
			serializer.endTag("", "ptWall1y");
			serializer.startTag("", "ptWall2x");
			serializer.text(String.valueOf(ptWall[2].x));
			serializer.endTag("", "ptWall2x");
			serializer.startTag("", "ptWall2y");
			serializer.text(String.valueOf(ptWall[2].y));
			serializer.endTag("", "ptWall2y");
			serializer.startTag("", "ptWall3x");
			serializer.text(String.valueOf(ptWall[3].x));
			serializer.endTag("", "ptWall3x");
			serializer.startTag("", "ptWall3y");
			serializer.text(String.valueOf(ptWall[3].y));
			serializer.endTag("", "ptWall3y");

			serializer.startTag("", "ptWin0x");
			serializer.text(String.valueOf(ptWin[0].x));
			serializer.endTag("", "ptWin0x");
			serializer.startTag("", "ptWin0y");
			serializer.text(String.valueOf(ptWin[0].y));
			serializer.endTag("", "ptWin0y");
			serializer.startTag("", "ptWin1x");
			serializer.text(String.valueOf(ptWin[1].x));
			serializer.endTag("", "ptWin1x");
			serializer.startTag("", "ptWin1y");
			serializer.text(String.valueOf(ptWin[1].y));
			serializer.endTag("", "ptWin1y");
			serializer.startTag("", "ptWin2x");
			serializer.text(String.valueOf(ptWin[2].x));
			serializer.endTag("", "ptWin2x");
			serializer.startTag("", "ptWin2y");
			serializer.text(String.valueOf(ptWin[2].y));
			serializer.endTag("", "ptWin2y");
			serializer.startTag("", "ptWin3x");
			serializer.text(String.valueOf(ptWin[3].x));
			serializer.endTag("", "ptWin3x");
			serializer.startTag("", "ptWin3y");
			serializer.text(String.valueOf(ptWin[3].y));
			serializer.endTag("", "ptWin3y");

			serializer.startTag("", "winType");
			serializer.text(String.valueOf(winType));
			serializer.endTag("", "winType");

			serializer.endTag("", "opencv_storage");
			serializer.endDocument();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Writes all 26 entries as index0..index25. Gray is printed with no decimals and weight with
	 * two, so a weight of 0.756 is saved and reread as 0.76.
	 */
	private void writeSeqToXml(String filename) {
		try {
			Writer writer 			   = new FileWriter(new File(filename));
			XmlSerializer serializer   = Xml.newSerializer();

			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "opencv_storage");

			String tag, text;

			for ( int i=0; i<26; i++) {
				tag = String.format("index%d", i);
				serializer.startTag("", tag);

				text = String.format("%d %d %.0f %.2f",
						m_conters_index[i].index,
						m_conters_index[i].type,
						m_conters_index[i].gray,
						m_conters_index[i].weight);
				serializer.text(text);
				serializer.endTag("", tag);
			}

			serializer.endTag("", "opencv_storage");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies fromFile to toFile in 1 KB chunks; returns 0 on success and -1 if any exception
	 * occurs.
	 */
	public int CopyFile(String fromFile, String toFile)
	{
		try{
			// Opening a FileOutputStream truncates its file, so copying a file onto itself would
			// empty it before reading; the canonical-path check returns 0 first.
			if (new File(fromFile).getCanonicalFile().equals(new File(toFile).getCanonicalFile())) return 0;
			InputStream fosfrom    = new FileInputStream(fromFile);
			OutputStream fosto     = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while((c=fosfrom.read(bt))>0){
				fosto.write(bt,0,c);
			}
			fosfrom.close();
			fosto.close();
			return 0;
		}catch(Exception ex){
			return -1;
		}
	}

	/**
	 * Returns the unedited working image as an RGBA bitmap at source size. Example: a 1024x768
	 * image with m_scale 2 becomes 2048x1536.
	 */
	public Bitmap GetImg()
	{
		Mat uARGB0 = new Mat(m_img.size(), CvType.CV_8UC4);
		// OpenCV images are BGR while an Android ARGB_8888 bitmap expects RGBA, and matToBitmap
		// needs a 4-channel 8-bit Mat the same size as the bitmap.
		Imgproc.cvtColor(m_img, uARGB0, Imgproc.COLOR_BGR2RGBA);

		Size uSize = new Size(m_img.size().width*m_scale, m_img.size().height*m_scale);
		Mat  uARGB = new Mat(uSize, CvType.CV_8UC4);
		Imgproc.resize(uARGB0,uARGB, uSize);
		uARGB0.release();

		Bitmap  uBitmap = Bitmap.createBitmap(uARGB.width(), uARGB.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(uARGB, uBitmap);
		//镜面状态下转bitmap
		if (_isFlipImg)
		{
			uBitmap = SuCai.convertBmp(uBitmap);
		}

		return uBitmap;
	}
	/**
	 * Same conversion as GetImg, applied to the rendered result.
	 */
	public Bitmap GetResResult() {

		Mat uARGB0 = new Mat(m_Res_Result.size(), CvType.CV_8UC4);
		Imgproc.cvtColor(m_Res_Result, uARGB0, Imgproc.COLOR_BGR2RGBA);

		Size   uSize   = new Size(m_Res_Result.size().width*m_scale, m_Res_Result.size().height*m_scale);

		Mat  uARGB = new Mat(uSize, CvType.CV_8UC4);
		Imgproc.resize(uARGB0,uARGB, uSize);
		uARGB0.release();

		Bitmap  uBitmap = Bitmap.createBitmap(uARGB.width(), uARGB.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(uARGB, uBitmap);

		//镜面状态下转bitmap
		if (_isFlipImg)
		{
			uBitmap = SuCai.convertBmp(uBitmap);
		}

		return uBitmap;
	}

	/**
	 * Returns the rendered result with region outlines drawn on a copy, so m_Res_Result itself is
	 * not marked.
	 */
	public Bitmap GetRegoinImg() {
		Mat imgres = m_Res_Result.clone();

		for (int i = 0; i < 26; i++) //只绘制部分有意义的图纹区域
		{
			// Only entries whose stored label exceeds 500 and whose type is 0 or 1 are outlined;
			// i*10 is passed as the label, and DrawRegionQuick maps it back to entry i.
			if ((m_conters_index[i].index > 500) && (m_conters_index[i].type < 2)) {
				DrawRegionQuick(imgres, m_mask, i * 10);
			}
		}

		Mat uARGB0 = new Mat(imgres.size(), CvType.CV_8UC4);
		Imgproc.cvtColor(imgres, uARGB0, Imgproc.COLOR_BGR2RGBA);

		Size uSize = new Size(imgres.size().width * m_scale,
				imgres.size().height * m_scale);

		Mat uARGB = new Mat(uSize, CvType.CV_8UC4);
		Imgproc.resize(uARGB0, uARGB, uSize);
		uARGB0.release();

		Bitmap uBitmap = Bitmap.createBitmap(uARGB.width(), uARGB.height(),Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(uARGB, uBitmap);

		//镜面状态下转bitmap
		if (_isFlipImg)
		{
			uBitmap = SuCai.convertBmp(uBitmap);
		}

		return uBitmap;
	}

	/**
	 * Moves the stored texture by the given offsets through ShiftNA, then re-renders the last
	 * region with its current weight.
	 */
	public void Shift(int xOffset, int yOffset) {
		if (m_isBuzy)
			return;
		m_isBuzy = true;

		// Offsets are negated before the native call, so the direction passed in is the opposite
		// of what ShiftNA receives.
		xOffset = -xOffset;
		yOffset = -yOffset;

		ShiftNA(xOffset, yOffset, g_WallPaper.getNativeObjAddr());

		// Cleared before CalAndAddLight, which would otherwise return at once; the busy flag ends
		// cleared either way.
		m_isBuzy = false;

		double weight = m_conters_index[g_index/10].weight;
		CalAndAddLight(weight);
		m_isBuzy = false;
	}

	public void SucaiFlip() {
		// Flip code 1 mirrors the stored texture left to right in place; the last region is then
		// re-rendered with its current weight.
		Core.flip(g_WallPaper, g_WallPaper, 1);
		double weight = m_conters_index[g_index/10].weight;
		CalAndAddLight(weight);
	}

	/**
	 * Returns the shrink factor from refSize to dstSize under the same centred crop as
	 * ScaleCutImg. Example: 4000x3000 into 1024x768 has equal aspect ratios, so the crop keeps the
	 * full height and the result is 3000/768≈3.91.
	 */
	public double GetScale(Size refSize, Size dstSize) {
		double RATE;
		double scale;

		RATE = dstSize.width / dstSize.height;
		Rect roiRect = new Rect();
		if (refSize.width / refSize.height < RATE) {
			roiRect.width = (int) refSize.width;
			roiRect.height = (int) (refSize.width / RATE);
			roiRect.x = 0;
			roiRect.y = (int) ((refSize.height - roiRect.height) / 2.);

			scale = roiRect.width / dstSize.width;
		} else {
			roiRect.height = (int) refSize.height;
			roiRect.width = (int) (refSize.height * RATE);
			roiRect.y = 0;
			roiRect.x = (int) ((refSize.width - roiRect.width) / 2.);

			scale = roiRect.height / dstSize.height;
		}

		return scale;

	}

	/**
	 * Loads ptRect.xml into the entries, moves each non-empty rectangle into working coordinates
	 * with the same crop and scale as ScaleCutImg, and writes ptRect_Scut.xml. Example: crop
	 * y=375, scale 2.93 turns (1500,1000) into about (512,213).
	 */
	private void ScaleCutptRect(Mat oriImg, Size size) throws IOException {

		double RATE;
		double scale;

		RATE = size.width / size.height;
		Rect roiRect = new Rect();
		if ((double) oriImg.width() / oriImg.height() < RATE) {
			roiRect.width = oriImg.width();
			roiRect.height = (int) (oriImg.width() / RATE);
			roiRect.x = 0;
			roiRect.y = (oriImg.height() - roiRect.height) / 2;

			scale = roiRect.width / size.width;
		} else {
			roiRect.height = oriImg.height();
			roiRect.width = (int) (oriImg.height() * RATE);
			roiRect.y = 0;
			roiRect.x = (oriImg.width() - roiRect.width) / 2;

			scale = roiRect.height / size.height;
		}

		String tmpstr = m_projPath + "/ptRect.xml";
		File fm = new File(tmpstr);
		if (fm.exists())
		{
			try {
				readSeqFromptRect(tmpstr);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Entries whose corners are all zero are skipped so they stay marked as empty.
			for (int j = 0; j < 26; j++) {
				if(isNullRect(j)) continue;
				for (int i = 0; i < 4; i++) {
					m_conters_index[j].ptRect[i].x = m_conters_index[j].ptRect[i].x - roiRect.x;
					m_conters_index[j].ptRect[i].y = m_conters_index[j].ptRect[i].y - roiRect.y;
					m_conters_index[j].ptRect[i].x = m_conters_index[j].ptRect[i].x / scale;
					m_conters_index[j].ptRect[i].y = m_conters_index[j].ptRect[i].y / scale;
				}
			}

			tmpstr = m_projPath + "/ptRect_Scut.xml";
			writeSeqTotRect(tmpstr);
		}
	}

	/**
	 * Reads index<N> tags holding eight space-separated integers, the x and y of four rectangle
	 * corners in order 0–3, into the entries' ptRect.
	 */
	private void readSeqFromptRect(String filename)
			throws XmlPullParserException, IOException  {

		String tmpstr;
		InputStream in = new FileInputStream(filename);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");

		int index=0;

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!parser.getName().equals("opencv_storage")) {
						// As in readSeqFromXml, the five-letter "index" prefix is dropped to get
						// the entry number, and an out-of-range number skips the tag.
						index = Integer.parseInt(parser.getName().substring(5));
						if (index < 0 || index > 26) break;
						eventType = parser.next();
						tmpstr = parser.getText().replace("\n", "");
						String[] temp = tmpstr.split("\\s+");
						String[] strArray = new String[temp.length/1];
						int k=0;
						for (String s:temp)
						{
							if (s.equals(" ") || s.equals("\\s+") || s.equals("\n") || s.equals("")) continue;
							strArray[k++] = s;
						}
						// Integer.parseInt is used, so the values must be whole numbers;
						// writeSeqTotRect casts each coordinate to int for this reason.
						m_conters_index[index].ptRect[0].x  = Integer.parseInt(strArray[0]);
						m_conters_index[index].ptRect[0].y  = Integer.parseInt(strArray[1]);
						m_conters_index[index].ptRect[1].x   = Integer.parseInt(strArray[2]);
						m_conters_index[index].ptRect[1].y = Integer.parseInt(strArray[3]);
						m_conters_index[index].ptRect[2].x  = Integer.parseInt(strArray[4]);
						m_conters_index[index].ptRect[2].y   = Integer.parseInt(strArray[5]);
						m_conters_index[index].ptRect[3].x = Integer.parseInt(strArray[6]);
						m_conters_index[index].ptRect[3].y = Integer.parseInt(strArray[7]);
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("opencv_storage"))
						;
					break;
			}
			eventType = parser.next();
		}
		in.close();
	}

	/**
	 * Writes all 26 rectangles, including all-zero ones, which isNullRect later treats as empty.
	 * Coordinates are truncated to int, so 213.3 is saved as 213.
	 */
	private void writeSeqTotRect(String filename) {
		try {
			Writer writer 			   = new FileWriter(new File(filename));
			XmlSerializer serializer   = Xml.newSerializer();

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "opencv_storage");

			String tag, text;

			for ( int i=0; i<26; i++) {
				tag = String.format("index%d", i);
				serializer.startTag("", tag);

				text = String.format("%d %d %d %d %d %d %d %d",
						(int) m_conters_index[i].ptRect[0].x,
						(int) m_conters_index[i].ptRect[0].y,
						(int) m_conters_index[i].ptRect[1].x,
						(int) m_conters_index[i].ptRect[1].y,
						(int) m_conters_index[i].ptRect[2].x,
						(int) m_conters_index[i].ptRect[2].y,
						(int) m_conters_index[i].ptRect[3].x,
						(int) m_conters_index[i].ptRect[3].y);
				serializer.text(text);
				serializer.endTag("", tag);
			}

			serializer.endTag("", "opencv_storage");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//四个点都为0时返回true
	public Boolean isNullRect(int i){
		// A rectangle counts as set if any of the eight coordinates is nonzero; render dispatch
		// uses this to prefer the rectangle warp over the wall, floor and light paths.
		if( m_conters_index[i].ptRect[0].x==0 &&
				m_conters_index[i].ptRect[0].y==0 &&
				m_conters_index[i].ptRect[1].x==0 &&
				m_conters_index[i].ptRect[1].y==0 &&
				m_conters_index[i].ptRect[2].x==0 &&
				m_conters_index[i].ptRect[2].y==0 &&
				m_conters_index[i].ptRect[3].x==0 &&
				m_conters_index[i].ptRect[3].y==0)
			return true;
		else return false;
	}

	/**
	 * Replaces the stored texture and renders it into the region's stored rectangle. The floor
	 * label 220 is first enlarged 1.5 times (400x400 becomes 600x600); other labels are copied
	 * unchanged.
	 */
	public void addRect(Mat wallpaper1, int sIndex) {
		if (!g_WallPaper.empty()) //清空g_WallPaper
			g_WallPaper.release();

		if(sIndex==220){ //地板，图片放大1.5倍
			Size uSize;
			uSize = wallpaper1.size();
			uSize.height = uSize.height * 1.5;
			uSize.width = uSize.width * 1.5;
			g_WallPaper.release();
			g_WallPaper.create(uSize,wallpaper1.type());
			Imgproc.resize(wallpaper1,g_WallPaper,uSize);
		}else{
			if (!g_WallPaper.empty())g_WallPaper.release();
			g_WallPaper = wallpaper1.clone(); //重新写入g_WallPaper
		}

		addRect1(g_WallPaper, sIndex);
	}

	double ptDistant(Point pt0, Point pt1)
	{
		// Euclidean distance between two points; GetPreFloorFang uses it to compare edge lengths.
		return Math.sqrt((pt0.x-pt1.x)*(pt0.x-pt1.x)+(pt0.y-pt1.y)*(pt0.y-pt1.y));
	}

	/**
	 * Warps wallpaper1 onto the stored rectangle of region sIndex/10 and records sIndex in
	 * g_index. Nothing is drawn when all eight corners are zero.
	 */
	void addRect1(Mat wallpaper1, int sIndex)
	{
		g_index = sIndex;

		Point ptRect[] = new Point[4];
		for (int i=0;i<4;i++)
		{
			// These are the stored Point objects themselves; GetPreFloorFang and WarpRect only
			// read them, so the entry's corners are not changed here.
			ptRect[i] = m_conters_index[sIndex/10].ptRect[i];
		}

		if (!isNullRect(sIndex/10)) {

			Point[] ptFang = new Point[4];
			for (int i = 0; i < 4; i++) {
				ptFang[i] = new Point(0, 0);
			}
			// The same rectangle builder as the floor is used, so an arbitrary stored quad gets a
			// perspective-corrected target rectangle.
			GetPreFloorFang(ptRect, ptFang);

			Mat warp_mat = WarpRect(ptFang, ptRect);
			double uWeight = m_conters_index[sIndex / 10].weight;
			AddWarpLightNA(m_Res_Result.getNativeObjAddr(),
					m_light.getNativeObjAddr(),
					wallpaper1.getNativeObjAddr(),
					m_mask.getNativeObjAddr(),
					warp_mat.getNativeObjAddr(),
					sIndex, uWeight);

		}
	}

	/**
	 * JNI methods. Each Mat argument is passed as getNativeObjAddr(), so native code works on the
	 * Java Mats' own buffers, which must not be released before the call returns.
	 */
	public native void ShiftNA(int xOffset, int yOffset, long paperAddr);
	public native int[] CalRGBNA(long imgAddr,int index);
	private native void AddWarpLightNA(long resultAddr, long lightAddr, long paperAddr, long maskAddr, long warpMatAddr, int index, double weight);
	private native void ChangeColorNA(long imgAddr, long resultAddr, double blue, double green, double red, long maskAddr, int index, double weight);
	public  native void addLight4NA(long paperAddr, long lightAddr, int index, double weight, long resultAddr, long maskAddr);
	private native void GetMask(long maskAddr, long resultAddr, int index);
	private native void SLightNA(long srcAddr, long dstAddr);
	private native void FLightNA(long srcAddr, long dstAddr);
}
