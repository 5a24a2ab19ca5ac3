/*
 * Holds one user–depot pair per object, so a user with several depots takes several objects, each
 * repeating the login name.
 */
package com.zendetor.sms.modules.sso.dto.response;

import java.io.Serializable;

/**
 * 用户可使用的仓库
 */
public class DeptInfoDto implements Serializable {

    private String loginName;
    private String depotCode;
    /**
     * Code and name are set separately; nothing here keeps them matching.
     */
    private String depotName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDepotCode() {
        return depotCode;
    }

    public void setDepotCode(String depotCode) {
        this.depotCode = depotCode;
    }

    public String getDepotName() {
        return depotName;
    }

    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }
}
