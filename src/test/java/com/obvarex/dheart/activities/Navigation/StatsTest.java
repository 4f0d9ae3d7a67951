/*
 * Checks the statistics screen's two charts against exams saved for two patients: most with a
 * reading, one without, and one too old for the bar chart. After saving, the main screen is
 * resumed, then the stats tile is opened and the bar colours, bar labels and pie slice counts are
 * read back.
 */
package com.obvarex.dheart.activities.Navigation;

import static com.obvarex.dheart.activities.Patients.PatientSteps.resume;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Exams.SavedExams;
import com.obvarex.dheart.model.realm.models.Patient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Rule
    public final AppHost host = new AppHost();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChartsShowTheTelecardiologyOutcomesOfTheStoredExams() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = SavedExams.patient("Mario", "Bianchi"), luca = SavedExams.patient("Luca", "Neri");
        // The colour checks line up each exam's second argument with bar 19 minus that number: 0
        // lands on today's bar, 1 on bar 18, 2 on 17, 5 on 14, and 40 falls outside the 20 bars.
        // Readings 0 to 3 show as green, yellow, orange and red.
        SavedExams.reading(SavedExams.exam(mario, 0), 0);
        SavedExams.reading(SavedExams.exam(luca, 0), 3);
        SavedExams.reading(SavedExams.exam(mario, 1), 0);
        SavedExams.reading(SavedExams.exam(mario, 2), 1);
        SavedExams.exam(luca, 5);
        SavedExams.reading(SavedExams.exam(luca, 40), 2);
        resume(main); // the readings that came by push are copied into the exams

        main.findViewById(R.id.layout_container_row_two_two).performClick();
        settle();

        // one bar a day over 20 days, today on the right, in the worst colour of the day
        BarChart bars = main.findViewById(R.id.stats_barchart);
        BarDataSet days = bars.getData().getDataSetByIndex(0);
        assertEquals(20, days.getEntryCount());
        // Today holds readings 0 and 3, and the bar takes the worse one, red.
        assertEquals(main.getColor(R.color.exam_red), days.getColor(19));
        assertEquals(main.getColor(R.color.exam_yellow), days.getColor(17));
        // Bar 14 has an exam with no reading, shown in the idle colour.
        assertEquals(main.getColor(R.color.exam_status_idle), days.getColor(14));
        assertEquals(main.getColor(R.color.exam_green), days.getColor(18));
        // No exam falls on bar 16, so it gets the background colour.
        assertEquals(main.getColor(R.color.background_under_cardView), days.getColor(16));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), bars.getXAxis().getFormattedLabel(19, 1));
        // Bar 16 gets an empty label while today's bar shows its day of month.
        assertEquals("", bars.getXAxis().getFormattedLabel(16, 1));

        // all exams by colour: not read, green, yellow, orange, red
        PieDataSet slices = ((PieChart) main.findViewById(R.id.stats_piechart)).getData().getDataSetByIndex(0);
        // Slices in order not read, green, yellow, orange, red: the unread exam, the two 0
        // readings, then one each of 1, 2 and 3; the reading 2 exam lies outside the bar range yet
        // is counted here.
        float[] counts = {1, 2, 1, 1, 1};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], slices.getEntryForIndex(i).getValue(), 0f);
        }
        assertEquals("2", text(main, R.id.stats_pie_green));
        assertEquals("1", text(main, R.id.stats_pie_red));
    }
}
