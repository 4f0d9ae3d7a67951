package com.obvarex.dheart.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.util.Patterns;

import com.obvarex.dheart.application.DHeartApplication;

import org.opencv.core.Point;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public final class Utils {

    /** Seconds of signal, at most, looked at by getBPMForData. */
    private static final int BPM_WINDOW_SECONDS = 10;
    /** No second beat is accepted within this time of the last one (240 bpm at most). */
    private static final float BPM_REFRACTORY_SECONDS = 0.25f;
    /** Part of the largest slope energy a beat must reach. */
    private static final float BPM_THRESHOLD_RATIO = 0.3f;

    private Utils() {
    }

    //region Patient data

    /**
     * Body mass index: weight in kg over the square of the height in metres.
     */
    public static double calculateBMIFromHeightAndWeight(int heightCm, int weightKg) {
        double heightM = heightCm / 100.0;
        return weightKg / (heightM * heightM);
    }

    /**
     * Label of the symptom id, the same one the symptom picker shows (0 asymptomatic .. 5 edema).
     */
    public static String getSymptomString(int symptomId) {
        return getLevelString("symptoms_level_picker_", symptomId);
    }

    public static String getSmokeString(int level) {
        return getLevelString("smoke_level_picker_", level);
    }

    public static String getDiabetesString(int level) {
        return getLevelString("diabete_level_picker_", level);
    }

    public static String getBloodPressureString(int level) {
        return getLevelString("pressure_level_picker_", level);
    }

    public static String getBloodLipidsString(int level) {
        return getLevelString("lipids_level_picker_", level);
    }

    public static String getInfractionsString(int level) {
        return getLevelString("infraction_level_picker_", level);
    }

    /**
     * The picker strings are named prefix + level; a level without a string gives "".
     */
    private static String getLevelString(String prefix, int level) {
        Context context = DHeartApplication.getDHeartContext();
        int id = getResId(prefix + level, "string", context);
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }
    //endregion

    //region ECG

    /**
     * Heart rate of a lead II signal in mV sampled at Const.dataFreq. Only the last
     * BPM_WINDOW_SECONDS are used. R peaks are found on the squared slope of the signal, which
     * ignores the baseline and the slow P and T waves: a beat is the highest point of each run above
     * a threshold, and a run starting within the refractory period of the last beat is ignored.
     * The rate comes from the mean RR interval; fewer than two beats give 0.
     */
    public static int getBPMForData(List<Float> samples) {
        int size = samples.size();
        int start = Math.max(0, size - (int) (Const.dataFreq * BPM_WINDOW_SECONDS));
        int count = size - start;
        if (count < 3) {
            return 0;
        }

        float[] data = new float[count];
        ListIterator<Float> iterator = samples.listIterator(start);
        for (int i = 0; i < count; i++) {
            data[i] = iterator.next();
        }

        // Squared difference over two samples (8 ms): large only on the steep QRS slopes.
        float[] energy = new float[count];
        float maxEnergy = 0;
        for (int i = 2; i < count; i++) {
            float slope = data[i] - data[i - 2];
            energy[i] = slope * slope;
            if (energy[i] > maxEnergy) maxEnergy = energy[i];
        }
        if (maxEnergy <= 0) {
            return 0;
        }

        float threshold = maxEnergy * BPM_THRESHOLD_RATIO;
        int refractory = (int) (Const.dataFreq * BPM_REFRACTORY_SECONDS);

        int beats = 0;
        int firstBeat = -1;
        int lastBeat = -refractory;
        int i = 2;
        while (i < count) {
            if (energy[i] >= threshold && i - lastBeat >= refractory) {
                int peak = i;
                while (i < count && energy[i] >= threshold) {
                    if (energy[i] > energy[peak]) peak = i;
                    i++;
                }
                if (firstBeat < 0) firstBeat = peak;
                lastBeat = peak;
                beats++;
            } else {
                i++;
            }
        }

        if (beats < 2) {
            return 0;
        }
        float meanRR = (float) (lastBeat - firstBeat) / (beats - 1);
        return Math.round(60f * Const.dataFreq / meanRR);
    }
    //endregion

    //region Login

    public static boolean isPasswordValid(String password) {
        return password.length() >= 8;
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * MD5 digest of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String MD5String(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    //endregion

    //region Android

    /**
     * Id of the resource with this name and type in the app package, 0 when there is none.
     */
    public static int getResId(String name, String defType, Context context) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    //endregion

    //region Dates and arrays

    /**
     * True when both dates fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /** Reverses the array in place. */
    public static void reverseInt(int[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    /** Reverses the array in place. */
    public static void reverseString(String[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            String tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }
    //endregion

    //region Positioning

    /**
     * Stores the detected electrode points in the user comment of the JPEG, as "x,y" pairs
     * separated by ";". Nothing is written when there are no points.
     */
    public static void writePositioningPointsToExif(File jpeg, Point[] points) throws IOException {
        if (points == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < points.length; i++) {
            if (i > 0) builder.append(';');
            builder.append(String.format(Locale.US, "%.0f,%.0f", points[i].x, points[i].y));
        }
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, builder.toString());
        exif.saveAttributes();
    }
    //endregion
}
