/*
 * Adds tag-less forms to Logger2 that log under the fixed tag "TLog". The Throwable forms write an
 * empty message with the throwable, at error or warn level.
 */
package com.draratro.songpal.dj.util;

import logging.LogLevel;

/**
 * The app's logger (util.Logger2) under the name the older speaker link calls it by, with its
 * one-argument forms and the names of the two frame directions.
 */
public final class TLog extends util.Logger2 {

    private static final String TAG = "TLog";

    private TLog() {
    }

    public static void d(String msg) { d(TAG, msg); }
    public static void e(String msg) { e(TAG, msg); }
    public static void e(Throwable tr) { write(LogLevel.ERROR, TAG, "", tr); }
    public static void w(String msg) { w(TAG, msg); }
    public static void w(Throwable tr) { write(LogLevel.WARN, TAG, "", tr); }

    /** Frames sent from the app to the speaker. */
    public static String getSendToFromString() { return "TA->SP"; }

    /** Frames received from the speaker. */
    public static String getReceiveToFromString() { return "SP->TA"; }
}
