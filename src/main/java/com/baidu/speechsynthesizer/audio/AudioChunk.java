/*
 * Holds one parsed server response: the audio bytes with their progress, session and chunk index,
 * or an error number and message.
 */
package com.baidu.speechsynthesizer.audio;

public class AudioChunk {
    /** audio数据 */
    public byte[] data;
    /** 服务端返回的合成进度（percent） */
    public int progress;
    /** 类似任务id，请求发给服务器的。 */
    public String sn;
    /** 片序号，首片序号为1，最后一片以负数表示 */
    public int index;
    /** 错误码，0为合成正常，其他为错误 */
    public Integer errNo;
    /** 错误描述 */
    public String errMsg;
}
