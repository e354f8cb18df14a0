/*
 * Turns each log entry at level 6 or above into one text block and passes it, with the application
 * context, to MobclickAgent.a. The block holds the tag, the message and one line per stack frame;
 * lower levels are dropped, and write returns 0 either way.
 */
package com.quavavo.o2o.log;

import android.content.Context;

import com.quavavo.o2o.common.log.Logger;
import com.umeng.analytics.MobclickAgent;

public class UMengLogWriter implements Logger.LogWriter {

    private Context mContext;

    public UMengLogWriter(Context context) {
        mContext = context.getApplicationContext();
    }


    /**
     * Drops the package part, so "a.b.Foo" becomes "Foo"; a name without a dot comes back whole,
     * because lastIndexOf gives -1 and substring then starts at 0.
     */
    private String getSimpleClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    @Override
    public int write(int level, StackTraceElement[] stack, String tag, String messageString) {
        if (level >= 6) {

            StringBuilder stackString = new StringBuilder();

            if (stack != null && stack.length > 0) {
                for (StackTraceElement e : stack) {
                    stackString.append(getSimpleClassName(e.getClassName()) + "." + e.getMethodName() + " " + " (" + e.getFileName() + ":" + e.getLineNumber() + ")\n");
                }
            }
            MobclickAgent.a(mContext, "[" + tag + "]:" + messageString + "\n" + stackString.toString());
        }

        return 0;
    }
}
