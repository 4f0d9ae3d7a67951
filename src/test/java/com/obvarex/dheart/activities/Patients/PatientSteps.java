package com.obvarex.dheart.activities.Patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.Authentication.TermsConditionActivity;
import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Patient;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** What a doctor does with her patients, for the patient jobs' tests. */
public final class PatientSteps {

    /** The main screen's Patients tab, chosen in the bottom bar; returns the patient list. */
    public static RecyclerView openPatientsTab(Activity main) {
        main.findViewById(R.id.tab_patients).performClick();
        settle();
        return main.findViewById(R.id.patients_list);
    }

    /** A patient the doctor keeps from earlier, stored as the details screen stores one. */
    public static Patient stored(JSONObject data) throws Exception {
        Realm realm = RealmManager.getRealmDataInstance();
        Patient patient = RealmManager.createPatientWithData(realm, data);
        realm.close();
        return patient;
    }

    public static JSONObject named(String first, String last) throws Exception {
        return new JSONObject().put(RealmManager.PATIENT_FIRSTNAME, first).put(RealmManager.PATIENT_LASTNAME, last);
    }

    /**
     * The patient list's add button, then the patient's consent (all five boxes) on the terms
     * screen that the details screen opens first; returns the details screen, ready for the form.
     */
    public static Activity newPatientWithConsent(Activity host) throws Exception {
        host.findViewById(R.id.fab_new_patient).performClick();
        Activity details = AppHost.next(host);
        Activity terms = AppHost.next(details);
        assertEquals(TermsConditionActivity.class, terms.getClass());
        assertEquals(2, terms.getIntent().getIntExtra("terms_type", -1));
        for (int box : new int[]{R.id.terms_check_0, R.id.terms_check_1, R.id.terms_check_2, R.id.terms_check_3, R.id.terms_check_4}) {
            terms.findViewById(box).performClick();
        }
        terms.findViewById(R.id.terms_confirm).performClick();
        returnTo(details, terms);
        return details;
    }

    /**
     * The details screen's picture, tapped: the document picker (another app) hands back a content
     * URI of the chosen image, a red 120x90 PNG.
     */
    public static void pickPicture(Activity details) {
        details.findViewById(R.id.patient_detail_image).performClick();
        ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        assertEquals("image/*", open.intent.getType());
        assertEquals(666, open.requestCode);
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(details.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(details).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The names the list's rows show, top to bottom. */
    public static List<String> names(RecyclerView list) {
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_patient_name)).getText().toString());
        }
        return names;
    }

    public static void tap(ViewGroup parent, View child) {
        touch(parent, child, 50);
    }

    public static void longPress(ViewGroup parent, View child) {
        touch(parent, child, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(ViewGroup parent, View child, long millis) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The dialog on screen now. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The caller, back on screen after the child it started finished: it gets the child's result, then resumes. */
    public static void returnTo(Activity caller, Activity child) {
        settle();
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        resume(caller);
    }

    /** The screen paused (another screen or app in front) and shown again. */
    public static void resume(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().resume();
        settle();
    }

    /** The views of the given type under root, in drawing order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lets posted work and the next frames (layout of lists) run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
