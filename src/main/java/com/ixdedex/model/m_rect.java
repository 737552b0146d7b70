package com.ixdedex.model;

import java.io.Serializable;

/**
 * A serializable copy of an OpenCV Rect, kept in saved measurements. The constructor takes the
 * height before the width, as MeasurePic saves it.
 */
public class m_rect implements Serializable {
	int x;
	int y;
	int w;
	int h;

	public m_rect(int x, int y, int h, int w) {
		this.x = x;
		this.y = y;
		this.h = h;
		this.w = w;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
