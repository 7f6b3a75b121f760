/*
 * Subtype of HttpException whose implicit constructor applies the no-argument defaults.
 */
package cn.jalrivia.exception;

public class HttpPostException extends HttpException {

	public static final long serialVersionUID = -938834492921185844L;
	

}
