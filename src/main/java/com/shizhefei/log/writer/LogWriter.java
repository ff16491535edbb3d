/*
 * Contract for log sinks; the level constants reuse android.util.Log priorities so they pass
 * straight through to logcat.
 */
package com.shizhefei.log.writer;

public interface LogWriter {
    int DEBUG = android.util.Log.DEBUG;
    int ERROR = android.util.Log.ERROR;
    int INFO = android.util.Log.INFO;
    int VERBOSE = android.util.Log.VERBOSE;
    int WARN = android.util.Log.WARN;

    void writeLog(int level, String tag, String log);

    void writeLog(int level, String tag, String log, Throwable e);

    String getFilePath();

    /**
     * In DBLogWriter, max is the entry count that triggers trimming and retain is how many newest
     * entries remain.
     */
    void clearLog(int max, int retain);
}
