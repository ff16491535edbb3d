/*
 * Forwards each message to the android.util.Log method matching its level, with or without a
 * throwable. A level outside the five LogWriter constants matches no case and is silently ignored.
 * getFilePath returns an empty string and clearLog does nothing, since this writer keeps no file
 * of its own.
 */
package com.shizhefei.log.writer;

import android.util.Log;

public class AndroidWriterLog implements LogWriter {

    @Override
    public void writeLog(int level, String tag, String log) {
        switch (level) {
            case LogWriter.VERBOSE:
                Log.v(tag, log);
                break;
            case LogWriter.DEBUG:
                Log.d(tag, log);
                break;
            case LogWriter.INFO:
                Log.i(tag, log);
                break;
            case LogWriter.WARN:
                Log.w(tag, log);
                break;
            case LogWriter.ERROR:
                Log.e(tag, log);
                break;
        }
    }

    @Override
    public void writeLog(int level, String tag, String log, Throwable e) {
        switch (level) {
            case LogWriter.VERBOSE:
                // Passing the throwable lets logcat print its stack trace below the message.
                Log.v(tag, log, e);
                break;
            case LogWriter.DEBUG:
                Log.d(tag, log, e);
                break;
            case LogWriter.INFO:
                Log.i(tag, log, e);
                break;
            case LogWriter.WARN:
                Log.w(tag, log, e);
                break;
            case LogWriter.ERROR:
                Log.e(tag, log, e);
                break;
        }
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public void clearLog(int max, int retain) {

    }

}
