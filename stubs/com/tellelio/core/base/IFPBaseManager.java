/* Stand-in for the host platform's class: keeps the current request's BaseInfo. */
package com.tellelio.core.base;

public class IFPBaseManager {

    private static final ThreadLocal<BaseInfo> BASE_INFO = new ThreadLocal<BaseInfo>();

    public static BaseInfo getBaseInfo() {
        return BASE_INFO.get();
    }

    /** Called by the host when a request starts (null when it ends). */
    public static void setBaseInfo(BaseInfo baseInfo) {
        BASE_INFO.set(baseInfo);
    }
}
