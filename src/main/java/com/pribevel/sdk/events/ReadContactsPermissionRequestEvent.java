/*
 * Carries the PermissionsManager given at construction, so a receiver of the event can reach it
 * through getPermissionsManager; toString is not overridden.
 */
package com.pribevel.sdk.events;

import com.pribevel.sdk.common.PermissionsManager;

public class ReadContactsPermissionRequestEvent {
    private PermissionsManager permissionsManager;

    public ReadContactsPermissionRequestEvent(PermissionsManager permissionsManager) {
        this.permissionsManager = permissionsManager;
    }

    public PermissionsManager getPermissionsManager() {
        return permissionsManager;
    }
}
