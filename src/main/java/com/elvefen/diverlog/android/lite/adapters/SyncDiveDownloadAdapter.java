/*
 * An empty class with no fields or methods, extending only Object.
 */
package com.elvefen.diverlog.android.lite.adapters;

public class SyncDiveDownloadAdapter {
}
