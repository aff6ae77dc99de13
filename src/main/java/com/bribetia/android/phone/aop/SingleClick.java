package com.bribetia.android.phone.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 防快速点击注释
 */
@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.CLASS)
public @interface SingleClick {
}
