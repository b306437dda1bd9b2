/*
 * Collects the audio chunks of one synthesis session and paces the requests for them.
 * startSynthesis resets state, takes a new session id and starts a RequestManager. Each response
 * reaches onChunkReceived on the dispatch thread, is passed on raw or through a DecodeThread, and
 * ends in deliverChunk, which reports it to the SynthListener and records its index. Message 1 on
 * the handler asks for the next missing chunk: deliverChunk sends it when data is not kept,
 * nextChunk sends it when kept data runs out, and neither sends it once the last chunk, marked by
 * a negative index, has arrived. The chunks array is shared between decode threads and readers and
 * is guarded by its own lock.
 */
package com.baidu.speechsynthesizer.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.params.ParamStore;
import com.baidu.speechsynthesizer.request.RequestManager;
import com.baidu.speechsynthesizer.utility.AudioConverter;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 缓存audio数据及其相关信息。<br>
 * 使用方法：
 * <p>
 * 1.构造。<br>
 * 2.设置SynthListener（用于通知合成、解码结果）。<br>
 * 3.设置Handler（用于请求下一片数据）。<br>
 * 4.设置keepData（默认为false，应在合成开始前设定）。<br>
 * 5.调用startSynthesis进行网络请求。<br>
 * 6.调用setFinished，通知该对象合成已结束。<br>
 * 7.调用hasNextChunk、nextChunk检测是否有、获取下一片audio数据。<br>
 * </p>
 *
 */
public class AudioQueue{

    /**
     * Most recent decode thread; reset interrupts it while decoding is true.
     */
    volatile DecodeThread decodeThread;
    
    /**
     * true表示缓存audio数据；false表示不缓存，只记录已收到的index。
     */
    private boolean keepData = false;
    
    /** true表示已收到最后一片audio数据。 */
    private boolean finished;
    /**
     * 已取出的最后一片数据的index。
     */
    private int currentIndex;
    /**
     * 已知的最大index，从1开始。收到最后一片时设为总片数。
     */
    private int chunkCount;
    /**
     * 缓存audio数据，key为index。
     */
    private SparseArray<AudioChunk> chunks;
    /**
     * 对本对象reset时，重新获取一个id，用于服务端检测是否为同一次合成请求。
     */
    private String sessionId;
    /**
     * 用于派发消息
     */
    private Handler handler;
    /**
     * 用于解码等待，由decodeThread中修改本标志
     */
    volatile boolean decoding;
    protected Context context;
    private ParamStore params;
    private RequestManager requestManager;
    protected SynthListener listener;
    
    /**
     * 构造AudioQueue。
     * @param context 用于网络请求的Context。
     * @param params ParamStore对象，用于在合成请求时添加请求参数。
     */
    public AudioQueue(Context context,  ParamStore params){
        reset();
        this.context = context;
        this.params = params;
    }

    /**
     * A negative index marks the last chunk, so -5 sets chunkCount to 5, marks the queue finished
     * and reports onEnd with status 0; a positive index can only raise chunkCount.
     */
    private void updateChunkCount(AudioChunk chunk){
        if(chunk.index < 0){
            chunkCount = -chunk.index;
            finished = true;
            listener.onEnd(this, 0);
        }else if(chunk.index > chunkCount){
            chunkCount = chunk.index;
        }
    }
    
    /**
     * Runs on either the dispatch thread or a DecodeThread. The listener gets the data before it
     * is recorded; the index is stored without its sign, and with keepData off the stored value is
     * null, so firstMissingIndex still sees the key while hasNextChunk and nextChunk find nothing.
     */
    final void deliverChunk(AudioChunk chunk){
        // 回调
        listener.onAudioData(this, chunk.data, chunk.index < 0);
        
        // 缓存
        synchronized (chunks) {
            chunks.put(Math.abs(chunk.index), keepData ? chunk : null);
        }

        // 最后一片audio数据时，不请求新数据
        if (!keepData && !finished) {
            // With keepData on, requests are paced by nextChunk as the reader consumes chunks
            // instead.
            handler.sendEmptyMessage(1);
        }
    }
        
    /**
     * 停止解码；清空chunks；重置各状态；启动新的session id。
     */
    private void reset(){
        // The interrupt only stops an in-flight decode from delivering, because the thread checks
        // it after its decoder returns.
        if(decoding){
            decodeThread.interrupt();
            decoding = false;
        }
        
        currentIndex = 0;
        // chunkCount starts at 1, the index of the first chunk to be requested.
        chunkCount = 1;
        finished = false;
        sessionId = AudioConverter.newSessionId();
        
        // The constructor's call creates the array; later resets clear it under its lock.
        if (chunks == null) {
            chunks = new SparseArray<AudioChunk>();
        }else{
            synchronized (chunks) {
                chunks.clear();
            }
        }
    }
    
    private void ensureRequest(){
        // The RequestManager is built once with the listener set at that moment, so setListener
        // must come before the first startSynthesis; later calls only reset the existing manager.
        if(requestManager == null)
            requestManager =  new RequestManager(context, params, this, listener);
        else
            requestManager.reset();
    }
    
