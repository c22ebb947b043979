// Stand-in for the Baidu Navigation SDK's TTS manager (the engine can't be had): TTS set-up is accepted.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

public class IBNTTSManager {
    IBNTTSManager() {
    }

    public void initTTS(BNTTsInitConfig config) {
    }
}
