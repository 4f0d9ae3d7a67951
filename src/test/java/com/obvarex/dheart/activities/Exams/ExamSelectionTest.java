/*
 * Drives multiple selection in the exams list: a long press starts the selection mode, taps add
 * rows, and select runs an item of the action mode's menu. Sharing two exams writes PDFs only for
 * those two and hands them to a chooser as an ACTION_SEND_MULTIPLE stream list. Deleting two
 * removes their exams and PDF files and ends the selection mode. Rows are reached by position, so
 * the newest-first order of the three saved exams decides which ones are picked.
 */
package com.obvarex.dheart.activities.Exams;

import static com.obvarex.dheart.activities.Patients.PatientSteps.names;
import static com.obvarex.dheart.activities.Patients.PatientSteps.dialog;
import static com.obvarex.dheart.activities.Patients.PatientSteps.longPress;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static com.obvarex.dheart.activities.Patients.PatientSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;
import com.obvarex.dheart.model.realm.models.Patient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamSelectionTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Reaches the fragment tagged "exams" and its actionMode field, so it works only while a
     * selection is active; any action other than "share" runs delete.
     */
    private static void select(Activity main, String action) {
        ExamsFragment archive = (ExamsFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("exams");
        archive.actionMode.getMenu().performIdentifierAction(
                action.equals("share") ? R.id.menu_item_share_exam : R.id.menu_item_delete_exam, 0);
    }

    @Test
    public void severalExamsAreSharedAsPdfsAndDeleted() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        Patient mario = SavedExams.patient("Mario", "Bianchi"), luca = SavedExams.patient("Luca", "Neri");
        // Saved 0, 1 and 2 days ago, so rows 0, 1 and 2 hold first, second and third.
        Exam first = SavedExams.exam(mario, 0), second = SavedExams.exam(luca, 1), third = SavedExams.exam(mario, 2);
        ((BottomNavigationView) main.findViewById(R.id.bottomBar)).setSelectedItemId(R.id.tab_exams);
        settle();
        RecyclerView exams = main.findViewById(R.id.exams_list);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own (the Bluetooth request) is not this job's
        }

        // share: the PDFs that do not exist yet are made, the chooser gets them all
        longPress(exams, exams.getChildAt(0));
        tap(exams, exams.getChildAt(1));
        select(main, "share");
        // The PDFs are written before the chooser starts, so the test waits for a queued start.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> pdfs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pdfs.size());
        for (Uri pdf : pdfs) {
            try (InputStream in = main.getContentResolver().openInputStream(pdf)) {
                byte[] head = new byte[5];
                assertEquals(5, in.read(head));
                // Every PDF file begins with the five-byte header "%PDF-".
                assertEquals("%PDF-", new String(head, "US-ASCII"));
            }
        }
        // The third exam was not selected, so no PDF was made for it.
        assertTrue(first.pathForPDF().exists() && second.pathForPDF().exists() && !third.pathForPDF().exists());

        // delete: the selected exams and their PDFs go, the other stays
        longPress(exams, exams.getChildAt(0));
        // This time rows 0 and 2, first and third, are selected, and only the second should
        // remain.
        tap(exams, exams.getChildAt(2));
        select(main, "delete");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Luca Neri"), names(exams));
        // the selection went with the exams: the selection mode ends
        assertNull(((ExamsFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("exams")).actionMode);
        List<String> left = new ArrayList<>();
        for (Exam exam : RealmManager.allExamsForLoggedUser(RealmManager.getRealmDataInstance())) {
            left.add(exam.getUuid());
        }
        assertEquals(Arrays.asList(second.getUuid()), left);
        // The first exam's PDF, written by the share above, is removed along with the exam.
        assertFalse(first.pathForPDF().exists());
    }
}
