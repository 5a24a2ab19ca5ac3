/*
 * Maps a sys_user row: login and display names, the stored password digest and a status code, with
 * a database-assigned id.
 */
package com.zendetor.sms.modules.sso.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;
import com.zendetor.sms.modules.sso.enums.UserStatusEnum;

import java.io.Serializable;

/**
 * 用户
 */
@TableName("sys_user")
public class UserInfoEntity implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;
    private String loginName;
    private String userName;
    /**
     * Holds EncryptHash.generateMd5Password(loginName, plain). The digest depends on the login
     * name as well as the password, and UpdatePasswordTest seeds and checks it that way.
     */
    private String password;
    /** @see UserStatusEnum */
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
