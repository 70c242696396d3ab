package com.elvefen.diverlog.android.lite.utilities;

import java.util.Arrays;

/**
 * Small byte array helpers.
 */
public class ByteUtils {

    /**
     * Returns the bytes of src from index start to the end, for example to drop a packet header.
     */
    public static byte[] subbytes(byte[] src, int start) {
        return Arrays.copyOfRange(src, start, src.length);
    }
}
