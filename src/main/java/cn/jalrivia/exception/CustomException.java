/*
 * Unchecked exception that carries a numeric code and a message, built through constructors or the
 * static create factories. The code defaults to 500 and the message field to a fixed default text
 * until a constructor or setter replaces them.
 */
package cn.jalrivia.exception;

import cn.jalrivia.core.constant.ResponseCodeEnum;

public class CustomException extends RuntimeException{
    public int errCode = 500;
    public String errMessage = "系统异常";
    public CustomException(){
        super();
    }
    public static CustomException create(){
        return new CustomException();
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrCodeStr() {
        return "" + errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    @Override
    public String getMessage() {
        // Joins the code with the superclass message, e.g. create(404, "x") yields "404 : x".
        return errCode + " : " + super.getMessage();
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }
    public static CustomException create(String errMessage){

        return new CustomException(errMessage);
    }

    public static CustomException create(int errCode,String errMessage){
        return new CustomException(errCode,errMessage);
    }



    public CustomException(int errCode,String errMessage){
        super(errMessage);
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    public static CustomException create(ResponseCodeEnum rce){
        return new CustomException(rce.getCode(),rce.getDesc());
    }

    public static CustomException create(ResponseCodeEnum rce,String desc){
        // The extra text is appended after a space to the enum description, and the enum code is
        // kept unchanged.
        return new CustomException(rce.getCode(),rce.getDesc()+ " " + desc);
    }

    /**
     * Only the message is set here, so errCode keeps its default of 500.
     */
    public CustomException(String errMessage){
        super(errMessage);
        this.errMessage = errMessage;
    }
}