    /**
     * 获取某一段数据当前音频偏移量。
     * @param beginningIndex 当前要播放的数据段的序号。
     * @param relativeOffset 在该数据段内的百分比。
     */
    public int getOffset(int beginningIndex, int relativeOffset) { 
        // Needs keepData on, since progress is read from stored chunks. The offset is the previous
        // chunk's progress plus relativeOffset percent of this chunk's share: progress 40 for
        // chunk 2 and 70 for chunk 3, with beginningIndex 3 and relativeOffset 50, give 40 + 30 *
        // 50 / 100 = 55.
        int offset = 0;
        // An index of 0 or less yields 0; an index past chunkCount yields the progress of the last
        // known chunk.
        if (beginningIndex > 0){
            if (beginningIndex > chunkCount){
                offset = chunks.get(chunkCount).progress;
            }else{
                int bytesOfCurrentAudioData = chunks.get(beginningIndex).progress;
                if (beginningIndex > 1){
                    offset = chunks.get(beginningIndex - 1).progress;
                    bytesOfCurrentAudioData = chunks.get(beginningIndex).progress
                            - chunks.get(beginningIndex - 1).progress;
                }
                // Integer arithmetic truncates, so a share of 30 at 33 percent adds 9.
                offset = offset + bytesOfCurrentAudioData * relativeOffset / 100;
            }
        }
        return offset;
    }
    
    /**
     * 从1起，查找到的第一个缺失index。
     * @param indexSet 除了chunks中对象index之外，还要检查的index集合。
     */
    public int firstMissingIndex(Set<Integer> indexSet){
        // TreeSet sorts and collapses duplicates between the caller's set and the stored keys.
        TreeSet<Integer> sortedSet = new TreeSet<Integer>();
        
        // 加入调用方提供的index
        if(indexSet != null)
            sortedSet.addAll(indexSet);
        
        // 加入本对象中的所有chunk
        synchronized (chunks) {
            // keyAt includes keys stored with a null value, so indexes received while keepData is
            // off count as present.
            for (int i = 0; i < chunks.size(); i++)
                sortedSet.add(chunks.keyAt(i));
        }
        
        Iterator<Integer> iter = sortedSet.iterator();
        // The scan stops at the first gap: {1, 2, 4} gives 3, {2} gives 1 and an empty set gives
        // 1.
        int expected = 1;
        
        while(iter.hasNext()){
            if(expected != iter.next())
                break;
            expected++;
        }
        
        return expected;
    }
    
    public String getSessionId(){
        return sessionId;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * 本方法应被从处理消息的线程中调用。
     * @see com.baidu.speechsynthesizer.request.ResponseHandler
     */
    @SuppressLint("NewApi")
    public void onChunkReceived(AudioChunk chunk) {
        // Called by ResponseHandler only for chunks with errNo 0, which HttpRequestThread passes
        // on only when they carry data.
        Logger.logInfo("get audio data length: " + chunk.data.length );
        
        int progress = chunk.progress;
        Logger.logVerbose("new_progress_callback: " + progress);
        
        listener.onProgress(this, progress);
        
        // Only the aue value "3" skips decoding; any other value hands the bytes to a new
        // DecodeThread, and ParamStore presets "3".
        String aue = params.getParams().get("aue");
        if(!aue.equals("3")) {
            // Set before the thread starts so isComplete cannot report completion between receipt
            // and delivery.
            decoding = true;
            // The count is updated before decoding, so for the last chunk onEnd fires and finished
            // is set before its decoded data reaches deliverChunk, which then requests nothing
            // more.
            updateChunkCount(chunk);
            decodeThread = new DecodeThread(this, chunk);
            decodeThread.start();
        }else{
            updateChunkCount(chunk);
            deliverChunk(chunk);
        }
    }
    
    /**
     * Must be set before startSynthesis, since updateChunkCount and deliverChunk call the listener
     * directly.
     */
    public void setListener(SynthListener listener){
        this.listener = listener;
    }

    /**
     * 清空chunks并请求第一片数据。
     * @param text 合成文本
     */
    public void startSynthesis(String text){
        // reset runs first so the new request uses the new session id and an empty chunk set.
        reset();
        ensureRequest();
        requestManager.setText(text);
        requestManager.startDispatch();
    }
    
    /**
     * 缓存所有audio数据。
     */
    public void setKeepData(boolean keepData){
        // Read in deliverChunk for every chunk, so a change mid-synthesis changes how later chunks
        // are stored and paced.
        this.keepData = keepData;
    }
    
    /**
     * 终止当前所有网络请求。
     */
    public void stop(){
        // An aborted request whose abort surfaces as an IOException sends no message back to the
        // handler.
        if(requestManager != null)
            requestManager.cancelRequests();
    }

    /**
     * 通知本对象当前任务已经结束。
     */
    public void setFinished(boolean finished){
        // Overrides the flag that updateChunkCount sets on the last chunk; false lets deliverChunk
        // and nextChunk request more again.
        this.finished = finished;
    }
    
    /**
     * 当前活动已经完全播放，返回true。<br>
     * 需在本对象setFinished之后调用，否则结果不正确。
     */
    public boolean isComplete(){
        // The index check holds when the reader has taken every chunk up to the first gap, e.g.
        // chunks 1 to 4 stored and currentIndex 4.
        return finished == true
                && decoding == false
                && currentIndex == firstMissingIndex(null) - 1;
    }
    
    public boolean hasNextChunk(){
        synchronized (chunks) {
            // A null value, as stored with keepData off, reads the same as no entry.
            return chunks.get(currentIndex + 1) != null;
        }
    }
    
    /**
     * 内含同步操作，获取下一片（index最小）数据，并检查是否有再下一片数据。
     * 
     * @return {@code null}当且仅当{@link #hasNextChunk()} == false。
     */
    public AudioChunk nextChunk(){
        // The lock is reentrant, so the nested hasNextChunk calls do not block.
        synchronized (chunks) {
            if(!hasNextChunk())
                return null;
        
            AudioChunk chunk = chunks.get(currentIndex + 1);
            currentIndex += 1;
            
            // When the reader has drained every stored chunk and the last one has not arrived, one
            // more chunk is requested.
            if (!hasNextChunk() && !finished)
                handler.sendEmptyMessage(1);
        
            return chunk;
        }
    }
}
