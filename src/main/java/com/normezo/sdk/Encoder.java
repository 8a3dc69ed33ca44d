package com.normezo.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

abstract class Encoder {

    /**
     * Returns the encoder for the running platform
     * @return new instance of the encoder class
     */
    static Encoder create() {
        // android.util.Base64 exists only from API 8, so API 7 uses the compat class.
        if (Build.VERSION.SDK_INT == 7) {
            return new Encoder.LegacyEncoder();
        }
        return new Encoder.NativeEncoder();
    }

    /**
     * Encodes the supplied input as a String
     * @param input the input to encode
     * @return string representation of input
     */
    abstract String encode(byte[] input);

    /**
     * Decodes the supplied input back to a byte array
     * @param input the input to decode
     * @return byte[] representation of the String data
     */
    abstract byte[] decode(byte[] input);

    @TargetApi(8)
    static final class NativeEncoder extends Encoder {

        @Override
        String encode(byte[] input) {
            // NO_WRAP leaves out line breaks, so encoded text stays on one line.
            return Base64.encodeToString(input, Base64.NO_WRAP);
        }

        @Override
        byte[] decode(byte[] input) {
            return Base64.decode(input, Base64.NO_WRAP);
        }
    }

    static final class LegacyEncoder extends Encoder {

        LegacyEncoder() {
        }

        @Override
        String encode(byte[] input) {
            // The same flags as the native encoder; the constant is inlined at compile time.
            return Base64Compat.encodeToString(input, Base64.NO_WRAP);
        }

        @Override
        byte[] decode(byte[] input) {
            return Base64Compat.decode(input, Base64.NO_WRAP);
        }
    }

}
