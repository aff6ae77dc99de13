/*
 * Stand-in for AnyPermission (per.goweii.anypermission), which no registry serves (JitPack only):
 * asked before the user is sent to grant a permission; it continues the request with
 * execute() or gives it up with cancel().
 */
package per.goweii.anypermission;

public interface RequestInterceptor<T> {
  void intercept(T data, Executor executor);

  interface Executor {
    void execute();

    void cancel();
  }
}
