/*
 * Drops repeat calls to methods annotated with SingleClick. Around each such call it finds a View
 * argument, compares the current time with the last accepted time kept in that View's tag, and
 * proceeds only if more than 600 ms have passed. The tag is the only state, so the gap is tracked
 * per View, not per method, and calls with no View argument always proceed.
 */
package com.bribetia.android.phone.aop.aspect;

import android.view.View;

import com.bribetia.android.phone.R;

import java.util.Calendar;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/***
 * 防快速点击切面类
 */
@Aspect
public class SingleClickAspect {
    
    //两次点击之间的最小间隔（毫秒）
    private static final int MIN_CLICK_DELAY_TIME = 600;
    // View 上保存上次点击时间的 tag key
    static int TIME_TAG = R.id.click_time;
    
    //围绕所有标注了SingleClick的注解进行操作
    @Pointcut("execution(@SingleClick * *(..))")
    public void methodAnnotated() {
    }
    
    //上次点击时间存在View的tag中，因此需要在所有参数中找到View类型的参数
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        //获取所有的参数
        Object[] args = joinPoint.getArgs();
        //遍历参数，找到View
        View view = null;
        // If several arguments are Views, the last one wins.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
            }
        }
        
        //如果view不为null，则进行点击事件的控制
        if (view != null) {
            
            Object tag = view.getTag(TIME_TAG);
            
            // No tag gives 0, so the first click always passes; a rejected click leaves the tag
            // alone, so with an accepted click at 1000 ms, one at 1500 is dropped and one at 1700
            // runs.
            long lastClickTime = (tag!=null)?(long)tag:0;
    
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            
            //在指定的时间间隔内再次点击无效
            if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                //重新存值
                view.setTag(TIME_TAG, currentTimeMillis);
                //在确认是用户点击造成的view事件后，再执行方法体
                joinPoint.proceed();
            }
        } else {
            joinPoint.proceed();
        }
    }
}
