package com.baidu.speechsynthesizer.e;

import com.baidu.speechsynthesizer.common.ErrorCode;

/**
 * The error handed to the listener: ErrorCode's code and message.
 */
public class a extends ErrorCode {

    public a(int code) {
        super(code);
    }
}
