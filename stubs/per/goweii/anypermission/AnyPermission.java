/*
 * Stand-in for AnyPermission (per.goweii.anypermission), which no registry serves (JitPack only):
 * the entry point: AnyPermission.with(activity) then the requester for one kind of permission.
 */
package per.goweii.anypermission;

import android.app.Activity;

public class AnyPermission {
  private final Activity activity;

  private AnyPermission(Activity activity) {
    this.activity = activity;
  }

  public static AnyPermission with(Activity activity) {
    return new AnyPermission(activity);
  }

  public NotificationShowRequester notificationShow() {
    return new NotificationShowRequester(activity);
  }
}
