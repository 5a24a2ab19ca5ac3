/*
 * Exchanges a Taobao authorization code for tokens through a signed TOP request.
 * generatorAuthParamJson assembles and signs the parameter object, callApi sends it to the
 * configured server URL, and buildResultDto unwraps the reply into an OAuthApiResultDto, copying
 * caller identifiers from the same parameter map. The method name, format, version, sign method
 * and server URL come from configuration.
 */
package com.zendetor.sms.modules.sso.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendetor.sms.constant.Constants;
import com.zendetor.sms.constant.TaobaoWebUtil;
import com.zendetor.sms.modules.sso.dto.OAuthApiResultDto;
import com.zendetor.sms.modules.sso.service.BaseOAuthApiService;
import com.zendetor.sms.modules.sso.service.ITaoBaoOAuthApiService;
import com.zendetor.wms.base.api.dto.ResultDto;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 淘宝授权接口
 */
@SuppressWarnings("Duplicates")
@Service
public class TaobaoOAuthApiServiceImpl extends BaseOAuthApiService<JSONObject> implements ITaoBaoOAuthApiService{

    @Value("${taobao.apiMethod.oAuth}")
    private String oAuthApiMethod;
    @Value("${taobao.url}")
    private String serverUrl;
    @Value("${taobao.appKey}")
    private String appKey;
    @Value("${taobao.appSecret}")
    private String appSecret;

    @Value("${taobao.format}")
    private String format;
    /**
     *  API协议版本
     */
    @Value("${taobao.version}")
    private String version;

    @Value("${taobao.signMethod}")
    private String sign_method;

    @Override
    protected JSONObject generatorAuthParamJson(final Map<String,String> paramMap) throws IOException {
        // app_key and the signing secret are taken from paramMap, so each caller supplies its own
        // client credentials.
        JSONObject oAuthJsonParams = new JSONObject();
        oAuthJsonParams.put("method", oAuthApiMethod);
        oAuthJsonParams.put("app_key", paramMap.get("clientId"));
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp uses the JVM default time zone in the form yyyy-MM-dd HH:mm:ss.
        oAuthJsonParams.put("timestamp", df.format(new Date()));
        oAuthJsonParams.put("format", format);
        oAuthJsonParams.put("v", version);
        oAuthJsonParams.put("sign_method", sign_method);
        oAuthJsonParams.put("code", paramMap.get("code"));
        // 生成签名
        oAuthJsonParams.put("sign", TaobaoWebUtil.signTopRequest(oAuthJsonParams, paramMap.get("appSecret"), sign_method));
        return oAuthJsonParams;
    }
    @Override
    protected String callApi(final JSONObject oAuthJsonParams) throws Exception {
        // Posts the signed parameters to serverUrl and returns the raw reply text.
        return TaobaoWebUtil.callApi(new URL(serverUrl), oAuthJsonParams);
    }

    @Override
    protected ResultDto<OAuthApiResultDto> buildResultDto(final String callApiResult, final Map<String,String> paramMap) {
        JSONObject resultJson = JSON.parseObject(callApiResult);
        // The reply has a single top-level key, either error_response or the success wrapper, so
        // the first key decides the branch.
        String key = resultJson.keySet().iterator().next();
        LOGGER.info("Call Top OAuth Result:{}",key);
        if ("error_response".equalsIgnoreCase(key)) {
            // 调用出错
            JSONObject errorJson = resultJson.getJSONObject(key);
            // The message joins sub_msg and msg with a semicolon; a missing sub_msg shows as
            // "null".
            return new ResultDto(errorJson.getString("code"), errorJson.getString("sub_msg")+";"+errorJson.getString("msg"));
        }
        // token_result is a JSON string embedded in the reply; every backslash is stripped before
        // it is parsed a second time.
        String tokenStr = resultJson.getJSONObject(key).getString("token_result");
        tokenStr = tokenStr.replaceAll("\\\\", "");
        JSONObject tokenJson = JSONObject.parseObject(tokenStr);
        final OAuthApiResultDto resultDto = new OAuthApiResultDto();
        // User, employee and client ids come from paramMap directly, not from a JSON state value
        // as in the JD flow.
        resultDto.setUserId(paramMap.get("userId"));
        resultDto.setEmployeeId(paramMap.get("employeeId"));
        resultDto.setClientId(paramMap.get("clientId"));
        resultDto.setPlatform(Constants.PlatformCode.TAOBAO);
        resultDto.setAccessToken(tokenJson.getString("access_token"));
        // expire_time is stored as returned, with no conversion from a lifetime in seconds.
        resultDto.setExpire(tokenJson.getLong("expire_time"));
        resultDto.setRefreshExpiresTime(tokenJson.getLong("re_expires_in"));
        resultDto.setPlatformUserId(tokenJson.getString("taobao_user_id"));
        resultDto.setPlatformUserNick(tokenJson.getString("taobao_user_nick"));
        resultDto.setRefreshToken(tokenJson.getString("refresh_token"));
        // The shop name defaults to the seller nick.
        resultDto.setShopName(resultDto.getPlatformUserNick());
        resultDto.setShopChannel(paramMap.get("shopChannel"));
        // 设置成功
        final ResultDto<OAuthApiResultDto> result = new ResultDto(Constants.ResultMapCodeState.OK, "0");
        result.setData(resultDto);
        return result;
    }
}
