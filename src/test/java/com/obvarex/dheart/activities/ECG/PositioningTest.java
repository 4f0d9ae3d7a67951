/*
 * Drives the electrode-positioning screen under Robolectric for a patient with a simulated sensor.
 * It checks the agreement and tutorial flags stored on the way in, then the per-electrode check
 * marks as the sensor reports an electrode off. Last, it checks the sample-image request the
 * screen starts when no capture arrives. EcgSteps builds each screen from the one before, and its
 * run helper is given a condition to wait for before each assertion, so no step depends on a fixed
 * delay.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.Positioning.EvaluationSampleActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aPatientAgreesLearnsAndPlacesTheElectrodes() throws Exception {
        // The account signed in here is the one whose positioning agreement and tutorial flags are
        // checked just below.
        Activity main = EcgSteps.signedInWithSensor(host, "paola@example.com", false);
        final Activity positioning = EcgSteps.positioning(main);
        // The user realm is opened only to read the agreement flag and is closed before any screen
        // work follows.
        Realm realm = RealmManager.getRealmUserInstance();
        assertTrue(RealmManager.loggedUser(realm).getAgreementsPositioningRead());
        realm.close();
        assertTrue(PreferencesManager.getTutorialDoneForEmail("paola@example.com"));

        // The check marks follow the sensor: all on, then V2 (bit 4) off the skin.
        EcgSteps.run(() -> positioning.findViewById(R.id.positioning_V2_check).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.positioning_RA_check).getVisibility());
        // 1 << 4 is 16, so only bit 4 is set and only V2 is reported off; the RA and V5 marks must
        // stay as they were.
        EcgSteps.sensor.setElectrodesOff(1 << 4);
        EcgSteps.run(() -> positioning.findViewById(R.id.positioning_V2_check).getVisibility() == View.INVISIBLE);
        // While V2 is off, its progress bar shows where its check mark was.
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.positioning_V2_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.positioning_V5_check).getVisibility());

        // 20 s without a capture: the sample images, and the one chosen shown in place of the camera.
        EcgSteps.run(() -> shadowOf(positioning).peekNextStartedActivity() != null);
        // Taking the request removes it from the queue, and its intent is reused below to deliver
        // the result against the same request.
        ShadowActivity.IntentForResult request = shadowOf(positioning).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertTrue(request.intent.getBooleanExtra(EvaluationSampleActivity.EVALUATION_SAMPLE_MAN, false));
        // The sample screen is built from the request's own intent, so it sees the extra that
        // chooses the man's set of images.
        Activity sample = Robolectric.buildActivity(EvaluationSampleActivity.class, request.intent).setup().get();
        sample.findViewById(R.id.evaluation_image_2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sample).getResultCode());
        Intent chosen = shadowOf(sample).getResultIntent();
        assertEquals("man_2", chosen.getStringExtra(EvaluationSampleActivity.EVALUATION_SAMPLE_IMAGE));
        // Robolectric does not pass results between the two activities, so the chosen image is
        // handed back by hand.
        shadowOf(positioning).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        // Once an image is chosen, its container and the retry button show and the camera
        // container is hidden.
        EcgSteps.run(() -> positioning.findViewById(R.id.image_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.retry_button).getVisibility());
        assertEquals(View.INVISIBLE, positioning.findViewById(R.id.container).getVisibility());
    }
}
