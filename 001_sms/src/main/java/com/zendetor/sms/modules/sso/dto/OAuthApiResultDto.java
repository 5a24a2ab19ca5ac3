/*
 * Carries one platform's authorization result back from the OAuth services: the access and refresh
 * tokens with their expiry times, the platform's own account details, and the caller's user,
 * employee and client ids. It is a plain mutable bean with no logic. Every field starts null until
 * a setter fills it.
 */
package com.zendetor.sms.modules.sso.dto;

import java.io.Serializable;

/**
 * 平台授权结果
 */
public class OAuthApiResultDto implements Serializable {

    /**
     * A string code, not an enum. OAuthApiServiceTest expects "1" from the Taobao flow and "2"
     * from the JD flow.
     */
    private String platform;
    private String accessToken;
    /**
     * An absolute time: the tests compare it with System.currentTimeMillis(), so it holds epoch
     * milliseconds, not a lifetime in seconds.
     */
    private Long expire;
    private String refreshToken;
    private Long refreshExpiresTime;
    private String platformUserId;
    private String platformUserNick;
    private String platformUserCode;
    /**
     * The Taobao flow fills this from the platform nick, as the token test expects nick-c0de here.
     */
    private String shopName;
    private String shopChannel;
    /**
     * userId, employeeId and clientId do not come from the platform. The Taobao flow copies them
     * from the request map, and the JD flow reads them from the JSON in its state parameter.
     */
    private String userId;
    private String employeeId;
    private String clientId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Long getRefreshExpiresTime() {
        return refreshExpiresTime;
    }

    public void setRefreshExpiresTime(Long refreshExpiresTime) {
        this.refreshExpiresTime = refreshExpiresTime;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformUserNick() {
        return platformUserNick;
    }

    public void setPlatformUserNick(String platformUserNick) {
        this.platformUserNick = platformUserNick;
    }

    public String getPlatformUserCode() {
        return platformUserCode;
    }

    public void setPlatformUserCode(String platformUserCode) {
        this.platformUserCode = platformUserCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopChannel() {
        return shopChannel;
    }

    public void setShopChannel(String shopChannel) {
        this.shopChannel = shopChannel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
