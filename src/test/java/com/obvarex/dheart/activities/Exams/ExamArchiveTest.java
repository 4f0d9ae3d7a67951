/*
 * Exercises the exams list of the main screen with three saved exams of two patients, listed
 * newest first. The list is narrowed to one day by a tap on the calendar, then to one patient
 * picked from a searchable list, first by typed text and then by the speech recognizer's result. A
 * tap on an exam finally starts the result screen for it. tapToday computes where today's cell
 * lies in the calendar view so the tap can be sent as raw motion events.
 */
package com.obvarex.dheart.activities.Exams;

import static com.obvarex.dheart.activities.Patients.PatientSteps.names;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static com.obvarex.dheart.activities.Patients.PatientSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ExamArchiveTest {

    @Rule
    public final AppHost host = new AppHost();

    /** A tap on today in the month the calendar shows (weeks start on Monday, under the day names' row). */
    private static void tapToday(CompactCalendarView calendar) {
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The month grid starts on Monday, so the 1st is preceded by empty cells. Example: if the
        // 1st is a Wednesday, (4 - 2 + 7) % 7 = 2 empty cells, and the 10th lands in cell 9 + 2 =
        // 11.
        int cell = today.get(Calendar.DAY_OF_MONTH) - 1 + (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
        // Cell 11 gives column 4 and week row 1. The extra 1 in the row term skips the day-names
        // row, and each 0.5 aims at the centre of the cell.
        float x = (cell % 7 + 0.5f) * (calendar.getWidth() / 7), y = (cell / 7 + 1.5f) * calendar.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are what the calendar handles as a tap
        // on that day.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theArchiveListsFiltersAndOpensExams() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = SavedExams.patient("Mario", "Bianchi"), luca = SavedExams.patient("Luca", "Neri");
        // The exams are saved 3, 0 and 1 days ago, out of date order, so the list order checked
        // below comes from the archive's sorting, not from insertion.
        SavedExams.exam(mario, 3);
        Exam today = SavedExams.exam(mario, 0);
        SavedExams.exam(luca, 1);
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_exams);
        settle();
        RecyclerView exams = main.findViewById(R.id.exams_list);
        assertEquals(Arrays.asList("Mario Bianchi", "Luca Neri", "Mario Bianchi"), names(exams));

        // a day picked on the calendar
        main.findViewById(R.id.date_picker_button).performClick();
        settle();
        tapToday((CompactCalendarView) main.findViewById(R.id.compactcalendar_view));
        // Only today's exam, Mario's, remains.
        assertEquals(Arrays.asList("Mario Bianchi"), names(exams));

        // a patient found by name, then by voice
        main.findViewById(R.id.patient_picker_button).performClick();
        // Opening the patient picker drops the day filter, so all three exams show again.
        assertEquals(3, names(exams).size());
        ViewGroup searchRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.patient_filter_search_view)).getChildAt(0);
        // The text field is the third child of the search view's first child; these indexes follow
        // the widget's own layout.
        EditText search = (EditText) searchRow.getChildAt(2);
        RecyclerView patients = main.findViewById(R.id.patient_filter_list);
        main.findViewById(R.id.patient_filter_search_view).performClick();
        // Lowercase with a trailing space, yet Luca Neri is still found below.
        search.setText("neri ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Luca Neri"), names(patients));
        tap(patients, patients.getChildAt(0));
        assertEquals(Arrays.asList("Luca Neri"), names(exams));

        searchRow.getChildAt(0).performClick(); // the search closed: all patients again
        assertEquals(2, names(patients).size());
        // getNextStartedActivity removes each queued start, so after the drain the next start read
        // is the voice request alone.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own (the Bluetooth request) is not this job's
        }
        searchRow.getChildAt(3).performClick();
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The recognizer's alternatives come back as the EXTRA_RESULTS list, and the search is
        // then run as it is from the keyboard.
        shadowOf(main).receiveResult(voice, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Mario", "Maria"))));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Mario Bianchi"), names(patients));
        tap(patients, patients.getChildAt(0));
        assertEquals(Arrays.asList("Mario Bianchi", "Mario Bianchi"), names(exams));

        // Row 0 is the newest exam, today's, so the result screen is asked to open that exam's
        // UUID.
        tap(exams, exams.getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ECGResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(today.getUuid(), open.getStringExtra(ECGResultActivity.INTENT_FOR_ARCHIVE));
    }
}
