/*
 * Builds and tracks the HTTP requests for one AudioQueue. startDispatch starts a DispatchThread
 * whose ResponseHandler asks buildRequestEntity for each chunk request and records every
 * HttpRequestThread in requests and its index in pendingIndexes. reset aborts those threads and
 * clears both collections. The first chunk request carries the text and all stored parameters,
 * while later ones carry only the session id and index.
 */
package com.baidu.speechsynthesizer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.params.ParamStore;
import com.baidu.speechsynthesizer.utility.DeviceUtils;
import com.baidu.speechsynthesizer.utility.TokenProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestManager{

    /**
     * Set on the dispatch thread by DispatchThread once its looper is ready, and null until then.
     */
    Handler handler;
    /**
     * Indexes requested but not yet answered, which firstMissingIndex skips when picking the next
     * request.
     */
    Set<Integer> pendingIndexes;
    /**
     * Every request started since the last reset; cancelRequests aborts them but does not remove
     * them.
     */
    ArrayList<HttpRequestThread> requests;
    SynthListener listener;
    Context context;
    private DispatchThread dispatchThread;
    AudioQueue audioQueue;
    private ParamStore params;
    private String text;

    public RequestManager(Context context, ParamStore params, AudioQueue audioQueue,
            SynthListener listener) {
        this.context = context;
        this.params = params;
        this.audioQueue = audioQueue;
        this.listener = listener;
        reset();
    }
    
    private List<NameValuePair> buildParams(Map<String, String> params){
        List<NameValuePair> data = new ArrayList<NameValuePair>();

        // A token is added only when no pdt parameter is set.
        if (!params.containsKey("pdt")) {
            data.add(new BasicNameValuePair("tok", TokenProvider
                    .getInstance(context).getToken()));
        }

        Set<String> keys = params.keySet();
        // HashMap iteration order, so the order of parameters in the request is not fixed.
        for (String k : keys) {
            data.add(new BasicNameValuePair(k, params.get(k)));
        }
        
        return data;
    }
    
    /**
     * 返回请求{@code targetIndex}片audio数据的HttpEntity。
     * @param targetIndex 当前请求的片偏移。
     * @param sessionId 本次合成的sessionId。
     * 
     * @return 文本或参数编码失败时，返回为null。
     */
    final HttpEntity buildRequestEntity(int targetIndex, String sessionId) {
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("sn", sessionId));
        requestParams.add(new BasicNameValuePair("idx", String
                .valueOf(targetIndex)));

        // cod selects the charset for both the text and the form body: "0" gives gb18030, "1" big5
        // and anything else utf-8, with "2" preset by ParamStore.
        String codec = params.getParams().get("cod");
        String encoding = null;
        
        if (codec.equals("0")) {
            encoding = "gb18030";
        } else if (codec.equals("1")) {
            encoding = "big5";
        } else {
            encoding = "utf-8";
        }
        
        // 首片请求携带合成文本
        if (targetIndex == 1) {
            // An unsupported charset reports status 1006 to the listener and returns null, so
            // ResponseHandler starts no request.
            try {
                requestParams.add(new BasicNameValuePair("tex",
                        URLEncoder.encode(text, encoding)));
            } catch (UnsupportedEncodingException e) {
                listener.onEnd(audioQueue, 1006);
                e.printStackTrace();
                return null;
            }
        }

        // 其他参数
        if (targetIndex == 1) {
            // Later requests carry only sn and idx.
            requestParams.add(new BasicNameValuePair("ctp", "10"));
            requestParams.add(new BasicNameValuePair("cuid", DeviceUtils.getCuid(context)));
            requestParams.add(new BasicNameValuePair("ver", "A1.1.3-15081+"));
            requestParams.addAll(buildParams(params.getParams()));
        }

        UrlEncodedFormEntity entity = null;
        StringBuffer sb = new StringBuffer();
        // The parameter string is built only at log level 1 or above; below that logInfo receives
        // an empty list.
        if (Logger.getLogLevel() >= 1) {
            for (NameValuePair pair : requestParams){
                sb.append(pair.getName());
                sb.append("=");
                // 不在日志中输出token
                sb.append("tok".equals(pair.getName()) ? "***" : pair.getValue());
                sb.append(",");
            }
        }
        Logger.logInfo("request params: " + sb);
        try {
            // A failure here returns null without notifying the listener, unlike the text encoding
            // failure above.
            entity = new UrlEncodedFormEntity(requestParams, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    @SuppressLint("NewApi")
    public void reset() {
        // reset leaves the dispatch thread running, so its looper and handler carry over to the
        // next synthesis.
        text = "";
        if (pendingIndexes == null)
            pendingIndexes = new TreeSet<Integer>();
        else
            pendingIndexes.clear();

        if (requests == null) {
            requests = new ArrayList<HttpRequestThread>();
        } else {
            // Threads are aborted before the list is cleared so none is left running untracked.
            this.cancelRequests();
            requests.clear();
        }
    }

    public void setText(String text){
        this.text = text;
    }
    
    public void startDispatch() {
        // The first call starts the dispatch thread, which sends the first message 1 itself; later
        // calls reuse its handler.
        if(dispatchThread == null){
            dispatchThread = new DispatchThread(this, "RequestDispatcherThread");
            dispatchThread.start();
        }else{
            // 请求下一片数据
            handler.sendEmptyMessage(1);   
        }
    }
    
    public void cancelRequests() {
        for (HttpRequestThread thread : requests) {
            thread.abort();
        }
    }
}
