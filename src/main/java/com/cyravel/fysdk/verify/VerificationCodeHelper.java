/*
 * Starts the SMS SDK against the main activity held by GlobalVarHelper, and requests a
 * verification code only for numbers that pass MethodHelper.verifyPhoneNumber; other numbers are
 * dropped without notice.
 */
package com.cyravel.fysdk.verify;

import cn.smssdk.SMSSDK;

import com.cyravel.fysdk.utils.GlobalVarHelper;
import com.cyravel.fysdk.utils.MethodHelper;

public class VerificationCodeHelper
{
    public static void initSmsSDK(String appKey, String secretKey) {
        SMSSDK.initSDK(GlobalVarHelper.getMainActivityObject(), appKey, secretKey);
    }

    public static void getVerificationCode(String countryCode, String phoneNumber) {
        if (MethodHelper.verifyPhoneNumber(phoneNumber))
            SMSSDK.getVerificationCode(countryCode, phoneNumber);
    }
}
