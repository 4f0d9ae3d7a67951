// Electrode positioning, native side of com.obvarex.dheart.activities.ECG.Positioning.VisionBaseClass.
// Finds the face (Haar cascades) in the camera frame and places the five electrodes on the chest
// below it, scaled by the face width: RA, LA, V2, V5, LL, with other offsets for a woman. The
// analysed frame is written as original.jpg and, with the points and the logo, as with_points.jpg
// in /mnt/sdcard/dheart, where PositioningElectrodesActivity reads them.
// Frames: the camera frame is a w x h RGBA Mat (black at init). Reading and writing the GL
// textures needs the renderer's GL context, which does not exist here: texToMat hands out that
// Mat (sharing its pixels, so a frame written into it is the next one analysed) and getFrame
// leaves the texture as it is.
#include <jni.h>
#include <sys/stat.h>
#include <string>
#include <vector>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>

static const char *OUT_DIR = "/mnt/sdcard/dheart";

static cv::CascadeClassifier faceAlt, faceDefault, eyeGlasses, eyeAny, leftEye, rightEye;
static cv::Mat logo, camera, shot;
static float minHeight;
static bool woman;
static cv::Rect face;
static cv::Point points[5];

// Offsets from the chin in face widths, (x to the person's left, y down): RA, LA, V2, V5, LL.
static const float MAN[5][2] = { { -1.0f, 0.9f }, { 1.0f, 0.9f }, { 0.2f, 1.9f }, { 1.0f, 2.2f }, { 0.8f, 3.2f } };
static const float WOMAN[5][2] = { { -0.9f, 0.8f }, { 0.9f, 0.8f }, { 0.2f, 1.8f }, { 1.1f, 2.4f }, { 0.7f, 3.1f } };

static bool endsWith(const std::string &s, const std::string &end)
{
    return s.size() >= end.size() && s.compare(s.size() - end.size(), end.size(), end) == 0;
}

// th: the face's centre must lie in the top th of the frame, so that the chest is in view.
extern "C" JNIEXPORT void JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_init(
        JNIEnv *env, jobject, jobjectArray resources, jfloat th, jint w, jint h)
{
    for (jsize i = 0; i < env->GetArrayLength(resources); i++) {
        jstring js = (jstring)env->GetObjectArrayElement(resources, i);
        const char *chars = env->GetStringUTFChars(js, nullptr);
        std::string path(chars);
        env->ReleaseStringUTFChars(js, chars);
        if (endsWith(path, "haarcascade_frontalface_alt.xml")) faceAlt.load(path);
        else if (endsWith(path, "haarcascade_frontalface_default.xml")) faceDefault.load(path);
        else if (endsWith(path, "haarcascade_eye_tree_eyeglasses.xml")) eyeGlasses.load(path);
        else if (endsWith(path, "haarcascade_eye.xml")) eyeAny.load(path);
        else if (endsWith(path, "haarcascade_lefteye_2splits.xml")) leftEye.load(path);
        else if (endsWith(path, "haarcascade_righteye_2splits.xml")) rightEye.load(path);
        else if (endsWith(path, "logo_dheart_positioning.png")) logo = cv::imread(path, cv::IMREAD_COLOR);
    }
    minHeight = th;
    camera = cv::Mat::zeros(h, w, CV_8UC4);
    shot.release();
}

extern "C" JNIEXPORT void JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_setFrame(
        JNIEnv *, jobject, jboolean isWoman, jfloat)
{
    shot = camera.clone();
    woman = isWoman;
}

static std::vector<cv::Rect> detect(cv::CascadeClassifier &cascade, const cv::Mat &gray, int minSize)
{
    std::vector<cv::Rect> found;
    if (!cascade.empty() && !gray.empty()) cascade.detectMultiScale(gray, found, 1.1, 3, 0, cv::Size(minSize, minSize));
    return found;
}

