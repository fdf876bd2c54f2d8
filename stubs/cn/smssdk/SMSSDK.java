/*
 * Stand-in for the Mob SMS SDK (SMSSDK), which no registry serves, and no SMS is sent here. Each
 * call is printed and kept, as one line such as "getVerificationCode country=86 phone=13800000000",
 * in the public static list calls, oldest first.
 */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SMSSDK {

    /** Every call so far, oldest first, as "methodName name=value ...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void initSDK(Context context, String appKey, String appSecret) {
        record("initSDK appKey=" + appKey + " appSecret=" + appSecret);
    }

    public static void getVerificationCode(String country, String phone) {
        record("getVerificationCode country=" + country + " phone=" + phone);
    }

    private static void record(String call) {
        System.out.println("SMSSDK." + call);
        calls.add(call);
    }
}
