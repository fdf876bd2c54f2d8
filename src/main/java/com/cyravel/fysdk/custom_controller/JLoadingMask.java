/*
 * Covers the current top activity with a touch-blocking, half-transparent black layer, and reveals
 * a centered spinner only if the layer stays up past TIMER_INTERVAL. showLoadingMask and
 * hideLoadingMask both do their work on the UI thread and share the static view, timer and task
 * fields. Show builds everything only when maskView is null, and hide tears everything down and
 * nulls the fields. Calls are not counted, so repeated shows add one layer and a single hide
 * removes it.
 */
package com.cyravel.fysdk.custom_controller;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyravel.fysdk.utils.ActivityHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe:
 * 此类主要用于实现出现加载提示时全屏覆盖蒙版
 */

public class JLoadingMask {

    //蒙版的布局容器对象
    private static RelativeLayout loadingMask;
    //蒙版上的ProgressBar控件对象
    private static ProgressBar progressBar;
    //蒙版上的View控件对象
    private static LinearLayout maskView;

    //设置加载超过一定时间（单位ms）ProgressBar显示
    private static final int TIMER_INTERVAL = 1000;
    /**
     * java.util.Timer runs its tasks on its own background thread. That is why the task posts back
     * to the UI thread before touching the spinner.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    /***
     * 显示全屏提示蒙版
     */
    public static void showLoadingMask(){
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果蒙版视图为空——创建并在窗口最前面显示蒙版
                if (maskView == null){
                    //设置loadingMaskView的大小模式
                    RelativeLayout.LayoutParams loadingMaskViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    //新建蒙版视图
                    loadingMask = new RelativeLayout(ActivityHelper.getCurrentTopActivity());
                    //设置蒙版视图大小
                    loadingMask.setLayoutParams(loadingMaskViewParams);
                    //显示蒙版到主视图最前面
                    loadingMask.bringToFront();
                    //拦截点击，防止点击穿透
                    loadingMask.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true consumes every touch, so taps never reach the views
                            // underneath while the layer is up.
                            return true;
                        }
                    });
                    //将loadingMaskView添加到当前视图
                    ActivityHelper.getCurrentTopActivity().addContentView(loadingMask, loadingMaskViewParams);
                    //设置蒙版maskView的大小模式
                    LinearLayout.LayoutParams maskViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    //新建蒙版
                    maskView = new LinearLayout(ActivityHelper.getCurrentTopActivity());
                    //设置蒙版大小
                    maskView.setLayoutParams(maskViewParams);
                    //设置蒙版背景颜色
                    maskView.setBackgroundColor(Color.BLACK);
                    //设置蒙版透明度
                    maskView.setAlpha(0.5f);
                    //将蒙版添加至蒙版视图loadingMaskView
                    loadingMask.addView(maskView);

                    //设置ProgressBar对象居中显示
                    RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    //此处相当于布局文件中的Android:layout_centerInParent="true" ProgressBar对象居中显示
                    progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // The spinner starts invisible. With TIMER_INTERVAL at 1000 ms, a mask hidden
                    // after 400 ms never shows it, while a mask that stays up for 1500 ms shows it
                    // from the one-second mark.
                    progressBar = new ProgressBar(ActivityHelper.getCurrentTopActivity());
                    //设置ProgressBar的布局参数
                    progressBar.setLayoutParams(progressBarParams);
                    //显示进度条到主视图最前面
                    progressBar.bringToFront();
                    //先隐藏蒙版上的ProgressBar
                    progressBar.setVisibility(View.INVISIBLE);
                    //将进度条添加至蒙版视图loadingMaskView
                    loadingMask.addView(progressBar);

                    //TIMER_INTERVAL时间（单位ms）后显示ProgressBar
                    if (timer == null) {
                        // Both the timer and the task are recreated after each hide. A cancelled
                        // Timer accepts no new tasks and a TimerTask can be scheduled only once,
                        // so reusing either would make schedule throw IllegalStateException.
                        timer = new Timer();
                    }
                    if (timerTask == null) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The task may already have posted this runnable when hide
                                        // runs. Hide nulls progressBar, so the late runnable then
                                        // does nothing.
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        };
                    }
                    //设置定时器
                    timer.schedule(timerTask, TIMER_INTERVAL);
                }
            }
        });
    }

    /***
     * 隐藏全屏提示蒙版
     */
    public static void hideLoadingMask() {
        ActivityHelper.getCurrentTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guard is on loadingMask, so hiding when nothing is shown is a no-op.
                if (loadingMask != null) {
                    //取消点击遮挡
                    loadingMask.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    // The layer is removed through its own parent rather than through the current
                    // top activity. This takes it off the activity it was added to, even if
                    // another activity is now on top.
                    ViewGroup loadingMaskViewParents = (ViewGroup) loadingMask.getParent();
                    loadingMaskViewParents.removeView(loadingMask);

                    loadingMask = null;
                    if (progressBar != null){
                        progressBar = null;
                    }
                    if (maskView != null){
                        maskView = null;
                    }
                    // Cancelling the task stops a pending spinner reveal.
                    if (timerTask != null){
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                }
            }
        });
    }

}
