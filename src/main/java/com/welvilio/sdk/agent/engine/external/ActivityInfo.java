/*
 * Every method is static and returns nothing; all of them except stopActivity take the activity's
 * class name.
 */
package com.welvilio.sdk.agent.engine.external;

/** Entry points that the instrumented activity lifecycle methods call, by activity class name. */
public final class ActivityInfo {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private ActivityInfo() {
    }

    public static void startTraceActivity(String name) {
    }

    public static void endTraceActivity(String name) {
    }

    public static void onStartTrace(String name) {
    }

    public static void endStartTrace(String name) {
    }

    public static void onReStartTrace(String name) {
    }

    public static void endReStartTrace(String name) {
    }

    public static void resumeActivity(String name) {
    }

    public static void endResumeTrace(String name) {
    }

    public static void pauseActivity(String name) {
    }

    public static void endPauseActivity(String name) {
    }

    public static void stopActivity() {
    }

    public static void finishActivity(String name) {
    }
}
