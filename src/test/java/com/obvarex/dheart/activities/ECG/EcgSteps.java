package com.obvarex.dheart.activities.ECG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningElectrodesActivity;
import com.obvarex.dheart.activities.ECG.Positioning.PositioningTutorialActivity;
import com.obvarex.dheart.managers.ECG.ECGManager;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.managers.preferences.PreferencesManager;
import com.obvarex.dheart.sensor.SensorStandIn;

import io.realm.Realm;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What a user does to record an ECG, for the ECG jobs' tests. */
final class EcgSteps {

    static SensorStandIn sensor;

    private EcgSteps() {
    }

    /**
     * From the app's start to its main screen, with the sensor paired and connected: a doctor with a
     * complete profile, or a patient who completed hers at an earlier sign-in on this phone and has not
     * yet agreed to the positioning terms.
     */
    static Activity signedInWithSensor(AppHost host, String email, boolean doctor) throws Exception {
        sensor = SensorStandIn.install(RuntimeEnvironment.getApplication());
        host.signUp(email, "Password-123");
        if (doctor) {
            host.serverUser(email, AppHost.doctorData(), 0);
        } else {
            host.serverUser(email, AppHost.doctorData().put("is_doctor", false).put("profession", "Teacher"), 0);
            File record = new File(host.folder, "server/users/" + email + ".json");
            JSONObject user = new JSONObject(new String(Files.readAllBytes(record.toPath()), "UTF-8"));
            user.getJSONObject("user_agreements").remove("photo_read");
            try (Writer out = new FileWriter(record)) {
                out.write(user.toString());
            }
            PreferencesManager.setFirstLoginDoneForEmail(email, true);
        }
        Activity main = AppHost.signIn(AppHost.launchToLogin(), email, "Password-123");
        ECGManager.sharedInstance().tryConnectPeripheral(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SensorStandIn.ADDRESS));
        run(() -> ECGManager.sharedInstance().isConnected() && RealmManager.loggedUserIsDoctor() == doctor);
        return main;
    }

    /**
     * New ECG on the main screen: a patient agrees to the positioning terms first; the tutorial,
     * skipped, comes the first time only; then the positioning screen, on the back camera for a doctor.
     */
    static Activity positioning(Activity main) throws Exception {
        boolean firstTime = !PreferencesManager.getTutorialDoneForEmail(RealmManager.loggedUserEmail());
        Realm realm = RealmManager.getRealmUserInstance();
        boolean agreed = RealmManager.loggedUserIsDoctor() || Boolean.TRUE.equals(RealmManager.loggedUser(realm).getAgreementsPositioningRead());
        realm.close();
        main.findViewById(R.id.new_ecg).performClick();
        Activity next = next(main);
        if (!agreed) {
            assertEquals(TermsConditionActivity.class, next.getClass());
            assertEquals(1, next.getIntent().getIntExtra("terms_type", -1));
            ((CheckBox) next.findViewById(R.id.terms_check_0)).setChecked(true);
            next.findViewById(R.id.terms_confirm).performClick();
            next = next(next);
        }
        Activity positioning = next;
        if (firstTime) {
            assertEquals(PositioningTutorialActivity.class, next.getClass());
            next.findViewById(R.id.skip).performClick();
            positioning = next(next);
        }
        assertEquals(PositioningElectrodesActivity.class, positioning.getClass());
        assertEquals(RealmManager.loggedUserIsDoctor() ? 99 : 98, positioning.getIntent().getIntExtra("camera", -1));
        return positioning;
    }

    /** "Next" on the positioning screen, once the sensor's electrodes are all on: the recording screen. */
    static Activity recording(Activity positioning) throws Exception {
        run(() -> ECGManager.sharedInstance().getElectrodeStatus().get("ELECTRODES_COMPLETION"));
        positioning.findViewById(R.id.camera_next_button).performClick();
        Activity record = next(positioning);
        assertEquals(RecordECGActivity.class, record.getClass());
        return record;
    }

    /** A recording started by its button, to the end of the countdown: the result screen. */
    static Activity result(Activity record) throws Exception {
        run(() -> ECGManager.sharedInstance().D3Data.size() > 0);
        record.findViewById(R.id.record_ecg_button).performClick();
        run(() -> shadowOf(record).peekNextStartedActivity() != null);
        Activity result = next(record);
        assertEquals(ECGResultActivity.class, result.getClass());
        return result;
    }

    /** A recording of a patient's, saved as her own exam: the result screen reopened on the archive. */
    static Activity archive(Activity main) throws Exception {
        Activity result = result(recording(positioning(main)));
        shadowOf(result).clickMenuItem(R.id.save);
        Activity archive = next(result);
        assertEquals(ECGResultActivity.class, archive.getClass());
        return archive;
    }

    /** The screen the given one opened, as the platform shows it: the given one goes away if it finished. */
    static Activity next(Activity from) throws Exception {
        Activity next = open(AppHost.nextIntent(from));
        if (from.isFinishing()) {
            gone(from);
        }
        return next;
    }

    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
    }

    /** A finished screen, taken away by the platform. */
    static void gone(Activity activity) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** As AppHost.waitFor, with the main looper's clock running too: the sensor streams in its time. */
    static void run(Callable<Boolean> condition) throws Exception {
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }
}
