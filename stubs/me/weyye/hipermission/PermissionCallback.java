/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry serves: the outcome of a
 * permission check. onGuarantee/onDeny report each asked permission by its position in the list.
 */
package me.weyye.hipermission;

public interface PermissionCallback {

    /** The dialog was dismissed without asking. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
