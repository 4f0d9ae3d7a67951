package com.obvarex.dheart.activities.Authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** The account jobs' world (the harness's stand-ins), and what a user does on the account screens. */
public abstract class AccountScreens {

    @Rule
    public final AppHost host = new AppHost();

    /** The phone's Bluetooth is on (the main screen asks to turn it on otherwise). */
    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The server's record of the user. */
    protected JSONObject serverUser(String email) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(host.folder, "server/users/" + email + ".json").toPath())));
    }

    /** The settings screen, opened from the main screen. */
    static Activity settings(Activity main) throws Exception {
        click(main, R.id.settings_icon);
        return AppHost.next(main);
    }

    static void logged(String tag, String message) throws Exception {
        AppHost.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.equals(message)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Sets a field of the user's record in the sign-in stand-in's registry ("confirmed", "forceNewPassword"). */
    protected static void setInRegistry(String email, String field, boolean value) throws Exception {
        File registry = new File(System.getProperty("dheart.signin.store"));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(registry.toPath())));
        json.getJSONObject("users").getJSONObject(email).put(field, value);
        Files.write(registry.toPath(), json.toString().getBytes());
    }

    protected void writeServerUser(JSONObject record) throws Exception {
        Files.write(new File(host.folder, "server/users/" + record.getString("email") + ".json").toPath(), record.toString().getBytes());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The first view of this type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Hands the result a screen finished with to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The last code the sign-in stand-in logged under this label ("Confirmation code for x"). */
    static String code(String label) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(label + ": ")) {
                code = item.msg.substring(label.length() + 2);
            }
        }
        return code;
    }
}
