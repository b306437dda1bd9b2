/*
 * Processes the dispatch thread's messages: 1 starts a request for the next chunk, 2 handles a
 * parsed response and 3 handles a failed request. It keeps pendingIndexes in step with in-flight
 * requests, passes good chunks to the AudioQueue and reports errors to the listener.
 */
package com.baidu.speechsynthesizer.request;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.speechsynthesizer.audio.AudioChunk;
import com.baidu.speechsynthesizer.common.Logger;

import org.apache.http.HttpEntity;

class ResponseHandler extends Handler {
    final DispatchThread dispatchThread;
    
    ResponseHandler(DispatchThread dispatchThread, Looper looper){
        super(looper);
        this.dispatchThread = dispatchThread;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void handleMessage(Message msg) {
        AudioChunk chunk;
        Integer targetIndex;
        
        switch (msg.what) {
        case 1: // 请求下一片数据
            // The next index is the first one neither received nor pending: received {1, 2} and
            // pending {3} give 4.
            targetIndex = dispatchThread.owner.audioQueue.firstMissingIndex(dispatchThread.owner.pendingIndexes);
            HttpEntity entity = dispatchThread.owner.buildRequestEntity(targetIndex,
                    dispatchThread.owner.audioQueue.getSessionId());
            // A null entity means encoding failed, and no request is made for this message.
            if (entity != null) {
                HttpRequestThread thread = new HttpRequestThread(dispatchThread.owner.context, targetIndex,
                        entity, dispatchThread.owner.handler);
                thread.start();
                // Recorded after start so that reset can abort it.
                dispatchThread.owner.requests.add(thread);
                dispatchThread.owner.pendingIndexes.add(targetIndex);
            }
            break;
        case 2: // 收到响应
            chunk = (AudioChunk) msg.obj;
            // A server error ends synthesis with errNo + 4000, so err_no 12 is reported as 4012;
            // the error chunk has index 0, so no pending index is removed.
            if(chunk.errNo != 0){
                dispatchThread.owner.listener.onEnd(dispatchThread.owner.audioQueue, chunk.errNo + 4000);    
                Logger.logInfo("get response, err_no: " + chunk.errNo + ", error_msg: " + chunk.errMsg);
                break;
            }
            // Math.abs maps the last chunk's negative index to its positive index.
            dispatchThread.owner.pendingIndexes.remove(Math.abs(chunk.index));

            dispatchThread.owner.audioQueue.onChunkReceived(chunk);
            
            Logger.logInfo("get response, sn: "
                    + chunk.sn
                    + ", idx: "
                    + chunk.index
                    + ", err_no: " 
                    + chunk.errNo
                    + ", progress: "
                    + chunk.progress);
            break;
        case 3: // 请求失败
            // msg.obj is the index the failed thread was created with.
            dispatchThread.owner.pendingIndexes.remove((Integer)msg.obj);
            // arg1 holds the HTTP status or the request thread's own error code.
            dispatchThread.owner.listener.onEnd(dispatchThread.owner.audioQueue, msg.arg1);
            break;
        }
    }
}
