package com.zendetor.framework.security.common.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the maker's security framework view: the signed-in user; extendsProps holds extra values such as depotCode.
 */
public class UserInfo implements Serializable {

    private String username;
    private String nickname;
    private Map<String, String> extendsProps;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Map<String, String> getExtendsProps() {
        return extendsProps;
    }

    public void setExtendsProps(Map<String, String> extendsProps) {
        this.extendsProps = extendsProps;
    }
}
