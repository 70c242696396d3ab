package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

/**
 * A dive computer's Bluetooth name and the alias shown for it, as stored in DEVICES_NAME.
 */
public class DeviceName implements Serializable {

    private static final long serialVersionUID = 1L;

    private String realName, aliasName;

    public DeviceName(String realName, String aliasName) {
        super();
        this.realName = realName;
        this.aliasName = aliasName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAliasName() {
        return aliasName;
    }
}
