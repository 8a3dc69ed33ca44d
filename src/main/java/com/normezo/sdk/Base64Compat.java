/*
 * Encodes bytes to standard padded Base64 and decodes it back; neither method reads flags.
 */
package com.normezo.sdk;

/**
 * Base64 for API 7, which lacks android.util.Base64. Only the NO_WRAP form (flag 2) is used:
 * padded output on one line.
 */
final class Base64Compat {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static String encodeToString(byte[] input, int flags) {
        // Each 3-byte group becomes 4 characters, rounded up: 4 bytes give 8.
        StringBuilder sb = new StringBuilder((input.length + 2) / 3 * 4);
        for (int i = 0; i < input.length; i += 3) {
            int n = (input[i] & 0xff) << 16;
            if (i + 1 < input.length) n |= (input[i + 1] & 0xff) << 8;
            if (i + 2 < input.length) n |= input[i + 2] & 0xff;
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63]);
            // A final group with one byte yields two letters and "==", with two bytes one "=".
            sb.append(i + 1 < input.length ? ALPHABET[(n >> 6) & 63] : '=');
            sb.append(i + 2 < input.length ? ALPHABET[n & 63] : '=');
        }
        return sb.toString();
    }

    /**
     * Skips padding and any byte outside the alphabet, such as line breaks.
     */
    static byte[] decode(byte[] input, int flags) {
        // Upper bound: every 4 kept characters give 3 bytes, and skipped characters only lower the
        // count.
        byte[] out = new byte[input.length * 3 / 4];
        int len = 0, bits = 0, count = 0;
        for (byte b : input) {
            int v = indexOf((char) b);
            if (v < 0) continue;
            bits = (bits << 6) | v;
            count++;
            if (count == 4) {
                out[len++] = (byte) (bits >> 16);
                out[len++] = (byte) (bits >> 8);
                out[len++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // Two leftover sextets (12 bits) hold one byte, and three (18 bits) hold two; the shift
        // drops the spare low bits, and a single leftover yields nothing.
        if (count == 2) {
            out[len++] = (byte) (bits >> 4);
        } else if (count == 3) {
            out[len++] = (byte) (bits >> 10);
            out[len++] = (byte) (bits >> 2);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    private static int indexOf(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }
}
