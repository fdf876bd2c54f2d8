/*
 * Shows a draggable user-center button floating over the main activity, built once through a
 * lazily created singleton. Each touch event cancels any pending hide, restores full opacity and
 * then records the press, drags the button, or snaps it to the nearest screen edge or corner when
 * released. A release without a real drag opens the user center. After a snap or a show, a timer
 * waits two seconds and then slides the button half off its edge at half opacity. Position, size
 * and drag state live in static fields shared by the touch handler, the animation listeners and
 * the timer.
 */
package com.cyravel.fysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyravel.fysdk.user.UserHelper;
import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.LogHelper;
import com.cyravel.fysdk.utils.MethodHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户中心悬浮球
 *
 */
public class FloatWindow{
    /**
     * instance
     */
    private static FloatWindow floatWindow = null;
    /**
     * 悬浮球逻辑控制
     */
    private TimerTask task;
    /**
     * Together with task this holds the pending auto-hide; cleanLastState cancels both and sets
     * both to null.
     */
    private Timer timer;
    /**
     * Read once when the class loads, so the main activity must be registered in GlobalVarHelper
     * before FloatWindow is first used.
     */
    private static Activity mainActivity = GlobalVarHelper.getMainActivityObject();
    private static boolean isLeftScreen;//是否是左边屏幕
    /**
     * 和悬浮窗有关
     */
    private static int FLOATWINDOW_WIDTH;
    /**
     * Set in createFloatWindow to half the button's measured width, and forced equal to
     * FLOATWINDOW_WIDTH so the button is square.
     */
    private static int FLOATWINDOW_HEIGHT;
    private static final float FLOATWINDOW_SHOW_ALPHA = 1.0f;
    /**
     * Opacity used while the button sits half hidden at the edge; any touch restores
     * FLOATWINDOW_SHOW_ALPHA.
     */
    private static final float FLOATWINDOW_AUTO_HIDDEN_ALPHA = 0.5f;

    /**
     * view
     */
    private RelativeLayout containerLayout;
    private Button floatWindowButton;
    /**
     * 手机参数
     */
    private static int SCREEN_WIDTH;
    /**
     * Captured from MethodHelper when the button is built and not updated afterwards; all edge and
     * corner arithmetic uses these values.
     */
    private static int SCREEN_HEIGHT;

    /**
     * 悬浮窗动画
     */
    //拖动过程变量
    private static int START_POSITION_X;//移动事件开始点 X
    private static int START_POSITION_Y;//移动事件开始点 Y
    /**
     * Straight-line distance from the press point, compared against half the button width to tell
     * a drag from a tap.
     */
    private static int MOVE_DISTANCE = 0;//移动距离
    private static int END_POSITION_X;//最终坐标 X
    private static int END_POSITION_Y;//最终坐标 Y
    /**
     * Also used as the duration of the auto-hide and touch-show slides.
     */
    private static final long CORRECT_ANIMATION_DURATION = 200;//悬浮球校正动画时间
    //自动隐藏延时
    private static final long FLOAT_WINDOW_AUTO_HIDE_DURATION = 2000;


    /**
     * 是否真实移动
     */
    private static boolean isMoveEvent = false;

    /**
     * 私有化构造函数
     */
    private FloatWindow() {
        // Building the view in the constructor means it is built only once, through the first
        // sharedInstance call.
        createFloatWindow();
    }

    /**创建对象
     *
     * @return
     */
    public synchronized static FloatWindow sharedInstance() {
        // The method is synchronized, so concurrent first calls cannot create two buttons and two
        // overlays.
        if (floatWindow == null) {
            floatWindow = new FloatWindow();
        }
        return floatWindow;
    }

