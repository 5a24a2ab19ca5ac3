package com.zendetor.framework.security.common.vo;

import java.io.Serializable;

/**
 * Stand-in for the maker's security framework view: a data dimension in a user's data ranges.
 */
public class UserDimension implements Serializable {

    private Long id;
    private String code;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
