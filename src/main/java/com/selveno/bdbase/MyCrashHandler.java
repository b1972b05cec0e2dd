/*
 * Handles uncaught exceptions for the application. In debug mode, as reported by TokenStore, it
 * logs the thread and stack trace and writes device details plus the trace to a text file named by
 * the current milliseconds under the app's external crashLog directory. Then, in every case, a new
 * thread shows a toast, runs its own looper for 3 seconds and exits the app through
 * ActivityTracker. The file is written on a further thread that nothing waits for.
 */
package com.selveno.bdbase;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selveno.bdconnector.data.TokenStore;

import a2.ActivityTracker;

import utils.AppNameUtil;
import device.DeviceIdUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler{

    public final String tag = MyCrashHandler.class.getName();

    public String crashLogPath = "";

    public Context context;
    public File logDir;

    public MyCrashHandler(Application application) {
        this.logDir = application.getExternalFilesDir("crashLog");
        this.crashLogPath += "/bdrm/android/" + AppNameUtil.getVersionName(application);
        this.context = application.getApplicationContext();
    }

    /**
     * The crash is not passed to any earlier handler; the app ends only through the toast thread
     * below.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 验证是不是调试模式
        if (TokenStore.isDebug(context)) {
            Log.e(tag, "Thread = " + t.getName() + "\nThrowable = " + e.getMessage());
            String throwable = getStackTraceText(e);
            Log.e(tag, throwable);
            saveCrashLog(buildDeviceInfo() + throwable);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Toast needs a Looper on its thread, so this thread prepares one; loop() blocks
                // until the posted quit runs.
                Looper.prepare();
                Toast.makeText(context.getApplicationContext(), "程序发生了点小意外，即将关闭... ", Toast.LENGTH_SHORT).show();
                // the loop shows the toast for 3 s, then ends so that the app exits
                new Handler(Looper.myLooper()).postAtTime(Looper.myLooper()::quit, SystemClock.uptimeMillis() + 3000);
                Looper.loop();
                ActivityTracker.getInstance().exitApp();
            }
        }).start();
    }

    /**
     * Lines are separated by CRLF; uncaughtException places them ahead of the stack trace.
     */
    public final String buildDeviceInfo(){
        StringBuffer deviceInfo = new StringBuffer();
        deviceInfo.append("DeviceBoand: ").append(DeviceIdUtil.getDeviceBrand()).append("\r\n");
        deviceInfo.append("SystemModel: ").append(DeviceIdUtil.getModel()).append("\r\n");
        deviceInfo.append("SystemVersion: ").append(DeviceIdUtil.getSystemVersion()).append("\r\n");
        deviceInfo.append("AppName: ").append(AppNameUtil.getAppName(context)).append("\r\n");
        deviceInfo.append("AppVersionCode: ").append(AppNameUtil.getVersionCode(context)).append("\r\n");
        deviceInfo.append("AppVersion: ").append(AppNameUtil.getVersionName(context)).append("\r\n");
        return deviceInfo.toString();
    }

    /**
     * Renders the full trace, including causes, into a string; any failure yields an empty string.
     */
    public final String getStackTraceText(Throwable crashException){
        PrintWriter pw = null;
        StringWriter sw = new StringWriter();
        try{
            pw = new PrintWriter(sw);
            crashException.printStackTrace(pw);
            return sw.toString();
        }catch(Exception e){
            return "";
        }finally{
            if(pw!=null){
                pw.close();
            }
        }
    }

    /**
     * 设置路径保存日志
     */
    public final void saveCrashLog(String crashLog){
        // Empty text is not saved; if the directory is missing and mkdirs fails, the log is
        // dropped without notice.
        if(TextUtils.isEmpty(crashLog)){
            return;
        }
        if(!logDir.exists()){
            if(logDir.mkdirs()){
                writeLogFile(crashLog, logDir);
            }
        }else{
            writeLogFile(crashLog, logDir);
        }
    }

    /**
     * 写入日志
     */
    public final void writeLogFile(String crashLog, File logDir){
        // Each call writes one new file, copying the bytes in 1 KB chunks; errors are printed and
        // swallowed, and the file stream is closed in finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream erroris = null;
                FileOutputStream fileOutputStream = null;
                try{
                    erroris = new ByteArrayInputStream(crashLog.getBytes());
                    fileOutputStream = new FileOutputStream(new File(logDir, System.currentTimeMillis()+".txt"));
                    byte[] b = new byte[1024];
                    int i;
                    while((i=erroris.read(b))!=-1){
                        fileOutputStream.write(b, 0, i);
                    }
                    fileOutputStream.flush();
                    Log.e(tag, "写入本地文件成功：" + logDir.getAbsolutePath());
                    return;
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }finally{
                    if(fileOutputStream!=null){
                        try {
                            fileOutputStream.close();
                        }catch(IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