    private void createFloatWindow(){
        // View setup runs on the calling thread; only attaching to the activity is posted to the
        // UI thread further down.
        LogHelper.showLog("当前 Activity 的名称为：" + mainActivity.getLocalClassName());
        //创建 view
        SCREEN_WIDTH = MethodHelper.getDeviceScreenWidth();
        SCREEN_HEIGHT = MethodHelper.getDeviceScreenHeight();

        if (floatWindowButton == null) {
            floatWindowButton = new Button(mainActivity);
        }
        floatWindowButton.setX(0);
        // The button starts at the left edge, halfway down the screen.
        floatWindowButton.setY(SCREEN_HEIGHT/2);
        floatWindowButton.setBackgroundResource(MethodHelper.getResId("float_window_btn", "drawable"));
        //计算按键宽度
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec lets the button report the natural size of its background drawable.
        floatWindowButton.measure(width, height);
        FLOATWINDOW_WIDTH = floatWindowButton.getMeasuredWidth();
        FLOATWINDOW_HEIGHT = floatWindowButton.getMeasuredHeight();

        // Worked example: a measured size of 160x150 becomes 80x75 here, and the check below then
        // makes it 80x80.
        FLOATWINDOW_WIDTH = (int) (FLOATWINDOW_WIDTH * 0.5f);
        FLOATWINDOW_HEIGHT = (int) (FLOATWINDOW_HEIGHT * 0.5f);

        if (FLOATWINDOW_WIDTH != FLOATWINDOW_HEIGHT) {
            FLOATWINDOW_HEIGHT = FLOATWINDOW_WIDTH;
        }

        // Every event first cancels the pending hide and any running animation and restores full
        // opacity, so the button stays visible while it is being handled.
        floatWindowButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int positionX = (int) motionEvent.getRawX();
                int positionY = (int) motionEvent.getRawY();

                // Raw coordinates are screen-based, so they can be fed straight into setX/setY on
                // a full-screen container.
                LogHelper.showLog("当前点击位置为：(" + positionX + " : " + positionY + ")");
                if (floatWindowButton != null) {
                    floatWindowButton.clearAnimation();
                    cleanLastState();
                    floatWindowButton.setAlpha(FLOATWINDOW_SHOW_ALPHA);
                    int actionType = motionEvent.getAction();
                    switch (actionType) {
                        case MotionEvent.ACTION_DOWN:
                            LogHelper.showLog("按下");
                            // The drag flag is reset on every press and set by ACTION_MOVE only
                            // after the threshold is passed.
                            isMoveEvent = false;
                            START_POSITION_X = positionX;
                            START_POSITION_Y = positionY;
                            playTouchShowAnimation();
                            break;
                        case MotionEvent.ACTION_UP:
                            LogHelper.showLog("抬起");

                            // A press that never passed the drag threshold counts as a tap and
                            // opens the user center, then falls through to the same snap as a
                            // drag.
                            if (! isMoveEvent) {
                                Intent intent = new Intent(mainActivity, UserCenterMainActivity.class);
                                mainActivity.startActivity(intent);
                            }

                            MOVE_DISTANCE = 0;


                            // The finger position minus half the button size gives the button's
                            // top-left corner, which is what correctPosition expects.
                            correctPosition(positionX - FLOATWINDOW_WIDTH / 2, positionY - FLOATWINDOW_HEIGHT / 2);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogHelper.showLog("移动");
                            //计算与按下点之间的距离，超过按钮宽度的一半才算移动
                            MOVE_DISTANCE = (int) Math.sqrt((int) Math.pow(positionX - START_POSITION_X, 2) + (int) Math.pow(positionY - START_POSITION_Y, 2));

                            // Below the threshold the button stays still, so small finger jitter
                            // during a tap does not move it.
                            if (MOVE_DISTANCE > FLOATWINDOW_WIDTH * 0.5) {
                                isMoveEvent = true;
                                floatWindowButton.setX(positionX - FLOATWINDOW_WIDTH / 2);
                                floatWindowButton.setY(positionY - FLOATWINDOW_HEIGHT / 2);
                            }
                            break;
                        // A cancelled gesture is snapped like a release but never opens the user
                        // center.
                        case MotionEvent.ACTION_CANCEL:
                            LogHelper.showLog("取消");
                            MOVE_DISTANCE = 0;
                            correctPosition(positionX - FLOATWINDOW_WIDTH / 2, positionY - FLOATWINDOW_HEIGHT / 2);
                            break;
                        default:
                    }
                }
                // Returning false leaves the event to the Button's own touch handling.
                return false;
            }
        });

        if (containerLayout == null) {
            containerLayout = new RelativeLayout(mainActivity);
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (containerLayout != null) {
                    containerLayout.setBackgroundColor(Color.BLACK);
                    // The black background is made fully transparent, so the overlay covers the
                    // screen without hiding the game.
                    containerLayout.getBackground().setAlpha(0);
                    // Hidden until showFloatWindow finds a logged-in user.
                    containerLayout.setVisibility(View.INVISIBLE);
                    containerLayout.bringToFront();
                    containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The overlay is added on top of the activity's existing content with a
                    // match-parent size.
                    mainActivity.addContentView(containerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // Removing first stops addView from failing if the button already has this
                    // container as its parent.
                    containerLayout.removeView(floatWindowButton);
                    containerLayout.addView(floatWindowButton);
                    if (floatWindowButton != null) {
                        // Applies the halved, square size computed above; without it the button
                        // would keep the drawable's full size.
                        floatWindowButton.setLayoutParams(new RelativeLayout.LayoutParams(FLOATWINDOW_WIDTH, FLOATWINDOW_HEIGHT));
                        floatWindowButton.bringToFront();
                    }
                }
            }
        });

        //隐藏
        timingHide();
    }
    /**
     * 展示浮标
     */
    public void showFloatWindow(){

        // If the singleton was never created, containerLayout is null and nothing is shown.
        if ((mainActivity != null) && (containerLayout != null)) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button is made visible only for a logged-in user; otherwise the call has
                    // no effect.
                    if (UserHelper.getIsLogined()) {
                        containerLayout.setVisibility(View.VISIBLE);
                        // Each show restarts the two-second countdown to the half-hidden state.
                        timingHide();
                    }
                }
            });
        } else {
            LogHelper.showLog("悬浮球容器异常，请检查！");
            return;
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatWindow() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels any pending auto-hide so that the timer does not animate a button that
                // is no longer visible.
                cleanLastState();
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Takes the button's top-left corner and snaps it to a top corner, a bottom corner, or the
     * left or right edge at the same height. Worked example on a 1080x1920 screen with an 80 px
     * button: a corner at (750, 950) lies in the middle band and the right half, so the target
     * becomes (1000, 950) and the X shift is 1080-750-80 = 250.
     */
    private void correctPosition(int positionX, int positionY) {
        // 按所在区域吸附到最近的屏幕角落或左右边缘
        if (positionY <= FLOATWINDOW_HEIGHT) {
            // A point exactly at the horizontal middle counts as the left side.
            if (positionX <= SCREEN_WIDTH / 2) {
                END_POSITION_X = 0;
                END_POSITION_Y = 0;
                playCorrectAnimation(0 - positionX, 0 - positionY);
            } else {
                END_POSITION_X = SCREEN_WIDTH - FLOATWINDOW_WIDTH;
                END_POSITION_Y = 0;
                playCorrectAnimation(SCREEN_WIDTH - positionX - FLOATWINDOW_WIDTH, 0 - positionY);
            }
        } else if (positionY >= SCREEN_HEIGHT - FLOATWINDOW_HEIGHT) {
            if (positionX <= SCREEN_WIDTH / 2) {
                END_POSITION_X = 0;
                END_POSITION_Y = SCREEN_HEIGHT - FLOATWINDOW_HEIGHT;
                playCorrectAnimation(0 - positionX, SCREEN_HEIGHT - FLOATWINDOW_HEIGHT - positionY);
            } else {
                END_POSITION_X = SCREEN_WIDTH - FLOATWINDOW_WIDTH;
                END_POSITION_Y = SCREEN_HEIGHT - FLOATWINDOW_HEIGHT;
                playCorrectAnimation(SCREEN_WIDTH - positionX - FLOATWINDOW_WIDTH, SCREEN_HEIGHT - FLOATWINDOW_HEIGHT - positionY);
            }
        } else {
            if (positionX <= SCREEN_WIDTH / 2) {
                END_POSITION_X = 0;
                END_POSITION_Y = positionY;
                playCorrectAnimation(0 - positionX, 0);
            } else {
                END_POSITION_X = SCREEN_WIDTH - FLOATWINDOW_WIDTH;
                END_POSITION_Y = positionY;
                playCorrectAnimation(SCREEN_WIDTH - positionX - FLOATWINDOW_WIDTH, 0);
            }
        }
    }

    /**
     * Animates by the given offset, then on completion moves the button to END_POSITION_X/Y and
     * starts the hide countdown again. END_POSITION_X/Y must already be set by the caller.
     */
    private void playCorrectAnimation(int toDeltaX, int toDeltaY) {
        TranslateAnimation ta = new TranslateAnimation(0, toDeltaX, 0, toDeltaY);
        // 动画执行完毕 悬浮窗状态修改
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (floatWindowButton != null) {
                    floatWindowButton.clearAnimation();
                    floatWindowButton.setX(END_POSITION_X);
                    floatWindowButton.setY(END_POSITION_Y);
                }
                timingHide();
            }
        });
        ta.setDuration(CORRECT_ANIMATION_DURATION);
        // Fill-after keeps the moved image in place until onAnimationEnd clears the animation and
        // sets the real coordinates.
        ta.setFillAfter(true);

        if (floatWindowButton != null) {
            floatWindowButton.startAnimation(ta);
        }
    }

    /**
     * 自动隐藏动画
     */
    private void playAutoHideAnimation() {
        // Slides the button half its width past the nearer edge. Worked example with an 80 px
        // button on the left: it moves 40 px left and ends at X = -40.
        int toDeltaX;
        // 当前是否是左侧屏幕
        if (isLeftScreen()) {
            toDeltaX = 0 - FLOATWINDOW_WIDTH / 2;
            END_POSITION_X = 0 - FLOATWINDOW_WIDTH / 2;
        } else {
            toDeltaX = FLOATWINDOW_WIDTH / 2;
            END_POSITION_X = SCREEN_WIDTH - FLOATWINDOW_WIDTH / 2;
        }

        final TranslateAnimation ta = new TranslateAnimation(0, toDeltaX, 0, 0);
        // 动画执行完毕 悬浮窗状态修改
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (floatWindowButton != null) {
                    floatWindowButton.clearAnimation();
                    floatWindowButton.setX(END_POSITION_X);
                    floatWindowButton.setAlpha(FLOATWINDOW_AUTO_HIDDEN_ALPHA);
                }
            }
        });
        ta.setDuration(CORRECT_ANIMATION_DURATION);
        ta.setFillAfter(true);

        // The method runs on the Timer thread, so the animation is started from the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatWindowButton != null) {
                    floatWindowButton.startAnimation(ta);
                }
            }
        });
    }

    /**
     * Reverses the auto-hide when the button is pressed, sliding it half a width back toward the
     * screen and ending flush with its edge.
     */
    private void playTouchShowAnimation() {
        int toDeltaX;
        // 当前是否是左侧屏幕
        if (isLeftScreen()) {
            toDeltaX = FLOATWINDOW_WIDTH / 2;
            // The target is the fully visible edge position whether or not the button was half
            // hidden before the press.
            END_POSITION_X = 0;
        } else {
            toDeltaX = 0 - FLOATWINDOW_WIDTH / 2;
            END_POSITION_X = SCREEN_WIDTH - FLOATWINDOW_WIDTH;
        }

        final TranslateAnimation ta = new TranslateAnimation(0, toDeltaX, 0, 0);
        // 动画执行完毕 悬浮窗状态修改
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (floatWindowButton != null) {
                    floatWindowButton.clearAnimation();
                    floatWindowButton.setX(END_POSITION_X);
                }
            }
        });
        ta.setDuration(CORRECT_ANIMATION_DURATION);
        ta.setFillAfter(true);

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatWindowButton != null) {
                    floatWindowButton.startAnimation(ta);
                }
            }
        });
    }

    /**
     * Cancels the scheduled hide and any running animation. It is called by every touch event, by
     * hide and by timingHide, so at most one hide is pending.
     */
    private void cleanLastState() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            // purge removes the cancelled task from the queue of the discarded timer.
            timer.purge();
            timer = null;
        }
        if (floatWindowButton != null) {
            floatWindowButton.clearAnimation();
        }
    }

    /**
     * Decides the side from the button's current X: with a 1080 px screen, X = 540 counts as left
     * and X = 541 as right.
     */
    private boolean isLeftScreen() {
        int floatWindowButtonPositionX = 0;
        if (floatWindowButton != null) {
            floatWindowButtonPositionX = (int) floatWindowButton.getX();
        }
        if (floatWindowButtonPositionX <= SCREEN_WIDTH / 2) {
            isLeftScreen = true;
        } else {
            isLeftScreen = false;
        }
        return isLeftScreen;
    }

    /**
     * 定时隐藏
     */
    private void timingHide() {
        // Because cleanLastState has just nulled both fields, a new TimerTask and Timer are always
        // created below; a cancelled TimerTask cannot be scheduled again.
        cleanLastState();

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    playAutoHideAnimation();
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }
        // Runs once after FLOAT_WINDOW_AUTO_HIDE_DURATION; the task fires on the Timer's own
        // thread, not the UI thread.
        timer.schedule(task, FLOAT_WINDOW_AUTO_HIDE_DURATION);
    }
}
