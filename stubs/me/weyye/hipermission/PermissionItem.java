/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry serves: one permission to
 * ask for, with the name and icon the dialog shows for it.
 */
package me.weyye.hipermission;

public class PermissionItem {

    public final String permission;
    public final String permissionName;
    public final int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
