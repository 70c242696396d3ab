package com.elvefen.diverlog.android.lite.utilities;

/**
 * Passed to {@link BrspCallback#onError} when the Bluetooth stack fails in a way that only an
 * adapter restart cures (the GATT layer reports its generic error).
 */
public class UnstableException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnstableException(String message) {
        super(message);
    }
}
