// Stand-in for the Baidu Navigation SDK's IBNCruiserManager (the engine can't be had): no cruise is ever started, so stopping one is accepted.
package com.baidu.navisdk.adapter;

public class IBNCruiserManager {
    IBNCruiserManager() {
    }

    public boolean isCruiserStarted() {
        return false;
    }

    public void stopCruise() {
    }
}
