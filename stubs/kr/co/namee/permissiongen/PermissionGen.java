/*
 * Stand-in for PermissionGen (kr.co.namee.permissiongen), which no registry serves: asks the
 * system for those of the given permissions that the activity does not hold yet, under the given
 * request code (the answer arrives in the activity's onRequestPermissionsResult).
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
  private final Activity activity;
  private int requestCode;
  private String[] permissions = new String[0];

  private PermissionGen(Activity activity) {
    this.activity = activity;
  }

  public static PermissionGen with(Activity activity) {
    return new PermissionGen(activity);
  }

  public PermissionGen addRequestCode(int requestCode) {
    this.requestCode = requestCode;
    return this;
  }

  public PermissionGen permissions(String... permissions) {
    this.permissions = permissions;
    return this;
  }

  public void request() {
    List<String> missing = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
        missing.add(permission);
      }
    }
    if (!missing.isEmpty()) {
      ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
  }
}
