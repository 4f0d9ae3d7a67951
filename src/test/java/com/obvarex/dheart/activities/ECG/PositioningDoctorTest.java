/*
 * Checks that a doctor's positioning screen keeps the sample photo chosen on the sample screen
 * when it comes back. After reaching the positioning screen, the test drains the intents already
 * started. It then lets the looper run until the screen starts the sample screen with request code
 * 100, pauses the screen, delivers an image result and resumes it. Running the clock 21 s
 * afterwards shows that no further screen is started and the retry button stays visible.
 */
package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.Positioning.EvaluationSampleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/** A doctor's positioning (its own JVM: the sensor's connection is process-wide). */
@RunWith(RobolectricTestRunner.class)
public class PositioningDoctorTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aDoctorsChosenPhotoStaysWhenTheScreenComesBack() throws Exception {
        Activity main = EcgSteps.signedInWithSensor(host, "anna@example.com", true);
        final Activity positioning = EcgSteps.positioning(main);
        // Each call removes one recorded intent, so the loop ends with the queue empty and the
        // next one read is the sample screen's request.
        while (shadowOf(positioning).getNextStartedActivityForResult() != null) {
            // the screens started on the way here
        }
        // peekNextStartedActivity leaves the intent in the queue, so the following call can still
        // take it with its request code.
        EcgSteps.run(() -> shadowOf(positioning).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult request = shadowOf(positioning).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);

        // Back from the sample screen with an image chosen: the photo shown, no new countdown.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pausing before the result and resuming after it follows the order the platform uses when
        // returning to an activity.
        instrumentation.callActivityOnPause(positioning);
        shadowOf(positioning).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(EvaluationSampleActivity.EVALUATION_SAMPLE_IMAGE, "man_2"));
        instrumentation.callActivityOnResume(positioning);
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.image_container).getVisibility());
        // The main looper advances 21 s; an empty queue afterwards shows no countdown started
        // another screen in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(shadowOf(positioning).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, positioning.findViewById(R.id.retry_button).getVisibility());
    }
}
