/*
 * Stand-in for the JPush SDK's JPushLocalNotification, which no registry serves. Here it is a
 * plain holder for the id, title, content and broadcast time of a local notification that
 * JPushInterface keeps until it is removed or cleared.
 */
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {

    private long notificationId;
    private String title;
    private String content;
    private Date broadcastTime;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(Date broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    @Override
    public String toString() {
        return "JPushLocalNotification{id=" + notificationId + ", title=" + title + ", content=" + content
                + ", broadcastTime=" + broadcastTime + "}";
    }
}
