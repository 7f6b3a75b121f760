/*
 * Creating an instance runs DeviceUtil.initAppInfo on the application instance and does nothing
 * more.
 */
package app.courier.core.util;

import com.talvatia.courier.CustomApplication;

import app.util.DeviceUtil;

/**
 * 应用启动时的初始化：在第一个界面之前读取版本号和机型，使最早的请求也带上 ver/verNm
 */
public class AppInitializer {

    public AppInitializer() {
        DeviceUtil.initAppInfo(CustomApplication.getInstance());
    }
}
