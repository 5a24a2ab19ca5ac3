package com.zendetor.sms.modules.sso.enums;

/**
 * 用户状态，code 与 UserInfoEntity.status 同类型
 */
public enum UserStatusEnum {
    // 启用
    ACTIVE(1);

    public final Integer code;

    UserStatusEnum(Integer code) {
        this.code = code;
    }
}
