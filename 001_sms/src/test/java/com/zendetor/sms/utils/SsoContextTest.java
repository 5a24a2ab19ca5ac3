/*
 * Plain JUnit test, without Spring, of SsoContext's current-user values with their system
 * fallback, and of its per-thread environment info.
 */
package com.zendetor.sms.utils;

import static org.junit.Assert.assertEquals;

import com.zendetor.framework.security.common.utils.ContextUtils;
import com.zendetor.framework.security.common.vo.UserInfo;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class SsoContextTest {

    /**
     * User and environment are held per thread, so both are reset here to keep state from leaking
     * into the next test.
     */
    @After
    public void clear() {
        ContextUtils.setUserInfo(null);
        SsoContext.clearEnvInfo();
    }

    @Test
    public void currentUserOrTheDefaultSystemUser() {
        assertEquals("101", SsoContext.getLocno());
        assertEquals("system", SsoContext.getLoginName());
        assertEquals("系统管理员", SsoContext.getUserName());

        UserInfo userInfo = new UserInfo();
        userInfo.setUsername("zhang");
        userInfo.setNickname("张三");
        ContextUtils.setUserInfo(userInfo);
        // A user with no extendsProps gives "", not the fallback "101"; the map set next on the
        // same object is seen at once.
        assertEquals("", SsoContext.getLocno());
        userInfo.setExtendsProps(Collections.singletonMap("depotCode", "D03"));
        assertEquals("D03", SsoContext.getLocno());
        assertEquals("zhang", SsoContext.getLoginName());
        assertEquals("张三", SsoContext.getUserName());
    }

    @Test
    public void perThreadEnvironment() throws InterruptedException {
        SsoContext.EnvironmentInfo env = new SsoContext.EnvironmentInfo();
        env.setDeviceId(" ");
        SsoContext.setEnvInfo(env);
        // A blank device id reads back as "".
        assertEquals("", SsoContext.getCurrentEnvInfo().getDeviceId());
        env.setDeviceId("RF-01");
        assertEquals("RF-01", SsoContext.getCurrentEnvInfo().getDeviceId());

        SsoContext.EnvironmentInfo[] seen = new SsoContext.EnvironmentInfo[1];
        // Another thread gets its own empty environment, not RF-01.
        Thread other = new Thread(() -> seen[0] = SsoContext.getCurrentEnvInfo());
        other.start();
        other.join();
        assertEquals("", seen[0].getDeviceId());

        SsoContext.clearEnvInfo();
        // Clearing gives back an empty environment, not null.
        assertEquals("", SsoContext.getCurrentEnvInfo().getDeviceId());
    }
}
