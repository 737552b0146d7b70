package com.ixdedex.getlight;

import org.opencv.core.Point;
import org.opencv.core.Scalar;

/**
 * @brief this struct is used to record all the possible elliptical areas of light line
 * @details Each object of the struct represent a possible elliptical area of light line
 * The centroid of the area as well as the gray level is recorded
 * The area should be segmented if it covers more than one light line
 */
public class GrayLevel
{
    public Point ptRect[];       // the four corners of a possible elliptical area that light line covers
    public int index;            // index of the elliptical area
    public int type;             // 1 is line;
                                 // 0 is null;
    public double gray;          // gray level of the area
    public double weight;        // a score measure whether the area is a light line
    public Scalar bgr;           // centroid of the  color
    public GrayLevel()
    {
        // All four corners are created at (0,0), so callers can assign coordinates without null
        // checks.
        ptRect = new Point[4];
        for (int i = 0; i < 4; i++)
            ptRect[i] = new Point(0, 0);
        index = 0;
        type = 0;
        gray = 0;
        // The weight starts at 0.65, not 0, so an area that is never scored still carries that
        // value.
        weight = 0.65;
        bgr = new Scalar(0, 0, 0);
    }
}
