/*
 * Feeds token replies straight into acquireTokenSuccess and cancelTokenSuccess and checks which
 * ones open the shop dialog. It tells them apart by whether the latest alert dialog changed.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TokenRepliesTest extends TeleSteps {

    @Test
    public void errorErrorCodeAndEcode31OfferTheShopOtherEcodesDoNot() throws Exception {
        // With zero credits, the first request's reply brings up the shop, which is declined here
        // so later dialogs can be told apart.
        ECGResultActivity result = openSavedExam(0, completePatient());
        requestReading(result); // the server's reply: {"errorMessage": "{\"ecode\":31}"}
        answer(R.string.open_ecommerce_title, DialogInterface.BUTTON_NEGATIVE);

        for (String reply : new String[]{"{\"error\":\"Internal server error\"}", "{\"errorCode\":500}",
                "{\"errorMessage\":\"{\\\"ecode\\\":31}\"}"}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            result.acquireTokenSuccess(new JSONObject(reply));
            // Each of the three reply shapes, an error key, an errorCode or ecode 31 inside
            // errorMessage, must open a new dialog.
            assertNotSame(reply, before, ShadowAlertDialog.getLatestAlertDialog());
            answer(R.string.open_ecommerce_title, DialogInterface.BUTTON_NEGATIVE);
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        result.acquireTokenSuccess(new JSONObject("{\"errorMessage\":\"{\\\"ecode\\\":12}\"}"));
        // An ecode other than 31 leaves the same dialog object as latest, so no shop offer was
        // made.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // a refund refused with an error: the shop, and the request's failure message
        result.cancelTokenSuccess(new JSONObject("{\"error\":\"Internal server error\"}"));
        answer(R.string.open_ecommerce_title, DialogInterface.BUTTON_NEGATIVE);
        // Declining the shop still leaves the request's failure message on screen.
        assertTrue(shows(result, R.string.tele_fails_msg));
    }
}
