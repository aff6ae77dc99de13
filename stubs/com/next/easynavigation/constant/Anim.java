/*
 * Stand-in for EasyNavigation (com.next.easynavigation), which no registry serves (JitPack only):
 * the animation a tab icon plays when it becomes selected.
 */
package com.next.easynavigation.constant;

public enum Anim {
  ZoomIn
}
