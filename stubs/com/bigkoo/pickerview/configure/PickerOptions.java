/*
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), which no registry serves:
 * the settings a builder collects for its picker.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
  public Context context;
  public OnOptionsSelectListener optionsSelectListener;
  public String textContentTitle = "";
  public boolean cancelable = true;
  public int dividerColor = 0xFFD5D5D5;
  public int textColorCenter = 0xFF2A2A2A;
  public int textColorOut = 0xFFA8A8A8;
  public int textSizeContent = 18;
  public int option1;
  public int option2;
  public boolean isDialog;
  public int bgColor = Color.WHITE;
}
