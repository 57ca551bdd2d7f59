/*
 * A process-wide singleton controls at most one LogDumper thread. startLogcatManager picks the
 * folder and the daily file name, stops any running dumper, then starts a new one. The dumper runs
 * "logcat -v time", keeps only lines showing this process's pid in parentheses, and appends them
 * to the file. stopLogcatManager clears the running flag and destroys the logcat process, which
 * ends the blocked read. The two synchronized methods share logDumper; the dumper and its stopper
 * share process under the dumper's own lock.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.os.Environment;

import com.ixnotix.android.qcgjl.comm.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Copies this process's logcat lines into a file while the app runs: one file per day,
 * "logcat-yyyy-MM-dd.log", appended to, in Constant.LOG_PATH when external storage is mounted,
 * else in the "Log" folder of the app's files dir. A device without a logcat command writes
 * nothing.
 */
public class LogcatFileManager {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static LogcatFileManager instance;

    /**
     * Null when no copy is running.
     */
    private LogDumper logDumper;

    private LogcatFileManager() {
    }

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    /**
     * Starts copying in a background thread. A copy already running is stopped first.
     */
    public synchronized void startLogcatManager(Context context) {
        String folder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            folder = Constant.LOG_PATH;
        } else {
            folder = context.getFilesDir().getAbsolutePath() + File.separator + "Log";
        }
        // Stopping first keeps two threads from appending to the same file.
        stopLogcatManager();
        String fileName = "logcat-"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log";
        logDumper = new LogDumper(new File(folder, fileName), android.os.Process.myPid());
        logDumper.start();
    }

    public synchronized void stopLogcatManager() {
        if (logDumper != null) {
            logDumper.stopLogs();
            logDumper = null;
        }
    }

    private static class LogDumper extends Thread {

        private final File file;
        // "-v time" lines look like "01-02 03:04:05.678 I/Tag( 1234): message".
        private final Pattern ownLine;
        /**
         * Volatile so the reading thread sees the write made by stopLogs on another thread.
         */
        private volatile boolean running = true;
        /**
         * Set and read under this object's lock, so stopLogs can destroy it even while run is just
         * starting.
         */
        private Process process;

        LogDumper(File file, int pid) {
            super("LogcatFileManager");
            this.file = file;
            // For pid 1234 this finds "( 1234)" in "I/Tag( 1234): message", and also "(1234)".
            this.ownLine = Pattern.compile("\\(\\s*" + pid + "\\)");
        }

        /**
         * Destroying the process closes its output, so a readLine blocked in run returns and the
         * loop ends.
         */
        void stopLogs() {
            running = false;
            synchronized (this) {
                if (process != null) {
                    process.destroy();
                }
            }
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            OutputStream out = null;
            try {
                Process p = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
                // If stopLogs ran between exec and here, it found process still null, so the
                // thread destroys the new process itself.
                synchronized (this) {
                    process = p;
                    if (!running) {
                        p.destroy();
                        return;
                    }
                }
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                // The mkdirs result is ignored. If the folder cannot be made, FileOutputStream
                // throws and the IOException is caught below.
                file.getParentFile().mkdirs();
                out = new FileOutputStream(file, true);
                String line;
                // The flag is checked before each read. A read that is already blocked ends only
                // with a new line or with the process being destroyed.
                while (running && (line = reader.readLine()) != null) {
                    if (ownLine.matcher(line).find()) {
                        out.write((line + "\n").getBytes("UTF-8"));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroys the logcat process on every exit path, including an IOException.
                synchronized (this) {
                    if (process != null) {
                        process.destroy();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
