// Stand-in for the speech SDK's network helper, which can't be had here: it finds the device's
// HTTP proxy, if one is set.
package com.baidu.android.common.net;

import android.content.Context;

public class ConnectManager {

    private final String proxyHost;
    private final int proxyPort;

    public ConnectManager(Context context) {
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
    }

    /** The proxy's host, or null when requests go direct. */
    public String getProxyHost() {
        return proxyHost == null || proxyHost.isEmpty() ? null : proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
