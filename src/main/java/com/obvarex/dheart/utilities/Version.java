package com.obvarex.dheart.utilities;

/**
 * A dotted version number such as "0.5.0", as read from the sensor or the firmware server.
 * Parts are compared as numbers and a missing part counts as 0, so "1.2" equals "1.2.0".
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    /**
     * Strings read over Bluetooth may end with NUL characters or spaces, which are dropped. Each
     * part is read up to its first non digit ("5-beta" is 5, "rc" is 0). Null gives version 0.
     */
    public Version(String version) {
        String clean = version == null ? "" : version.replace('\0', ' ').trim();
        if (clean.isEmpty()) {
            parts = new int[0];
            return;
        }
        String[] tokens = clean.split("\\.");
        parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            int value = 0;
            for (int c = 0; c < token.length() && Character.isDigit(token.charAt(c)); c++) {
                value = value * 10 + Character.digit(token.charAt(c), 10);
            }
            parts[i] = value;
        }
    }

    private int part(int index) {
        return index < parts.length ? parts[index] : 0;
    }

    /**
     * Returns exactly -1, 0 or 1.
     */
    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int a = part(i);
            int b = other.part(i);
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
