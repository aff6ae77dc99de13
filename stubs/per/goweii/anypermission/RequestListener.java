/*
 * Stand-in for AnyPermission (per.goweii.anypermission), which no registry serves (JitPack only):
 * the outcome of a permission request.
 */
package per.goweii.anypermission;

public interface RequestListener {
  void onSuccess();

  void onFailed();
}
