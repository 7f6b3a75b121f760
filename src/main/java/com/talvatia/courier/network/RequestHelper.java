package com.talvatia.courier.network;

import app.network.ApiClient;

/**
 * 旧的请求入口名，请求由 ApiClient 完成（createParams/post/postWithFiles 等静态方法继承自 ApiClient）
 */
public class RequestHelper extends ApiClient {
}
