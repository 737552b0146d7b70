// libgetlightna: the native image steps of GetLight and MeasurePic. Every long argument is a
// Mat.getNativeObjAddr(), i.e. a cv::Mat*. Photo/result/paper CV_8UC3 BGR, mask CV_8UC1 labels,
// light map CV_16SC1 (same size as the result).
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <cmath>

using namespace cv;

// The stored 8-bit light map has 128 as neutral light; the working map is (v - 128) * 2, so a
// pixel's shading factor is 1 + weight * L / 256.
static inline uchar sat(double v) { return saturate_cast<uchar>(v); }

static inline int wrap(int v, int n) { v %= n; return v < 0 ? v + n : v; }

// True when the region Mats match the result: same size, expected types.
static bool fits(const Mat &res, const Mat &light, const Mat &mask)
{
	return !res.empty() && res.type() == CV_8UC3 && mask.type() == CV_8UC1 && light.type() == CV_16SC1
		&& res.size() == mask.size() && res.size() == light.size();
}

extern "C" {

JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_SLightNA(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr)
{
	Mat &src = *(Mat *)srcAddr, &dst = *(Mat *)dstAddr;
	if (src.empty()) return;
	Mat gray = src;
	if (src.channels() == 3) cvtColor(src, gray, COLOR_BGR2GRAY);
	dst.create(gray.size(), CV_16SC1);
	gray.convertTo(dst, CV_16S, 2.0, -256.0);
}

JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_FLightNA(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr)
{
	Mat &src = *(Mat *)srcAddr, &dst = *(Mat *)dstAddr;
	if (src.empty()) return;
	dst.create(src.size(), CV_8UC1);
	src.convertTo(dst, CV_8U, 0.5, 128.0);
}

// Tiles the paper over the pixels labelled index and shades them with the light map.
JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_addLight4NA(JNIEnv *, jobject, jlong paperAddr,
		jlong lightAddr, jint index, jdouble weight, jlong resultAddr, jlong maskAddr)
{
	Mat &paper = *(Mat *)paperAddr, &light = *(Mat *)lightAddr, &res = *(Mat *)resultAddr, &mask = *(Mat *)maskAddr;
	if (paper.empty() || paper.type() != CV_8UC3 || !fits(res, light, mask)) return;
	for (int y = 0; y < res.rows; y++) {
		const uchar *m = mask.ptr<uchar>(y);
		const short *l = light.ptr<short>(y);
		const Vec3b *p = paper.ptr<Vec3b>(y % paper.rows);
		Vec3b *r = res.ptr<Vec3b>(y);
		for (int x = 0; x < res.cols; x++) {
			if (m[x] != index) continue;
			double f = 1 + weight * l[x] / 256.0;
			const Vec3b &c = p[x % paper.cols];
			r[x] = Vec3b(sat(c[0] * f), sat(c[1] * f), sat(c[2] * f));
		}
	}
}

// As addLight4NA, but each region pixel is mapped through warp (image quad -> flat rectangle) and the
// paper is sampled there (bilinear, wrapping), so the pattern lies in perspective.
JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_AddWarpLightNA(JNIEnv *, jobject, jlong resultAddr,
		jlong lightAddr, jlong paperAddr, jlong maskAddr, jlong warpAddr, jint index, jdouble weight)
{
	Mat &res = *(Mat *)resultAddr, &light = *(Mat *)lightAddr, &paper = *(Mat *)paperAddr, &mask = *(Mat *)maskAddr;
	Mat &warp0 = *(Mat *)warpAddr;
	if (paper.empty() || paper.type() != CV_8UC3 || !fits(res, light, mask) || warp0.total() != 9) return;
	Mat warp;
	warp0.convertTo(warp, CV_64F);
	const double *h = warp.ptr<double>(0);
	int pw = paper.cols, ph = paper.rows;
	for (int y = 0; y < res.rows; y++) {
		const uchar *m = mask.ptr<uchar>(y);
		const short *l = light.ptr<short>(y);
		Vec3b *r = res.ptr<Vec3b>(y);
		for (int x = 0; x < res.cols; x++) {
			if (m[x] != index) continue;
			double w = h[6] * x + h[7] * y + h[8];
			if (std::fabs(w) < 1e-12) continue;
			double u = (h[0] * x + h[1] * y + h[2]) / w, v = (h[3] * x + h[4] * y + h[5]) / w;
			if (!std::isfinite(u) || !std::isfinite(v)) continue;
			u = std::fmod(u, (double)pw); if (u < 0) u += pw;
			v = std::fmod(v, (double)ph); if (v < 0) v += ph;
			int u0 = (int)u, v0 = (int)v;
			double a = u - u0, b = v - v0;
			u0 = wrap(u0, pw); v0 = wrap(v0, ph);
			int u1 = wrap(u0 + 1, pw), v1 = wrap(v0 + 1, ph);
			const Vec3b &c00 = paper.at<Vec3b>(v0, u0), &c01 = paper.at<Vec3b>(v0, u1);
			const Vec3b &c10 = paper.at<Vec3b>(v1, u0), &c11 = paper.at<Vec3b>(v1, u1);
			double f = 1 + weight * l[x] / 256.0;
			for (int k = 0; k < 3; k++) {
				double c = (c00[k] * (1 - a) + c01[k] * a) * (1 - b) + (c10[k] * (1 - a) + c11[k] * a) * b;
				r[x][k] = sat(c * f);
			}
		}
	}
}

// Recolours region index of result to (b, g, r), keeping the photo's relative brightness with
// strength weight (0: flat colour, 1: full shading).
JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_ChangeColorNA(JNIEnv *, jobject, jlong imgAddr,
		jlong resultAddr, jdouble blue, jdouble green, jdouble red, jlong maskAddr, jint index, jdouble weight)
{
	Mat &img = *(Mat *)imgAddr, &res = *(Mat *)resultAddr, &mask = *(Mat *)maskAddr;
	if (res.empty() || res.type() != CV_8UC3 || img.type() != CV_8UC3 || mask.type() != CV_8UC1
			|| img.size() != res.size() || mask.size() != res.size()) return;
	Mat gray, region = (mask == index);
	cvtColor(img, gray, COLOR_BGR2GRAY);
	double mean = cv::mean(gray, region)[0];
	if (mean < 1) mean = 1;
	for (int y = 0; y < res.rows; y++) {
		const uchar *m = mask.ptr<uchar>(y), *g = gray.ptr<uchar>(y);
		Vec3b *r = res.ptr<Vec3b>(y);
		for (int x = 0; x < res.cols; x++) {
			if (m[x] != index) continue;
			double f = 1 - weight + weight * g[x] / mean;
			r[x] = Vec3b(sat(blue * f), sat(green * f), sat(red * f));
		}
	}
}

// The average colour of the material: {b, g, r}.
JNIEXPORT jintArray JNICALL Java_com_ixdedex_getlight_GetLight_CalRGBNA(JNIEnv *env, jobject, jlong imgAddr, jint)
{
	Mat &img = *(Mat *)imgAddr;
	jint bgr[3] = {0, 0, 0};
	if (!img.empty()) {
		Scalar s = cv::mean(img);
		for (int k = 0; k < 3; k++) bgr[k] = (jint)std::lround(img.channels() == 1 ? s[0] : s[k]);
	}
	jintArray out = env->NewIntArray(3);
	env->SetIntArrayRegion(out, 0, 3, bgr);
	return out;
}

// Rolls the paper in place by (xOffset, yOffset) with wrap-around: pixel (x, y) moves to (x+dx, y+dy).
JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_ShiftNA(JNIEnv *, jobject, jint xOffset, jint yOffset, jlong paperAddr)
{
	Mat &paper = *(Mat *)paperAddr;
	if (paper.empty()) return;
	Mat src = paper.clone();
	for (int y = 0; y < paper.rows; y++) {
		const uchar *s = src.ptr(wrap(y - yOffset, paper.rows));
		uchar *d = paper.ptr(y);
		size_t es = paper.elemSize();
		for (int x = 0; x < paper.cols; x++)
			memcpy(d + x * es, s + wrap(x - xOffset, paper.cols) * es, es);
	}
}

// out = 255 where the label is index, else 0 (every pixel written).
JNIEXPORT void JNICALL Java_com_ixdedex_getlight_GetLight_GetMask(JNIEnv *, jobject, jlong maskAddr, jlong resultAddr, jint index)
{
	Mat &mask = *(Mat *)maskAddr, &out = *(Mat *)resultAddr;
	if (mask.empty() || mask.type() != CV_8UC1) return;
	out.create(mask.size(), CV_8UC1);
	compare(mask, Scalar(index), out, CMP_EQ);
}

// Paints the text patch (non-zero pixels, anti-aliased by their strength) into the result patch in (b, g, r).
JNIEXPORT void JNICALL Java_com_ixdedex_measurepic_MeasurePic_addtextNA(JNIEnv *, jobject, jlong textAddr,
		jlong resultAddr, jint b, jint g, jint r)
{
	Mat &text = *(Mat *)textAddr, &res = *(Mat *)resultAddr;
	if (text.empty() || res.empty() || text.depth() != CV_8U || res.type() != CV_8UC3) return;
	int rows = std::min(text.rows, res.rows), cols = std::min(text.cols, res.cols), cn = text.channels();
	for (int y = 0; y < rows; y++) {
		const uchar *t = text.ptr(y);
		Vec3b *d = res.ptr<Vec3b>(y);
		for (int x = 0; x < cols; x++) {
			int a = 0;
			for (int k = 0; k < cn; k++) a = std::max(a, (int)t[x * cn + k]);
			if (a == 0) continue;
			double s = a / 255.0;
			d[x] = Vec3b(sat(d[x][0] * (1 - s) + b * s), sat(d[x][1] * (1 - s) + g * s), sat(d[x][2] * (1 - s) + r * s));
		}
	}
}

}
