/*
 * Supplies the no-permission tip text, resolved through SkinResources2.getString when the
 * interface first initializes.
 */
package com.galsaza.model.permission;

import com.skin.SkinResources2;

public interface PermissionMessages {

    String noPermissionTip = SkinResources2.getString("you don't have the permission to access this device");
}
