package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.utilities.Const;

import org.junit.Test;

import java.util.Arrays;
import java.util.Random;

/** The native PQRST measurement on leads built the way the exam stores them. */
public class PQRSTBaseClassTest {

    private static final double FS = Const.dataFreq;

    /** A raised-cosine wave of the given amplitude (mV) from start for duration (s). */
    private static double wave(double t, double start, double duration, double amplitude) {
        double x = t - start;
        return x < 0 || x > duration ? 0 : amplitude * 0.5 * (1 - Math.cos(2 * Math.PI * x / duration));
    }

    /**
     * 12 s of beats at bpm after the calibration header, cut as ECGResultActivity passes them:
     * P onset 160 ms before the QRS onset, QRS 90 ms (Q, R, S), T ending qt after the QRS onset.
     */
    private static double[] lead(double bpm, double qt, double gain, Random noise) {
        int header = Const.SAMPLE_PER_SQUARE * 3;
        double[] samples = new double[header + (int) (12 * FS)];
        for (int i = Const.SAMPLE_PER_SQUARE; i <= Const.SAMPLE_PER_SQUARE * 2; i++) samples[i] = 1;
        for (int i = header; i < samples.length; i++) {
            double t = ((i - header) / FS) % (60 / bpm) - 0.2;
            samples[i] = gain * (wave(t, -0.16, 0.1, 0.15) + wave(t, 0, 0.02, -0.1) + wave(t, 0.02, 0.04, 1.0)
                    + wave(t, 0.06, 0.03, -0.25) + wave(t, qt - 0.2, 0.2, 0.3)) + 0.01 * noise.nextGaussian();
        }
        return Arrays.copyOfRange(samples, 96, samples.length);
    }

    private static void assertMeasures(double bpm, int qt) {
        Random noise = new Random(7);
        int[] pqrst = new PQRSTBaseClass().pqrst(lead(bpm, qt / 1000.0, 1, noise),
                lead(bpm, qt / 1000.0, 0.8, noise), lead(bpm, qt / 1000.0, -0.5, noise));
        int rr = (int) Math.round(60000 / bpm);
        assertEquals(rr, pqrst[2], rr * 0.03);
        assertEquals(bpm, 1000f / pqrst[2] * 60f, bpm * 0.03);
        assertEquals(160, pqrst[0], 20);
        assertEquals(90, pqrst[1], 20);
        assertEquals(qt, pqrst[3], 20);
        assertEquals(Math.round(pqrst[3] / Math.sqrt(pqrst[2] / 1000.0)), pqrst[4], 1);
    }

    @Test
    public void measuresIntervalsAt60Bpm() {
        assertMeasures(60, 400);
    }

    @Test
    public void measuresIntervalsAt100Bpm() {
        assertMeasures(100, 340);
    }

    @Test
    public void flatShortOrNoisyLeadsGiveZeros() {
        PQRSTBaseClass pqrst = new PQRSTBaseClass();
        double[] flat = new double[3000];
        assertArrayEquals(new int[6], pqrst.pqrst(flat, flat, flat));
        assertArrayEquals(new int[6], pqrst.pqrst(new double[100], new double[100], new double[100]));
        Random random = new Random(3);
        double[] noise = new double[3000];
        for (int i = 0; i < noise.length; i++) noise[i] = random.nextGaussian();
        assertArrayEquals(new int[6], pqrst.pqrst(noise, noise, noise));
    }
}
