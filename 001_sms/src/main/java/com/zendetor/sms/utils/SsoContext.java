/*
 * Resolves who is acting in the current request: the user from ContextUtils is reduced to login
 * name, display name and a site code from the depotCode extended property. A fixed system account
 * stands in when no user is present. It also keeps a per-thread device id in a ThreadLocal that
 * callers set, read and clear around their work.
 */
package com.zendetor.sms.utils;

import com.alibaba.fastjson.JSON;
import com.zendetor.framework.security.common.utils.ContextUtils;
import com.zendetor.framework.security.common.vo.UserInfo;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * sso 上下文获取 
 */
public class SsoContext {

    private static Log LOGGER = LogFactory.getLog(SsoContext.class);

    public static class SimpleUserInfo{
        private String locno;
        private String loginName;
        private String userName;

        /**
         * The site code stays empty unless the extended properties contain depotCode.
         */
        public SimpleUserInfo(UserInfo userInfo) {
            this.loginName = userInfo.getUsername();
            this.userName = userInfo.getNickname();
            this.locno = "";
            if(userInfo.getExtendsProps() != null){
                Map<String, String> map = userInfo.getExtendsProps();
                LOGGER.debug("用户扩展信息:" + JSON.toJSONString(map));
                if(map.containsKey("depotCode")){
                    this.locno = map.get("depotCode");
                }
            }
        }

        public SimpleUserInfo(String locno, String loginName, String userName) {
            this.locno = locno;
            this.loginName = loginName;
            this.userName = userName;
        }

        public String getLocno() {
            return locno;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getUserName() {
            return userName;
        }
    }
     /**
      * Fallback returned when no user is in context: site 101, login system; it is one shared
      * instance.
      */
     private static final SimpleUserInfo DEFAULT = new SimpleUserInfo("101", "system", "系统管理员");

     /**
     * 获取包装后的用户对象
     * @return
     */
    public static SimpleUserInfo getCurrentSimpleUserInfo() {
        // Each call builds a new wrapper, so getLocno, getLoginName and getUserName each query the
        // context separately.
        UserInfo userInfo = ContextUtils.getUserInfo();
        if(null != userInfo) {
            return new SimpleUserInfo(userInfo);
        }else{
            return DEFAULT;
        }
    }

    /**
     * 获取 当前用户所属的网点
     * @return
     */
    public static String getLocno(){
        return getCurrentSimpleUserInfo().getLocno();
    }

    public static String getLoginName(){
        return getCurrentSimpleUserInfo().getLoginName();
    }

    public static String getUserName(){
        return getCurrentSimpleUserInfo().getUserName();
    }

    public static class EnvironmentInfo{
        private String deviceId = "";

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            // Blank or null ids are stored as an empty string, so getDeviceId never returns null.
            if(StringUtils.isBlank(deviceId)) {
                this.deviceId = "";
            }else{
                this.deviceId = deviceId;
            }
        }
    }
    /**
     * Fallback for threads with no value set; it is a single shared instance, so calling
     * setDeviceId on it changes what every such thread sees.
     */
    private static final EnvironmentInfo DEFAULT_ENV = new EnvironmentInfo();
    private static final ThreadLocal<EnvironmentInfo>  threadLocalForEnv = new ThreadLocal<EnvironmentInfo>();


    public static EnvironmentInfo getCurrentEnvInfo(){
        if(null !=  threadLocalForEnv.get()){
            return threadLocalForEnv.get();
        }else{
            return DEFAULT_ENV;
        }
    }

    public static void setEnvInfo(EnvironmentInfo envInfo){
        threadLocalForEnv.set(envInfo);
    }

    public static void clearEnvInfo() {
        // Removing the value keeps a reused pool thread from returning the previous task's
        // environment.
        threadLocalForEnv.remove();
    }

}
