// Stand-in for XXPermissions' Permission: the permission names the code asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;

    private Permission() {
    }
}
