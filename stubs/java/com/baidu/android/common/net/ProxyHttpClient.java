// Stand-in for the speech SDK's HTTP client, which can't be had here: httpclient 4.5's
// DefaultHttpClient, going through the device's proxy when ConnectManager finds one.
package com.baidu.android.common.net;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class ProxyHttpClient extends DefaultHttpClient {

    public ProxyHttpClient(Context context, ConnectManager connectManager) {
        if (connectManager.getProxyHost() != null) {
            getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(connectManager.getProxyHost(), connectManager.getProxyPort()));
        }
    }
}
