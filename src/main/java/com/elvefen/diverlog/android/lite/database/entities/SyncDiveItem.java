/*
 * Gson transfer object for a synced dive, with every value kept as a string. Each @SerializedName
 * binds its public field to the JSON key of the same upper-case name, so renaming a Java field
 * does not change the key it reads or writes.
 */
package com.elvefen.diverlog.android.lite.database.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncDiveItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("DUID")
    public String DUID;
    @SerializedName("TITLE")
    public String TITLE;
    @SerializedName("LOC")
    public String LOC;
    @SerializedName("DIVE_DT")
    public String DIVE_DT;
    @SerializedName("DIVE_MODE")
    public String DIVE_MODE;
    @SerializedName("FOLDER")
    public String FOLDER;
    @SerializedName("FILENAME")
    public String FILENAME;
    @SerializedName("FILE_DT")
    public String FILE_DT;

}
