package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash handler for debug builds (installed by UILApplication when Utilities.isDebug): writes the
 * uncaught exception's stack trace, with the app and device versions, to the debug log folder
 * /sdcard/eDiveLogBugs/log/ through Utilities.extractStringToFile, then hands the exception to the
 * handler that was installed before, so the app still stops as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public ExceptionHandler(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));

        StringBuilder report = new StringBuilder();
        report.append("Thread: ").append(thread.getName()).append('\n');
        try {
            report.append("App version: ")
                    .append(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName)
                    .append('\n');
        } catch (Exception e) {
        }
        report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append('\n').append(trace.toString());
        Utilities.extractStringToFile(report.toString());

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
