/*
 * Appends one formatted text line per message to a file, opening and closing a FileWriter on each
 * call. Each line holds the level letter, a timestamp, the tag and the message, separated by tabs.
 * The throwable overload appends a stack trace to the message and reuses the plain overload. Any
 * I/O failure is reported to logcat and swallowed, so logging never throws to the caller.
 */
package com.shizhefei.log.writer;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogWriter implements LogWriter {
    private static final String TAG = FileLogWriter.class.getName();
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static SparseArray<String> levelTag = new SparseArray<String>(5);

    static {
        levelTag.append(LogWriter.DEBUG, "D");
        levelTag.append(LogWriter.ERROR, "E");
        levelTag.append(LogWriter.INFO, "I");
        levelTag.append(LogWriter.VERBOSE, "V");
        levelTag.append(LogWriter.WARN, "W");
    }

    public static String LOG_FORMAT = "Level: %s \t Time: %s \t Tag: %s \t Message: %s \n";
    private File logFile;
    private String folderPath;
    /**
     * The only constructor overwrites this default, even with null.
     */
    private String fileName = "app.log";

    public FileLogWriter(String folderPath, String fileName) {
        this.folderPath = folderPath;
        this.fileName = fileName;
    }

    @Override
    public void writeLog(int level, String tag, String log) {
        FileWriter fw = null;
        try {
            // For INFO, tag "Net" and message "ok", this gives "Level: I \t Time: <now> \t Tag:
            // Net \t Message: ok \n"; an unknown level prints "null".
            String line = String.format(LOG_FORMAT, levelTag.get(level), format.format(new Date()), tag, log);
            // The File is resolved once and cached; the folder is not created, so a missing folder
            // makes the FileWriter below throw into the catch.
            if (logFile == null) {
                logFile = new File(folderPath, fileName);
            }
            // Append mode keeps earlier lines, and no handle is held between calls.
            fw = new FileWriter(logFile, true);
            fw.write(line);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void writeLog(int level, String tag, String log, Throwable e) {
        // The trace follows on a new line; when it is empty, the message simply ends with that
        // newline.
        writeLog(level, tag, log + "\n" + getStackTraceString(e));
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // No stack trace when the cause chain contains an UnknownHostException.
        Throwable t = tr;
        // Walks the whole cause chain, so an IOException caused by an UnknownHostException also
        // yields an empty trace.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    @Override
    public String getFilePath() {
        // Built from the fields alone, whether or not the file exists yet.
        return folderPath + File.separator + fileName;
    }

    /**
     * Does nothing, so the file is never trimmed and keeps growing.
     */
    @Override
    public void clearLog(int max, int retain) {

    }
}
