/*
 * Request body for a password change, checked by Bean Validation before use. @NotBlank rejects
 * null, empty and whitespace-only values in each of the three fields.
 */
package com.zendetor.sms.modules.sso.dto.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 修改登录密码：新旧密码均为 RSA 公钥加密后的 Base64 密文
 */
public class UserKeyUpdateDto implements Serializable {

    @NotBlank(message = "登录账号不能为空")
    private String loginName;
    /**
     * A caller sees this message after the field name: an empty oldPassword raises
     * IllegalArgumentException "oldPassword 原密码不能为空".
     */
    @NotBlank(message = "原密码不能为空")
    private String oldPassword;
    @NotBlank(message = "新密码不能为空")
    private String newPassword;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
