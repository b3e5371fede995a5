/*
 * Tracks one fixed set of runtime permissions: it checks whether all are granted and asks the
 * system only for the missing ones under a random request code. When the matching result arrives,
 * it reports through the observer whether the whole set is now granted. requestPermissions must
 * run before handlePermissionsRequestResult can match, because a result is accepted only when its
 * code equals the one chosen in the constructor.
 */
package com.pribevel.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

public class PermissionsManager {

    public interface PermissionsStatusObserver {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    private static final String TAG = "PermissionsManager";

    private Context context;
    private String[] permissions;
    private int permissionsRequest;
    private PermissionsStatusObserver permissionsStatusObserver;

    /**
     * Rejects a null or empty array up front, so every loop over permissions has at least one
     * entry.
     */
    public PermissionsManager(Context context, String[] permissions, PermissionsStatusObserver statusObserver) {
        this.context = context;
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("Permissions must contain at least one element");
        }
        this.permissions = permissions;
        permissionsStatusObserver = statusObserver;
        for (String permission : permissions) {
            Log.d(TAG, String.format("c'tor: permission: %s)", permission));
        }
        Random random = new Random();
        // nextInt(65535) returns 0 to 65534 and the loop rejects 0. The code is therefore 1 to
        // 65534, fits in 16 bits, and never equals the 0 that requestPermissions returns when
        // nothing is missing.
        do {
            permissionsRequest = random.nextInt(65535);
        } while (permissionsRequest <= 0);
        Log.d(TAG, String.format("c'tor: permission request: %d)", permissionsRequest));
    }

    public boolean arePermissionsGranted() {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every permission is denied and no rationale is to be shown. On the platform
     * this also holds for a permission that was never requested. A single permission failing that
     * test makes the whole result false.
     */
    public boolean arePermissionsDeniedByUser(Activity activity) {
        for (String permission : permissions) {
            if (!isPermissionDeniedByUser(permission, activity)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 when all permissions are already granted and no dialog is shown; otherwise it
     * returns the request code to match later.
     */
    public int requestPermissions(Activity activity) {
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() == 0) {
            return 0;
        }
        Log.d(TAG, "requesting permissions: " + notGrantedPermissions + ", activity: " + activity);
        ActivityCompat.requestPermissions(activity, notGrantedPermissions.
                toArray(new String[notGrantedPermissions.size()]), permissionsRequest);

        return permissionsRequest;
    }

    /**
     * Returns false and notifies nobody when the code belongs to another request. The observer's
     * outcome comes from a fresh check of all permissions, not from grantResults, so a partial
     * grant still counts as denied.
     */
    public boolean handlePermissionsRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionsRequest) {
            Log.w(TAG, String.format("handlePermissionsRequestResult: invalid request code, found %d, required %d",
                    requestCode, permissionsRequest));
            return false;
        }

        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                Log.d(TAG, String.format("handlePermissionsRequestResult: %s, granted: %s)",
                        permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
        }

        boolean granted = arePermissionsGranted();
        Log.d(TAG, String.format("handlePermissionsRequestResult, granted: %s", granted));
        if (permissionsStatusObserver != null) {
            if (granted) {
                permissionsStatusObserver.onPermissionsGranted();
            } else {
                permissionsStatusObserver.onPermissionsDenied();
            }
        }
        return true;
    }

    private boolean isPermissionGranted(String permission) {
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, String.format("isPermissionGranted(%s): %s", permission, granted));
        return granted;
    }

    private boolean isPermissionDeniedByUser(String permission, Activity activity) {
        boolean showDialog = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED &&
                !activity.shouldShowRequestPermissionRationale(permission);
        Log.d(TAG, String.format("isPermissionDeniedByUser(%s): %s", permission, showDialog));
        return showDialog;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getPermissionsRequest() {
        return permissionsRequest;
    }

}
