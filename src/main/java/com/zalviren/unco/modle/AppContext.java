/*
 * Application subclass that sets up process-wide services at launch: crash reporting and logging,
 * the app config, image loading and the IM client. Order in onCreate matters: channelName is read
 * before initLog tags crash reports with it, and context is set before initConfig uses it. The
 * config is loaded first from the cache database, then from a bundled asset if needed. InitThread
 * later replaces it with a fresh server copy when the request succeeds and caches that copy for
 * the next launch. Other code reads this shared state through the static getters.
 */
package com.zalviren.unco.modle;

import android.os.Build;
import android.os.Environment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.shizhefei.log.LogUtil;
import com.shizhefei.log.writer.DBLogWriter;
import com.shizhefei.log.writer.LogWriter;
import com.shizhefei.mvc.MVCHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalviren.unco.controllers.base.LifeApplication;
import com.zalviren.unco.modle.datasource.ConfigDataSource;
import com.zalviren.unco.modle.etries.AppConfig;
import com.zalviren.unco.utils.ApkUtils;
import com.zalviren.unco.utils.StreamUtils;
import com.zalviren.unco.utils.http.Http;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.view.load.LoadViewFactory;

import io.rong.imlib.RongIMClient;

public class AppContext extends LifeApplication {
    public static final String HOST_API = "https://api.service-host.example/";
    public static final String HOST_API_SDL = HOST_API + "sdl/";
    public static final String HOST_SSO = "https://sso.service-host.example/";
    public static final String HOST_API_PHR = HOST_API + "phr/";
    public static final String HOST_API_CONSULT = HOST_API + "consult/";
    public static final String HOST_API_MEMBER = HOST_API + "member/";
    public static final String HOST_API_ARTICLES = HOST_API + "articles/";
    public static final String URL_7S = "https://api.articles-host.example/articles/standard";
    public static final String URL_PROTOCOL = "https://api.articles-host.example/articles/protocol";
    public static final String HOST_API_APP = HOST_API + "app/";
    /**
     * Passed both to crash-report setup and to LogUtil, so one flag controls debug output for
     * both.
     */
    public static final boolean isDebug = false;

    private static AppContext context;
    private static String channelName;
    public static AppConfig mAppConfig;
    /**
     * Computed once when the class loads, from the external storage path. The log database lives
     * under FILE_LOG_DIR.
     */
    public static final String FILE_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/ydyx";
    public static final String FILE_IMAGES_DIR = FILE_ROOT_DIR + "/images";
    public static final String FILE_LOG_DIR = FILE_ROOT_DIR + "/data";

    private static String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        channelName = ApkUtils.getMetaData(this, "YDYX_CHANNEL");

        // Must be set before initConfig. That method reads CacheManager, which reaches DBFactory's
        // cache executor built from getInstance(), and then opens assets through context.
        context = this;

        UserManager.initUserData();
        initLog();
        initConfig();
        // The config fetch runs off the main thread, so getAppConfig may return the cached or
        // bundled config first and a newer one later.
        new InitThread().start();
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        // Initialises the image loader only once, even if it was already set up.
        if (!ImageLoader.getInstance().isInited()) {
            // Lower thread priority, MD5 file names and a disk cache of 50 * 1024 * 1024 =
            // 52,428,800 bytes. LIFO processing loads the most recently requested images first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
                    .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }

        initRongYun();

    }

    private void initRongYun() {
        RongIMClient.init(this);
    }

    public static String getUserAgent() {
        // Built once on first call and then reused. It reads the version through context, so it
        // must come after onCreate. The result has the form "Unco/<version> (Linux; Android
        // <release>; <model>) Mobile".
        if (userAgent == null) {
            StringBuilder ua = new StringBuilder("Unco/");
            ua.append(ApkUtils.getVersionName(context));
            ua.append(" (Linux;");// 操作系统
            ua.append(" Android ").append(Build.VERSION.RELEASE).append(";");// 系统版本
            ua.append(" ").append(Build.MODEL).append(")");// 机型
            ua.append(" Mobile");
            userAgent = ua.toString();
        }
        return userAgent;
    }

    /**
     * Returns null when the cache, the asset and the server fetch have all failed to give a
     * config.
     */
    public static AppConfig getAppConfig() {
        return mAppConfig;
    }

    private static void initConfig() {
        try {
            // A cached config is tried first. A parse exception is caught here, so a bad cache
            // entry falls through to the asset.
            String json = CacheManager.getString(CacheManager.KEY_STRING_CONFIG_JSON);
            if (json != null) {
                mAppConfig = ConfigDataSource.parse(json);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The bundled asset is read only when the cache had no entry or could not be parsed.
        if (mAppConfig == null) {
            try {
                mAppConfig = parse(StreamUtils.getText(context.getAssets().open("init/config.json"), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static AppConfig parse(String json) throws Exception {
        // Raw JSON is first wrapped into a Result, so asset and server data share one status
        // check.
        return parse(Http.jsonToResultData(json));
    }

    private static AppConfig parse(Result resultData) throws Exception {
        // Only status 200 yields a config. Any other status returns null, which callers treat as
        // "no config".
        if (resultData.status == 200) {
            return new Gson().fromJson(resultData.result, AppConfig.class);
        }
        return null;
    }

    private static class InitThread extends Thread {
        @Override
        public void run() {
            super.run();
            requestNewConfig();
        }

        private void requestNewConfig() {
            try {
                Result resultData = Http.executeBaseGet(HOST_API_APP + "config", null, null);
                AppConfig config = parse(resultData);
                if (config != null) {
                    // The whole response object is cached, not only the result part, and only
                    // after a successful parse.
                    CacheManager.put(CacheManager.KEY_STRING_CONFIG_JSON, resultData.jsonObject.toString());
                    // On any failure mAppConfig keeps its earlier value.
                    mAppConfig = config;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static AppContext getInstance() {
        return context;
    }

    public static String getChannelName() {
        return channelName;
    }

    private void initLog() {
        // Crash reports are tagged with the channel and, when a user ID is stored, with that user.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(channelName);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", isDebug, strategy);
        String userId = UserManager.getUserId();
        if (userId != null) {
            CrashReport.setUserId(userId);
        }
        LogUtil.setDebug(isDebug);
        LogUtil.setLogWriter(new LogWriter() {
            DBLogWriter dbLogWriter = new DBLogWriter(DBFactory.getLogDBExecutor());

            @Override
            public void writeLog(int level, String tag, String log) {
                writeLog(level, tag, log, null);
            }

            @Override
            public void writeLog(int level, String tag, String log, Throwable e) {
                // Info, warn and error entries also go to the crash log, while other levels skip
                // that step. Every entry, whatever its level, is written to the log database.
                switch (level) {
                    case LogWriter.INFO:
                        BuglyLog.i(tag, log);
                        break;
                    case LogWriter.WARN:
                        BuglyLog.w(tag, log);
                        break;
                    case LogWriter.ERROR:
                        BuglyLog.e(tag, log, e);
                        break;
                }
                dbLogWriter.writeLog(level, tag, log, e);
            }

            @Override
            public String getFilePath() {
                return dbLogWriter.getFilePath();
            }

            @Override
            public void clearLog(int max, int retain) {
                dbLogWriter.clearLog(max, retain);
            }
        });
        // Runs after setLogWriter, so the values 5000 and 3000 reach the database writer's
        // clearLog.
        LogUtil.clearLog(5000, 3000);
        // The previous handler is captured before it is replaced, so a crash is first logged and
        // then passed on to it.
        final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtil.e(Tag.BUG, "应用崩溃", ex);
                if (exceptionHandler != null) {
                    exceptionHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
