/*
 * Covers the home screen of a patient user. It checks the row of patient cards with how long ago
 * each one's last exam was, and that a tap on a card opens patient details. It checks the two
 * buttons that swap the inner page for the inbox or the store, with their back buttons. It also
 * checks the picture shown once cards are reused while scrolling. Data is saved after sign-in, and
 * resume makes the screen reload it before each check.
 */
package com.obvarex.dheart.activities.Navigation;

import static com.obvarex.dheart.activities.Patients.PatientSteps.resume;
import static com.obvarex.dheart.activities.Patients.PatientSteps.settle;
import static com.obvarex.dheart.activities.Patients.PatientSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Exams.SavedExams;
import com.obvarex.dheart.activities.Navigation.MainFragment.MainButtonsFragment;
import com.obvarex.dheart.activities.Navigation.MainFragment.MainInboxFragment;
import com.obvarex.dheart.activities.Navigation.MainFragment.MainStoreFragment;
import com.obvarex.dheart.activities.Patients.PatientDetailsActivity;
import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.utilities.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Searches only the cards attached to the RecyclerView; a card scrolled out of view is not
     * found, and the test fails with the patient's name.
     */
    private static View card(RecyclerView cards, String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (name.equals(((TextView) cards.getChildAt(i).findViewById(R.id.patient_name_main)).getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + name);
    }

    private static String lastExam(View card) {
        return ((TextView) card.findViewById(R.id.patient_last_exam_main)).getText().toString();
    }

    /**
     * The inner page sits in the child fragment manager of the fragment tagged "main", not in the
     * activity's own manager.
     */
    private static Object page(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main")
                .getChildFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void aPatientSeesHerPatientsLastExamsAndOpensThePagesOfTheHomeScreen() throws Exception {
        // a patient user who finished her first sign-in on this phone earlier
        host.signUp("giulia@example.com", "Password-123");
        // is_doctor is false, so Giulia signs in as a patient.
        host.serverUser("giulia@example.com", AppHost.doctorData().put("is_doctor", false)
                .put("first_name", "Giulia").put("last_name", "Verdi"), 0);
        PreferencesManager.setFirstLoginDoneForEmail("giulia@example.com", true);
        Activity main = AppHost.signIn(AppHost.launchToLogin(), "giulia@example.com", "Password-123");

        Patient mario = SavedExams.patient("Mario", "Bianchi");
        SavedExams.exam(mario, 5);
        SavedExams.exam(mario, 3);
        // Giulia's own patient record gets today's exam, so her card should read the today text.
        SavedExams.exam(RealmManager.getSelfPatient(RealmManager.getRealmDataInstance()), 0);
        // Resumed after saving so the cards are rebuilt from the new data.
        resume(main);

        RecyclerView cards = main.findViewById(R.id.patient_recycler_view);
        assertEquals(main.getString(R.string.last_ecg_today), lastExam(card(cards, "Giulia Verdi")));
        // Mario's exams are 5 and 3 days old and his card shows 3, so the card uses the most
        // recent exam.
        assertEquals(String.format(main.getString(R.string.ecg_days_ago), 3), lastExam(card(cards, "Mario Bianchi")));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own (the Bluetooth request) is not this job's
        }
        tap(cards, card(cards, "Mario Bianchi"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(mario.getUuid(), details.getStringExtra("patientUUID"));
        // Mario was stored with only first and last name, and the intent asks for the missing-data
        // type of the details screen.
        assertEquals(Const.PatientDetailsControllerType.TYPE_MISSING_DATA_PATIENT.value, details.getIntExtra("controllerType", -1));

        main.findViewById(R.id.layout_container_one_one).performClick();
        // settle lets the fragment transaction run before the page is checked.
        settle();
        assertTrue(page(main) instanceof MainInboxFragment);
        main.findViewById(R.id.button_inbox_back).performClick();
        settle();
        main.findViewById(R.id.layout_container_row_two_one).performClick();
        settle();
        assertTrue(page(main) instanceof MainStoreFragment);
        main.findViewById(R.id.button_store_back).performClick();
        settle();
        // After both back buttons, the buttons page is back in the container.
        assertTrue(page(main) instanceof MainButtonsFragment);

        // Mario has a picture; scrolled to the end of a long row, the cards reused for patients
        // without one show the default icon, not his picture.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Solid red, so a reused card still showing it is caught by its red centre pixel.
        picture.eraseColor(Color.RED);
        FileManager.saveAvatar(picture, mario.getUuid());
        // Eight more patients make the row long enough for cards to scroll away and be reused.
        for (int i = 1; i <= 8; i++) {
            SavedExams.patient("Paolo" + i, "Neri");
        }
        resume(main);
        // Forty scrolls of 100 px, with settle after each so the RecyclerView lays out and binds
        // the new cards as it goes.
        for (int i = 0; i < 40; i++) {
            cards.scrollBy(100, 0);
            settle();
        }
        // Paolo8 Neri as the last attached card shows the end of the row was reached.
        assertEquals("Paolo8 Neri", ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.patient_name_main)).getText().toString());
        for (int i = 0; i < cards.getChildCount(); i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) cards.getChildAt(i).findViewById(R.id.profile_image_main)).getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            // Any attached card whose centre is strongly red and barely green still carries
            // Mario's picture instead of the default icon.
            assertFalse(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
    }
}
