package com.torvevo.pandanews.view.user.modle;

import java.io.Serializable;

/**
 * 用户接口的返回结果：code 与 message（见 JsonParser.showCode / showMessger）。
 * code "000"（或数字 0）表示成功。
 */
public class ResponseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	private String code;
	/** 提示信息 */
	private String message;

	public ResponseResult() {
	}

	public ResponseResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
