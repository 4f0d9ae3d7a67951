package com.obvarex.dheart.utilities;

import java.nio.ByteBuffer;

/**
 * Standard CRC-32 (IEEE 802.3) of the firmware image, fed from a ByteBuffer. The value is sent to
 * the sensor, which checks the image with it.
 */
public class CRC32 {

    private final java.util.zip.CRC32 mCrc = new java.util.zip.CRC32();

    public void reset() {
        mCrc.reset();
    }

    /**
     * Adds the bytes from the buffer's position to its limit; the buffer ends at its limit.
     */
    public void update(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        mCrc.update(bytes, 0, bytes.length);
    }

    public long getValue() {
        return mCrc.getValue();
    }
}
