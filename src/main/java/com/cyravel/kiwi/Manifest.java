/*
 * Holds the permission name string used for JPush messages.
 */
package com.cyravel.kiwi;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.cyravel.kiwi.taptap.permission.JPUSH_MESSAGE";
    }
}
