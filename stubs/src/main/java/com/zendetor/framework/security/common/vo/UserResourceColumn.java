package com.zendetor.framework.security.common.vo;

import java.io.Serializable;

/**
 * Stand-in for the maker's security framework view: a column of a resource a user may see.
 */
public class UserResourceColumn implements Serializable {

    private Long id;
    private Long resourceId;
    private String code;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
