/*
 * Checks Utils.getBPMForData, the heart rate computed from lead II samples. A helper builds
 * synthetic lead II at a chosen rate, with Gaussian P, QRS and T bumps on a slow sine baseline,
 * sampled at Const.dataFreq. The tests feed it steady rates, a rate change, and inputs with fewer
 * than two beats.
 */
package com.obvarex.dheart.managers.ECG;

import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.utilities.Const;
import com.obvarex.dheart.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The heart rate shown while recording: Utils.getBPMForData on lead II. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    /** Lead II at the given rate, in mV: P, QRS and T waves on a wandering baseline. */
    private static List<Float> leadII(double bpm, double seconds) {
        List<Float> samples = new ArrayList<Float>();
        double beat = 60 / bpm;
        for (int k = 0; k < seconds * Const.dataFreq; k++) {
            double t = k / Const.dataFreq;
            // Time since the current beat began; each wave sits at a fixed offset in the beat. At
            // 75 BPM a beat is 0.8 s and the R peak comes 0.25 s into it.
            double phase = t % beat;
            double value = 0.3 * Math.sin(2 * Math.PI * 0.3 * t);
            value += 0.15 * Math.exp(-Math.pow((phase - 0.1) / 0.025, 2) / 2);
            value += 1.2 * Math.exp(-Math.pow((phase - 0.25) / 0.01, 2) / 2);
            value -= 0.3 * Math.exp(-Math.pow((phase - 0.275) / 0.01, 2) / 2);
            // The T wave's offset grows with the square root of the beat length. At 60 BPM it is
            // 0.25 + 0.3 × 1 = 0.55 s.
            value += 0.3 * Math.exp(-Math.pow((phase - 0.25 - 0.3 * Math.sqrt(beat)) / 0.045, 2) / 2);
            samples.add((float) value);
        }
        return samples;
    }

    @Test
    public void theRateComesFromTheRWavesOfTheLastSeconds() {
        for (int bpm : new int[] { 45, 75, 110, 180 }) {
            // The tolerance is 2 % of the rate, e.g. ±0.9 at 45 BPM and ±3.6 at 180 BPM.
            assertEquals(bpm, Utils.getBPMForData(leadII(bpm, 8)), bpm * 0.02);
        }
        // A rate change: only the last 10 s count.
        List<Float> samples = leadII(60, 20);
        samples.addAll(leadII(90, 10));
        // 20 s at 60 BPM followed by 10 s at 90 BPM; a result near 90 shows the older beats are
        // left out.
        assertEquals(90, Utils.getBPMForData(samples), 2);
    }

    @Test
    public void noRateWithoutTwoBeats() {
        assertEquals(0, Utils.getBPMForData(Collections.nCopies(2500, 0.4f)));
        assertEquals(0, Utils.getBPMForData(leadII(40, 1.2)));
        assertEquals(0, Utils.getBPMForData(new ArrayList<Float>()));
    }
}
