/*
 * Maps the synthesizer's numeric error codes to fixed message strings, and any unlisted code gets
 * a default message. The constructor stores a code together with the message looked up for it.
 */
package com.baidu.speechsynthesizer.common;

public class ErrorCode {
	public int code;
	public String message;

	public ErrorCode(int code) {
		this.code = code;
		this.message = getErrorMessage(this.code);
	}

	public static String getErrorMessage(int errorCode) {
		String error;
		switch (errorCode) {
		case 1003:
			error = "传入文本为空";
			break;
		case 1004:
			error = "传入文本过长[>1024B]";
			break;
		case 1001:
			error = "初始化参数无效";
			break;
		case 1002:
			error = "合成器尚未初始化";
			break;
		case 1006:
			error = "文本编码错误";
			break;
		case 2002:
			error = "服务器数据解析错误，请检查LogCat输出的error日志";
			break;
		case 4502:
			error = "认证信息有误";
			break;
		case 4503:
			error = "引擎后端错误（请检查参数和文本）";
			break;
		case 4501:
			error = "参数错误，详细信息参见SDK回传的SpeechError对象";
			break;
		case 2001:
			error = "网络连接错误";
			break;
		case 3003:
			error = "播放器初始化失败，请检查音频文件内容";
			break;
		case 3001:
			error = "没有音频数据被播放(请检查文本)";
			break;
		case 3002:
			error = "播放服务已阵亡";
			break;
		case 3004:
			error = "播放器发生未知错误";
			break;
		default:
			error = "未定义错误";
		}
		// This range check runs after the switch, so any code from 4504 to 4999 gets the shared
		// backend message instead of the default. For example, 4600 first falls to the default and
		// is then replaced, while 4501 to 4503 keep their own messages.
		if ((errorCode >= 4504) && (errorCode < 5000)) {
			error = "服务器后端错误，详细信息参见SDK回传的SpeechError对象";
		}
		return error;
	}
}
