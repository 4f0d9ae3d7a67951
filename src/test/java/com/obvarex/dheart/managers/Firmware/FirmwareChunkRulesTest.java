/*
 * Checks the bytes FirmwareManager writes to the sensor during an update. A random image of 256
 * full 16-byte chunks plus 8 bytes is written where FileManager keeps OTA files. The manager is
 * built on an anonymous BLEManagerService whose two write methods only record what they get.
 * updateDownloaded sends the info record, sendNextChunk sends chunks by index, and installUpdate
 * sends a second info record that carries an apply byte.
 */
package com.obvarex.dheart.managers.Firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvarex.dheart.managers.File.FileManager;
import com.obvarex.dheart.services.BLEManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

/** The update info and chunks FirmwareManager writes to the sensor (spec/sensor.md, Firmware update). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareChunkRulesTest {

    /**
     * Every info record and every chunk the manager writes, in the order written.
     */
    private final List<byte[]> infos = new ArrayList<>();
    private final List<byte[]> chunks = new ArrayList<>();

    @Test
    public void theImageGoesOutWithItsSizeAndCrcThenInCheckedIndexedChunks() throws Exception {
        // 4104 bytes: chunk indices 0 to 255 are full and index 256 holds the last 8 bytes.
        byte[] image = new byte[256 * 16 + 8];
        new Random(6).nextBytes(image);
        Files.write(FileManager.pathForOTAFile("dheart.bin").toPath(), image);
        shadowOf(Looper.getMainLooper()).idle(); // the app's own service is bound first
        FirmwareManager manager = FirmwareManager.sharedInstance(new BLEManagerService() {
            @Override
            public void writeUpdateInfo(byte[] info) {
                infos.add(info);
            }

            @Override
            public void writeUpdateChunk(byte[] chunk) {
                chunks.add(chunk);
            }
        });

        manager.updateDownloaded(true);
        CRC32 crc = new CRC32();
        crc.update(image);
        // Info layout read here: three little-endian ints (start, length, and CRC32 of the whole
        // image), then two bytes, 14 bytes in all.
        ByteBuffer info = ByteBuffer.wrap(infos.get(0)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(14, infos.get(0).length);
        assertEquals(0, info.getInt()); // start
        assertEquals(image.length, info.getInt());
        assertEquals((int) crc.getValue(), info.getInt());
        assertEquals(1, info.get()); // window
        assertEquals(0, info.get());

        manager.sendNextChunk(0);
        manager.sendNextChunk(256);
        byte[] first = chunks.get(0);
        // Chunk layout: byte 0 is a check byte, bytes 1 to 16 are data, and bytes 17 to 19 carry
        // the index, all zero for index 0.
        assertArrayEquals(Arrays.copyOfRange(image, 0, 16), Arrays.copyOfRange(first, 1, 17));
        assertArrayEquals(new byte[] { 0, 0, 0 }, Arrays.copyOfRange(first, 17, 20));
        assertEquals(xor(first, 1, 20), first[0]);
        byte[] last = chunks.get(1); // 8 bytes padded with 0xFF, index 256 little endian
        assertArrayEquals(Arrays.copyOfRange(image, 256 * 16, image.length), Arrays.copyOfRange(last, 1, 9));
        assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 1 }, Arrays.copyOfRange(last, 9, 20));
        // The eight 0xFF padding bytes XOR to zero, so the check byte equals the XOR of the data
        // and index bytes alone.
        assertEquals((byte) (xor(last, 1, 9) ^ xor(last, 17, 20)), last[0]);

        manager.installUpdate();
        assertEquals(2, infos.get(1)[0]); // apply
        // Only the first four bytes differ between the two records; length, CRC and the two
        // trailing bytes are repeated.
        assertArrayEquals(Arrays.copyOfRange(infos.get(0), 4, 14), Arrays.copyOfRange(infos.get(1), 4, 14));
    }

    /**
     * XOR of bytes[from] up to but not including bytes[to], the check the chunks carry in byte 0.
     */
    private static byte xor(byte[] bytes, int from, int to) {
        byte check = 0;
        for (int i = from; i < to; i++) {
            check ^= bytes[i];
        }
        return check;
    }
}
