/*
 * Holds only a login name, with no checks, so a null or blank name is passed on unchanged.
 */
package com.zendetor.sms.modules.sso.dto.request;

import java.io.Serializable;

/**
 * 用户仓库查询请求
 */
public class DeptInfoInDto implements Serializable {

    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
