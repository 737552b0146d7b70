/*
 * Mutable holder for one measured segment on an image: its two end points, its pixel length, the
 * entered real length, a draw color and a unit.
 */
package com.ixdedex.measurepic;

import org.opencv.core.Point;
import org.opencv.core.Scalar;

/**
 * 记录测量线段相关参数
 * */
public class LinePara {

	/**测量的起始点和终止点*/
	public Point pt0 = new Point(0,0);
	public Point pt1 = new Point(0,0);
	/**计算的实际像素长度*/
	public double calLength = 0;	
	/**手动输入的该线段真实的尺寸长度（欲换算的物理长度）*/
	public double realLength = 0;
	/**画线颜色*/
	public Scalar lineColor = new Scalar(0, 0, 0, 0);
	/**计算的线段长度单位*/
	public String lineUnit = "m";

}
