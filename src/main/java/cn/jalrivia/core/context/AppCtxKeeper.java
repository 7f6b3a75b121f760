/*
 * Keeps one Spring ApplicationContext in a static field so code without injection can fetch beans
 * by type or name. init must run first, because every lookup dereferences appCtx and throws
 * NullPointerException while it is null.
 */
package cn.jalrivia.core.context;

import org.springframework.context.ApplicationContext;

public class AppCtxKeeper {

    public static ApplicationContext appCtx;

    public static <T> T getBean(final Class<T> clazz) {
        return appCtx.getBean(clazz);
    }

    public static ApplicationContext getInstance() {
        return appCtx;
    }

    /**
     * AppCtx初始化
     *
     * @param appCtx 项目基础容器
     */
    public static void init(final ApplicationContext appCtx) {
        AppCtxKeeper.appCtx = appCtx;
    }

    /**
     * 按名称加载一个Ctx中已注册的bean
     *
     * @return 加载到的Ctx Bean
     */
    public static <T> T loadBeanByNm(final String nm, final Class<T> targetObj) {
        return appCtx.getBean(nm, targetObj);
    }

    @Deprecated
    public static <T> T loadBeanByNm(final String nm) {
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) appCtx.getBean(nm);
    }
}
