/*
 * Checks that ticking the marketing agreement on the terms screen reached from the settings is
 * sent to the server. The server record is seeded with marketing off and the third-party agreement
 * on. The test then walks settings, the agreements list and the terms screen, and waits for the
 * terms screen to finish before reading the record again.
 */
package com.obvarex.dheart.activities.Authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementsTest extends AccountScreens {

    @Test
    public void aUserAgreesToMarketingFromTheSettingsAndTheServerGetsIt() throws Exception {
        host.signUp("anna@example.com", "Password-123");
        host.serverUser("anna@example.com", AppHost.doctorData(), 0);
        JSONObject record = serverUser("anna@example.com");
        // Marketing starts false so that a true value afterwards can only come from the click.
        record.getJSONObject("user_agreements").put("signup_tele_thirds", true).put("signup_marketing", false);
        writeServerUser(record);
        Activity settings = settings(AppHost.signIn(AppHost.launchToLogin(), "anna@example.com", "Password-123"));
        click(settings, R.id.settings_terms);
        Activity agreements = AppHost.next(settings);
        click(agreements, R.id.agreement_registration_row);
        Activity terms = AppHost.next(agreements);
        CheckBox marketing = terms.findViewById(R.id.terms_check_1);
        assertFalse(marketing.isChecked());
        // The first box is shown but cannot be changed from this screen.
        assertFalse(terms.findViewById(R.id.terms_check_0).isEnabled());

        marketing.performClick();
        click(terms, R.id.terms_confirm);
        // The record is read only once the terms screen is finishing, the point by which the
        // upload is expected to be done.
        AppHost.waitFor(terms::isFinishing);
        assertTrue(serverUser("anna@example.com").getJSONObject("user_agreements").getBoolean("signup_marketing"));
    }
}
