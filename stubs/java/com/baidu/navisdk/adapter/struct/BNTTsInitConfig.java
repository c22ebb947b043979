// Stand-in for the Baidu Navigation SDK's BNTTsInitConfig (can't be had): holds the TTS settings given to its Builder.
package com.baidu.navisdk.adapter.struct;

import android.content.Context;

/**
 * Keeps the Builder's settings without reading them or checking that a context or keys were given.
 */
public class BNTTsInitConfig {
    private final Builder builder;

    BNTTsInitConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private Context context;
        private String sdcardRootPath;
        private String appFolderName;
        private String appId;
        private String appKey;
        private String secretKey;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder sdcardRootPath(String sdcardRootPath) {
            this.sdcardRootPath = sdcardRootPath;
            return this;
        }

        public Builder appFolderName(String appFolderName) {
            this.appFolderName = appFolderName;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public BNTTsInitConfig build() {
            return new BNTTsInitConfig(this);
        }
    }
}
