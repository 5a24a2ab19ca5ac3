package com.zendetor.wms.ifs.api.dto.permission;

import java.io.Serializable;

/**
 * Stand-in for the WMS interface system's user of a pass-back bill.
 */
public class UserInfoDto implements Serializable {

    private String loginName;
    private String password;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
