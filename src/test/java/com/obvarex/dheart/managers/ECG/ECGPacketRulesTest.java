package com.obvarex.dheart.managers.ECG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvarex.dheart.managers.Realm.RealmManager;
import com.obvarex.dheart.model.realm.models.Device;
import com.obvarex.dheart.model.realm.models.User;
import com.obvarex.dheart.utilities.BitDecoderUtility;
import com.obvarex.dheart.utilities.Const;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the sensor's packets follow, as the decoder and ECGManager read them (spec/sensor.md, Packets). */
@RunWith(RobolectricTestRunner.class)
public class ECGPacketRulesTest {

    private final ECGManager ecg = ECGManager.sharedInstance();

    @Before
    public void loggedUserWithSensor() {
        Realm realm = RealmManager.getRealmUserInstance();
        if (RealmManager.loggedUser(realm) == null) {
            realm.beginTransaction();
            realm.createObject(User.class, "rules-user").setLogged(true);
            realm.commitTransaction();
        }
        realm.close();
        firmware("0.5.2");
        ecg.resetManager();
    }

    @Test
    public void aGapOfUpToFourPacketsIsPaddedAndALongerOneResets() {
        packets(0);
        packets(2); // sequence 1 lost: the step of 2 pads the lost packet's worth with the last sample
        for (List<Float> lead : List.of(ecg.D1Data, ecg.D2Data, ecg.V2Data, ecg.V5Data, ecg.D3Data, ecg.aVRData, ecg.aVLData, ecg.aVFData)) {
            assertEquals(3 * Const.SAMPLE_PER_MESSAGE, lead.size());
        }
        assertEquals(ecg.D1Data.get(16), ecg.D1Data.get(33));
        assertEquals(0f, ecg.D1Data.get(34), 1e-6); // packet 2's first sample

        ecg.ECGItemReceivedManagement(packet(0, 7, new byte[16])); // a step of 5
        assertEquals(0, ecg.D1Data.size());

        packets(63);
        packets(0); // the sequence wraps at 64: no gap
        assertEquals(2 * Const.SAMPLE_PER_MESSAGE, ecg.D3Data.size());

        // only electrode 1's packet of sequence 1 lost: the leads stay in step and the derived ones follow
        for (int electrode = 1; electrode < 4; electrode++) {
            ecg.ECGItemReceivedManagement(packet(electrode, 1, new byte[16]));
        }
        packets(2);
        for (List<Float> lead : List.of(ecg.D1Data, ecg.D2Data, ecg.V2Data, ecg.V5Data, ecg.D3Data, ecg.aVRData, ecg.aVLData, ecg.aVFData)) {
            assertEquals(4 * Const.SAMPLE_PER_MESSAGE, lead.size());
        }
    }

    @Test
    public void deltasAreExpandedFromFirmware050() {
        byte[] deltas = { 60, -110, 50, -50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        assertSamples(BitDecoderUtility.generateECGItemFromBytes(packet(1, 9, deltas)).getEcgRawDataItems(), 70, -260, 50, -50);
        firmware("0.4.9");
        assertSamples(BitDecoderUtility.generateECGItemFromBytes(packet(1, 9, deltas)).getEcgRawDataItems(), 60, -110, 50, -50);
    }

    @Test
    public void aSetElectrodeBitIsAnElectrodeOff() {
        ecg.initElectrodes(BitDecoderUtility.generateElectrodesInformationFromBytes(new byte[] { 0x12 })); // LA and V2
        assertEquals(Boolean.FALSE, ecg.getElectrodeStatus().get("LA"));
        assertEquals(Boolean.FALSE, ecg.getElectrodeStatus().get("V2"));
        assertTrue(ecg.getElectrodeStatus().get("RA") && ecg.getElectrodeStatus().get("LL") && ecg.getElectrodeStatus().get("RL") && ecg.getElectrodeStatus().get("V5"));
        assertFalse(ecg.getElectrodeStatus().get("ELECTRODES_COMPLETION"));
        ecg.initElectrodes(BitDecoderUtility.generateElectrodesInformationFromBytes(new byte[] { 0 }));
        assertTrue(ecg.getElectrodeStatus().get("ELECTRODES_COMPLETION"));
    }

    private static void firmware(String revision) {
        Realm realm = RealmManager.getRealmUserInstance();
        Device saved = RealmManager.loggedUser(realm).getDevice();
        Device device = saved != null ? new Device(saved.getUuid()) : new Device();
        realm.close();
        device.setAddress("D4:48:0A:1E:00:2A");
        device.setFirmwareRevision(revision);
        RealmManager.saveDevice(device);
    }

    /** Electrodes 1 to 4 with the same sequence, each rising by one delta step a sample. */
    private void packets(int sequence) {
        byte[] deltas = new byte[16];
        java.util.Arrays.fill(deltas, (byte) 1);
        for (int electrode = 0; electrode < 4; electrode++) {
            ecg.ECGItemReceivedManagement(packet(electrode, sequence, deltas));
        }
    }

    /** Header, first sample 0x800000 (0 mV) as 24 bits big endian, 16 deltas. */
    private static byte[] packet(int electrode, int sequence, byte[] deltas) {
        byte[] packet = new byte[20];
        packet[0] = (byte) ((electrode << 6) | sequence);
        packet[1] = (byte) 0x80;
        System.arraycopy(deltas, 0, packet, 4, 16);
        return packet;
    }

    /** Each sample is the one before plus its expanded delta in units of 64 ADC codes. */
    private static void assertSamples(List<Float> samples, int... steps) {
        long code = Const.ADCMax / 2;
        assertEquals(0f, samples.get(0), 1e-6);
        for (int i = 0; i < steps.length; i++) {
            code += steps[i] << 6;
            assertEquals((code / (double) Const.ADCMax - 0.5) * 2000 * Const.VRef / 3.5, samples.get(i + 1), 1e-4);
        }
    }
}
