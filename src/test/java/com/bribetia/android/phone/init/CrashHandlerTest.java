/*
 * Checks what happens when a background thread throws while a user is signed in, a screen is open
 * and the call service is running with its helper listener tied to that screen. The test
 * subscribes itself to the EventBus to record the messages the crash path posts. It waits until
 * the process kill is recorded, then checks four things: the exit and call-cancel messages in that
 * order, the screen finishing, and the thread name and message in crash.log.
 */
package com.bribetia.android.phone.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.bribetia.android.phone.Host;
import com.bribetia.android.phone.msg.AppExitMessage;
import com.bribetia.android.phone.msg.CallResourceMessage;
import com.bribetia.android.phone.service.CallServerService;
import com.bribetia.android.phone.ui.AboutActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

  /**
   * Both subscriber methods fill this list in delivery order; the final assertion compares it with
   * an exact two-element list, so an extra, missing or reordered message fails the test.
   */
  private final List<Object> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    Host.reset();
  }

  @Subscribe
  public void onExit(AppExitMessage msg) {
    events.add(msg);
  }

  @Subscribe
  public void onCall(CallResourceMessage msg) {
    events.add(msg);
  }

  @Test
  public void uncaughtExceptionStopsTheCallServiceFinishesTheScreensAndEndsTheProcess() throws Exception {
    Host.signIn("15200000021");
    AboutActivity about = Host.launch(AboutActivity.class);
    // startCommand(0, 1) runs onStartCommand after onCreate, so the service is in the state a
    // started service would be in before the listener is attached.
    CallServerService service = Robolectric.buildService(CallServerService.class).create().startCommand(0, 1).get();
    service.setHelperListener(new Handler(Looper.getMainLooper()), about.getSupportFragmentManager());
    // Registering only after setup keeps messages from sign-in and launch out of the list; the
    // finally block unregisters even when the wait times out, because the default EventBus
    // outlives this test.
    EventBus.getDefault().register(this);
    try {
      // Rules out a kill recorded before the crash, so the wait below can only pass because of the
      // worker's exception.
      assertFalse(ShadowProcess.wasKilled(Process.myPid()));
      // The handler is the one the app installs; ShadowProcess records the kill instead of ending the JVM.
      new Thread(() -> {
        throw new IllegalStateException("boom in worker");
      }, "worker").start();
      // Polls until the kill is recorded; the uncaught exception runs on the worker thread, so the
      // test cannot simply call and return.
      Host.await("process end", () -> ShadowProcess.wasKilled(Process.myPid()));
    } finally {
      EventBus.getDefault().unregister(this);
    }
    // List equality compares element by element with each message's equals, so both the types and
    // their codes must match.
    assertEquals(List.of(new AppExitMessage(CrashHandler.EXIT_CRASH), new CallResourceMessage(CallResourceMessage.CALL_CANCEL)), events);
    assertTrue(about.isFinishing());
    // The crash log is read from the app's files dir as UTF-8; the check below needs both the
    // thread name and the exception text in it.
    String log = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log").toPath()),
        StandardCharsets.UTF_8);
    assertTrue(log.contains("thread worker") && log.contains("boom in worker"));
  }
}
