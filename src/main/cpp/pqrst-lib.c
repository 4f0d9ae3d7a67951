/*
 * The D-Heart PQRST measurement, native side of com.obvarex.dheart.activities.ECG.PQRSTBaseClass.
 * pqrst(leadII, V5, V2): the leads in mV at 250 Hz (Const.dataFreq) as ECGResultActivity passes
 * them. Returns {PR, QRS, RR, QT, QTc, beats}: the intervals in ms (QTc by Bazett) and the number
 * of beats found; all zeros when no rhythm of QRS complexes is found (flat, short or noisy input).
 *
 * R peaks: slope energy of lead II (smoothed derivative squared, 120 ms moving integration) with
 * an adaptive threshold and a 200 ms refractory period; RR is the median interval. Around each
 * beat the QRS onset and offset are where the slope of the three leads together stays below 10%
 * of its QRS maximum; the P peak is the largest deviation from the level at QRS onset in a window
 * before it and the P onset is where the slope flattens before that peak; the T peak is the largest
 * deviation after the QRS and the T end is where its downslope flattens. Each interval is the
 * median over the beats where it was found.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define FS 250
#define SMP(ms) ((int)((ms) * FS / 1000))
#define MS(n) ((int)lround((n) * 1000.0 / FS))
/* The exam starts with a calibration header of SAMPLE_PER_SQUARE * 3 = 150 samples (a 1 mV,
 * 200 ms step); ECGResultActivity already drops the first 96, the rest is skipped here. */
#define HEADER (50 * 3 - 96)

static void smooth(const double *in, double *out, int n, int h)
{
    for (int i = 0; i < n; i++) {
        int a = i - h < 0 ? 0 : i - h, b = i + h >= n ? n - 1 : i + h;
        double sum = 0;
        for (int j = a; j <= b; j++) sum += in[j];
        out[i] = sum / (b - a + 1);
    }
}

static int cmp(const void *a, const void *b)
{
    double x = *(const double *)a, y = *(const double *)b;
    return x < y ? -1 : x > y;
}

static double median(double *v, int n)
{
    if (n == 0) return 0;
    qsort(v, n, sizeof(double), cmp);
    return n % 2 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2;
}

/* Slope of s over +-k samples at i (0 near the ends). */
static double slope(const double *s, int n, int i, int k)
{
    return i - k < 0 || i + k >= n ? 0 : s[i + k] - s[i - k];
}

/* True when |e| stays below thr for three samples from i in direction dir. */
static int flat(const double *e, int n, int i, int dir, double thr)
{
    for (int k = 0; k < 3; k++, i += dir)
        if (i < 0 || i >= n || fabs(e[i]) >= thr) return 0;
    return 1;
}

/* Index of the largest |s - ref| in [a, b]. */
static int extreme(const double *s, int a, int b, double ref)
{
    int best = a;
    for (int j = a; j <= b; j++)
        if (fabs(s[j] - ref) > fabs(s[best] - ref)) best = j;
    return best;
}

