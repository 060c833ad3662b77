/*
 * Connectivity states; workers pause uploads on NETWORK_STATE_DISABLED.
 */
package com.torvara.android.upload;

/**
 * 网络状态枚举类
 */
public enum NetworkState {
    WIFI_STATE_ENABLED,
    WIFI_STATE_DISABLED,
    NETWORK_STATE_ENABLED,
    NETWORK_STATE_DISABLED,
    NETWORK_MOBILE;
}
