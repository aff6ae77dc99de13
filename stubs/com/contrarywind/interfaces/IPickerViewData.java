/*
 * Stand-in for Android-PickerView (com.contrarywind), which no registry serves:
 * an option whose text the picker shows.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
  String getPickerViewText();
}
