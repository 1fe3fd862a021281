package com.valbedor.seamlesstime;

/**
 * Reads iBeacon frames out of BLE scan records.
 */
public class BleAdvertisement {
    /** Manufacturer-specific data AD type. */
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;
    /** AD length of an iBeacon frame: type, company id, 0x02 0x15, UUID, major, minor, tx power. */
    private static final int IBEACON_LENGTH = 26;

    /**
     * One received advertisement; the minor is -1 when it held no iBeacon frame.
     */
    public static class IbeaconInfo {
        private final int minor;

        IbeaconInfo(int minor) {
            this.minor = minor;
        }

        public int getMinorAsInt() {
            return minor;
        }
    }

    /**
     * Walks the AD structures (length byte, type byte, data) of a scan record and takes the minor
     * of its first whole iBeacon frame: 0x4C 0x00 0x02 0x15, UUID (16), major (2), minor (2), tx.
     */
    public static IbeaconInfo parsePacket(byte[] scanRecord) {
        int index = 0;
        while (index + 1 < scanRecord.length && scanRecord[index] != 0) {
            int length = scanRecord[index] & 0xFF;
            if (length >= IBEACON_LENGTH && index + IBEACON_LENGTH < scanRecord.length
                    && (scanRecord[index + 1] & 0xFF) == TYPE_MANUFACTURER_DATA
                    && scanRecord[index + 2] == 0x4C && scanRecord[index + 3] == 0x00
                    && scanRecord[index + 4] == 0x02 && scanRecord[index + 5] == 0x15) {
                int minor = ((scanRecord[index + 24] & 0xFF) << 8) | (scanRecord[index + 25] & 0xFF);
                return new IbeaconInfo(minor);
            }
            index += length + 1;
        }
        return new IbeaconInfo(-1);
    }
}
