/*
 * Stand-in for Luban (top.zibin.luban), which no registry serves: told on the main thread when
 * compression starts, succeeds with the compressed file, or fails.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