// Both eyes in the upper half of the face: a pair from the eye cascades, or each eye from its own.
static bool eyesIn(const cv::Mat &gray)
{
    cv::Mat top = gray(cv::Rect(face.x, face.y, face.width, face.height / 2));
    int size = face.width / 8;
    if (detect(eyeGlasses, top, size).size() >= 2 || detect(eyeAny, top, size).size() >= 2) return true;
    cv::Mat half = top(cv::Rect(0, 0, top.cols / 2, top.rows));
    cv::Mat other = top(cv::Rect(top.cols / 2, 0, top.cols - top.cols / 2, top.rows));
    return !detect(rightEye, half, size).empty() && !detect(leftEye, other, size).empty();
}

extern "C" JNIEXPORT jboolean JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_checkFrame(
        JNIEnv *, jobject)
{
    face = cv::Rect();
    if (shot.empty()) return false;
    cv::Mat gray;
    cv::cvtColor(shot, gray, cv::COLOR_RGBA2GRAY);
    cv::equalizeHist(gray, gray);
    std::vector<cv::Rect> faces = detect(faceAlt, gray, gray.cols / 10);
    if (faces.empty()) faces = detect(faceDefault, gray, gray.cols / 10);
    if (faces.empty()) return false;
    face = faces[0];
    for (const cv::Rect &f : faces) if (f.area() > face.area()) face = f;
    return face.y + face.height / 2 < minHeight * gray.rows && eyesIn(gray);
}

// The image's left is the person's right (the camera faces the person).
extern "C" JNIEXPORT jboolean JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_estimatePositions(
        JNIEnv *, jobject)
{
    if (shot.empty() || face.empty()) return false;
    const float (*offsets)[2] = woman ? WOMAN : MAN;
    float cx = face.x + face.width / 2.0f, chin = face.y + face.height;
    cv::Rect inside(0, 0, shot.cols, shot.rows);
    for (int i = 0; i < 5; i++) {
        points[i] = cv::Point(cvRound(cx + offsets[i][0] * face.width), cvRound(chin + offsets[i][1] * face.width));
        if (!inside.contains(points[i])) return false;
    }

    cv::Mat original, marked;
    cv::cvtColor(shot, original, cv::COLOR_RGBA2BGR);
    marked = original.clone();
    for (int i = 0; i < 5; i++) {
        cv::circle(marked, points[i], face.width / 10 + 2, cv::Scalar(0, 0, 255), cv::FILLED, cv::LINE_AA);
        cv::circle(marked, points[i], face.width / 10 + 2, cv::Scalar(255, 255, 255), 2, cv::LINE_AA);
    }
    if (!logo.empty() && logo.cols < marked.cols && logo.rows < marked.rows)
        logo.copyTo(marked(cv::Rect(marked.cols - logo.cols, marked.rows - logo.rows, logo.cols, logo.rows)));
    mkdir("/mnt/sdcard", 0777);
    mkdir(OUT_DIR, 0777);
    try {
        cv::imwrite(std::string(OUT_DIR) + "/original.jpg", original);
        cv::imwrite(std::string(OUT_DIR) + "/with_points.jpg", marked);
    } catch (const cv::Exception &) {
    }
    return true;
}

extern "C" JNIEXPORT void JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_positions(
        JNIEnv *, jobject, jlong addr)
{
    cv::Mat &mat = *(cv::Mat *)addr;
    mat.create(5, 2, CV_16UC1);
    for (int i = 0; i < 5; i++) {
        mat.at<unsigned short>(i, 0) = (unsigned short)points[i].x;
        mat.at<unsigned short>(i, 1) = (unsigned short)points[i].y;
    }
}

extern "C" JNIEXPORT jobject JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_texToMat(
        JNIEnv *env, jobject, jint, jint w, jint h)
{
    if (camera.cols != w || camera.rows != h) camera = cv::Mat::zeros(h, w, CV_8UC4);
    jclass matClass = env->FindClass("org/opencv/core/Mat");
    return env->NewObject(matClass, env->GetMethodID(matClass, "<init>", "(J)V"), (jlong) new cv::Mat(camera));
}

// Would draw the analysed frame into the texture; without a GL context the texture stays as it is.
extern "C" JNIEXPORT void JNICALL Java_com_obvarex_dheart_activities_ECG_Positioning_VisionBaseClass_getFrame(
        JNIEnv *, jobject, jint)
{
}
