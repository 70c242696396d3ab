package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

/**
 * A spinner entry: the key that is stored and the value that is shown, both strings.
 */
public class Items implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key, value;

    public Items(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
