package com.tallelio.wallpapers.hd.appwall;

import java.io.Closeable;
import java.io.IOException;

public class Close {

    /**
     * Closes the stream if there is one. A failure to close is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
