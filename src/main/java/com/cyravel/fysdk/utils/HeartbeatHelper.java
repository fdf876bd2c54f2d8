/*
 * Sends a periodic heartbeat POST for the logged-in user from a java.util.Timer background thread.
 * startHeartbeat always stops any running timer first, then builds a fresh Timer and TimerTask.
 * stopHeartbeat cancels both and also hides the loading mask. Each tick reads pid, token and
 * account version from UserHelper and sends only when the user is logged in, both credentials are
 * non-empty and GlobalVarHelper's request lock is off. Replies only reach the log.
 */
package com.cyravel.fysdk.utils;

import com.cyravel.fysdk.config.SDKConfigs;
import com.cyravel.fysdk.custom_controller.JLoadingMask;
import com.cyravel.fysdk.listener.OnHeartbeatListener;
import com.cyravel.fysdk.network.NetworkerHelper;
import com.cyravel.fysdk.user.UserHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatHelper {
    private static TimerTask task; // 每3分钟执行一次的 TimerTask的实例;
    private static Timer timer; // 可以设定延时或者循环执行 Timer的实例;
    /**
     * Shared by every tick. It only logs, so a failed beat neither stops the timer nor changes any
     * state.
     */
    private static final OnHeartbeatListener mHeartbeatListener =  new OnHeartbeatListener() {
        @Override
        public void fySdkHeartbeatSuccess(HashMap<String, Object> dataMap) {
            LogHelper.showLog("心跳请求成功...");
        }

        @Override
        public void fySdkHeartbeatFail(HashMap<String, Object> error) {
            // A missing code or msg key logs as null.
            String code = (String)error.get("code");
            String msg = (String)error.get("msg");
            LogHelper.showLog("code is : "+code);
            LogHelper.showLog("msg is : "+msg);
            LogHelper.showLog("心跳请求失败...");
        }
    };

    /**
     * 定义循环计时器
     */
    private static void heartbeat () {
        // A cancelled Timer or TimerTask cannot be scheduled again, since Timer.schedule throws
        // IllegalStateException. Stopping first nulls both, so the checks below always build new
        // ones.
        stopHeartbeat();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Only JSONException from put is caught. Any other exception thrown in run
                    // ends the Timer's thread, and no further beats are sent.
                    try {
                        String userPid = UserHelper.getUserPid();
                        String userToken = UserHelper.getUserToken();
                        String accountV = UserHelper.getAccountV();
                        JSONObject postDataJSON = new JSONObject();
                        postDataJSON.put("pid", userPid);
                        postDataJSON.put("token", userToken);
                        postDataJSON.put("accountV", accountV);
                        boolean isLoggedIn = UserHelper.getIsLogined();
                        boolean isUnlocked = !GlobalVarHelper.getRequestLock();
                        boolean isValidPid = ((userPid!=null)&&(userPid.length()>0)) ;
                        boolean isValidToken =  ((userToken!=null)&&(userToken.length()>0)) ;
                        // All four conditions must hold. For example, a logged-in user with an
                        // empty token skips this tick, and the next attempt comes three minutes
                        // later.
                        boolean isValid = (isLoggedIn&&isUnlocked&&isValidPid&&isValidToken);
                        if (isValid) {
                            if (!GlobalVarHelper.getRequestLock()) {
                                LogHelper.showLog("tick...");
                                // Posts to the beat path with event name USER_HEARTBEAT_EVENT; the
                                // reply goes to mHeartbeatListener.
                                NetworkerHelper.sendPostRequest(SDKConfigs.USER_HEARTBEAT_URL, postDataJSON, SDKConfigs.USER_HEARTBEAT_EVENT, SDKConfigs.URL_TYPE_IMPLICIT, mHeartbeatListener);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            };
        }
        // 立即执行TimerTask的run方法,之后每3分钟执行一次
        timer.schedule(task, 0, SDKConfigs.HEARTBEAT_INTERVAL * 1000);
    }

    /**
     * 定义循环
     */
    public static void startHeartbeat () {
        // Calling this again restarts the cycle, so a beat is attempted at once instead of after
        // the remaining wait.
        heartbeat();
    }

    /**
     * 结束循环
     */
    public static void stopHeartbeat () {
        /**
         * 隐藏loading
         */
        JLoadingMask.hideLoadingMask();

    	// Both references are nulled here so that heartbeat() rebuilds them on the next start.
    	if( task != null){//如果Task在任务中则取消任务
            task.cancel();
            task=null;
        }
        if(timer != null){//同理···
            timer.cancel();
            // purge clears cancelled tasks from the queue before the reference is dropped.
            timer.purge();
            timer = null;
        }
    }
}
