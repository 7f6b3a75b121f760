/*
 * Holds setup for two advertising SDKs. buildConfig and getTTCustomController assemble a TTAdSdk
 * configuration with mediation enabled, while init and doInit start the AMPS SDK. get returns
 * TTAdSdk's ad manager. getUserInfoForSegment builds fixed user-segment details for mediation.
 */
package com.talvatia.courier.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

import xyz.adscope.amps.AMPSSDK;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSPrivacyConfig;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

public class TTAdManagerHolder {

    /**
     * doInit sets this right after calling AMPSSDK.init, before either callback fires. It records
     * that initialisation was requested, not that it succeeded, and it makes every later doInit
     * call do nothing.
     */
    public static boolean sInit;
    public static final String TAG = "TTAdManagerHolder";


    public static TTAdConfig buildConfig(Context context){
        // debug(false) turns SDK logging off and useMediation(true) sends requests through
        // mediation; privacy decisions come from getTTCustomController.
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("courierapp")
                .debug(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .build();

    }



    // 隐私相关配置均使用SDK默认值
    public static TTCustomController getTTCustomController() {
        // Each override returns the superclass value, so every permission and device-identifier
        // decision keeps the SDK default. Change a return here to restrict a permission or supply
        // a value.
        return new TTCustomController() {
            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Follows the same pattern: limiting of personal ads and programmatic
                // recommendation stay at their defaults.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }

    public static MediationConfigUserInfoForSegment getUserInfoForSegment(){
        // Every call returns a new object with the same fixed values: user id, gender, channels,
        // age 999, value group and two custom key-value pairs.
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setUserId("msdk-demo");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");
        Map<String,String> customInfos = new HashMap<>();
        customInfos.put("aaaa","test111");
        customInfos.put("bbbb","test222");
        userInfo.setCustomInfos(customInfos);
        return userInfo;

    }

    public static void init(Context context){
        doInit(context);
    }

    public static void doInit(Context context){
        if (!sInit) {
            // For AMPS, shake ads are turned off and OAID use is allowed. Both callbacks have
            // empty bodies, so nothing here acts on the result.
            AMPSSDK.init(context,new AMPSInitConfig.Builder()
                            .setAppId("YOUR_AMPS_APP_ID")
                            .setAppName("courierapp")
                            .setAMPSPrivacyConfig(new AMPSPrivacyConfig() {

                                @Override
                                public boolean isCanUseShakeAd() {
                                    return false;
                                }

                                @Override
                                public boolean isCanUseOaid() {
                                    return true;
                                }
                            })
                            .build(),
                    new IAMPSInitCallback() {
                        @Override
                        public void successCallback() {

                        }

                        @Override
                        public void failCallback(AMPSError error) {

                        }

                    });
            sInit = true;
        }
    }



    public static TTAdManager get() {
        // Goes straight to TTAdSdk's static accessor, without doInit or sInit.
        return TTAdSdk.getAdManager();
    }
}
