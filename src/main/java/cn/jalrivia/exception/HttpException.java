/*
 * Unchecked exception holding a string error code and message, with the message also passed to the
 * superclass. Constructors that omit the code fall back to ERROR_CODE, and the no-argument form
 * uses ERROR_MSG as well.
 */
package cn.jalrivia.exception;

public class HttpException extends RuntimeException {

	public final static String ERROR_CODE = "200001";
	public final static String ERROR_MSG = "目标方超时";

	public static final long serialVersionUID = -5749120854522685626L;
	public String iErrCode = "";
	public String iErrMessage = "";

	public HttpException(String errCode,String errMessage) {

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
	 * Only the code is defaulted here; the given text becomes the message.
	 */
	public HttpException(String message) {
		super(message);
		this.iErrCode = ERROR_CODE;
		this.iErrMessage = message;
	}
	
	public HttpException() {
		super(ERROR_MSG);
		this.iErrCode = ERROR_CODE;
		this.iErrMessage = ERROR_MSG;
	}
	
}
