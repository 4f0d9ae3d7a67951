/*
 * Checks that a telecardiology request from a doctor with no credit offers the shop. Accepting
 * opens a view intent on the e-commerce address. The server's credit count stays at 0 and the exam
 * gets no telecardiology token.
 */
package com.obvarex.dheart.telecardiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.ECG.ECGResultActivity;
import com.obvarex.dheart.managers.Network.API.NetworkManager;

import org.junit.Test;

public class NoCreditShopTest extends TeleSteps {

    @Test
    public void withoutCreditTheShopIsOffered() throws Exception {
        ECGResultActivity result = openSavedExam(0, completePatient());

        requestReading(result);
        answer(R.string.open_ecommerce_title, DialogInterface.BUTTON_POSITIVE);

        Intent shop = AppHost.nextIntent(result);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // The intent's data is exactly NetworkManager's shop address.
        assertEquals(NetworkManager.getEcommerceDHeartUri(), shop.getData());
        assertEquals(0, serverData("users", EMAIL).getInt("credits"));
        assertNull(exam(result).getTelecardiologyToken());
    }
}
