/*
 * Plain serializable record of one saved work: ids and image paths, measurement lines as a list of
 * m_linepara plus one separate m_linepara, a list of m_point values, an m_rect, a show flag,
 * numbers and sizes. It has no logic. Each field is read and written only through a getter and
 * setter pair. Fields left unset keep the Java defaults (0, 0.0, false, null), because there is no
 * constructor.
 */
package com.ixdedex.model;

import java.io.Serializable;
import java.util.List;

public class LF_Colooection implements Serializable {
    int id;//作品的id
    String image_name;//图标的名字；
    String image_path_old;//图标的原始地址
    String image_path_new;//图标替换后的样子的地址
    int ptIndex;
    String danwei;
    /**
     * The getter returns this same list reference and the setter stores the given one, so changes
     * made through either side alter the stored record.
     */
    List<m_linepara> LineParas;
    String diban_imagePath;//底板图片的地址信息
    List<m_point> Points;
    m_rect QiangSize;
    /**
     * Public and also exposed as isShowQiang()/setShowQiang(), so by JavaBeans naming the boolean
     * property is seen as showQiang, not isShowQiang.
     */
    public boolean isShowQiang;
    double nowLineaK;
    int CirCle_d;
    String FilePath;
    double width;
    double height;
    /**
     * A single line kept apart from LineParas; no shown code ties it to any element of that list.
     */
    m_linepara mf_linepara;

    public m_linepara getMf_linepara() {
        return mf_linepara;
    }

    public void setMf_linepara(m_linepara mf_linepara) {
        this.mf_linepara = mf_linepara;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_path_old() {
        return image_path_old;
    }

    public void setImage_path_old(String image_path_old) {
        this.image_path_old = image_path_old;
    }

    public String getImage_path_new() {
        return image_path_new;
    }

    public void setImage_path_new(String image_path_new) {
        this.image_path_new = image_path_new;
    }

    public int getPtIndex() {
        return ptIndex;
    }

    public void setPtIndex(int ptIndex) {
        this.ptIndex = ptIndex;
    }

    public String getDanwei() {
        return danwei;
    }

    public void setDanwei(String danwei) {
        this.danwei = danwei;
    }

    public List<m_linepara> getLineParas() {
        return LineParas;
    }

    public void setLineParas(List<m_linepara> lineParas) {
        LineParas = lineParas;
    }

    public String getDiban_imagePath() {
        return diban_imagePath;
    }

    public void setDiban_imagePath(String diban_imagePath) {
        this.diban_imagePath = diban_imagePath;
    }

    public List<m_point> getPoints() {
        return Points;
    }

    public void setPoints(List<m_point> points) {
        Points = points;
    }

    public m_rect getQiangSize() {
        return QiangSize;
    }

    public void setQiangSize(m_rect qiangSize) {
        QiangSize = qiangSize;
    }

    public boolean isShowQiang() {
        return isShowQiang;
    }

    public void setShowQiang(boolean showQiang) {
        isShowQiang = showQiang;
    }

    public double getNowLineaK() {
        return nowLineaK;
    }

    public void setNowLineaK(double nowLineaK) {
        this.nowLineaK = nowLineaK;
    }

    public int getCirCle_d() {
        return CirCle_d;
    }

    public void setCirCle_d(int cirCle_d) {
        CirCle_d = cirCle_d;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
