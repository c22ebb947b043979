// Stand-in for the Baidu Navigation SDK's route-plan manager (the engine can't be had): reports to the caller's Handler 1000 (started), then 1002 (planned, obj a Bundle) and 8000 (ready to navigate), or 1003 when fewer than two nodes are given.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {
    IBNRoutePlanManager() {
    }

    public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle params, Handler handler) {
        handler.sendMessage(handler.obtainMessage(1000));
        if (nodes == null || nodes.size() < 2) {
            handler.sendMessage(handler.obtainMessage(1003));
            return;
        }
        handler.sendMessage(handler.obtainMessage(1002, new Bundle()));
        handler.sendMessage(handler.obtainMessage(8000));
    }
}
