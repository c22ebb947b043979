// Stand-in for the Baidu Navigation SDK's IBaiduNaviManager (the engine can't be had): init reports start, key check passed and success on the main thread, then isInited is true.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class IBaiduNaviManager {
    private final String cuid = UUID.randomUUID().toString();
    private boolean inited;
    private boolean outLog;

    IBaiduNaviManager() {
    }

    public boolean isInited() {
        return inited;
    }

    public void init(Context context, String sdcardRootPath, String appFolderName, final INaviInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.initStart();
            listener.onAuthResult(0, "");
            inited = true;
            listener.initSuccess();
        });
    }

    public void enableOutLog(boolean enable) {
        outLog = enable;
    }

    public String getCuid() {
        return cuid;
    }

    public interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }
}
