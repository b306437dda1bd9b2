/*
 * Gets and caches the access token used for synthesis, with one instance per process built on the
 * application context. setKeys stores the key pair and drops the cached token when either key
 * changes. getToken hands back the cached token until its expiry time. Otherwise it posts a
 * client-credentials form to the token URL and reads access_token and expires_in from the JSON
 * reply. Both methods are synchronized, so concurrent callers wait for one fetch instead of each
 * sending their own. Network and parse failures are logged and end in null.
 */
package com.baidu.speechsynthesizer.utility;

import android.content.Context;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;
import com.baidu.speechsynthesizer.common.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the access token with the app's keys and keeps it until it expires; one per process.
 */
public class TokenProvider {

    private static TokenProvider instance;
    private final Context context;
    private String apiKey;
    private String secretKey;
    private String token;
    private long expiresAt;

    private TokenProvider(Context context) {
        this.context = context;
    }

    public static synchronized TokenProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived
            // singleton does not hold an activity.
            instance = new TokenProvider(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setKeys(String apiKey, String secretKey) {
        // Setting the same pair again keeps a still-valid token.
        if (!apiKey.equals(this.apiKey) || !secretKey.equals(this.secretKey)) {
            token = null;
        }
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    /** The kept token while it is valid, else a new one; null when none can be had. */
    public synchronized String getToken() {
        if (token != null && System.currentTimeMillis() < expiresAt) {
            return token;
        }
        // Cleared before the request so that a failed fetch returns null, never the expired token.
        token = null;
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("grant_type", "client_credentials"));
        form.add(new BasicNameValuePair("client_id", apiKey));
        form.add(new BasicNameValuePair("client_secret", secretKey));
        ProxyHttpClient client = new ProxyHttpClient(context, new ConnectManager(context));
        // Expiry is measured from before the request is sent. With expires_in 3600, expiresAt is
        // requestedAt plus 3,600,000 ms.
        long requestedAt = System.currentTimeMillis();
        try {
            HttpPost post = new HttpPost(ServerConfig.TOKEN_URL);
            post.setEntity(new UrlEncodedFormEntity(form, "utf-8"));
            JSONObject reply = new JSONObject(EntityUtils.toString(client.execute(post).getEntity(), "utf-8"));
            token = reply.getString("access_token");
            expiresAt = requestedAt + reply.getLong("expires_in") * 1000;
        } catch (IOException | JSONException e) {
            Logger.logError("get token failed: " + e);
        } finally {
            // The client is closed on success and on failure alike.
            client.close();
        }
        return token;
    }
}
