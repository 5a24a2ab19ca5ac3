/*
 * A serializable view of one role with its id, code and name, all nullable and unchecked.
 */
package com.zendetor.sms.modules.sso.dto.response;

import java.io.Serializable;

/**
 * 角色信息
 */
public class RoleInfoRespose implements Serializable {

    /**
     * The id is a Long, so an unset id reads as null rather than 0.
     */
    private Long id;
    private String roleCode;
    private String roleName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
