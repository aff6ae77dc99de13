/*
 * The start test has no assertions, so it fails only if a step throws. The server must be up
 * before launch, so the requests the launcher makes get answers.
 */
package com.bribetia.android.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * The start (README): brings up the stand-in server, launches the manifest's launcher activity with the real APP,
 * lets the splash's 2 s pass, prints the activity on top and writes a PNG of its screen.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    StandInServer.start();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity top = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
    // Moves the paused main-looper clock 2.1 s forward, past the splash's 2 s delay, so the
    // delayed start runs.
    ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    // If the splash started nothing, the launcher itself stays as the top activity.
    Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (next != null) {
      // Only the first activity started is followed; any later starts are left alone.
      top = Robolectric.buildActivity(activityClass(next), next).setup().get();
      ShadowLooper.idleMainLooper();
    }
    View root = top.getWindow().getDecorView();
    // No real window sizes the decor view here, so it is measured and laid out at 1080 by 1920
    // before drawing.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory, so it lands in target under the directory the
    // build runs from.
    File png = new File("target/start.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Top activity: " + top.getClass().getName());
    System.out.println("Screen: " + png);
  }

  /**
   * Resolves the intent's component class. An intent without a component throws, and so does a
   * class that is not an Activity.
   */
  private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
    return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
  }
}
