/*
 * Picks a picture for a stored patient and checks that it shows on the details screen at once. The
 * test then leaves with back rather than the complete button, and the list row still shows the
 * same 120x90 image, so the picture is kept without completing the form.
 */
package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics let the bitmaps be decoded and measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientPictureTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPickedPictureShowsInTheDetailsAndTheList() throws Exception {
        Activity main = host.signedInDoctor("anna@example.com");
        PatientSteps.stored(PatientSteps.named("Mario", "Bianchi"));
        RecyclerView list = PatientSteps.openPatientsTab(main);
        PatientSteps.tap(list, list.getChildAt(0));
        Activity details = AppHost.next(main);
        PatientSteps.pickPicture(details);
        assertEquals(120, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.patient_detail_image)).getDrawable()).getBitmap().getWidth());

        details.onBackPressed();
        PatientSteps.returnTo(main, details);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.row_patient_avatar)).getDrawable()).getBitmap();
        assertEquals(120, avatar.getWidth());
        // A height of 90 as well as a width of 120 shows that the avatar keeps the picked
        // picture's shape.
        assertEquals(90, avatar.getHeight());
    }
}
