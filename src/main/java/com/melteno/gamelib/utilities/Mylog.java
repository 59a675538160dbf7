/*
 * Wraps android.util.Log so that each entry carries the caller's file name, method name and line
 * number, read from the current thread's stack trace, next to a tag. The tag is either the shared
 * static TAG or one passed in. The info overloads also pad or cut the tag and location to fixed
 * widths through resizedString, so their message text lines up in columns. Other helpers split
 * text longer than 4000 characters into several log calls, build caller-location strings, send
 * them with optional parameters to Firebase Crashlytics, and flatten arbitrary values into one
 * string for those logs.
 */
package com.melteno.gamelib.utilities;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Mylog {
    /**
     * Public and mutable, so any code can change the tag used by every one-argument overload and
     * by longString from then on.
     */
    public static String TAG = "qwerty";

    public static void e(String logData) {
        // On Android the first frames of getStackTrace belong to the VM and to
        // Thread.getStackTrace, and the next is this method, so index 3 is the code that called e.
        // Calling this method through another wrapper would report that wrapper's location
        // instead.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        // Produces a location such as "Game.java onStart 42 ", with a trailing space, which is
        // appended to the tag and not to the message.
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.e(TAG + " " + logDataThr, logData);
    }

    public static void i(String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr += stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        String logDataInfo = resizedString(TAG, 7) + " " + resizedString(stackTraceElement.getFileName(), 11) + " " + resizedString(stackTraceElement.getMethodName(), 11) + " " + resizedString(String.valueOf(stackTraceElement.getLineNumber()), 3);
        // The full, untrimmed location still goes into the tag. The trimmed copy prefixes the
        // message text.
        Log.i(resizedString(TAG, 7) + " " + logDataThr, logDataInfo + " " + logData);
    }

    public static void d(String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.d(TAG + " " + logDataThr, logData);
    }

    public static void v(String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.v(TAG + " " + logDataThr, logData);
    }

    public static void wtf(String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.wtf(TAG + " " + logDataThr, logData);
    }

    public static void w(String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.w(TAG + " " + logDataThr, logData);
    }

    /**
     * From here on, the two-argument overloads take a TAG parameter that shadows the static field.
     * Otherwise they build entries the same way as the one-argument versions.
     */
    public static void e(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.e(TAG + " " + logDataThr, logData);
    }

    public static void i(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr += stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        String logDataInfo = resizedString(TAG, 7) + " " + resizedString(stackTraceElement.getFileName(), 11) + " " + resizedString(stackTraceElement.getMethodName(), 11) + " " + resizedString(String.valueOf(stackTraceElement.getLineNumber()), 3);
        Log.i(resizedString(TAG, 7) + " " + logDataThr, logDataInfo + " " + logData);
    }

    public static void d(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.d(TAG + " " + logDataThr, logData);
    }

    public static void v(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.v(TAG + " " + logDataThr, logData);
    }

    public static void wtf(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.wtf(TAG + " " + logDataThr, logData);
    }

    public static void w(String TAG, String logData) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logDataThr = "";
        logDataThr = logDataThr + stackTraceElement.getFileName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber() + " ";
        Log.w(TAG + " " + logDataThr, logData);
    }

    /**
     * Returns the string padded on the right with spaces, or cut from the end, to exactly newSize
     * characters. For example, "qwerty" with size 7 gives "qwerty " and "abcdefghij" with size 3
     * gives "abc". The input must not be null, since its length is read first.
     */
    private static String resizedString(String initString, int newSize) {
        if (initString.length() < newSize) {
            StringBuilder initStringBuilder = new StringBuilder(initString);
            int i;
            for (i = initStringBuilder.length(); i < newSize; i++) {
                initStringBuilder.append(" ");
            }
            initString = initStringBuilder.toString();
        } else if (initString.length() > newSize) {
            initString = initString.substring(0, newSize);
        }
        return initString;
    }

    /**
     * Splits text into 4000-character pieces, one Log.i call each, and puts the start offset on
     * the tag so the pieces can be put back in order.
     */
    public static void longString(String s) {
        // Text of exactly 4000 characters or fewer takes the else branch and is logged once under
        // the plain TAG.
        if (s.length() > 4000) {
            int chunkCount = 4000;
            // The loop variable jumps to chunkCount, the end of the previous piece. For a
            // 9000-character string the pieces are 0–4000, 4000–8000 and then 8000 to the end,
            // under tags TAG+"0", TAG+"4000" and TAG+"8000".
            for (int i = 0; i < s.length(); i = chunkCount) {
                chunkCount = i + 4000;
                if (chunkCount < s.length()) {
                    Log.i(Mylog.TAG + i, s.substring(i, chunkCount));
                } else {
                    Log.i(Mylog.TAG + i, s.substring(i));
                }
            }
        } else {
            Log.i(Mylog.TAG, s);
        }
    }

    /**
     * Returns text shaped like "onClick log: file_name=Menu.java class_name=com.x.Menu::57" for
     * the caller of this method, using the same stack index as the log methods.
     */
    public static String getLogData() {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logData = "";
        logData = logData + stackTraceElement.getMethodName() + " log: file_name=" + stackTraceElement.getFileName() + " class_name=" + stackTraceElement.getClassName() + "::" + stackTraceElement.getLineNumber();
        return logData;
    }

    /**
     * Sends the caller's location line to Crashlytics as a breadcrumb. A null instance is replaced
     * with FirebaseCrashlytics.getInstance().
     */
    public static void sendCrashlyticsLog(FirebaseCrashlytics mCrashlyticsKit) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logData = "";
        logData = logData + stackTraceElement.getMethodName() + " log: file_name=" + stackTraceElement.getFileName() + " class_name=" + stackTraceElement.getClassName() + "::" + stackTraceElement.getLineNumber();
        try {
            if (mCrashlyticsKit == null) {
                mCrashlyticsKit = FirebaseCrashlytics.getInstance();
            }
            mCrashlyticsKit.log(logData);
        } catch (Exception e) {
            Mylog.e(e.toString());
        }
    }

    /**
     * Same as the single-argument version, with " params: " and the given text appended. The
     * context argument is not read.
     */
    public static void sendCrashlyticsLog(Context context, FirebaseCrashlytics mCrashlyticsKit, String params) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logData = "";
        logData = logData + stackTraceElement.getMethodName() + " log: file_name=" + stackTraceElement.getFileName() + " class_name=" + stackTraceElement.getClassName() + "::" + stackTraceElement.getLineNumber();
        logData = logData + " params: " + params;
        try {
            if (mCrashlyticsKit == null) {
                mCrashlyticsKit = FirebaseCrashlytics.getInstance();
            }
            mCrashlyticsKit.log(logData);
        } catch (Exception e) {
            Mylog.e(e.toString());
        }
    }

    /**
     * Same breadcrumb with parameters, without a context argument.
     */
    public static void sendCrashlyticsLog(FirebaseCrashlytics mCrashlyticsKit, String params) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String logData = "";
        logData = logData + stackTraceElement.getMethodName() + " log: file_name=" + stackTraceElement.getFileName() + " class_name=" + stackTraceElement.getClassName() + "::" + stackTraceElement.getLineNumber();
        logData = logData + " params: " + params;
        try {
            if (mCrashlyticsKit == null) {
                mCrashlyticsKit = FirebaseCrashlytics.getInstance();
            }
            mCrashlyticsKit.log(logData);
        } catch (Exception e) {
            Mylog.e(e.toString());
        }
    }

    /**
     * Joins each argument's toString() with "; " after each one and writes "null" for null
     * entries. For example, params(5, null, "a") gives "5; null; a; ".
     */
    public static String params(Object... parameters) {
        StringBuilder finalString = new StringBuilder();
        for (Object parameter : parameters) {
            if (parameter != null) {
                try {
                    finalString.append(parameter);
                    finalString.append("; ");
                } catch (Exception e) {
                    finalString.append("error=").append(e).append("; ");
                }
            } else {
                finalString.append("null; ");
            }
        }
        // Output of two characters or fewer counts as empty. That covers a call with no arguments
        // and a single empty-string argument, which gives only "; ". Both return the word "null".
        if (finalString.length() > 2) {
            return finalString.toString();
        }
        return "null";
    }
}
