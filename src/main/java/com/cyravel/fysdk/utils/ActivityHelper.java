/*
 * Keeps a synchronized static list of live activities in the order they were added, so the last
 * entry is the one returned as the top activity.
 */
package com.cyravel.fysdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:
 * Activity管理类，记录已创建且尚未销毁的Activity，最后加入的即为当前最上层的Activity
 */

public class ActivityHelper {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        // Removing first moves an activity that is added again to the end instead of listing it
        // twice, e.g. [A, B] plus A gives [B, A].
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 获取最后加入且尚未移除的Activity，没有时返回null
     */
    public static synchronized Activity getCurrentTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }
}
