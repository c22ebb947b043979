// Stand-in for the Baidu Navigation SDK's BaiduNaviManagerFactory (the engine can't be had): hands out the one instance of each manager.
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager();
    private static final IBNCruiserManager CRUISER_MANAGER = new IBNCruiserManager();
    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager();
    private static final IBNTTSManager TTS_MANAGER = new IBNTTSManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }
}
