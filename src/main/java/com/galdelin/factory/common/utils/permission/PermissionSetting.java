package com.galdelin.factory.common.utils.permission;

import android.content.Context;

/**
 * Made by the web screens before a permission request, for the screen it belongs to.
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }
}
