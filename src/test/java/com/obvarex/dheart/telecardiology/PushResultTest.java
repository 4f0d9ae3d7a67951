/*
 * Follows a telecardiology reading from the request to the exams list. A signed-in user saves an
 * exam and requests a reading. Once the exam is uploaded and the server holds a push token, a
 * reading is filed and the push is delivered; this stores a result, marks it unread and posts a
 * notification. Opening the notification's intent starts the app again at the splash screen. After
 * sign-in, the exams tab icon and the exam's row show the red status. Last, a result that carries
 * a report address is copied onto its exam.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.activities.Splash.SplashActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Exam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushResultTest extends TeleSteps {

    @Test
    public void aFiledReadingIsPushedNotifiedAndMarkedInTheExamsList() throws Exception {
        MainScreen main = signIn(1);
        saveExam(completePatient());
        ECGResultActivity result = main.openExam();
        requestReading(result);
        final Exam exam = exam(result);
        // Waits until the exam is uploaded and the server has the user's push token, so the
        // reading filed below has an exam to attach to and a device to push to.
        AppHost.waitFor(() -> exam.getCurrentExamTelecardiologyStatus() == Exam.ExamTeleStatus.UPLOADED
                && serverData("users", EMAIL).has("push_token"));

        // Colour 3 is what the checks below read as a red result: red message text, red title and
        // red colour in the list.
        fileReading(exam.getCardiocalmUUID(), 3, "Acute inferior ST elevation: send to the emergency department.");
        // Exactly one push is delivered.
        assertEquals(1, deliverPushes());

        // The result is stored under the exam's telecardiology token, with the colour that was
        // filed.
        assertEquals(3, RealmManager.getTelecardiologyResultWithUUID(RealmManager.getRealmTelecardiologyResultInstance(),
                exam.getTelecardiologyToken()).getTelecardiologyColor());
        assertEquals(1, RealmManager.getUnreadTeleResultForLoggedUser(RealmManager.getRealmDataInstance()).size());
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Mario Bianchi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.tele_message_red), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the user opens the notification: the app starts again and she signs in
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        main = new MainScreen(AppHost.signIn(AppHost.next(Robolectric.buildActivity(SplashActivity.class, opened).setup().get()),
                EMAIL, "Password-123"));
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // object.
        assertEquals(app.getDrawable(R.drawable.ic_message_result_icon).getConstantState(),
                main.bottomBar().getMenu().findItem(R.id.tab_exams).getIcon().getConstantState());
        View row = main.showExams();
        assertEquals(app.getString(R.string.red_title), ((TextView) row.findViewById(R.id.exam_status)).getText().toString());
        assertEquals(app.getColor(R.color.exam_red), ((ColorDrawable) row.findViewById(R.id.exam_status_color).getBackground()).getColor());

        // a result that names its report's address gives it to its exam
        Exam second = saveExam(completePatient());
        // The exam gets token-2 and no other initial data, so the result created under the same
        // token can be matched to it.
        RealmManager.addTelecardiologyInitialDataToExam(second.getUuid(), "token-2", null);
        RealmManager.createTelecardiologyResult("token-2", 0, "https://reports.example/token-2.pdf");
        // Copying results onto the logged user's exams is a separate step from creating them; the
        // URL appears on the exam only after this call.
        RealmManager.copyTelecardiologyResultsToExamsForLoggedUser();
        assertEquals("https://reports.example/token-2.pdf",
                RealmManager.getExamWithUUID(RealmManager.getRealmDataInstance(), second.getUuid()).getTelecardiologyURLResult());
    }
}
