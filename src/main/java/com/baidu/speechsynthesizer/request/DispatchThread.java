/*
 * Handler thread that owns the looper on which a RequestManager's request and response messages
 * run. Once the looper is ready it installs the ResponseHandler in both the manager and its
 * AudioQueue and asks for the first chunk.
 */
package com.baidu.speechsynthesizer.request;

import android.os.HandlerThread;

class DispatchThread extends HandlerThread{

    final RequestManager owner;
    
    public DispatchThread(RequestManager owner, String tag) {
        super(tag);
        this.owner = owner;
    }
    @Override
    protected void onLooperPrepared(){
        super.onLooperPrepared();
        
        owner.handler = new ResponseHandler(this, getLooper());
        owner.audioQueue.setHandler(owner.handler);
        // 请求第一片数据
        owner.handler.sendEmptyMessage(1);
    }
}
