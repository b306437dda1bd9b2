/*
 * Sends one form-encoded POST for a single chunk and reports the outcome to the dispatch handler.
 * performRequest runs the request and parses the body, as plain JSON when the content type is
 * application/json and as a multipart body otherwise. run then posts message 2 with the parsed
 * AudioChunk, message 3 with an error code and the requested index, or nothing when the request
 * was aborted. abort is called from RequestManager while run may be blocked in the request.
 */
package com.baidu.speechsynthesizer.request;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;
import com.baidu.speechsynthesizer.audio.AudioChunk;
import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.utility.AudioConverter;
import com.baidu.speechsynthesizer.utility.ServerConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestThread extends Thread {

    private Context context;
    private HttpPost post;
    private boolean aborted;
    private AudioChunk response;
    private Handler handler;
    /**
     * The requested chunk index, returned with failure messages so the handler can drop it from
     * pendingIndexes.
     */
    private Integer index;

    /**
     * The last JSON text parsed, kept for error logs; it keeps its initial text when a multipart
     * body yields no JSON section.
     */
    private String rawResponse = "no response";

    public HttpRequestThread(Context context, Integer index, HttpEntity entity, Handler handler) {
        this.context = context;
        this.index = index;

        post = new HttpPost(ServerConfig.SERVER_URL);
        post.setEntity(entity);

        this.handler = handler;
    }

    private AudioChunk parseJsonResponse(String jsonString)
            throws JSONException {
        rawResponse = jsonString;
        
        AudioChunk audioChunk = new AudioChunk();
        JSONObject object = new JSONObject(jsonString);

        // err_no is read as a string and converted first; a nonzero value fills only errNo and
        // errMsg, leaving index 0 and data null.
        int err = Integer.valueOf(object.getString("err_no"));
        if (err != 0) {
            audioChunk.errNo = object.getInt("err_no");
            audioChunk.errMsg = object.getString("err_msg");
        } else {
            audioChunk.errNo = object.getInt("err_no");
            audioChunk.sn = object.getString("sn");
            // idx is negative for the last chunk, which AudioQueue relies on.
            audioChunk.index = object.getInt("idx");
            // A missing percent field gives progress 0.
            audioChunk.progress = object.optInt("percent", 0);

            if (audioChunk.progress <= 0) {
                Logger.logWarn("server progress may be wrong: " + 0);
            }
        }

        return audioChunk;
    }

    /**
     * 解析multipart响应：第一段为json，第二段为audio数据。
     * 
     * @return 找不到分隔符时返回null。
     */
    private AudioChunk parseMultipartResponse(byte[] responseData,
            String boundary) throws UnsupportedEncodingException, JSONException {
        AudioChunk audioChunk = null;

        // The separator is "--" followed by the boundary; the JSON lies between its first and
        // second occurrences and the audio between the second and third.
        byte[] separator = ("--" + boundary).getBytes("utf-8");
        int firstSeparatorMarker = AudioConverter.indexOf(responseData, separator,
                0);
        int secondSeparatorMarker = 0;
        byte[] jsonChunk = null;
        
        if (firstSeparatorMarker < 0) {
            Logger.logError("firstSeparatorMarker ＝ " + firstSeparatorMarker);
            Logger.logError("responseData ＝ " + new String(responseData));
            Logger.logError("boundary ＝ " + new String(boundary));
        } else {
            secondSeparatorMarker = AudioConverter.indexOf(responseData, separator,
                    firstSeparatorMarker + separator.length);
            if (secondSeparatorMarker < 0) {
                Logger.logError("secondSeparatorMarker ＝ " + secondSeparatorMarker);
                Logger.logError("responseData ＝ " + new String(responseData));
                Logger.logError("boundary ＝ " + new String(boundary));
            } else {
                jsonChunk = AudioConverter.copyOfRange(responseData, firstSeparatorMarker
                        + separator.length, secondSeparatorMarker);
                
                audioChunk = parseJsonResponse(new String(jsonChunk, "utf-8"));
                
                int thirdSeparatorMarker = AudioConverter.indexOf(responseData,
                        separator, secondSeparatorMarker + separator.length);
                // Without a third separator data stays null, which performRequest logs as a bad
                // response when errNo is 0.
                if (thirdSeparatorMarker >= 0) {
                    byte[] audioDataBytes = AudioConverter.copyOfRange(responseData,
                            secondSeparatorMarker + separator.length,
                            thirdSeparatorMarker);
                    audioChunk.data = audioDataBytes;
                }
            }
        }

        return audioChunk;
    }

    private void sendMessageWithArgs(int what, int arg1, Object obj){
        handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
    }

    private void sendMessage(int what, Object obj){
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
    
    /** 执行请求。返回0表示成功，-1表示请求已被中止，其他值为错误码。 */
    private int performRequest(){
        // 2002 is what remains for a JSON parse failure and for a parsed response that is
        // unusable; the other paths set or return their own codes.
        int result = 2002;
        ProxyHttpClient client = new ProxyHttpClient(context, new ConnectManager(context));
        
        try {
        
            HttpResponse resp = client.execute(post);
            StatusLine statusLine = resp.getStatusLine();
            HttpEntity entity;
            
            if (statusLine != null) {
                int code = statusLine.getStatusCode();
                // Any status other than 200 is returned as the code itself, so a 404 reaches the
                // listener as status 404.
                if (code == 200) {
                    entity = resp.getEntity();
                    Header header = entity.getContentType();
                    if (header != null) {
                        // Only the exact value application/json selects the JSON parser; a JSON
                        // type with a charset suffix goes to the multipart parser.
                        if(header.getValue().equals("application/json")){
                            response = parseJsonResponse(EntityUtils.toString(entity, "utf-8"));
                        }else{
                            response = parseMultipartResponse(EntityUtils.toByteArray(entity), "--BD**TTS++LIB");
                        }
                        
                        if(response == null){
                            Logger.logError("get bad response: " + rawResponse);
                        }else{
                            // A response counts as success when it carries a server error or, with
                            // errNo 0, audio data; ResponseHandler deals with the error case.
                            if(response.errNo == 0 && response.data == null)
                                Logger.logError("get bad response, please check server response");
                            else
                                return 0;
                        }
                    } else {
                        Logger.logError("getContentType null");
                        return 2999;
                    }
                } else {
                    return code;
                }
            } else {
                Logger.logError("getStatusLine null");
                return 2998;
            }

        } catch (ClientProtocolException e) {
            result = 2001;
        } catch (IOException e) {
            // abort makes the blocked execute throw, and the flag set first tells that apart from
            // a network failure.
            if (aborted)
                return -1;
            result = 2001;
        } catch (JSONException e) {
            Logger.logError("get bad response, expect json, get: " + rawResponse);
        }finally{
            // Runs on every return path above, including the early returns.
            client.close();
        }
        
        return result;
    }
    
    public void abort() {
        // The flag is set before post.abort so performRequest sees it when the resulting
        // IOException is caught.
        aborted = true;
        post.abort();
    }

    public void run() {
        
        int performResult = performRequest();
        // An aborted request posts nothing, so its index stays in pendingIndexes until
        // RequestManager.reset clears it.
        if(performResult == -1){
            //aborted
        }else if(performResult == 0){
            Logger.logDebug("request success!");
            // Message 2 carries the parsed chunk, including ones with a nonzero errNo.
            sendMessage(2, response);
        }else{
            Logger.logError("request failed!");
            // Message 3 carries the code in arg1 and the requested index in obj.
            sendMessageWithArgs(3, performResult, index);
        }
    }
}
