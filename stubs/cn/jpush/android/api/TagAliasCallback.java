/*
 * Stand-in for the JPush SDK's TagAliasCallback, which no registry serves. JPushInterface's
 * alias and tag calls answer through it with a status code and the alias and tags they were given.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
