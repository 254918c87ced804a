/*
 * Callback pair a caller supplies to learn a permission check's outcome.
 */
package com.quavonex.zadobo.permission;

public interface PermissionResult {
    void success();
    void fail();
}
