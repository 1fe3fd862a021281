/*
 * Checks BleAdvertisement.parsePacket on a built scan record, on a frame with another company id
 * and on a cut-off frame.
 */
package com.valbedor.seamlesstime;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BleAdvertisementTest {
    /** A scan record: flags, then an iBeacon frame with major 1 and the given minor. */
    public static byte[] ibeaconRecord(int minor) {
        // Bytes past the frame stay zero, so the parser stops at the zero length byte after the
        // frame. The frame starts at index 3, which puts the minor at 3 + 24 = 27.
        byte[] record = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        Arrays.fill(record, 9, 25, (byte) 0xA5);
        record[26] = 1;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xC5;
        return record;
    }

    @Test
    public void parsePacketGivesTheMinorOfAWholeIbeaconFrameElseMinusOne() {
        assertEquals(0xBEEF, BleAdvertisement.parsePacket(ibeaconRecord(0xBEEF)).getMinorAsInt());

        byte[] otherMaker = ibeaconRecord(7);
        otherMaker[5] = 0x06;
        assertEquals(-1, BleAdvertisement.parsePacket(otherMaker).getMinorAsInt());

        // Cut to 27 bytes, the frame at index 3 fails the check 3 + 26 < 27, so the result is -1.
        assertEquals(-1, BleAdvertisement.parsePacket(Arrays.copyOf(ibeaconRecord(7), 27)).getMinorAsInt());
    }
}
