/*
 * Adds a patient through the whole form: the add button, the consent screen, names, a country from
 * a list dialog, a birthday from spinner dialogs and a picked picture, then completion and its
 * confirmation. It then checks the list row, the saved avatar and the stored country code,
 * birthday and completeness.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;
import com.obvarex.dheart.managers.File.FileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Collections;

/**
 * Native graphics give real bitmaps, so the picked image can be decoded and its width measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPatientTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPatientAddedAfterConsentIsSavedAndListedWithHerPicture() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        RecyclerView list = PatientSteps.openPatientsTab(main);
        Activity details = PatientSteps.newPatientWithConsent(main);

        ((EditText) details.findViewById(R.id.patient_detail_firstname_field)).setText("Mario");
        ((EditText) details.findViewById(R.id.patient_detail_lastname_field)).setText("Bianchi");
        details.findViewById(R.id.country_field).performClick();
        // The country chooser's list is the first ListView in the dialog's view tree; clicking the
        // row whose item is "Italy" stores the code IT, as checked below.
        ListView countries = PatientSteps.views(PatientSteps.dialog().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals("Italy")) {
                countries.performItemClick(null, i, i);
            }
        }
        details.findViewById(R.id.birthday_field).performClick();
        AlertDialog datePicker = (AlertDialog) PatientSteps.dialog();
        for (NumberPicker spinner : PatientSteps.views(datePicker.getWindow().getDecorView(), NumberPicker.class)) {
            // Tells the date spinners apart by their maximum: above 31 is the year, exactly 11 is
            // the zero-based month, anything else is the day; so year 1980, month May, day 12.
            spinner.setValue(spinner.getMaxValue() > 31 ? 1980 : spinner.getMaxValue() == 11 ? Calendar.MAY : 12);
        }
        datePicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        PatientSteps.settle();
        // The field shows day/month/year with a one-based month, so May appears as 5.
        assertEquals("12/5/1980", ((EditText) details.findViewById(R.id.birthday_field)).getText().toString());
        assertEquals("Italy", ((EditText) details.findViewById(R.id.country_field)).getText().toString());

        PatientSteps.pickPicture(details);
        details.findViewById(R.id.patient_detail_complete_button).performClick();
        ((android.support.v7.app.AlertDialog) PatientSteps.dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        PatientSteps.returnTo(main, details);

        assertEquals(Collections.singletonList("Mario Bianchi"), PatientSteps.names(list));
        Patient saved = RealmManager.allPatientsForLoggedUser(RealmManager.getRealmDataInstance()).first();
        // The avatar saved under the patient's UUID keeps the picked picture's 120-pixel width.
        assertEquals(120, FileManager.getAvatarForUser(saved.getUuid()).getWidth());
        assertEquals(120, ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.row_patient_avatar)).getDrawable()).getBitmap().getWidth());
        assertEquals("IT", saved.getCountry());
        Calendar birthday = Calendar.getInstance();
        // The birthday is stored in seconds, hence the multiplication by 1000 for Calendar.
        birthday.setTimeInMillis(saved.getBirthday() * 1000);
        assertEquals(12, birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MAY, birthday.get(Calendar.MONTH));
        assertEquals(1980, birthday.get(Calendar.YEAR));
        // Only names, country, birthday and picture were given, and the saved patient is not
        // complete.
        assertTrue(!saved.isComplete());
    }
}
