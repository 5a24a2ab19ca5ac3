package com.zendetor.framework.security.common.utils;

import com.zendetor.framework.security.common.vo.UserInfo;

/**
 * Stand-in for the maker's security context: the current user of the thread, which the framework's
 * login filter sets in the real system.
 */
public class ContextUtils {

    private static final ThreadLocal<UserInfo> USER_INFO = new ThreadLocal<>();

    public static UserInfo getUserInfo() {
        return USER_INFO.get();
    }

    public static void setUserInfo(UserInfo userInfo) {
        USER_INFO.set(userInfo);
    }
}
