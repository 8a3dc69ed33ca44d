/*
 * Checks that Base62 writes the most significant digit first and gives null for zero. Also checks
 * that the pure-Java LegacyEncoder gives the same text as the encoder from Encoder.create() and
 * decodes that text back to the input bytes.
 */
package com.normezo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

    @Test
    public void base62PutsTheMostSignificantDigitFirst() {
        // 62 = 1·62 + 0 gives "1" then "0", and 125 = 2·62 + 1 gives "21".
        assertEquals("10", Base62.toBase62(62));
        assertEquals("21", Base62.toBase62(125));
        assertEquals("Z", Base62.toBase62(61));
        assertNull(Base62.toBase62(0));
    }

    @Test
    public void legacyEncoderMatchesTheNativeOne() {
        Encoder nativeEncoder = Encoder.create();
        Encoder legacy = new Encoder.LegacyEncoder();
        // The inputs cover empty input, lengths one to three and a non-ASCII character, and the
        // same default-charset bytes go to both encoders.
        for (String s : new String[] { "", "a", "ab", "abc", "key;12;1700000000000;?;ff\u00e9" }) {
            byte[] bytes = s.getBytes();
            String encoded = nativeEncoder.encode(bytes);
            assertEquals(encoded, legacy.encode(bytes));
            assertArrayEquals(bytes, legacy.decode(encoded.getBytes()));
        }
    }
}