static void measure(const double *ii, const double *v5, const double *v2, int n, int out[6])
{
    if (n - HEADER < 2 * FS) return;
    ii += HEADER, v5 += HEADER, v2 += HEADER, n -= HEADER;
    double *buf = calloc((size_t)n * 10, sizeof(double));
    double *s = buf, *s5 = s + n, *s2 = s5 + n, *sl = s2 + n, *d = sl + n, *env = d + n, *w = env + n;
    double *pr = w + n, *qrs = pr + n, *qt = qrs + n;
    int *r = malloc(sizeof(int) * (n / SMP(200) + 2)), nb = 0, nc = 0, np = 0, nq = 0, nt = 0;

    smooth(ii, s, n, 1), smooth(v5, s5, n, 1), smooth(v2, s2, n, 1), smooth(ii, sl, n, 4);
    for (int i = 0; i < n; i++) {
        d[i] = slope(s, n, i, 1);
        env[i] = fabs(d[i]) + fabs(slope(s5, n, i, 1)) + fabs(slope(s2, n, i, 1));
    }
    /* Slope energy of lead II, integrated over 120 ms around each sample. */
    int h = SMP(60);
    for (int i = 0; i < n; i++) {
        int a = i - h < 0 ? 0 : i - h, b = i + h >= n ? n - 1 : i + h;
        for (int j = a; j <= b; j++) w[i] += d[j] * d[j];
        w[i] /= 2 * h + 1;
    }

    /* Adaptive threshold between the signal and noise peak levels, learnt from the first 2 s. */
    double spk = 0, npk = 0;
    for (int i = 0; i < 2 * FS; i++) spk = w[i] > spk ? w[i] : spk, npk += w[i] / (2 * FS);
    spk /= 2, npk /= 2;
    for (int i = 1; i + 1 < n && spk > 1e-7; i++) {
        if (!(w[i] > w[i - 1] && w[i] >= w[i + 1])) continue;
        double thr = npk + 0.25 * (spk - npk);
        if (w[i] > thr && (nb == 0 || i - r[nb - 1] > SMP(200))) {
            r[nb++] = i, spk = 0.125 * w[i] + 0.875 * spk;
        } else if (w[i] > thr && w[i] > w[r[nb - 1]]) {
            r[nb - 1] = i;
        } else {
            npk = 0.125 * w[i] + 0.875 * npk;
        }
    }
    /* The R peak: the largest deviation near the detection from the level 100 ms before it. */
    for (int k = 0; k < nb; k++) {
        int i = r[k], a = i - SMP(80) < 0 ? 0 : i - SMP(80), b = i + SMP(80) >= n ? n - 1 : i + SMP(80);
        r[k] = extreme(s, a, b, s[i - SMP(100) < 0 ? 0 : i - SMP(100)]);
    }
    double rr = 0;
    if (nb >= 3) {
        for (int k = 1; k < nb; k++) pr[k - 1] = r[k] - r[k - 1];
        rr = median(pr, nb - 1);
    }
    if (rr < SMP(240) || rr > SMP(3000)) nb = 0;

    for (int k = 0; k < nb; k++) {
        int R = r[k], qon = -1, qoff = -1;
        if (R - SMP(400) < 0 || R + SMP(850) >= n) continue;
        nc++;
        double mx = 0;
        for (int j = R - SMP(60); j <= R + SMP(60); j++) mx = env[j] > mx ? env[j] : mx;
        for (int j = R; j > R - SMP(160) && qon < 0; j--) if (flat(env, n, j, -1, 0.08 * mx)) qon = j;
        for (int j = R; j < R + SMP(160) && qoff < 0; j++) if (flat(env, n, j, 1, 0.08 * mx)) qoff = j;
        if (qon < 0 || qoff < 0) continue;
        qrs[nq++] = qoff - qon;
        double iso = sl[qon];

        /* P wave: within 240 ms (at most 45% of RR) before the QRS onset. */
        int back = SMP(240) < 0.45 * rr ? SMP(240) : (int)(0.45 * rr);
        int pp = extreme(sl, qon - back, qon - SMP(20), iso);
        if (fabs(sl[pp] - iso) >= 0.03) {
            double ps = 0;
            for (int j = pp - SMP(80); j <= pp; j++) ps = fabs(slope(sl, n, j, 2)) > ps ? fabs(slope(sl, n, j, 2)) : ps;
            for (int j = pp; j > pp - SMP(120) && j > SMP(20); j--) {
                double e[3] = { slope(sl, n, j, 2), slope(sl, n, j - 1, 2), slope(sl, n, j - 2, 2) };
                if (flat(e, 3, 0, 1, 0.2 * ps)) { pr[np++] = qon - j; break; }
            }
        }

        /* T wave: its peak from 60 ms after the QRS to 450 ms (at most 55% of RR) after R, its
         * end where the steepest part of the downslope has flattened to 20%. */
        int end = R + (SMP(450) < 0.55 * rr ? SMP(450) : (int)(0.55 * rr));
        if (qoff + SMP(60) >= end) continue;
        int tp = extreme(sl, qoff + SMP(60), end, iso), km = tp;
        if (fabs(sl[tp] - iso) < 0.05) continue;
        double ts = 0;
        for (int j = tp; j <= tp + SMP(160); j++)
            if (fabs(slope(sl, n, j, 2)) > ts) ts = fabs(slope(sl, n, j, 2)), km = j;
        for (int j = km; j < km + SMP(200); j++) {
            double e[3] = { slope(sl, n, j, 2), slope(sl, n, j + 1, 2), slope(sl, n, j + 2, 2) };
            if (flat(e, 3, 0, 1, 0.2 * ts)) { qt[nt++] = j - qon; break; }
        }
    }

    /* Noise gives detections without QRS boundaries: a rhythm needs them on most beats. */
    if (nq >= 2 && 2 * nq >= nc) {
        out[0] = MS(median(pr, np));
        out[1] = MS(median(qrs, nq));
        out[2] = MS(rr);
        out[3] = MS(median(qt, nt));
        out[4] = (int)lround(out[3] / sqrt(out[2] / 1000.0));
        out[5] = nb;
    }
    free(r);
    free(buf);
}

JNIEXPORT jintArray JNICALL Java_com_obvarex_dheart_activities_ECG_PQRSTBaseClass_pqrst(
        JNIEnv *env, jobject self, jdoubleArray leadII, jdoubleArray V5, jdoubleArray V2)
{
    int out[6] = { 0 };
    if (leadII != NULL && V5 != NULL && V2 != NULL) {
        jsize n = (*env)->GetArrayLength(env, leadII);
        if ((*env)->GetArrayLength(env, V5) < n) n = (*env)->GetArrayLength(env, V5);
        if ((*env)->GetArrayLength(env, V2) < n) n = (*env)->GetArrayLength(env, V2);
        jdouble *ii = (*env)->GetDoubleArrayElements(env, leadII, NULL);
        jdouble *v5 = (*env)->GetDoubleArrayElements(env, V5, NULL);
        jdouble *v2 = (*env)->GetDoubleArrayElements(env, V2, NULL);
        measure(ii, v5, v2, n, out);
        (*env)->ReleaseDoubleArrayElements(env, V2, v2, JNI_ABORT);
        (*env)->ReleaseDoubleArrayElements(env, V5, v5, JNI_ABORT);
        (*env)->ReleaseDoubleArrayElements(env, leadII, ii, JNI_ABORT);
    }
    jintArray result = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, result, 0, 6, out);
    return result;
}
