package com.xuexiang.constant;

import android.Manifest;

/**
 * Stand-in for XUtil's permission groups: a group name gives its permissions, any other name
 * gives itself.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    public static String[] getPermissions(String permission) {
        switch (permission) {
            case "android.permission-group.CALENDAR":
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case "android.permission-group.CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "android.permission-group.CONTACTS":
                return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS};
            case "android.permission-group.LOCATION":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case "android.permission-group.MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            // XUtil's phone group also lists call-log, voicemail and SIP permissions, but this
            // stub gives only these two.
            case "android.permission-group.PHONE":
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
            case "android.permission-group.SENSORS":
                return new String[]{Manifest.permission.BODY_SENSORS};
            // XUtil's SMS group also holds the WAP-push and MMS receive permissions.
            case "android.permission-group.SMS":
                return new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS};
            case "android.permission-group.STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[]{permission};
        }
    }
}
