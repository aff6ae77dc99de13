/*
 * Stand-in for AnyPermission (per.goweii.anypermission), which no registry serves (JitPack only):
 * asks for notifications to be shown. If they are enabled already, the listener hears
 * onSuccess at once. Otherwise the interceptor (if any) decides: execute() opens this app's
 * notification settings and, when the activity resumes, reports onSuccess or onFailed by whether
 * notifications are enabled then; cancel() reports onFailed.
 */
package per.goweii.anypermission;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationShowRequester {
  private final Activity activity;
  private RequestInterceptor<Void> withoutPermission;

  NotificationShowRequester(Activity activity) {
    this.activity = activity;
  }

  public NotificationShowRequester onWithoutPermission(RequestInterceptor<Void> interceptor) {
    this.withoutPermission = interceptor;
    return this;
  }

  private boolean enabled() {
    return NotificationManagerCompat.from(activity).areNotificationsEnabled();
  }

  public void request(RequestListener listener) {
    if (enabled()) {
      listener.onSuccess();
      return;
    }
    RequestInterceptor.Executor executor = new RequestInterceptor.Executor() {
      @Override
      public void execute() {
        openSettings(listener);
      }

      @Override
      public void cancel() {
        listener.onFailed();
      }
    };
    if (withoutPermission != null) {
      withoutPermission.intercept(null, executor);
    } else {
      executor.execute();
    }
  }

  private void openSettings(RequestListener listener) {
    Intent intent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
          .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
    } else {
      intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", activity.getPackageName(), null));
    }
    Application app = activity.getApplication();
    Application.ActivityLifecycleCallbacks back = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity resumed) {
        if (resumed != activity) return;
        app.unregisterActivityLifecycleCallbacks(this);
        if (enabled()) listener.onSuccess(); else listener.onFailed();
      }

      @Override
      public void onActivityCreated(Activity a, Bundle state) {
      }

      @Override
      public void onActivityStarted(Activity a) {
      }

      @Override
      public void onActivityPaused(Activity a) {
      }

      @Override
      public void onActivityStopped(Activity a) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity a, Bundle state) {
      }

      @Override
      public void onActivityDestroyed(Activity a) {
        if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
      }
    };
    app.registerActivityLifecycleCallbacks(back);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      app.unregisterActivityLifecycleCallbacks(back);
      listener.onFailed();
    }
  }
}
