package com.zendetor.framework.security.common.vo;

import java.io.Serializable;

/**
 * Stand-in for the maker's security framework view: a resource (menu, page or button) a user may use.
 */
public class UserResources implements Serializable {

    private Long id;
    private String code;
    private String name;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
