/*
 * Unchecked exception with a string code and a message, and the message is mirrored into the
 * superclass.
 */
package cn.jalrivia.exception;

public class SocketException extends RuntimeException {

	public final static String ERROR_CODE = "9999";
	public final static String ERROR_MSG = "系统异常";
	public final static String ERROR_CODE_SOCKET_TIMEOUT = "2222";
	public final static String ERROR_MSG_SOCKET_TIMEOUT = "超时";

	public static final long serialVersionUID = 1L;
	public String iErrCode = "";
	public String iErrMessage = "";

	public SocketException(String errCode,String errMessage) {
		super(errMessage);
		this.iErrCode = errCode;
		this.iErrMessage = errMessage;
	}

	public String getiErrCode() {
		return iErrCode;
	}

	public String getiErrMessage() {
		return iErrMessage;
	}

	public void setiErrCode(String iErrCode) {
		this.iErrCode = iErrCode;
	}

	public void setiErrMessage(String iErrMessage) {
		this.iErrMessage = iErrMessage;
	}

	/**
	 * Assigns ERROR_CODE together with the given message. No constructor applies the timeout pair
	 * or ERROR_MSG, so those take effect only through the two-argument constructor or the setters.
	 */
	public SocketException(String message) {
		super(message);
		this.iErrCode = ERROR_CODE;
		this.iErrMessage = message;
	}

}
