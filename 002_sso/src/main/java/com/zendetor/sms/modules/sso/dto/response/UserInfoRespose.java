/*
 * A serializable view of one user with id, login name, display name and status; since there is no
 * password field, any property copy from a fuller user object drops the password.
 */
package com.zendetor.sms.modules.sso.dto.response;

import java.io.Serializable;

/**
 * 用户信息（不含密码）
 */
public class UserInfoRespose implements Serializable {

    private Long id;
    private String loginName;
    private String userName;
    /**
     * An Integer with no fixed values here; null means it was never set.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
