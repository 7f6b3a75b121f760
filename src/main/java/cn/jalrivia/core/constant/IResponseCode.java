/*
 * Contract for response codes: numeric value, its text form and description.
 */
package cn.jalrivia.core.constant;

public interface IResponseCode {

    int getCode();

    String getCodeStr();

    String getDesc();

}
