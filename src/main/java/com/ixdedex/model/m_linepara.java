/*
 * Serializable counterpart of LinePara with plain field types: the end points are m_point, the
 * color is a List<Double> instead of an OpenCV Scalar, and an id is added. Fields are public and
 * also have getters and setters, so both routes read and write the same values.
 */
package com.ixdedex.model;

import java.io.Serializable;
import java.util.List;

public class m_linepara implements Serializable {
    int id;

    public m_point pt0;//测量的起始点和终止点
    public m_point pt1;
    public double calLength;//计算的实际像素长度
    public double realLength ;//手动输入的该线段的距离
    /**
     * LinePara's Scalar carries four channel values. Nothing here checks this list's size, and it
     * is null until set.
     */
    public List<Double>lineColor;
    /**
     * Unlike LinePara, this has no default unit, so it stays null until set.
     */
    public String lineUnit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Double> getLineColor() {
        return lineColor;
    }

    public void setLineColor(List<Double> lineColor) {
        this.lineColor = lineColor;
    }

    public m_point getPt0() {
        return pt0;
    }

    public void setPt0(m_point pt0) {
        this.pt0 = pt0;
    }

    public m_point getPt1() {
        return pt1;
    }

    public void setPt1(m_point pt1) {
        this.pt1 = pt1;
    }

    public double getCalLength() {
        return calLength;
    }

    public void setCalLength(double calLength) {
        this.calLength = calLength;
    }

    public double getRealLength() {
        return realLength;
    }

    public void setRealLength(double realLength) {
        this.realLength = realLength;
    }

    public String getLineUnit() {
        return lineUnit;
    }

    public void setLineUnit(String lineUnit) {
        this.lineUnit = lineUnit;
    }
}
