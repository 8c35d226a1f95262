/*
 * Unchecked exception that carries an integer error code and an optional text message. The
 * superclass message is the code alone, or "code:info" when info is given.
 */
package com.quametix.cashier.exception;

public class ServiceException extends RuntimeException{

	private static final long serialVersionUID = 1145610333068384772L;
	private int code;
	private String msg;
	
	public ServiceException(int errorCode) {
        super(String.valueOf(errorCode));
        this.code = errorCode;
    }
	
	public ServiceException(int errorCode, String errorInfo) {
        // For example, code 404 with info "x" gives the message "404:x".
        super(String.valueOf(errorCode)+":"+errorInfo);
        this.code = errorCode;
        this.msg = errorInfo;
    }
	
	public ServiceException(int errorCode, Throwable cause) {
        super(String.valueOf(errorCode),cause);
        this.code = errorCode;
    }
	
	public ServiceException(int errorCode, String errorInfo, Throwable cause) {
        super(String.valueOf(errorCode)+":"+errorInfo,cause);
        this.code = errorCode;
        this.msg = errorInfo;
    }

	public int getCode() {
		return code;
	}

	/**
	 * Null when a constructor without errorInfo built the exception.
	 */
	public String getMsg() {
		return msg;
	}
}
