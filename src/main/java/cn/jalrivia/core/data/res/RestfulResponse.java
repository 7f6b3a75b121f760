/*
 * An envelope for RESTful responses that XStream writes under the root element "xml". It carries a
 * code and desc, optional signing, serial, token and paging fields, and a payload typed as
 * IRestResData. Each setter returns this, so a response can be built in one chained expression.
 * build copies every field into a new instance, and isSuccess decides success by comparing code
 * with ResponseCodeEnum.SUCCESS.
 */
package cn.jalrivia.core.data.res;

import cn.jalrivia.core.constant.ResponseCodeEnum;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * RESTful返回值定义，可以扩展data的具体格式<br>
 *
 */
@XStreamAlias("xml")
public class RestfulResponse {
    /**
     * 错误码
     */
    public int code;
    /**
     * 错误描述，用来表述错误信息
     */
    public String desc;
    /**
     * 返回体的签名
     */
    public String sign;
    /**
     * 流水号
     */
    public String serial;
    /**
     * token
     */
    public String token;
    /**
     * 是否需要刷新token
     */
    public Boolean refreshToken;
    /**
     * token的过期时刻
     */
    public String expireTs;
    /**
     * 列表中的总数
     */
    public Long totalCount;
    /**
     * 返回的data
     */
    public IRestResData data;

    /**
     * This leaves code at 0 and every reference field null. createDefault relies on it.
     */
    public RestfulResponse() {
    }

    /**
     * Only code and desc are set here. The wrapper fields refreshToken and totalCount stay null,
     * not false or 0.
     */
    public static RestfulResponse create(final int code, final String desc) {
        return new RestfulResponse(code, desc);
    }

    /**
     * 创建空的返回值
     */
    public static RestfulResponse createDefault() {
        return new RestfulResponse();
    }

    /**
     * This is a shallow copy. The new response shares the same data object, so mutating that
     * object later shows through both instances.
     */
    public RestfulResponse build() {
        return new RestfulResponse(this.code, this.desc, this.sign, this.serial, this.token, this.refreshToken,
                this.expireTs, this.totalCount, this.data);
    }

    public int getCode() {
        return code;
    }

    public IRestResData getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpireTs() {
        return expireTs;
    }

    public String getSerial() {
        return serial;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    /**
     * The total may be null when no list count was set, so unboxing it into a long throws
     * NullPointerException.
     */
    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * This returns the Boolean wrapper, which is null until setRefreshToken is called. Using it in
     * a boolean condition unboxes it and then throws NullPointerException.
     */
    public Boolean isRefreshToken() {
        return refreshToken;
    }

    /**
     * A response from createDefault has code 0, so whether it counts as success depends on the
     * code ResponseCodeEnum.SUCCESS carries.
     */
    public boolean isSuccess() {
        return this.code == ResponseCodeEnum.SUCCESS.getCode();
    }

    public RestfulResponse setCode(final int code) {
        this.code = code;
        return this;
    }

    public RestfulResponse setData(final IRestResData data) {
        this.data = data;
        return this;
    }

    public RestfulResponse setDesc(final String desc) {
        this.desc = desc;
        return this;
    }

    public RestfulResponse setExpireTs(final String expireTs) {
        this.expireTs = expireTs;
        return this;
    }

    public RestfulResponse setRefreshToken(final Boolean refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public RestfulResponse setSerial(final String serial) {
        this.serial = serial;
        return this;
    }

    public RestfulResponse setSign(final String sign) {
        this.sign = sign;
        return this;
    }

    public RestfulResponse setToken(final String token) {
        this.token = token;
        return this;
    }

    public RestfulResponse setTotalCount(final Long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * The parameters follow the field declaration order, which build relies on when it copies an
     * instance.
     */
    public RestfulResponse(final int code, final String desc, final String sign, final String serial, final String token,
                    final Boolean refreshToken, final String expireTs, final Long totalCount, final IRestResData data) {
        this.code = code;
        this.desc = desc;
        this.sign = sign;
        this.serial = serial;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expireTs = expireTs;
        this.totalCount = totalCount;
        this.data = data;
    }

    public RestfulResponse(final int code, final String desc) {
        this.code = code;
        this.desc = desc;
    }
}
