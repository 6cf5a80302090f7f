/*
 * Receives the outcome of a permission check; onGranted may be called with no arguments.
 */
package com.dorsara.assistlib.permissionservice;

public interface PermissionCallback {

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
