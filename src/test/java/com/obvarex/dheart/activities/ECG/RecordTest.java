package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.utilities.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aRecordingStartsByItselfRestartsWhenAnElectrodeComesOffAndLastsTheSetTime() throws Exception {
        Activity main = EcgSteps.signedInWithSensor(host, "paola@example.com", false);
        // Her app settings: 24 s recordings, started by themselves.
        PreferencesManager.setTimeOfECG("paola@example.com", Const.TimeECG.SEC_24);
        PreferencesManager.setAutostartOfECG("paola@example.com", true);
        final Activity record = EcgSteps.recording(EcgSteps.positioning(main));
        final TextView countdown = record.findViewById(R.id.rec_ecg_countdown_button);
        assertEquals("24", countdown.getText().toString());

        // Live: the 8 leads drawn as they come, the sensor's 75 BPM.
        EcgSteps.run(() -> ECGManager.sharedInstance().D1Data.size() > 500);
        LineData leads = ((LineChart) record.findViewById(R.id.chart1)).getData();
        assertEquals(8, leads.getDataSets().size());
        List<Float> v5 = ECGManager.sharedInstance().V5Data;
        Entry last = leads.getDataSetByIndex(7).getEntryForIndex(leads.getDataSetByIndex(7).getEntryCount() - 1);
        // V5 the lowest, 2 mV above the bottom (4 squares of 0.5 mV).
        assertEquals(v5.size() - 1, last.getX(), 0);
        assertEquals(v5.get(v5.size() - 1) + 2, last.getY(), 1e-6);
        // The rate is measured on the samples received so far, so it may be a beat off the sensor's 75.
        String bpm = ((TextView) record.findViewById(R.id.BPMLabel)).getText().toString();
        assertTrue(bpm.endsWith(" BPM"));
        assertEquals(75, Integer.parseInt(bpm.replace(" BPM", "")), 2);

        // Started by itself once the signal is steady, then V2 comes off: back to the start.
        EcgSteps.run(() -> !countdown.getText().toString().equals("24"));
        EcgSteps.sensor.setElectrodesOff(1 << 4);
        EcgSteps.run(() -> ECGManager.sharedInstance().D1Data.size() < 200);
        assertEquals("24", countdown.getText().toString());
        assertEquals(String.format(record.getString(R.string.check_electrode), record.getString(R.string.white)),
                ((TextView) record.findViewById(R.id.snackbar_text)).getText().toString());

        // Back on: it starts again and records for 24 s.
        EcgSteps.sensor.setElectrodesOff(0);
        EcgSteps.run(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(ECGResultActivity.class, EcgSteps.next(record).getClass());
        // After the calibration header: 24 s of samples, to the last packet before the end.
        int samples = ECGManager.sharedInstance().getCurrentExam().getECGDatas().size() - Const.SAMPLE_PER_SQUARE * 3;
        assertEquals(24, samples / Const.dataFreq, 0.2);
        assertTrue(record.isFinishing());
    }
}
