/*
 * Records one grant of a depot to a login name in auth_user_depot. The link uses the loginName and
 * depotCode strings, not ids.
 */
package com.zendetor.sms.modules.sso.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import com.baomidou.mybatisplus.enums.IdType;

import java.io.Serializable;

/**
 * 用户与仓库的授权关系
 */
@TableName("auth_user_depot")
public class AuthUserDepotEntity implements Serializable {

    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * Keyed by login name, not user id. The test seed gives t_alice D01 and D02 as two rows.
     */
    private String loginName;
    private String depotCode;
    /**
     * This row keeps its own copy of the name. depotDaoStatements sets and updates it here, apart
     * from auth_depot.
     */
    private String depotName;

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
