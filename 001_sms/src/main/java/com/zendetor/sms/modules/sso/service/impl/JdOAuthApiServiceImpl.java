/*
 * Exchanges a JD authorization code for an access token and turns the reply into an
 * OAuthApiResultDto. The three overridden hooks chain by type: generatorAuthParamJson builds the
 * token URL, callApi POSTs to it and reads the body, and buildResultDto parses that body with the
 * same parameter map. calcTokenExpireTime turns the returned lifetime into an absolute instant.
 * setShopInfo fills the vendor id from a separate seller-info call.
 */
package com.zendetor.sms.modules.sso.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zendetor.sms.constant.Constants;
import com.zendetor.sms.modules.sso.dto.OAuthApiResultDto;
import com.zendetor.sms.modules.sso.service.BaseOAuthApiService;
import com.zendetor.sms.modules.sso.service.IJdOAuthApiService;
import com.zendetor.wms.base.api.dto.ResultDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 京东授权接口
 */
@SuppressWarnings("Duplicates")
@Service
public class JdOAuthApiServiceImpl extends BaseOAuthApiService<URL> implements IJdOAuthApiService
{
    /**
     * Router endpoint used by setShopInfo; the method name, version, token and app key all travel
     * as query parameters.
     */
    private static final String JD_URL = "https://api.jd.com/routerjson";

    /**
     * 请求token 的url
     * */
    private final static String TOKEN_URL = "https://oauth.jd.com/oauth/token?grant_type=authorization_code&client_id=";

    /**
     * Redirect URI sent with the token request, read from configuration.
     */
    @Value("${jd.oAuth.callbackUrl}")
    private String oauthCallbackUrl;

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Override
    protected URL generatorAuthParamJson(final Map<String, String> paramMap) throws IOException {
        // clientId, appSecret and code come from paramMap and are appended as they are, without
        // encoding, so each must already be valid in a query string; a missing key is concatenated
        // as the text "null".
        return new URL(TOKEN_URL + paramMap.get("clientId") + "&client_secret=" + paramMap.get("appSecret") + "&scope=read&redirect_uri=" + oauthCallbackUrl + "&code=" +paramMap.get("code"));
    }

    @Override
    protected String callApi(final URL callUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) callUrl.openConnection();
        connection.setRequestProperty("Accept-Charset", "utf-8");
        // POST with no body; every parameter rides in the URL, and the response is read and
        // decoded by inputStream2String.
        connection.setRequestMethod("POST");
        return this.inputStream2String(connection);
    }

    @Override
    protected ResultDto<OAuthApiResultDto> buildResultDto(final String callApiResult, final Map<String, String> paramMap) {
        JSONObject jsonObject = JSONObject.parseObject(callApiResult);
        LOGGER.info("Call Top OAuth Result:{}", jsonObject.getString("code"));
        // Any code other than "0", including a missing code field, returns a failure ResultDto
        // carrying that code and error_description.
        if (!"0".equals(jsonObject.getString("code"))) {
            return new ResultDto(jsonObject.getString("code"), jsonObject.getString("error_description"));
        }
        final OAuthApiResultDto resultDto = new OAuthApiResultDto();
        String state = paramMap.get("state");
        resultDto.setPlatform(Constants.PlatformCode.JINGDONG);
        resultDto.setAccessToken(jsonObject.getString("access_token"));
        // A missing expires_in yields null, which calcTokenExpireTime maps to 0.
        resultDto.setExpire(calcTokenExpireTime(jsonObject.getLong("expires_in")));
        resultDto.setPlatformUserId(jsonObject.getString("uid"));
        resultDto.setPlatformUserNick(jsonObject.getString("user_nick"));
        resultDto.setRefreshToken(jsonObject.getString("refresh_token"));
        // The state is parsed only when non-blank and starting with "{"; otherwise userId,
        // employeeId and clientId stay unset.
        if (StringUtils.isNotBlank(state) && state.startsWith("{"))
        {
            // state 为 JSON 时，从中读取用户、员工和客户端标识
            JSONObject json = JSONObject.parseObject(state);
            resultDto.setUserId(json.getString("userId"));
            resultDto.setEmployeeId(json.getString("employeeId"));
            resultDto.setClientId(json.getString("clientId"));
        }
        // Success is marked with the OK state code and message "0"; the token data is attached as
        // data.
        ResultDto<OAuthApiResultDto> result = new ResultDto(Constants.ResultMapCodeState.OK, "0");
        LOGGER.info("授权返回结果处理 Result:{}", resultDto.getPlatformUserId());
        result.setData(resultDto);
        return result;
    }

    /**
     * 调用京东商家基本信息接口
     * @param resultDto
     */
    private void setShopInfo(OAuthApiResultDto resultDto) {
        try {
            // app_key is taken from resultDto.getClientId(), so this call needs clientId already
            // filled in from the state.
            String url = JD_URL + "?360buy_param_json={}&access_token=" + resultDto.getAccessToken() + "&app_key=" + resultDto.getClientId() + "&method=jingdong.seller.vender.info.get&v=2.0";
            ResponseEntity<String> responseEntity = this.restTemplate().postForEntity(url, null, String.class);
            String body = responseEntity.getBody();
            LOGGER.info("京东调用商家基本信息接口返回{}", body);
            JSONObject respBody = JSONObject.parseObject(body);
            // The reply wraps its payload under a single top-level key whose name is not fixed, so
            // the first key is taken; only code "0" writes vender_id.
            String key = respBody.keySet().iterator().next();
            JSONObject jsonObject = respBody.getJSONObject(key);
            if ("0".equals(jsonObject.getString("code"))) {
                JSONObject shopInfo = jsonObject.getJSONObject("vender_info_result");
                resultDto.setPlatformUserCode(shopInfo.getString("vender_id"));
            }
        } catch (Exception e) {
            LOGGER.info("调用京东店铺信息接口出错:", e);
        }
    }

    private String inputStream2String(final HttpURLConnection connection) throws IOException {
        try(final InputStream inputStream = connection.getInputStream()) {
            final ByteArrayOutputStream result = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int length;
            // Reads in 1024-byte chunks until read returns -1; try-with-resources closes the
            // stream.
            while ((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            // The collected bytes are decoded as GBK regardless of the Accept-Charset header sent.
            return new String(result.toByteArray(), "gbk");
        } catch (Exception e) {
            LOGGER.error("");
            // Rethrows after logging, so callApi propagates the original exception.
            throw e;
        }
    }

    /**
     * 根据过期秒数计算过期时间
     *
     * @param second 过期时长，单位为秒
     * @return 返回失效时刻
     */
    public Long calcTokenExpireTime(Long second) {
        if (second == null) {
            return 0L;
        }
        // Example: expires_in 86400 gives the current time plus 86,400,000 ms, an absolute
        // epoch-millisecond instant.
        return System.currentTimeMillis() + second * 1000L;
    }
}
