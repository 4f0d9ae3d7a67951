/*
 * Checks the leads ECGManager builds from one packet per electrode. setUp adds a logged user to
 * the user realm and resets the shared manager so every lead list starts empty. The test feeds
 * four constant packets that share one sequence number. It compares the size and the last sample
 * of each of the eight lead lists.
 */
package com.obvarex.dheart.managers.ECG;

import static org.junit.Assert.assertEquals;

import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.realm.Realm;

/** The leads ECGManager derives from the sensor's four electrodes (its sequence rules: ECGPacketRulesTest). */
@RunWith(RobolectricTestRunner.class)
public class LeadDerivationTest {

    private ECGManager ecg;

    @Before
    public void setUp() {
        Realm realm = RealmManager.getRealmUserInstance();
        realm.beginTransaction();
        realm.createObject(User.class, "ecg-user").setLogged(true);
        realm.commitTransaction();
        realm.close();
        ecg = ECGManager.sharedInstance();
        ecg.resetManager();
    }

    /** A sensor packet whose 17 samples all read the given value (deltas of 0). */
    private static byte[] packet(int electrode, int sequence, double millivolts) {
        // Inverts the decoder's scaling, mV = (code / ADCMax − 0.5) × 2000 × VRef / 3.5. So 0 mV
        // maps to ADCMax / 2, sent as 24 big-endian bits after the header byte.
        long code = Math.round((millivolts * 3.5 / (2000 * Const.VRef) + 0.5) * Const.ADCMax);
        // Header byte: the electrode in the top two bits and the sequence in the low six.
        return new byte[] { (byte) ((electrode << 6) | sequence), (byte) (code >> 16), (byte) (code >> 8), (byte) code,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    private static void assertLead(List<Float> lead, int size, double last) {
        assertEquals(size, lead.size());
        assertEquals(last, lead.get(size - 1), 1e-3);
    }

    @Test
    public void limbLeadsAreDerivedOnceAllFourElectrodesAreIn() {
        ecg.ECGItemReceivedManagement(packet(0, 5, 1.0));
        ecg.ECGItemReceivedManagement(packet(1, 5, 3.0));
        ecg.ECGItemReceivedManagement(packet(2, 5, 0.5));
        // With three of four electrodes in, nothing has been derived yet.
        assertEquals(0, ecg.D3Data.size());
        ecg.ECGItemReceivedManagement(packet(3, 5, -0.5));
        assertLead(ecg.D1Data, 17, 1.0);
        assertLead(ecg.D2Data, 17, 3.0);
        assertLead(ecg.V2Data, 17, 0.5);
        assertLead(ecg.V5Data, 17, -0.5);
        // Einthoven and Goldberger: III = II - I, aVR = -(I + II) / 2, aVL = I - II / 2, aVF = II - I / 2.
        assertLead(ecg.D3Data, 17, 2.0);
        // With I = 1 and II = 3: aVR = −(1 + 3) / 2 = −2, aVL = 1 − 1.5 = −0.5, aVF = 3 − 0.5 =
        // 2.5.
        assertLead(ecg.aVRData, 17, -2.0);
        assertLead(ecg.aVLData, 17, -0.5);
        assertLead(ecg.aVFData, 17, 2.5);
    }
}
