package com.garlefen.smarthome.utils.common;

import com.garlefen.smarthome.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks and formatting. The checks with an isShowToast flag tell the user what is wrong.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneCorrect(String phone, boolean isShowToast) {
        if (isEmpty(phone)) {
            toast(isShowToast, R.string.change_bind_tel_number_empty);
            return false;
        }
        if (!phone.matches("^1\\d{10}$")) {
            toast(isShowToast, "手机号码格式不正确");
            return false;
        }
        return true;
    }

    /** 6 to 16 characters without spaces. */
    public static boolean isPasswd(String passwd, boolean isShowToast) {
        if (passwd == null || passwd.length() == 0) {
            toast(isShowToast, "请输入密码");
            return false;
        }
        if (!passwd.matches("^\\S{6,16}$")) {
            toast(isShowToast, "密码为6-16位字符，不能含空格");
            return false;
        }
        return true;
    }

    public static boolean isSamePassowrd(String passwd, String passwdAgain) {
        return isSamePassowrd(passwd, passwdAgain, true);
    }

    public static boolean isSamePassowrd(String passwd, String passwdAgain, boolean isShowToast) {
        if (passwd == null || !passwd.equals(passwdAgain)) {
            toast(isShowToast, R.string.password_disaffinity_hint);
            return false;
        }
        return true;
    }

    /** The SMS code: 4 to 8 digits. */
    public static boolean isVerifyCode(String code) {
        if (isEmpty(code)) {
            toast(true, R.string.please_input_authcode);
            return false;
        }
        if (!code.trim().matches("^\\d{4,8}$")) {
            toast(true, "验证码格式不正确");
            return false;
        }
        return true;
    }

    /** A WPA password: 8 to 63 characters. */
    public static boolean isWifiPassword(String passwd, boolean isShowToast) {
        if (passwd == null || passwd.length() < 8 || passwd.length() > 63) {
            toast(isShowToast, "WiFi密码为8-63位字符");
            return false;
        }
        return true;
    }

    /** Size in KB as text: 512 gives "512KB", 1536 gives "1.50MB". */
    public static String getMKBSizeFromKB(int kb) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (kb < 1024) {
            return kb + "KB";
        } else if (kb < 1024 * 1024) {
            return format.format(kb / 1024f) + "MB";
        }
        return format.format(kb / (1024f * 1024f)) + "GB";
    }

    /** Size in bytes as text: 512 gives "512B", 1536 gives "1.50KB". */
    public static String getMKBSizeFromBt(int bt) {
        return CommonUtils.convertFileSize(bt);
    }

    /** Seconds since the epoch as a date, "yyyy-MM-dd". */
    public static String getDate(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** A message time: "HH:mm" for today, "yyyy-MM-dd HH:mm" otherwise. */
    public static String toTime(Date date) {
        if (date == null) {
            return "";
        }
        if (CommonUtils.isSameDate(date, new Date())) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** The day of a date, "yyyy/MM/dd", as photo groups are headed. */
    public static String formatDate2SimplifyDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }

    private static void toast(boolean isShowToast, String msg) {
        if (isShowToast) {
            ToastUtils.showToast(msg);
        }
    }

    private static void toast(boolean isShowToast, int resId) {
        if (isShowToast) {
            ToastUtils.showToast(resId);
        }
    }
}
