package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.common.ErrorCode;

/**
 * The error handed to the listener: ErrorCode's code and message.
 */
public class SpeechError extends ErrorCode {

    /**
     * The code is passed through unchanged; ErrorCode supplies the matching message.
     */
    public SpeechError(int code) {
        super(code);
    }
}
