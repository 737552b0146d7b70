package com.ixdedex.model;

import java.io.Serializable;

/**
 * A serializable copy of an OpenCV Point, kept in saved measurements (Gson keys x, y).
 */
public class m_point implements Serializable {
	double x;
	double y;

	public m_point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
