/*
 * A plain serializable bean with two nullable fields and no checks; both may be set at once, and
 * nothing here picks which one applies.
 */
package com.zendetor.sms.modules.sso.dto.request;

import java.io.Serializable;

/**
 * 用户查询请求：按 id，或 id 为空时按登录账号
 */
public class UserInfoRequest implements Serializable {

    private Long id;
    private String loginName;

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
}
