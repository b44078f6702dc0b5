/*
 * The outcome of a PermissionTools request: one of the two methods is called for each answer.
 */
package com.evdelix.union.dl_base.utils;

public interface IPermissionCallback {
    void onPermissionSuccess();

    void onPermissionFail();
}
