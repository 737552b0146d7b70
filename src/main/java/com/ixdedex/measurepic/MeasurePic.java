/*
 * Lets a user mark a wall in a photo with four draggable corners and measure straight lines on it,
 * rendering each step with OpenCV into Android bitmaps. imgWithFile must run first: it loads and
 * downsizes the picture into m_img, the untouched base. From m_img, m_res_img (base plus the
 * passive wall outline and committed lines) and m_result (m_res_img plus the item being dragged, a
 * magnifier and labels) are rebuilt on each touch. m_frontIndex holds the editing mode, and the
 * touch, redraw and end methods read and change it. Line lengths come from a perspective map of
 * the wall quadrilateral onto its bounding box, scaled by the entered wall width and height.
 * addCollection and OpenFromCollection save and restore this state as a JSON file plus images.
 */
package com.ixdedex.measurepic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.model.m_linepara;
import com.ixdedex.model.m_point;
import com.ixdedex.model.m_rect;
import com.ixdedex.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class MeasurePic {

	private double wallTextSize;   //墙宽度的字体大小
	private int seeWallText;       //是否在画面看到墙大小数字
	
	/**
	 * Wall corners in full-image pixel coordinates. setIntiWall fills them clockwise from the
	 * top-left. In setFrontIndex, index i also names the edge from corner i to corner (i+1)%4.
	 */
	private Point[] m_ptWallRef;
	/**
	 * Committed measurement lines, drawn thin by drawLines. The line being edited lives in
	 * m_front_line, and addLine and setFrontIndex move lines into or out of this list.
	 */
	private ArrayList<LinePara> m_lines;
	
	/**
	 * Besides the values noted, deleteLine sets 1000, meaning nothing is selected. addLine sets
	 * m_lines.size()+5, so any value from 4 to 99 acts as line mode.
	 */
	public int m_frontIndex;       //当前要编辑点的状态100为墙0为左上角，1为右上角，2为右下角，3为左下角
	                               //线为4，随后增加

	private double m_width;
	private double m_height;
	private String m_unit;
	/**
	 * Line currently being drawn or dragged. pt1 is the end that redrawLine moves, and the line is
	 * not in m_lines until it is committed.
	 */
	private LinePara m_front_line;
	private Scalar m_color;
	/**
	 * Radius in pixels of the magnifier disc. The disc is 2*m_cir_width across and shows an
	 * m_cir_width-wide patch, so the zoom is 2x.
	 */
	private double m_cir_width;
	/**
	 * Radius of the corner handle circles. Touch tests accept points within 1.5 times this radius.
	 */
	private int roundSize;
	
	private Boolean m_isShowWallRect;//是否只显示墙的范围
	
	/**
	 * Downsized source photo with nothing drawn on it. Each full rebuild starts from a copy of it.
	 */
	private Mat m_img;
	/**
	 * Base plus committed drawings, kept between touches so that drag frames only add the moving
	 * item.
	 */
	private Mat m_res_img;
	/**
	 * Frame shown to the user. It is cloned from m_res_img at the start of each redraw.
	 */
	private Mat m_result;
	/**
	 * Single-channel mask, 255 inside the magnifier discs, used to paste the round zoom patch.
	 */
	private Mat m_cir_mask;
	
	/**
	 * Touch points arrive in cropped-view coordinates and are shifted by its x and y, so it must
	 * match the bitmap last returned.
	 */
	private Rect m_rect;             //用于调整墙显示范围的rect
	private String m_projPath;
	
	/**
	 * Sets defaults only. No image is loaded, so the Mats stay null until imgWithFile or
	 * OpenFromCollection.
	 */
	public MeasurePic() {
		m_ptWallRef = new Point[4];
		for (int i=0; i<4; i++) {
			m_ptWallRef[i] = new Point(0, 0);
		}
		m_lines = new ArrayList<LinePara>();
		m_frontIndex = 100;
		
		m_width = 0;
		m_height = 0;
		m_unit = "M";
		// OpenCV Mats here are in BGR order, so this default is red.
		m_color = new Scalar(0, 0, 255, 1);
		
		roundSize = 30;      // 圈圈大小
		wallTextSize = 1;
		seeWallText = 1;
		
		m_img = null;
		m_res_img = null;
		m_result = null;
		m_rect = new Rect(0, 0, 0, 0);
		
		m_front_line = new LinePara();  //这里将其初始化一下
	}
	
	/**
	 * Frees all four Mats. Each must be non-null, so this only works after an image has been
	 * loaded.
	 */
	public void release() {
		m_img.release();          m_img = null;
		m_res_img.release();      m_res_img = null;
		m_result.release();       m_result = null;
		m_cir_mask.release();     m_cir_mask = null;
	}
	
	/**
	 * Loads the photo, caps its width at 1024 while keeping the aspect ratio, resets the corners
	 * and mode, and returns the first frame with the default wall. Handle and magnifier sizes
	 * scale with the square root of the image area relative to 1024x767. For example, an 800x600
	 * image gives sqrt(480000/785408) ≈ 0.78, so roundSize 23 and m_cir_width 62.
	 */
	public Bitmap imgWithFile(String filename) {
		Mat tmpImg = Imgcodecs.imread(filename);

		// For a 4032x3024 photo the scale is 3.9375 and the target size is 1024x768.
		if (tmpImg.width() > 1024) {
			final double scale = tmpImg.width() / 1024.0;
			Size uSize = new Size(1024,  tmpImg.height() / scale);
			m_img = new Mat(uSize, tmpImg.type());
			Imgproc.resize(tmpImg, m_img, uSize);
		} else {
			// Cloning lets tmpImg be released on both paths.
			m_img = tmpImg.clone();
		}
		tmpImg.release();

		m_res_img = m_img.clone();
		m_result = m_res_img.clone();
		// 0 puts the editor in wall-corner mode.
		m_frontIndex = 0;

		m_rect = new Rect(0, 0, m_img.width(), m_img.height());
		roundSize = (int) (30 * Math.sqrt(m_rect.width * m_rect.height / 1024.0 / 767));
		// The wall is drawn only on m_result, so m_res_img stays equal to the clean base.
		setIntiWall(m_result);
		m_isShowWallRect = false;
		/*圈的宽度*/
		m_cir_width = (int) (80 * Math.sqrt(m_rect.width * m_rect.height / 1024.0 / 767));
		// The mask is full image size, with discs at the corners of m_rect where circleDetail1
		// pastes the zoom.
		m_cir_mask= Mat.zeros(m_img.size(), CvType.CV_8UC1);
		createMask(m_cir_mask, m_rect);
		return matImgToBitmap(m_result);
	}
	
	public int getImgWidth() {
		return m_img.width();
	}
	
	public int getImgHeight() {
		return m_img.height();
	}
	
	public void setWidth(double width) {
		m_width = width;
	}
	
	public void setHeight(double height) {
		m_height = height;
	}
	
	public void setColor(Scalar color) {
		m_color = color;
		m_front_line.lineColor = color;
	}
	
	public double getMWidth() {
		return m_width;
	}
	
	public double getMHeight() {
		return m_height;
	}
	
	/**
	 * In CM, a wall that fits within 22 by 29.5 in either orientation gets small handles (15) and
	 * no size labels; otherwise the fixed defaults return. It reads the current width and height,
	 * so call setWidth and setHeight first. Both branches overwrite the area-scaled roundSize set
	 * by imgWithFile.
	 */
	public void setUnit(String unit) {
		if ((getMWidth() <= 22 && getMHeight() <= 29.5 && "CM".equals(unit))
				|| (getMHeight() <= 22 && getMWidth() <= 29.5 && "CM".equals(unit))) {
			roundSize = 15;
			seeWallText = 0;
		} else {
			roundSize = 30;
			seeWallText = 1;
		}
		m_unit = unit;
	}
	
	public String getMUnit() {
		// Any index of 4 or more, including 100 and 1000, returns the front line's unit rather
		// than the wall unit.
		if (m_frontIndex >= 4) {
			return m_front_line.lineUnit;
		} else {
			return m_unit;
		}
		
	}
	
	/**
	 * A non-zero realLength takes priority over calLength in the label. It also stops redrawLine
	 * and endRedrawLine from recomputing calLength.
	 */
	public void setMFrontLineRealLength(double realLength, String unit) {
		m_front_line.realLength = realLength;
		m_front_line.lineUnit = unit;
		
	}
	
	/**
	 * Places the corners at the quarter points of m_img using integer division: 1024x768 gives
	 * (256,192), (768,192), (768,576) and (256,576). The img argument is only drawn on, not
	 * measured.
	 */
	public  void setIntiWall(Mat img) {
		m_ptWallRef[0] = new Point(m_img.width()/4, m_img.height()/4);
		m_ptWallRef[1] = new Point(m_img.width()*3/4, m_img.height()/4);
		m_ptWallRef[2] = new Point(m_img.width()*3/4, m_img.height()*3/4);
		m_ptWallRef[3] = new Point(m_img.width()/4, m_img.height()*3/4);
		drawWall(img, m_ptWallRef, true);
	}
	
	/*创建Mask图像*/
	void createMask(Mat mask, Rect lRect) {
		Point pt = new Point(0, 0);
		Rect rect = new Rect(0, 0, 0, 0);

		byte[] bs = new byte[3];
		bs[0]=(byte) 255;
		bs[1]=(byte) 255;
		bs[2]=(byte) 255;

		byte[] maskData = new byte[mask.rows() * mask.cols() * mask.channels()];
		mask.get(0, 0, maskData);
		// step1 counts elements per row, so i*nStep1+j addresses row i, column j of a
		// single-channel mask.
		int nStep1 = (int) mask.step1();
		// Top-right disc: a bounding square 2*m_cir_width wide at lRect's top-right corner.
		Rect rectCircle = new Rect((int)(lRect.x + lRect.width - m_cir_width*2), lRect.y,
									(int)(m_cir_width*2), (int)(m_cir_width*2));
		Point ptCircle = new Point(lRect.x + lRect.width - m_cir_width, lRect.y+m_cir_width);
		int nHeight = rectCircle.y + rectCircle.height;
		int nWidth = rectCircle.x + rectCircle.width;
		int i,j;
		for(i = rectCircle.y; i < nHeight; i++)
			for(j= rectCircle.x; j<nWidth; j++) {
				double rD = ptDistant(new Point(j, i), ptCircle);
				if(rD >= m_cir_width - 1) {
					// 大于半径的点不绘制
				} else {
					maskData[i*nStep1+j] = (byte) 0xFF;
				}
			}
		// Top-left disc, same size, at lRect's top-left corner.
		rectCircle = new Rect(lRect.x, lRect.y,
				(int)(m_cir_width*2), (int)(m_cir_width*2));
		ptCircle = new Point(lRect.x + m_cir_width, lRect.y+m_cir_width);
		nHeight = rectCircle.y + rectCircle.height;
		nWidth = rectCircle.x + rectCircle.width;
		for(i = rectCircle.y; i < nHeight; i++)
			for(j= rectCircle.x; j<nWidth; j++) {
				double rD = ptDistant(new Point(j, i), ptCircle);
				if(rD >= m_cir_width - 1) {
					// 大于半径的点不绘制
				} else {
					maskData[i*nStep1+j] = (byte) 0xFF;
				}
			}
		// Bottom-left disc, same size, at lRect's bottom-left corner.
		rectCircle = new Rect(lRect.x, (int)(lRect.y + lRect.height - m_cir_width*2),
				(int)(m_cir_width*2), (int)(m_cir_width*2));
		ptCircle = new Point(lRect.x + m_cir_width, lRect.y + lRect.height - m_cir_width);
		nHeight = rectCircle.y + rectCircle.height;
		nWidth = rectCircle.x + rectCircle.width;
		for(i = rectCircle.y; i < nHeight; i++)
			for(j= rectCircle.x; j<nWidth; j++) {
				double rD = ptDistant(new Point(j, i), ptCircle);
				if(rD >= m_cir_width - 1) {
					// 大于半径的点不绘制
				} else {
					maskData[i*nStep1+j] = (byte) 0xFF;
				}
			}
		mask.put(0, 0, maskData);
	}
	
	/**
	 * Draws handle circles at the four corners, the outline and grid, and, when seeWallText is 1,
	 * the W and H labels. isFront gives thickness 4 for corners being edited and 2 for the passive
	 * outline in m_res_img. The label positions come from m_ptWallRef rather than from ptWall.
	 */
	void drawWall(Mat imgres, Point[] ptWall, Boolean isFront){
		int ulen;
		if (isFront) {
			ulen = 4;
		} else {
			ulen = 2;
		}
		// 2.绘制墙的范围
		Imgproc.circle(imgres, ptWall[0], roundSize, new Scalar(255, 255, 255), ulen);
		Imgproc.circle(imgres, ptWall[1], roundSize, new Scalar(255, 255, 255), ulen);
		Imgproc.circle(imgres, ptWall[2], roundSize, new Scalar(255, 255, 255), ulen);
		Imgproc.circle(imgres, ptWall[3], roundSize, new Scalar(255, 255, 255), ulen);
		Imgproc.line(imgres, ptWall[0], ptWall[1], new Scalar(255, 0, 122), ulen);
		Imgproc.line(imgres, ptWall[1], ptWall[2], new Scalar(255, 0, 122), ulen);
		Imgproc.line(imgres, ptWall[2], ptWall[3], new Scalar(255, 0, 122), ulen);
		Imgproc.line(imgres, ptWall[3], ptWall[0], new Scalar(255, 0, 122), ulen);
		// 3.绘制墙范围内的网格
		drawWallGrid(imgres, ptWall);
		if (seeWallText == 1) {
			// 4.绘制墙宽度和高度文字
			addWallWidthTextWith(imgres);
			addWallHeightTextWith(imgres);
		}
	}
	
	/**
	 * Euclidean distance between two points.
	 */
	double ptDistant(Point pt0, Point  pt1)
	{
		return Math.sqrt((float)(pt0.x - pt1.x)*(pt0.x - pt1.x)
				+ (pt0.y - pt1.y)*(pt0.y - pt1.y));
	}
	
	/**
	 * Splits each pair of opposite edges into fifths and joins the matching points, drawing four
	 * lines each way to make a 5x5 grid that follows the quadrilateral's perspective. Each edge is
	 * sampled along its longer axis and the other coordinate comes from the slope k1, so steep and
	 * shallow edges both get even spacing. A vertical edge is handled separately to avoid dividing
	 * by zero. Example: edge (256,192)→(768,192) gives x 358, 461, 563 and 666 at y 192.
	 */
	void drawWallGrid(Mat imgRes, Point[] ptWallRef)
	{
		Scalar color = new Scalar(200, 100, 20);
		int i;
		int N = 4;
		Point[] pt0 = new Point[N];
		Point[] pt1 = new Point[N];
		for (i = 0; i<N; i++) {
			pt0[i] = new Point(0, 0);
			pt1[i] = new Point(0, 0);
		}
		if(ptWallRef[1].x - ptWallRef[0].x == 0) {
			for (i=0; i<N; i++) {
				pt0[i].x = ptWallRef[0].x;
				pt0[i].y = Math.round(ptWallRef[0].y + (i+1)*(ptWallRef[1].y - ptWallRef[0].y)/5);
			}
		} else {
			double k1 = (ptWallRef[1].y - ptWallRef[0].y)/(ptWallRef[1].x - ptWallRef[0].x);
			if (Math.abs(ptWallRef[1].x - ptWallRef[0].x) < Math.abs(ptWallRef[1].y - ptWallRef[0].y)) {
				for (i = 0; i<N; i++) {
					pt0[i].y = Math.round(ptWallRef[0].y + (i+1)*(ptWallRef[1].y - ptWallRef[0].y)/5);
					pt0[i].x = (pt0[i].y - ptWallRef[0].y)/k1 + ptWallRef[0].x;
				}
			} else {
				for (i = 0; i<N; i++) {
					pt0[i].x = Math.round(ptWallRef[0].x + (i+1)*(ptWallRef[1].x - ptWallRef[0].x)/5);
					pt0[i].y = ptWallRef[0].y + (pt0[i].x - ptWallRef[0].x)*k1;
				}
			}
		}
		// 找到这两点的另一端，很明显，分别是 ptWallRef[3] ptWallRef[2]的连线端  pt1[N]
		if(ptWallRef[2].x - ptWallRef[3].x == 0) {
			for (i=0; i<N; i++) {
				pt1[i].x = ptWallRef[3].x;
				pt1[i].y = Math.round(ptWallRef[3].y + (i+1)*(ptWallRef[2].y - ptWallRef[3].y)/5);
			}
		} else {
			double k1 = (ptWallRef[2].y - ptWallRef[3].y)/(ptWallRef[2].x - ptWallRef[3].x);
			if (Math.abs(ptWallRef[2].x - ptWallRef[3].x) < Math.abs(ptWallRef[2].y - ptWallRef[3].y)) {
				for (i = 0; i<N; i++) {
					pt1[i].y = Math.round(ptWallRef[3].y + (i+1)*(ptWallRef[2].y - ptWallRef[3].y)/5);
					// Both ends lie on the same edge, so anchoring x on corner 2 while y steps
					// from corner 3 traces the same line.
					pt1[i].x = (pt1[i].y - ptWallRef[2].y)/k1 + ptWallRef[2].x;
				}
			} else {
				for (i = 0; i<N; i++) {
					pt1[i].x = Math.round(ptWallRef[3].x + (i+1)*(ptWallRef[2].x - ptWallRef[3].x)/5);
					pt1[i].y = ptWallRef[3].y + (pt1[i].x - ptWallRef[3].x)*k1;
				}
			}
		}
		// 由pt0[N] pt1[N] 两点绘制线段
		for (i= 0; i<N; i++) {
			Imgproc.line(imgRes, pt0[i], pt1[i], color, 1);
		}
		
		// Second pass: fifths of edge 0→3 and edge 1→2, joined by the roughly horizontal grid
		// lines.
		if(ptWallRef[3].x - ptWallRef[0].x == 0) {
			for (i=0; i<N; i++) {
				pt0[i].x = ptWallRef[0].x;
				pt0[i].y = Math.round(ptWallRef[0].y + (i+1)*(ptWallRef[3].y - ptWallRef[0].y)/5);
			}
		} else {
			double k1 = (ptWallRef[3].y - ptWallRef[0].y)/(ptWallRef[3].x - ptWallRef[0].x);
			if (Math.abs(ptWallRef[3].x - ptWallRef[0].x) < Math.abs(ptWallRef[3].y - ptWallRef[0].y)) {
				for (i = 0; i<N; i++) {
					pt0[i].y = Math.round(ptWallRef[0].y + (i+1)*(ptWallRef[3].y - ptWallRef[0].y)/5);
					pt0[i].x = (pt0[i].y - ptWallRef[0].y)/k1 + ptWallRef[0].x;
				}
			} else {
				for (i = 0; i<N; i++) {
					pt0[i].x = Math.round(ptWallRef[0].x + (i+1)*(ptWallRef[3].x - ptWallRef[0].x)/5);
					pt0[i].y = ptWallRef[0].y + (pt0[i].x - ptWallRef[0].x)*k1;
				}
			}
		}
		// 找到这两点的另一端，分别是 ptWallRef[1] ptWallRef[2]的连线端  pt1[N]
		if(ptWallRef[2].x - ptWallRef[1].x == 0) {
			for (i=0; i<N; i++) {
				pt1[i].x = ptWallRef[1].x;
				pt1[i].y = Math.round(ptWallRef[1].y + (i+1)*(ptWallRef[2].y - ptWallRef[1].y)/5);
			}
		} else {
			double k1 = (ptWallRef[2].y - ptWallRef[1].y)/(ptWallRef[2].x - ptWallRef[1].x);
			if (Math.abs(ptWallRef[2].x - ptWallRef[1].x) < Math.abs(ptWallRef[2].y - ptWallRef[1].y)) {
				for (i = 0; i<N; i++) {
					pt1[i].y = Math.round(ptWallRef[1].y + (i+1)*(ptWallRef[2].y - ptWallRef[1].y)/5);
					pt1[i].x = (pt1[i].y - ptWallRef[1].y)/k1 + ptWallRef[1].x;
				}
			} else {
				for (i = 0; i<N; i++) {
					pt1[i].x = Math.round(ptWallRef[1].x + (i+1)*(ptWallRef[2].x - ptWallRef[1].x)/5);
					pt1[i].y = ptWallRef[1].y + (pt1[i].x - ptWallRef[1].x)*k1;
				}
			}
		}
		// 由pt0[N] pt1[N] 两点绘制线段
		for (i= 0; i<N; i++) {
			Imgproc.line(imgRes, pt0[i], pt1[i], color, 1, 1, 0);
		}
	}
	
	/**
	 * Hit test against the handles of the item being edited; touchSize is 1.5*roundSize, e.g. 45
	 * px for 30. In corner mode (0-3) it returns and stores the first corner in range, else 100.
	 * An index of 100 or more is returned unchanged. In line mode it returns 5 near pt1, 4 near
	 * pt0, else 1000. On 4 the ends are swapped, so the grabbed end becomes pt1, the end
	 * redrawLine moves. pt0 is tested last, so it wins when both ends are in range.
	 */
	public int isOnFrontPoint(Point pt) {
		int touchSize = (int)(roundSize*1.5);
		double x = pt.x;
		double y = pt.y;
		double tmp1, tmp2;
		int ptIndex = 100;
		if (m_frontIndex >= 100) {
			ptIndex = m_frontIndex; //没有添加墙内的面积，则为墙整体了
		} else if (m_frontIndex < 4 ){
			for (int i=0; i<4; i++) {
				tmp1 = (x - m_ptWallRef[i].x)*(x - m_ptWallRef[i].x);
				tmp2 = (y - m_ptWallRef[i].y)*(y - m_ptWallRef[i].y);
				if (tmp1 +tmp2 < (touchSize*touchSize)) {
					ptIndex = i;
					m_frontIndex = i;
					break;
				}
			}
		}else {
			ptIndex = 1000;
			tmp1 = (x - m_front_line.pt1.x)*(x - m_front_line.pt1.x);
			tmp2 = (y - m_front_line.pt1.y)*(y - m_front_line.pt1.y);
			if (tmp1 + tmp2 < (touchSize*touchSize)) {
				ptIndex = 5;
			}
			tmp1 = (x - m_front_line.pt0.x)*(x - m_front_line.pt0.x);
			tmp2 = (y - m_front_line.pt0.y)*(y - m_front_line.pt0.y);
			if (tmp1 + tmp2 < (touchSize*touchSize)) {
				ptIndex = 4;
			}
			if (ptIndex == 4) {
				Point tmpPt = m_front_line.pt1;
				m_front_line.pt1 = m_front_line.pt0;
				m_front_line.pt0 = tmpPt;
			}
		}
		return ptIndex;
	}
	
	/**
	 * pt is shifted into full-image coordinates in place. A front line with non-zero length is
	 * copied into m_lines with new Points, then m_res_img is rebuilt from m_img with the thin wall
	 * and all lines. A zero-length front line then starts at pt with the current color and unit.
	 * The returned 5 means the pt1 end is being dragged. m_frontIndex becomes m_lines.size()+5,
	 * e.g. 7 with two committed lines.
	 */
	public int addLine(Point pt) {
		pt.x += m_rect.x;
		pt.y += m_rect.y;
		// 1.存储当前线段
		double d = ptDistant(m_front_line.pt0, m_front_line.pt1);
		if (d > 0) {
			LinePara line1 = new LinePara();
			line1.pt0 = new Point(m_front_line.pt0.x, m_front_line.pt0.y);
			line1.pt1 = new Point(m_front_line.pt1.x, m_front_line.pt1.y);
			line1.calLength = m_front_line.calLength;
			line1.realLength = m_front_line.realLength;
			line1.lineColor = m_front_line.lineColor;
			line1.lineUnit = m_front_line.lineUnit;
			m_lines.add(line1);
		}
		// 2.绘制存储了上一条线的图，并拷贝到结果图中
		m_frontIndex = m_lines.size() + 4 + 1;
		m_img.copyTo(m_res_img);
		drawWall(m_res_img, m_ptWallRef, false);
		drawLines(m_res_img);
		m_res_img.copyTo(m_result);
		// 3.添加新线段
		m_front_line.pt0 = new Point(pt.x, pt.y);
		m_front_line.pt1 = new Point(pt.x, pt.y);
		m_front_line.calLength = 0.0;
		m_front_line.realLength = 0.0;
		m_front_line.lineColor = m_color;
		m_front_line.lineUnit = m_unit;
		return 5;
	}
	
	/**
	 * Committed lines are drawn 1 px thick and anti-aliased; drawFrontLine uses 2 px and adds the
	 * length label.
	 */
	public void drawLines(Mat imgres) {
		LinePara uline;
		for (int i=0; i<m_lines.size(); i++) {
			uline = m_lines.get(i);
			drawArrowWith(imgres, uline.pt0, uline.pt1, uline.lineColor, 1, Imgproc.LINE_AA);
		}
	}
	
	public void drawFrontLine(Mat imgres) {
		drawArrowWith(imgres, m_front_line.pt0, m_front_line.pt1, m_front_line.lineColor, 2, Imgproc.LINE_AA);
		addFrontLineText();
	}
	
	/**
	 * Magnifier: copies an m_cir_width square centred on pt, clamped inside the image, scales it
	 * 2x and pastes it through the mask into the disc on the side of lRect away from pt. That is
	 * top-right if pt is in the left half, else top-left. It reads from imgres itself, so things
	 * already drawn there, including the small marker at pt, appear in the zoom. Example:
	 * m_cir_width 80 and pt (30,50) give source (0,10,80,80) and a 160x160 patch.
	 */
	void circleDetail1(Mat imgres, Rect lRect, Point pt) {
		Rect rectPt = new Rect((int) Math.max(pt.x - m_cir_width/2, 0),
				(int)Math.max(pt.y-m_cir_width/2, 0), (int)m_cir_width, (int)m_cir_width);
		// Shifts the square back inside the right and bottom borders rather than shrinking it, so
		// the size fed to resize stays m_cir_width.
		if (rectPt.x + rectPt.width > m_img.width()) {
			rectPt.x -= rectPt.x + rectPt.width - m_img.width();
		}
		if (rectPt.y + rectPt.height > m_img.height()) {
			rectPt.y -= rectPt.y + rectPt.height - m_img.height();
		}
		Rect rectCircle;
		Point ptCircle;
		if (pt.x < lRect.x + lRect.width/2) {
			rectCircle = new Rect((int)(lRect.x+lRect.width-m_cir_width*2), lRect.y,
					(int)(m_cir_width*2), (int)(m_cir_width*2));
			ptCircle = new Point(lRect.x + lRect.width - m_cir_width, lRect.y+m_cir_width);
		} else {
			rectCircle = new Rect(lRect.x, lRect.y, (int)(m_cir_width*2), (int)(m_cir_width*2));
			ptCircle = new Point(lRect.x + m_cir_width, lRect.y+m_cir_width);
		}
		Imgproc.circle(imgres, pt, 3, new Scalar(200, 100, 0), 1);
		// Three-channel buffer, matching the BGR images read by imread.
		Mat tmpImg = new Mat(new Size(rectCircle.width, rectCircle.height), CvType.CV_8UC3);
		Imgproc.resize(imgres.submat(rectPt), tmpImg, tmpImg.size());
		tmpImg.copyTo(imgres.submat(rectCircle), m_cir_mask.submat(rectCircle));
		Imgproc.circle(imgres, ptCircle, (int)m_cir_width, new Scalar(200, 100, 25), 2);
	}
	
	/**
	 * Called once per drag frame for corner ptIndex. It starts from a fresh clone of m_res_img so
	 * earlier frames vanish, and stores pt (shifted in place, not copied) as the corner. It then
	 * adds the magnifier and the thick wall. displayWallRect recomputes m_rect, so with the crop
	 * on, the view follows the moving corner.
	 */
	public Bitmap redrawWall(Point pt, int ptIndex) {
		pt.x += m_rect.x;
		pt.y += m_rect.y;
		if (m_result != null) m_result.release();
		m_result = m_res_img.clone();
		// 1.点的状态更改
		m_ptWallRef[ptIndex] = pt;
		// 2.绘制放大效果 注意，第一个参数，与其他绘制不同的是此处将待处理的图片作用参数
		circleDetail1(m_result, m_rect, pt);
		// 3.绘制墙的范围
		drawWall(m_result, m_ptWallRef, true);
		return displayWallRect(m_isShowWallRect);
	}
	
	/**
	 * Same per-frame pattern for the front line: pt becomes pt1. calLength is recomputed only when
	 * both wall sizes are set and no real length was typed.
	 */
	public Bitmap redrawLine(Point pt) {
		pt.x += m_rect.x;
		pt.y += m_rect.y;
		if (m_result != null) m_result.release();
		m_result = m_res_img.clone();
		m_front_line.pt1 = pt;
		if (m_width!= 0 && m_height!=0
				&& m_front_line.realLength==0) {
			m_front_line.calLength = calLineLength(m_front_line.pt0, m_front_line.pt1);
		}
		circleDetail1(m_result, m_rect, pt);
		drawFrontLine(m_result);
		return displayWallRect(m_isShowWallRect);
	}
	
	/**
	 * Final frame after a corner drag: the same as redrawWall without the magnifier.
	 */
	public Bitmap endRedrawWall() {
		if (m_result != null)  m_result.release();
		m_result = m_res_img.clone();
		drawWall(m_result, m_ptWallRef, true);
		return displayWallRect(m_isShowWallRect);
	}
	
	/**
	 * Final frame after a line drag, without the magnifier.
	 */
	public Bitmap endRedrawLine() {
		if (m_result != null)  m_result.release();
		m_result = m_res_img.clone();
		if (m_width!= 0 && m_height!=0
				&& m_front_line.realLength==0) {
			m_front_line.calLength = calLineLength(m_front_line.pt0, m_front_line.pt1);
		}
		drawFrontLine(m_result);
		return displayWallRect(m_isShowWallRect);
	}
	
	/**
	 * Rebuilds every layer from m_img after a setting change. m_res_img gets the thin wall only
	 * when m_frontIndex is 4 or more, then the committed lines. m_result then adds the thick wall
	 * in corner mode, or the front line otherwise. The mask is rebuilt for the current m_rect, and
	 * the full image is returned rather than the m_rect crop.
	 */
	public Bitmap endChangeCNU() {
		m_res_img = m_img.clone();
		if (m_frontIndex >= 4) {
			drawWall(m_res_img, m_ptWallRef, false);
		}
		drawLines(m_res_img);
		m_result = m_res_img.clone();
		if (m_frontIndex < 4) drawWall(m_result, m_ptWallRef, true);
		else drawFrontLine(m_result);

		m_cir_mask= Mat.zeros(m_img.size(), CvType.CV_8UC1);
		createMask(m_cir_mask, m_rect);
		return matImgToBitmap(m_result);
	}
	/**
	 * Expects a 3-channel BGR Mat, which is converted to RGBA to fill the ARGB_8888 bitmap.
	 */
	public Bitmap matImgToBitmap(final Mat img) {
		Mat uARGB0 = new Mat(img.size(), CvType.CV_8UC4);
		Imgproc.cvtColor(img, uARGB0, Imgproc.COLOR_BGR2RGBA);
		Bitmap uBitmap = Bitmap.createBitmap(uARGB0.width(), uARGB0.height(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(uARGB0, uBitmap);
		return uBitmap;
	}
	
	/**
	 * Records the crop flag and sets m_rect. With the crop on, it is the wall's bounding box
	 * padded by 10 px; with it off, the full image. Example: the default corners in a 1024x768
	 * image give (246,182,532,404). The returned bitmap is that region of m_result.
	 */
	public Bitmap displayWallRect(Boolean isShowWallRect) {
		m_isShowWallRect = isShowWallRect;
		if (isShowWallRect) {
			Point[] ptWallFang = new Point[4];
			for (int i=0; i<4; i++) {
				ptWallFang[i] = new Point(0, 0);
			}
			getWallFang(m_ptWallRef, ptWallFang);
			m_rect =  new Rect((int)ptWallFang[0].x, (int)ptWallFang[0].y,
					(int)(ptWallFang[1].x - ptWallFang[0].x), (int)(ptWallFang[3].y - ptWallFang[0].y));
		} else {
			m_rect = new Rect(0, 0, m_img.width(), m_img.height());
		}
		return matImgToBitmap(m_result.submat(m_rect));
	}
			
	/**
	 * Takes the axis-aligned bounding box of the corners. Each box corner, pushed 10 px outward
	 * and clamped to the image, goes into the slot of the wall corner nearest to it; ties go to
	 * the lower index. The slot order therefore follows ptWall, which calLineLength relies on for
	 * corner correspondence. A slot that no box corner chooses keeps its prior value.
	 */
	void getWallFang(final Point[] ptWall, Point[] ptWallFang) {
		/*找出墙的边框*/
		int xmin = 10000000;
		int xmax = 0;
		int ymin = 10000000;
		int ymax = 0;
		int i;
		for (i=0; i<4; i++)
		{
			if (ptWall[i].x<xmin) xmin = (int) ptWall[i].x;
			if (ptWall[i].x>xmax) xmax = (int) ptWall[i].x;
			if (ptWall[i].y<ymin) ymin = (int) ptWall[i].y;
			if (ptWall[i].y>ymax) ymax = (int) ptWall[i].y;
		}
		double dmin = 1000000.0;
		int dIndex = 0;
		Point pt = new Point(xmin, ymin);
		for (i = 0; i<4; i++) {
			double d = ptDistant(pt, ptWall[i]);
			if (d < dmin) {
				dmin = d;
				dIndex = i;
			}
		}
		ptWallFang[dIndex] = new Point(Math.max(pt.x-10, 0), Math.max(pt.y-10, 0));

		dmin = 1000000.0;
		dIndex = 0;
		pt = new Point(xmax, ymin);
		for (i = 0; i<4; i++) {
			double d = ptDistant(pt, ptWall[i]);
			if (d < dmin) {
				dmin = d;
				dIndex = i;
			}
		}
		ptWallFang[dIndex] = new Point(Math.min(pt.x+10, m_img.width()), Math.max(pt.y-10, 0));

		dmin = 1000000.0;
		dIndex = 0;
		pt = new Point(xmax, ymax);
		for (i = 0; i<4; i++) {
			double d = ptDistant(pt, ptWall[i]);
			if (d < dmin) {
				dmin = d;
				dIndex = i;
			}
		}
		ptWallFang[dIndex] = new Point(Math.min(pt.x+10, m_img.width()), Math.min(pt.y+10, m_img.height()));

		dmin = 1000000.0;
		dIndex = 0;
		pt = new Point(xmin, ymax);
		for (i = 0; i<4; i++) {
			double d = ptDistant(pt, ptWall[i]);
			if (d < dmin) {
				dmin = d;
				dIndex = i;
			}
		}
		ptWallFang[dIndex] = new Point(Math.max(pt.x-10, 0), Math.min(pt.y+10, m_img.height()));
	}
	
	/**
	 * Outlines a four-point box at the default 1 px thickness.
	 */
	void drawWallFang(Mat imgres, Point[] ptWallFang) {
		Imgproc.line(imgres, ptWallFang[0], ptWallFang[1], new Scalar(100, 50, 200));
		Imgproc.line(imgres, ptWallFang[1], ptWallFang[2], new Scalar(100, 50, 200));
		Imgproc.line(imgres, ptWallFang[2], ptWallFang[3], new Scalar(100, 50, 200));
		Imgproc.line(imgres, ptWallFang[3], ptWallFang[0], new Scalar(100, 50, 200));
	}
	
	/**
	 * Applies a 3x3 perspective matrix to pt: the first two rows are divided by the third,
	 * truncated to int, and written into ptFang[0].
	 */
	void wrapPoint(Point pt, Mat warp_mat, Point[] ptFang) {
		double[] warpmat = new double[9];
		warp_mat.get(0, 0, warpmat);
		double t = warpmat[6]*pt.x  + warpmat[7]*pt.y + warpmat[8];
		ptFang[0].x = (int) ((warpmat[0]*pt.x + warpmat[1]*pt.y + warpmat[2])/t);
		ptFang[0].y = (int)((warpmat[3]*pt.x + warpmat[4]*pt.y + warpmat[5])/t);
	}
	
	/**
	 * Builds the perspective transform that sends each wall corner to its padded bounding-box
	 * corner, and maps both ends of the line through it. The x and y differences are then scaled
	 * by m_width and m_height over the box's width and height. Example: a 532x404 box for a 4 by 3
	 * wall, with the ends mapped 266 px apart horizontally, gives (266*4/532, 0), so 2.0.
	 */
	public double calLineLength(Point pt0, Point pt1) {
		/*计算线段的实际长度*/
		Point[] ptWallFang = new Point[4];
		for (int i=0; i<4; i++) {
			ptWallFang[i] = new Point(0, 0);
		}
		getWallFang(m_ptWallRef, ptWallFang);
		
		// getPerspectiveTransform takes four 2-channel float points per side, listed in matching
		// order.
		Mat matWall = new Mat(4, 1, CvType.CV_32FC2);
		float[] tmpData = new float[]{
			(float)(m_ptWallRef[0].x), (float)(m_ptWallRef[0].y),
			(float)(m_ptWallRef[1].x), (float)(m_ptWallRef[1].y),
			(float)(m_ptWallRef[2].x), (float)(m_ptWallRef[2].y),
			(float)(m_ptWallRef[3].x), (float)(m_ptWallRef[3].y)};
		matWall.put(0, 0, tmpData);
		Mat matWallfang = new Mat(4, 1, CvType.CV_32FC2);
		float[] tmpData1 = new float[]{
				(float)(ptWallFang[0].x), (float)(ptWallFang[0].y),
				(float)(ptWallFang[1].x), (float)(ptWallFang[1].y),
				(float)(ptWallFang[2].x), (float)(ptWallFang[2].y),
				(float)(ptWallFang[3].x), (float)(ptWallFang[3].y)};
		matWallfang.put(0, 0, tmpData1);
		Mat warp_mat = Imgproc.getPerspectiveTransform(matWall, matWallfang);
		Point [] ptFang0 = new Point[1];
		Point [] ptFang1 = new Point[1];
		ptFang0[0] = new Point(0, 0);
		ptFang1[0] = new Point(0, 0);
		wrapPoint(pt0, warp_mat, ptFang0);
		wrapPoint(pt1, warp_mat, ptFang1);
		double tmpx;
		double tmpy;
		// Both branches measure the same two box edges, from slot 0 to slot 1 and to slot 3.
		if (ptWallFang[0].y == ptWallFang[1].y) {
			tmpx = ptDistant(ptWallFang[0], ptWallFang[1]);	
			tmpy = ptDistant(ptWallFang[0], ptWallFang[3]);
		}
		else {
			tmpx = ptDistant(ptWallFang[0], ptWallFang[1]);			
			tmpy = ptDistant(ptWallFang[0], ptWallFang[3]);	
		}
		double x = (ptFang1[0].x - ptFang0[0].x)*m_width/tmpx;
		double y = (ptFang1[0].y - ptFang0[0].y)*m_height/tmpy;
		double length = Math.sqrt(x*x+y*y);
		return length;
	}
	
	// 计算两条直线的交点
	void calCross(Point pt0, Point pt1, Point pt2, Point pt3, Point[] cross)
	{
		double x, y;
		if(pt1.x - pt0.x == 0) {
			x = pt0.x;
			double k2 = (pt3.y - pt2.y )/(pt3.x - pt2.x);
			y = (x - pt2.x)*k2 + pt2.y;
		}
		else if (pt3.x - pt2.x == 0) {
			x = pt2.x;
			double k1 = (pt1.y - pt0.y)/(pt1.x - pt0.x);
			y = (x - pt0.x)*k1 + pt0.y;
		}
		else{
			double k1 = (pt1.y - pt0.y)/(pt1.x - pt0.x);
			double k2 = (pt3.y - pt2.y )/(pt3.x - pt2.x);
			x = (pt0.x*k1 - pt0.y - (pt2.x*k2 - pt2.y))/(k1-k2);
			y = k1*x - pt0.x*k1 + pt0.y;
		}
		cross[0].x = Math.round(x);
		cross[0].y = Math.round(y);
	}
	
	/**
	 * Steps one pixel at a time along the segment's longer axis from pt0, and returns true once a
	 * sample is within 1.5*roundSize of pt. pt1 itself is not sampled. A zero-length segment gives
	 * N = 0, so no sample is taken and the result is false.
	 */
	public Boolean isPointOnLine(Point pt, Point pt0, Point pt1) {
		int touchSize = (int)(roundSize*1.5);
		int N;
		int Nsign;
		Point ptTmp = new Point(0,0);
		if (pt1.x - pt0.x == 0) {
			N = (int) Math.abs(pt1.y - pt0.y);
			// Nsign is +1 or -1, the direction of travel along y.
			Nsign = (int)((pt1.y - pt0.y)/N);
			for (int j=0; j<N; j++) {
				ptTmp.x = pt0.x;
				ptTmp.y = pt0.y + j*Nsign;
				if (ptDistant(ptTmp, pt) < touchSize) return true;
			}
		} else {
			double k1 = (pt1.y - pt0.y)/(pt1.x - pt0.x);
			if (Math.abs(pt1.x - pt0.x) < Math.abs(pt1.y - pt0.y)) {
				N = (int) Math.abs(pt1.y - pt0.y);
				Nsign = (int)((pt1.y - pt0.y)/N);
				for (int j=0; j<N; j++) {
					ptTmp.y = pt0.y + j*Nsign;
					ptTmp.x = (ptTmp.y - pt0.y)/k1 + pt0.x;
					if (ptDistant(ptTmp, pt) < touchSize) return true;
				}
			}
			else {
				N = (int) Math.abs(pt1.x - pt0.x);
				Nsign = (int)((pt1.x - pt0.x)/N);
				for (int j=0; j<N; j++) {
					ptTmp.x = pt0.x + j*Nsign;
					ptTmp.y = pt0.y + (ptTmp.x - pt0.x)*k1;
					if (ptDistant(ptTmp, pt) < touchSize) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Touch-down hit test on the handles. Results of 100 or more (100 or 1000) are reported as 100
	 * and leave m_frontIndex alone. Corner and line-end hits are stored, so a line-end hit sets
	 * m_frontIndex to 4 or 5.
	 */
	public int getPointIndex(Point pt) {
		pt.x += m_rect.x;
		pt.y += m_rect.y;
		
		int ptIndex;
		//最先判断是否在四个定点上
		ptIndex = isOnFrontPoint(pt);
		
		if (ptIndex >= 100) ptIndex = 100;
		else m_frontIndex = ptIndex;
		return  ptIndex;
	}
	
	/**
	 * Tap selection. Wall edges are tested first, and edge i (corner i to i+1) selects corner mode
	 * i. Otherwise the first committed line near pt is swapped with the front line. A non-zero
	 * front line takes the freed slot; a zero-length one is dropped and the slot removed.
	 * m_frontIndex becomes the line's index plus 4. Both selection cases redraw all layers; a miss
	 * only redisplays.
	 */
	public Bitmap setFrontIndex(Point pt) {
		pt.x += m_rect.x;
		pt.y += m_rect.y;
		Point pt0 = new Point(0, 0);
		Boolean isSelectIndex = false;
		int ptIndex = 1000;
		// 判断是否在墙或直线上
		int i;
		for (i = 0; i<4; i++) {
			isSelectIndex = isPointOnLine(pt, m_ptWallRef[i], m_ptWallRef[(i+1)%4]);
			if (isSelectIndex) {
				ptIndex = i;	
				break;
			}
		}
		// No wall edge was hit, since ptIndex is still 1000.
		if (ptIndex >= 4) {
			/// 墙内范围
			//先去除掉m_frontLine
		     LinePara uline = null;
			for (i=0; i<m_lines.size(); i++) {
				uline = m_lines.get(i);
				isSelectIndex = isPointOnLine(pt, uline.pt0, uline.pt1);
				if (isSelectIndex) {
					ptIndex = i;
					break;
				}
			}
			if (isSelectIndex) {
				m_frontIndex = ptIndex + 4;
				// Truncated to int, so a front line shorter than 1 px counts as empty.
				int d = (int) ptDistant(m_front_line.pt0, m_front_line.pt1);
				if (d > 0) {
					// The front line object itself is stored, not a copy, and the picked line
					// becomes the front line.
					m_lines.set(ptIndex, m_front_line);
					m_front_line = uline;
				} else {
					m_front_line = uline;
					m_lines.remove(ptIndex);
				}
				m_img.copyTo(m_res_img);
				drawWall(m_res_img, m_ptWallRef, false);
				drawLines(m_res_img);
				m_res_img.copyTo(m_result);
				drawFrontLine(m_result);
				return displayWallRect(m_isShowWallRect);
			} else {
				return displayWallRect(m_isShowWallRect);
			}
		} else {
			/*由于选择了墙，可以先将之前的图片备份 其中还包括了之前的墙和线段*/
			m_img.copyTo(m_res_img);
			
			// Leaving line mode commits the front line as a copy, without the length check addLine
			// applies, then resets it to zero length.
			if (m_frontIndex >= 4 && m_frontIndex < 100) {
				/*原来是在线段模式*/
				LinePara line1 = new LinePara();
				line1.pt0 = new Point(m_front_line.pt0.x, m_front_line.pt0.y);
				line1.pt1 = new Point(m_front_line.pt1.x, m_front_line.pt1.y);
				line1.calLength = m_front_line.calLength;
				line1.realLength = m_front_line.realLength;
				line1.lineColor = m_front_line.lineColor;
				line1.lineUnit = m_front_line.lineUnit;
				m_lines.add(line1);
				m_front_line.pt0 = new Point(0, 0);
				m_front_line.pt1 = new Point(0, 0);
				m_front_line.calLength = 0.0;
				m_front_line.realLength = 0.0;
				m_front_line.lineColor = m_color;
				m_front_line.lineUnit = m_unit;
			}
			// Edge index i equals the corner index, so corner mode starts with m_frontIndex = i.
			m_frontIndex = ptIndex;
			drawLines(m_res_img);
			m_res_img.copyTo(m_result);
			drawWall(m_result, m_ptWallRef, true);
			return displayWallRect(m_isShowWallRect);
		}
	}
	
	/**
	 * Discards the front line, which was never in m_lines, and sets 1000. m_result is reset to
	 * m_res_img, and the whole image is returned rather than the m_rect crop.
	 */
	public Bitmap deleteLine() {
		m_front_line.pt0 = new Point(0, 0);
		m_front_line.pt1 = new Point(0, 0);
		m_front_line.calLength = 0.0;
		m_front_line.realLength = 0.0;
		m_front_line.lineColor = m_color;
		m_front_line.lineUnit = m_unit;
		m_frontIndex = 1000;
		m_res_img.copyTo(m_result);
		return matImgToBitmap(m_result);
	}
	
	/**
	 * Resizes the handles and magnifier to the area of m_rect, as imgWithFile does for the whole
	 * image, and rebuilds the mask at m_rect's corners. Example: a 532x404 crop gives a factor of
	 * about 0.523, so m_cir_width ≈ 41.85 (not truncated here) and roundSize 15.
	 */
	void afterDisplayWallRect()
	{
		/*圈的宽度*/
		m_cir_width = 80* Math.sqrt(m_rect.width * m_rect.height/1024.0/767);
		roundSize = (int) (30 * Math.sqrt(m_rect.width * m_rect.height/1024.0/767));
		
		// The old mask is released before it is replaced.
		if (m_cir_mask != null && !m_cir_mask.empty()) {
			m_cir_mask.release();
			m_cir_mask = null;
		}
		m_cir_mask= Mat.zeros(m_img.size(), CvType.CV_8UC1);
		createMask(m_cir_mask, m_rect);

		//验证 Mask创建
		Imgcodecs.imwrite(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator
				+ "show5jia/shabi.jpg", m_cir_mask);
	}
	
	/**
	 * Rotates src about its centre by angle degrees, with positive meaning counter-clockwise in
	 * OpenCV, at scale 1 into dst's size. The callers pass the same Mat as src and dst.
	 * Destination pixels that map outside the source are set to zero.
	 */
	void rotateWith(Mat src, double angle, Mat dst)
	{
		Point center = new Point(0, 0);
		center.x = src.width()/2.;
		center.y = src.height()/2.;
		Mat M = Imgproc.getRotationMatrix2D(center, angle, 1.0);
		Imgproc.warpAffine(src, dst, M, dst.size(), Imgproc.INTER_LINEAR + Imgproc.WARP_FILL_OUTLIERS);
	}
	
	// 5.添加当前线的文字
	void addFrontLineText() {
		// Labels the front line with realLength if set, else calLength, to two decimals with the
		// line's unit, and draws nothing when both are zero. The text is drawn into a black square
		// of side len and rotated to the line's slope. It is then placed centred just beside the
		// midpoint, clipped to the image, and handed to addtextNA with the line's color.
		String text;
		if (m_front_line.realLength != 0.0) {
			double d = m_front_line.realLength;
			text = String.format("%.2f%s", d, m_front_line.lineUnit);
		} else if ( m_front_line.calLength != 0.0) {
			double d = m_front_line.calLength;
			text = String.format("%.2f%s", d, m_front_line.lineUnit);
		} else {
			return;
		}
		int fontFace = Imgproc.FONT_HERSHEY_SIMPLEX;
		int[] baseline = new int[1];
		Size tSize = Imgproc.getTextSize(text, fontFace, 1, 2, baseline);
		Point textcenter = textCenterOnLineWith(m_front_line.pt0, m_front_line.pt1, baseline[0]);
		double angle = calAngleSlopingWith(m_front_line.pt0, m_front_line.pt1);
		//旋转图片
		int len = (int) Math.max(tSize.width, tSize.height);
		// Putting the baseline at len/2 plus half the text height puts the text around the
		// square's centre row, so the rotation pivots near the text's middle.
		Point pt = new Point(0, len/2+tSize.height/2);
		Mat textImg = Mat.zeros(new Size(len, len), m_result.type());
		Imgproc.putText(textImg, text, pt, fontFace, 1, new Scalar(255, 0, 0),2);
		rotateWith(textImg, angle, textImg);
		//拷贝图片
		Rect rectText = new Rect((int) Math.max(textcenter.x-len/2, 0), (int)Math.max(textcenter.y-len/2, 0),
				len, len);
		Rect rectTextImg = new Rect(0, 0, len, len);
		// Left clipping example: with len 100 and textcenter.x 30, rectText is 80 wide at x 0 and
		// rectTextImg starts at column 20, so both regions keep the same size.
		if (rectText.x == 0) {
			rectText.width -= len/2 - textcenter.x;
			rectTextImg.x = (int) (len/2 - textcenter.x);
			rectTextImg.width -= len/2 - textcenter.x;
		}
		if (rectText.y == 0) {
			rectText.height -= len/2 - textcenter.y;
			rectTextImg.y = (int) (len/2 - textcenter.y);
			rectTextImg.height -= len/2 - textcenter.y;
		}
		// Right and bottom clipping trim both regions by the overrun past width-1: with image
		// width 1024, x 950 and len 100, 27 columns are cut.
		if (rectText.x + len >=m_img.width() - 1) {
			rectText.width -= rectText.x + len - (m_img.width() - 1);
			rectTextImg.width -= rectText.x + len - (m_img.width() - 1);
		}
		if (rectText.y + len >= m_img.height() - 1) {
			rectText.height -= rectText.y + len - (m_img.height() - 1);
			rectTextImg.height -= rectText.y + len - (m_img.height() - 1);
		}
		// A label lying wholly outside the image is skipped.
		if (rectText.width <= 0 || rectText.height <= 0
				|| rectTextImg.width <= 0 || rectTextImg.height <= 0) {
			textImg.release();
		} else {
			// addtextNA receives native addresses of two regions of equal size: the rotated text
			// patch and its place on m_result.
			addtextNA(textImg.submat(rectTextImg).getNativeObjAddr(),
					m_result.submat(rectText).getNativeObjAddr(),
					(int)m_front_line.lineColor.val[0],
					(int)m_front_line.lineColor.val[1],
					(int)m_front_line.lineColor.val[2]);
		}
	}
	
	// 6.添加墙的宽度文字  right down
	void addWallWidthTextWith(Mat resImg) {
		// Same rendering as addFrontLineText, placed along the edge from corner 0 to corner 1 with
		// the fixed color (255,0,0). It shows "W:???" while the width is 0.
		String text;
		if ( m_width != 0.0) {
			double d = m_width;
			text = String.format("W:%.2f%s", d, m_unit);
		} else {
			text = String.format("W:???");
		}
		int fontFace = Imgproc.FONT_HERSHEY_SIMPLEX;
		int[] baseline = new int[1];
		Size tSize = Imgproc.getTextSize(text, fontFace, 1, 2, baseline);
		Point textcenter = textCenterOnLineWith(m_ptWallRef[1], m_ptWallRef[0], baseline[0]);
		double angle = calAngleSlopingWith(m_ptWallRef[1], m_ptWallRef[0]);
		//旋转图片
		int len = (int) Math.max(tSize.width, tSize.height);
		Point pt = new Point(0, len/2+tSize.height/2);
		// The type comes from m_result, although the text is pasted into resImg; every caller
		// passes m_result or m_res_img, both clones of m_img.
		Mat textImg = Mat.zeros(new Size(len, len), m_result.type());
		Imgproc.putText(textImg, text, pt, fontFace, 1, new Scalar(255, 0, 0),2);
		rotateWith(textImg, angle, textImg);
		//拷贝图片
		Rect rectText = new Rect((int) Math.max(textcenter.x-len/2, 0), (int)Math.max(textcenter.y-len/2, 0),
				len, len);
		Rect rectTextImg = new Rect(0, 0, len, len);
		if (rectText.x == 0) {
			rectText.width -= len/2 - textcenter.x;
			rectTextImg.x = (int) (len/2 - textcenter.x);
			rectTextImg.width -= len/2 - textcenter.x;
		}
		if (rectText.y == 0) {
			rectText.height -= len/2 - textcenter.y;
			rectTextImg.y = (int) (len/2 - textcenter.y);
			rectTextImg.height -= len/2 - textcenter.y;
		}
		if (rectText.x + len >=m_img.width() - 1) {
			rectText.width -= rectText.x + len - (m_img.width() - 1);
			rectTextImg.width -= rectText.x + len - (m_img.width() - 1);
		}
		if (rectText.y + len >= m_img.height() - 1) {
			rectText.height -= rectText.y + len - (m_img.height() - 1);
			rectTextImg.height -= rectText.y + len - (m_img.height() - 1);
		}
		if (rectText.width <= 0 || rectText.height <= 0
				|| rectTextImg.width <= 0 || rectTextImg.height <= 0) {
			textImg.release();
		} else {
			addtextNA(textImg.submat(rectTextImg).getNativeObjAddr(), 
					resImg.submat(rectText).getNativeObjAddr(),
					255, 0, 0);
		}
	}
	
	// 7.添加墙的高度文字  left  down
	void addWallHeightTextWith(Mat resImg) {
		// Same rendering, placed along the edge from corner 0 to corner 3. It shows "H:???" while
		// the height is 0.
		String text;
		if (m_height != 0.0) {
			double d = m_height;
			text = String.format("H:%.2f%s", d, m_unit);
		} else {
			text = String.format("H:???");
		}
		int fontFace = Imgproc.FONT_HERSHEY_SIMPLEX;
		int[] baseline = new int[1];
		Size tSize = Imgproc.getTextSize(text, fontFace, 1, 2, baseline);
		Point textcenter = textCenterOnLineWith(m_ptWallRef[3], m_ptWallRef[0], baseline[0]);
		double angle = calAngleSlopingWith(m_ptWallRef[3], m_ptWallRef[0]);
		//旋转图片
		int len = (int)Math.max(tSize.width, tSize.height);
		Point pt = new Point(0, len/2+tSize.height/2);
		Mat textImg = Mat.zeros(new Size(len, len), m_result.type());
		Imgproc.putText(textImg, text, pt, fontFace, 1, new Scalar(255, 0, 0),2);
		rotateWith(textImg, angle, textImg);
		//拷贝图片
		Rect rectText = new Rect((int) Math.max(textcenter.x-len/2, 0), (int)Math.max(textcenter.y-len/2, 0),
				len, len);
		Rect rectTextImg = new Rect(0, 0, len, len);
		if (rectText.x == 0) {
			rectText.width -= len/2 - textcenter.x;
			rectTextImg.x = (int) (len/2 - textcenter.x);
			rectTextImg.width -= len/2 - textcenter.x;
		}
		if (rectText.y == 0) {
			rectText.height -= len/2 - textcenter.y;
			rectTextImg.y = (int) (len/2 - textcenter.y);
			rectTextImg.height -= len/2 - textcenter.y;
		}
		if (rectText.x + len >=m_img.width() - 1) {
			rectText.width -= rectText.x + len - (m_img.width() - 1);
			rectTextImg.width -= rectText.x + len - (m_img.width() - 1);
		}
		if (rectText.y + len >= m_img.height() - 1) {
			rectText.height -= rectText.y + len - (m_img.height() - 1);
			rectTextImg.height -= rectText.y + len - (m_img.height() - 1);
		}
		if (rectText.width <= 0 || rectText.height <= 0
				|| rectTextImg.width <= 0 || rectTextImg.height <= 0) {
			textImg.release();
		} else {
			addtextNA(textImg.submat(rectTextImg).getNativeObjAddr(),
					resImg.submat(rectText).getNativeObjAddr(),
					255, 0, 0);
		}
	}
	
	/**
	 * Returns a point baseline+6 px from the segment's midpoint along the perpendicular, walking
	 * outward one pixel step at a time until that distance is reached. A vertical segment shifts
	 * left; otherwise the walk goes up for shallow segments and left for steep ones. Example: a
	 * horizontal segment with baseline 7 gives a point 13 px above the midpoint.
	 */
	Point textCenterOnLineWith(Point pt0, Point pt1, int baseline) {
		Point center = new Point(0, 0);
		center.x = (pt0.x + pt1.x)/2.;
		center.y = (pt0.y + pt1.y)/2;
		
		Point textcenter = new Point(0, 0);
		if(pt1.x - pt0.x == 0) {
			textcenter.y = center.y;
			textcenter.x = center.x-baseline-6;
		} else {
			double k1 = (pt1.y - pt0.y)/(pt1.x - pt0.x);
			double k = -1.0/k1;
			double d=0;
			int i = 0;
			if (!(Math.abs(pt1.x - pt0.x) < Math.abs(pt1.y - pt0.y))) {
				// Moving y by -i and x by k1*i keeps each step perpendicular to slope k1. Each
				// step is at least 1 px, so the final distance can pass the target.
				while ( d < baseline + 6) {
					textcenter.y = center.y - i++;
					textcenter.x = -k1*(textcenter.y - center.y) + center.x;
					d = ptDistant(center, textcenter);
				}
			}
			else {
				// Here x moves left and y follows the perpendicular slope k = -1/k1.
				while (d < baseline + 6) {
					textcenter.x = center.x - i++;
					textcenter.y = (textcenter.x - center.x)*k + center.y;
					d = ptDistant(center, textcenter);
				}
			}
		}
		return  textcenter;
	}
	
	/**
	 * Orders the ends left to right and returns minus the slope angle in degrees. The sign is
	 * flipped because image y grows downward while rotateWith treats positive angles as
	 * counter-clockwise. Example: (0,0) to (100,100) gives -45, a clockwise turn matching the
	 * downward slope. A vertical segment makes dh/dw infinite and gives ±90.
	 */
	double calAngleSlopingWith(final Point pt1, final Point pt0) {
		double dw, dh;
		if (pt1.x > pt0.x) {
			dw = pt1.x - pt0.x;
			dh = pt1.y - pt0.y;
		} else {
			dw = pt0.x - pt1.x;
			dh = pt0.y - pt1.y;
		}
		return -Math.atan(dh/dw)/3.1415926*180.0;
	}
	
	/**
	 * Draws the segment and a two-barb head at each end. Barbs are 17 px long at 15° either side
	 * of the line. At each end one barb uses thickness 1 and lineType 1, and the other the given
	 * thickness and lineType.
	 */
	void drawArrowWith(Mat img, Point pStart, Point pEnd, Scalar color,
			int thickness, int lineType)
	{
		int len = 17;
		int alpha = 15;
		double PI = 3.1415926;
		Point arrow = new Point(0, 0);

		// angle points from pEnd back toward pStart. Adding the barb vector at pEnd and
		// subtracting it at pStart turns both heads outward.
		double angle = Math.atan2(pStart.y - pEnd.y, pStart.x - pEnd.x);
		Imgproc.line(img, pStart, pEnd, color, thickness, lineType, 0);

		arrow.x = pEnd.x + len*Math.cos(alpha*PI/180.0 + angle);
		arrow.y = pEnd.y + len*Math.sin(alpha*PI/180.0 + angle);
		Imgproc.line(img, pEnd, arrow, color, 1, 1, 0);

		arrow.x = pEnd.x + len*Math.cos(angle - alpha*PI/180.0);
		arrow.y = pEnd.y + len*Math.sin(angle - alpha*PI/180.0);
		Imgproc.line(img, pEnd, arrow, color, thickness, lineType, 0);

		arrow.x = pStart.x - len*Math.cos(alpha*PI/180.0 + angle);
		arrow.y = pStart.y - len*Math.sin(alpha*PI/180.0 + angle);
		Imgproc.line(img, pStart, arrow, color, 1, 1, 0);

		arrow.x = pStart.x - len*Math.cos(angle - alpha*PI/180.0);
		arrow.y = pStart.y - len*Math.sin(angle - alpha*PI/180.0);
		Imgproc.line(img, pStart, arrow, color, thickness, lineType, 0);
	}

	/**
	 * Fits frontRect (the image) inside bottomRect (the view) at the image's aspect ratio,
	 * splitting the gap evenly on both sides. A landscape image measures its horizontal extent
	 * against bottomRect.height and its vertical extent against bottomRect.width. Example: a
	 * 1080x1920 view and a 768x1024 image give (0,240,1080,1440); with a 1024x768 image the result
	 * is (240,0,1440,1080).
	 */
	public Rect getShowImgRectWithImg(final Rect bottomRect, final Rect frontRect) {
		double showImgWHScale = (double)frontRect.width / frontRect.height;
		double imgWHScale;
		double showImgX = 0;
		double showImgY = 0;
		double showImgW = 0;
		double showImgH = 0;
		if (frontRect.width >= frontRect.height) {
			imgWHScale = (double) bottomRect.height / bottomRect.width;
			if (imgWHScale >= showImgWHScale) {
				showImgH = bottomRect.width;
				showImgW = (frontRect.width * showImgH)/frontRect.height;
				showImgX = (bottomRect.height - showImgW)/2.;
				showImgY = 0;
			} else if (imgWHScale < showImgWHScale) {
				showImgW = bottomRect.height;
				showImgH = showImgW * ((double)frontRect.height  / frontRect.width);
				showImgX = 0;
				showImgY = (bottomRect.width - showImgH)/2.;
			}
		} else if (frontRect.width< frontRect.height) {
			imgWHScale = (double)bottomRect.width / bottomRect.height;
			if (imgWHScale >= showImgWHScale) {
				showImgH = bottomRect.height;
				showImgW = showImgH * ((double)frontRect.width / frontRect.height);
				showImgX = (bottomRect.width - showImgW)/2.;
				showImgY = 0;
			} else if (imgWHScale < showImgWHScale) {
				showImgW = bottomRect.width;
				showImgH = (frontRect.height*showImgW)/frontRect.width;
				showImgX = 0;
				showImgY = (bottomRect.height - showImgH)/2.;
			}
		}
		return new Rect((int)showImgX, (int)showImgY, (int)showImgW, (int)showImgH);
	}
	
	/**
	 * Converts a view point to image pixels by removing the offset of the fitted rectangle, then
	 * scaling by image size over shown size. Example with rect (240,0,1440,1080) and a 1024x768
	 * image: point (960,540) becomes (720,540), then (512,384), the image centre. Each branch adds
	 * only the offset that is 0 in that case.
	 */
	public Point getImgPointWithImg(final Rect bottomRect, final Rect frontRect, final Point point) {
		double imgPointX = 0;
		double imgPointY = 0;
		Rect showImgRect = getShowImgRectWithImg(bottomRect, frontRect);
		double imgWHScale = (double)bottomRect.width / bottomRect.height;
		double showImgWHScale = (double)frontRect.width / frontRect.height;
		double showImgPointx;
		double showImgPointy;
		if (frontRect.width >= frontRect.height) {
			imgWHScale = (double) bottomRect.height / bottomRect.width;
		} else if (frontRect.width< frontRect.height) {
			imgWHScale = (double)bottomRect.width / bottomRect.height;
		}
		showImgPointx = 0;
		showImgPointy = 0;
		if (imgWHScale >= showImgWHScale) {
			showImgPointx = point.x - showImgRect.x;
			showImgPointy = point.y + showImgRect.y;
		} else if (imgWHScale < showImgWHScale) {
			showImgPointx = point.x + showImgRect.x;
			showImgPointy = point.y - showImgRect.y;
		}
		imgPointX = (showImgPointx/showImgRect.width) * frontRect.width;
		imgPointY = (showImgPointy/showImgRect.height) * frontRect.height;
		
		return  new Point(imgPointX, imgPointY);
	}

	/**
	 * Native routine reached through JNI. It receives raw Mat addresses, so both regions must stay
	 * alive for the call.
	 */
	private native void addtextNA(long textImgAddr, long resultAddr, int color0, int color1, int color2);

	@SuppressLint("SimpleDateFormat")
	public void addCollection(String oldFilePath,ImageView iv)
	{
		// The name contains Chinese characters and colons and is used directly in the file names.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日HH:mm:ss");
		Date curDate =	new Date(System.currentTimeMillis());//获取当前时间
		String	time_str = formatter.format(curDate);
		LF_Colooection saveObject	=	new LF_Colooection();
		saveObject.setImage_path_old(oldFilePath);
		saveObject.setImage_name(time_str);
		//存图片  需要url和截屏
		saveObject.setImage_path_new(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
				"show5jia/lfcollection/"+time_str+".jpg");
		File	file	=	new	File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
				"show5jia/lfcollection");
		// Creates the folder before any file is written; an existing folder is left as is.
		file.mkdirs();
		//保存ImageView为bitmap  存到images
		iv.setDrawingCacheEnabled(true);
		// The drawing cache is copied before caching is turned off again.
		Bitmap	obmp	=	Bitmap.createBitmap(iv.getDrawingCache());
		iv.setDrawingCacheEnabled(false);
		try
		{	//存
			FileOutputStream  m_fileOutPutStream = new FileOutputStream(saveObject.getImage_path_new());
			// PNG-encoded at the .jpg-named path set above. A write failure is printed and the
			// save continues.
			obmp.compress(Bitmap.CompressFormat.PNG, 100, m_fileOutPutStream);
			m_fileOutPutStream.flush();
			m_fileOutPutStream.close();
		}
		catch	(Exception	e)
		{
			e.printStackTrace();
		}
		saveObject.setPtIndex(m_frontIndex);
		LogCat.aaa(m_width+"存"+m_height);
		saveObject.setWidth(m_width);
		saveObject.setHeight(m_height);
		saveObject.setDanwei(m_unit);
		
		List<m_linepara>	list	=	new	ArrayList<m_linepara>();
		for	(int	i=0;i<m_lines.size();i++)
		{
			LinePara	lp	=	m_lines.get(i);
			m_linepara	mlp	=	new	m_linepara();
			mlp.setPt0(new	m_point(lp.pt0.x,lp.pt0.y));
			mlp.setPt1(new	m_point(lp.pt1.x,lp.pt1.y));
			mlp.setCalLength(lp.calLength);
			mlp.setLineUnit(lp.lineUnit);
			mlp.setRealLength(lp.realLength);
			mlp.setLineColor(getLineColor(lp.lineColor));
			list.add(mlp);
		}
		saveObject.setLineParas(list);
		//存底板图片
		Imgcodecs.imwrite(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
			"show5jia/lfcollection/"+time_str+"diban.jpg",m_img);
		saveObject.setDiban_imagePath(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
		"show5jia/lfcollection/"+time_str+"diban.jpg");
		//wall
		saveObject.setPoints(getPoints(m_ptWallRef));
		//wall向量
		saveObject.setQiangSize(new m_rect(m_rect.x, m_rect.y,m_rect.height,m_rect.width));
		//showwall
		saveObject.isShowQiang=m_isShowWallRect;
		saveObject.setNowLineaK(m_cir_width);
		saveObject.setCirCle_d(roundSize);
		
		m_linepara	mlpp	=	new	m_linepara();
		mlpp.setPt0(new	m_point(m_front_line.pt0.x,m_front_line.pt0.y));
		mlpp.setPt1(new	m_point(m_front_line.pt1.x,m_front_line.pt1.y));
		mlpp.setCalLength(m_front_line.calLength);
		mlpp.setLineUnit(m_front_line.lineUnit);
		mlpp.setRealLength(m_front_line.realLength);
		mlpp.setLineColor(getLineColor(m_front_line.lineColor));
		// The front line is stored apart from the list, so reopening restores it as the front
		// line.
		saveObject.setMf_linepara(mlpp);
		//存textJson文件
		Gson	gs	=	new	Gson();
		String	str	=gs.toJson(saveObject);
		LogCat.aaa(str);
		getFileFromBytes(str,Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
			 	 "show5jia/lfcollection/"+time_str+".json"); 
	}

	/**
	 * Restores the state saved by addCollection and renders it through endChangeCNU. Saved lines
	 * are appended to m_lines without clearing it, and colors come back with a fourth channel of
	 * 0. m_img is read from the saved base image, and m_res_img, m_result and the mask are rebuilt
	 * from it using the restored m_rect and m_cir_width.
	 */
	public Bitmap OpenFromCollection(LF_Colooection getObject)
	{
		
		m_frontIndex	=	getObject.getPtIndex();
		m_projPath		=	getObject.getImage_path_new();
		m_width			=	getObject.getWidth();
		m_height		=	getObject.getHeight();
		m_unit			=	getObject.getDanwei();
		
		roundSize		=	getObject.getCirCle_d();
		m_isShowWallRect=	getObject.isShowQiang;
		m_cir_width		=	getObject.getNowLineaK();
		m_rect	m_rect_temp	=	getObject.getQiangSize();
		
		List<m_linepara>	alist	=	getObject.getLineParas();
		LinePara	lp_temp			=	new	LinePara();
		lp_temp.calLength			=	getObject.getMf_linepara().getCalLength();
		lp_temp.lineUnit			=	getObject.getMf_linepara().getLineUnit();
		lp_temp.realLength			=	getObject.getMf_linepara().getRealLength();
		lp_temp.lineColor			=	new Scalar(getObject.getMf_linepara().getLineColor().get(0),getObject.getMf_linepara().getLineColor().get(1),
		getObject.getMf_linepara().getLineColor().get(2),0);
		lp_temp.pt0					=	new	Point(getObject.getMf_linepara().getPt0().getX(),getObject.getMf_linepara().getPt0().getY());
		lp_temp.pt1					=	new	Point(getObject.getMf_linepara().getPt1().getX(),getObject.getMf_linepara().getPt1().getY());
		m_front_line				=	lp_temp;
		for(int	i	=	0;i<alist.size();i++){
			LinePara	lp			= new LinePara();
			m_linepara	mp			=	alist.get(i);
			lp.calLength			=	mp.getCalLength();
			lp.lineUnit				=	mp.getLineUnit();
			lp.realLength			=	mp.getRealLength();
			lp.lineColor			=	new Scalar(mp.getLineColor().get(0),mp.getLineColor().get(1),mp.getLineColor().get(2),0);
			lp.pt0					=	new	Point(mp.getPt0().getX(),mp.getPt0().getY());
			lp.pt1					=	new Point(mp.getPt1().getX(),mp.getPt1().getY());
			m_lines.add(lp);
		}
		/*添加图片*/ 
		m_img						= Imgcodecs.imread(getObject.getDiban_imagePath());
		List<m_point>	mp_temps	=	new ArrayList<m_point>();
		mp_temps=getObject.getPoints();
		// Copies as many corners as were saved; addCollection always writes four.
		if(mp_temps.size()>0){
			for(int	i	=	0;i<mp_temps.size();i++){
				m_ptWallRef[i]		=	new	Point(mp_temps.get(i).getX(),mp_temps.get(i).getY());
			}
		}
		m_rect= new Rect(m_rect_temp.getX(),m_rect_temp.getY(),m_rect_temp.getW(),m_rect_temp.getH());
		
		return  endChangeCNU();
	}
	
	/**
	 * Returns the first three channels as a list; the fourth is dropped.
	 */
	private	List<Double>	getLineColor(Scalar	lineColor)
	{
		List<Double>	list	=	new	ArrayList<Double>();
		LogCat.aaa("00000000+"+lineColor.val[0]+lineColor.val[1]+lineColor.val[2]);
		list.add(lineColor.val[0]);
		list.add(lineColor.val[1]);
		list.add(lineColor.val[2]);
		return	list;
	} 
	 /**
	  * Converts the four corners to model points in index order.
	  */
	 private	List<m_point>	getPoints(Point[]	ptWall)
	{
		List<m_point>	mp	=	new	ArrayList<m_point>();
		for(int	i=0;i<4;i++){
			mp.add(new	m_point(ptWall[i].x,ptWall[i].y));
		}
		return	mp;
	}
	
	/**  
	    * 将字符串转为文件
	    * @param b 要写入的字符串
	    * @param filePath 文件路径
	    * @return 写入的文件
	    */ 
	public static File getFileFromBytes(String b,String filePath) {
		File file = null; 
		BufferedOutputStream stream = null; 
		byte[] bfile=null;
		bfile= b.getBytes();
		try { 
			file = new File(filePath); 
			FileOutputStream fstream = new FileOutputStream(file); 
			stream = new BufferedOutputStream(fstream); 
			stream.write(bfile); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally { 
			// Closing the buffered stream flushes it and closes the file stream beneath it.
			if (stream != null) { 
				try { 
					stream.close(); 
				} catch (IOException e1) { 
					e1.printStackTrace(); 
				} 
			} 
		} 
	return file; 
	}


}
