/*
 * Stand-in for the JPush SDK's JPushInterface, which no registry serves, and there is no push
 * service here. It keeps the state the calls set, in public static fields a test can read:
 * debugMode and initialized, the alias and tags last set, and the local notifications by id until
 * they are removed or cleared. Alias and tag calls answer their callback at once with code 0 and
 * the alias and tags they were given.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    public static volatile boolean debugMode;
    public static volatile boolean initialized;
    /** Alias given by the last setAlias or setAliasAndTags call. */
    public static volatile String alias;
    /** Tags given by the last setTags or setAliasAndTags call. */
    public static volatile Set<String> tags;
    /** Local notifications added and not yet removed or cleared, by notification id. */
    public static final Map<Long, JPushLocalNotification> localNotifications =
            Collections.synchronizedMap(new LinkedHashMap<Long, JPushLocalNotification>());

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
        log("setDebugMode " + enabled);
    }

    public static void init(Context context) {
        initialized = true;
        log("init");
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        log("setAliasAndTags alias=" + alias + " tags=" + tags);
        answer(callback, alias, tags);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        log("setAlias alias=" + alias);
        answer(callback, alias, null);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        log("setTags tags=" + tags);
        answer(callback, null, tags);
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.put(notification.getNotificationId(), notification);
        log("addLocalNotification " + notification);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        JPushLocalNotification removed = localNotifications.remove(notificationId);
        log("removeLocalNotification id=" + notificationId + (removed == null ? " (none)" : ""));
    }

    public static void clearLocalNotifications(Context context) {
        localNotifications.clear();
        log("clearLocalNotifications");
    }

    private static void answer(TagAliasCallback callback, String alias, Set<String> tags) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    private static void log(String message) {
        System.out.println("JPushInterface." + message);
    }
}
