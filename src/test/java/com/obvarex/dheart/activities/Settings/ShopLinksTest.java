/*
 * Checks that the shop and help buttons on the settings and device search screens start a browser
 * view of the expected URI. It also checks that each URI answers a live HTTP request with status
 * 200, so the test needs network access. The settings screen opens the device search from its
 * device row.
 */
package com.obvarex.dheart.activities.Settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvarex.dheart.AppHost;
import com.obvarex.dheart.R;
import com.obvarex.dheart.activities.BluetoothLE.PeripheralList.PeripheralSearchActivity;
import com.obvarex.dheart.managers.Network.API.NetworkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ShopLinksTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The button opens the page in the browser, which loads it. */
    private static void opens(Activity screen, int button, Uri page) throws Exception {
        // Draining first makes the next started intent the one the button click starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the screen started on its own (the Bluetooth request) is not this job's
        }
        screen.findViewById(button).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getData());
        // getResponseCode sends the request, a GET by default, and waits for the status.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void theShopAndHelpButtonsOpenTheirPages() throws Exception {
        Activity settings = AppSettingsTest.openSettings(host.signedInDoctor("anna@example.com"));
        opens(settings, R.id.order_button, NetworkManager.getEcommerceCreditsUri());
        opens(settings, R.id.more_reports_button, NetworkManager.getEcommerceDHeartUri());

        settings.findViewById(R.id.settings_device).performClick();
        Activity search = AppHost.next(settings);
        assertEquals(PeripheralSearchActivity.class, search.getClass());
        // Both search-screen buttons point to the same site string from resources.
        Uri site = Uri.parse(search.getString(R.string.dheart_site));
        opens(search, R.id.need_help_button, site);
        opens(search, R.id.order_dheart_button, site);
    }
}
