package com.selretro.molvmap.wxapi

/**
 * @FileDescription: 支付配置类（单例模式）
 */
object PayConfig {
    /**
     * @FieldName: 微信 App ID
     * @FieldType: String
     */
    val wxAppId = "YOUR_WX_APP_ID"

    /**
     * @FieldName: 微信 App Secret
     * @FieldType: String
     */
    val wxAppSecret = "YOUR_WX_APP_SECRET"
}
