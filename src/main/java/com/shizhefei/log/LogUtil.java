/*
 * Sends level-tagged messages to Android logcat and to an optional pluggable writer through static
 * methods. Each level method forwards to one of two writeLog overloads, which turn the object into
 * text with String.valueOf and then check the shared volatile flags. With debug on, logcat always
 * receives the message and the custom writer receives it too if one is set. With debug off, logcat
 * is skipped and only non-DEBUG messages reach the custom writer.
 */
package com.shizhefei.log;

import com.shizhefei.log.writer.AndroidWriterLog;
import com.shizhefei.log.writer.LogWriter;

public class LogUtil {
    /**
     * Secondary sink, null until setLogWriter is called; while null, output goes only to logcat in
     * debug mode and nowhere otherwise.
     */
    private static volatile LogWriter logWriter;
    private static volatile boolean debug = true;
    /**
     * Master switch checked before the debug flag; while false, neither sink receives anything.
     */
    private static volatile boolean enabled = true;
    private static AndroidWriterLog androidWriterLog = new AndroidWriterLog();

    public static void e(String tag, Object log) {
        writeLog(LogWriter.ERROR, tag, log);
    }

    public static void e(String tag, Object log, Throwable e) {
        writeLog(LogWriter.ERROR, tag, log, e);
    }

    public static void v(String tag, Object log) {
        writeLog(LogWriter.VERBOSE, tag, log);
    }

    public static void v(String tag, Object log, Throwable e) {
        writeLog(LogWriter.VERBOSE, tag, log, e);
    }

    /**
     * Joins all arguments with no separator, so d("T", "id=", 5) logs "id=5"; a null element
     * appends "null" and no arguments log an empty string.
     */
    public static void d(String tag, Object... logObjects) {
        StringBuilder builder = new StringBuilder();
        for (Object logObject : logObjects) {
            builder.append(logObject);
        }
        writeLog(LogWriter.DEBUG, tag, builder);
    }

    public static void i(String tag, Object log) {
        writeLog(LogWriter.INFO, tag, log);
    }

    public static void i(String tag, Object log, Throwable e) {
        writeLog(LogWriter.INFO, tag, log, e);
    }

    public static void w(String tag, Object log) {
        writeLog(LogWriter.WARN, tag, log);
    }

    public static void w(String tag, Object log, Throwable e) {
        writeLog(LogWriter.WARN, tag, log, e);
    }

    public static void writeLog(int level, String tag, Object logObject, Throwable e) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        final String log = String.valueOf(logObject);
        if (enabled) {
            if (debug) {
                androidWriterLog.writeLog(level, tag, log, e);
                if (logWriter != null) {
                    logWriter.writeLog(level, tag, log, e);
                }
            } else {
                // Release path: a DEBUG message is dropped, while e.g. a WARN message goes only to
                // the custom writer and never to logcat.
                if (level != LogWriter.DEBUG && logWriter != null) {
                    logWriter.writeLog(level, tag, log, e);
                }
            }
        }
    }

    public static void writeLog(int level, String tag, Object logObject) {
        final String log = String.valueOf(logObject);
        if (enabled) {
            if (debug) {
                androidWriterLog.writeLog(level, tag, log);
                if (logWriter != null) {
                    logWriter.writeLog(level, tag, log);
                }
            } else {
                if (level != LogWriter.DEBUG && logWriter != null) {
                    logWriter.writeLog(level, tag, log);
                }
            }
        }
    }

    /**
     * 设置写日志的方式
     *
     * @param writer FileLogWriter or DBLogWriter
     */
    public static void setLogWriter(LogWriter writer) {
        // Replaces any earlier writer; passing null turns secondary output off.
        LogUtil.logWriter = writer;
    }

    /**
     * 当debug==true时，所有log都会写（包括DEBUG级别）
     * 当debug==false时，只会写非DEBUG级别的log
     */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static LogWriter getLogWriter() {
        return logWriter;
    }

    /**
     * Requires a writer to have been set, otherwise this throws NullPointerException.
     */
    public static void clearLog(int max, int retain) {
        logWriter.clearLog(max, retain);
    }
}
