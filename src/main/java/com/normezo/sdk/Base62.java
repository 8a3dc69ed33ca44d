/*
 * Converts a positive int to a base-62 string, most significant symbol first, using the digits,
 * then the lowercase letters, then the uppercase letters as the 62 symbols. Zero or negative input
 * returns null.
 */
package com.normezo.sdk;

/**
 * Encodes positive integers in base 62.
 */
public class Base62 {

    public static String toBase62(int number) {
        int div = number;
        String result = null;
        // Worked case: 62 gives remainder 0 and quotient 1, so the buffer holds "0". The next pass
        // gives remainder 1 and quotient 0, and inserting at the front yields "10".
        if (div > 0) {
            StringBuilder buffer = null;
            do {
                try {
                    int rem = div % 62;
                    div = div / 62;

                    if (buffer == null) {
                        buffer = new StringBuilder();
                        buffer.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rem));
                    } else {
                        buffer.insert(0, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rem));
                    }
                } catch (Throwable e) {
                    ErrorLogger.report(e);
                    break;
                }
            } while (div != 0);

            if (buffer != null) {
                result = buffer.toString();
            }
        }

        return result;
    }
}
