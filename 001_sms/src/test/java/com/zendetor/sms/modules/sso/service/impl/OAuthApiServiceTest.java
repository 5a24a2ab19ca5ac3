/*
 * Drives the Taobao and JD OAuth services. The Taobao tests go through executeApi to the local
 * token endpoint that SmsSpringTest starts. The JD test calls generatorAuthParamJson and
 * buildResultDto directly, with no network. params builds the shared request map, and the
 * assertions expect tokens derived from the code, so c0de gives at-c0de and rt-c0de.
 */
package com.zendetor.sms.modules.sso.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendetor.sms.SmsSpringTest;
import com.zendetor.sms.modules.sso.dto.OAuthApiResultDto;
import com.zendetor.sms.modules.sso.service.BaseOAuthApiService;
import com.zendetor.sms.modules.sso.service.ITaoBaoOAuthApiService;
import com.zendetor.wms.base.api.dto.ResultDto;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

public class OAuthApiServiceTest extends SmsSpringTest {

    @Autowired
    private ITaoBaoOAuthApiService taoBaoOAuthApiService;
    @Autowired
    private JdOAuthApiServiceImpl jdOAuthApiService;

    @Test
    public void taobaoExchangesACodeForAToken() throws Exception {
        // The request is signed with TAOBAO_APP_SECRET, the secret the endpoint was started with,
        // so the signature check passes.
        ResultDto<OAuthApiResultDto> result = taoBaoOAuthApiService.executeApi(params(TAOBAO_APP_SECRET, "c0de"));

        assertEquals("0", result.getCode());
        OAuthApiResultDto token = result.getData();
        assertEquals("at-c0de", token.getAccessToken());
        assertEquals("rt-c0de", token.getRefreshToken());
        assertEquals("nick-c0de", token.getShopName());
        // Apart from the tokens, nick and expiry, the fields echo the request map, and the
        // platform is "1".
        assertEquals("1", token.getPlatform());
        assertEquals("u1", token.getUserId());
        assertEquals("e1", token.getEmployeeId());
        assertEquals("app1", token.getClientId());
        assertEquals("tmall", token.getShopChannel());
        assertTrue(token.getExpire() > System.currentTimeMillis());
    }

    @Test
    public void taobaoSignsWithMd5Too() throws Exception {
        // The bean may be a proxy. The field has to be set on the object behind it, or the running
        // code would not see the change.
        Object target = AopTestUtils.getUltimateTargetObject(taoBaoOAuthApiService);
        // Switches the service to MD5 signing; the endpoint still has to accept the resulting
        // signature.
        ReflectionTestUtils.setField(target, "sign_method", "md5");
        try {
            assertEquals("at-c0de", taoBaoOAuthApiService.executeApi(params(TAOBAO_APP_SECRET, "c0de")).getData().getAccessToken());
        } finally {
            // Restored in finally because the Spring context, and so this bean, is shared with the
            // other tests.
            ReflectionTestUtils.setField(target, "sign_method", "hmac");
        }
    }

    @Test
    public void taobaoErrorResponse() throws Exception {
        // A different secret makes the signature mismatch. The message joins the platform's
        // sub-code and text with a semicolon.
        ResultDto<OAuthApiResultDto> wrongSecret = taoBaoOAuthApiService.executeApi(params("wrongSecret", "c0de"));
        assertEquals("25", wrongSecret.getCode());
        assertEquals("isv.invalid-signature;Invalid signature", wrongSecret.getMessage());
    }

    @Test
    public void emptyReplyIsABusinessError() throws Exception {
        // An anonymous subclass tests executeApi's own handling: an empty reply from callApi must
        // become code -2 without reaching buildResultDto.
        BaseOAuthApiService<String> silent = new BaseOAuthApiService<String>() {
            protected String generatorAuthParamJson(Map<String, String> paramMap) {
                return "request";
            }

            protected String callApi(String authParam) {
                return "";
            }

            protected ResultDto<OAuthApiResultDto> buildResultDto(String callApiResult, Map<String, String> paramMap) {
                throw new AssertionError("an empty reply reached buildResultDto");
            }
        };
        assertEquals("-2", silent.executeApi(new HashMap<>()).getCode());
    }

    @Test
    public void jdTokenRequestAndReply() throws Exception {
        Map<String, String> params = params("jdSecret", "jdCode");
        // Every token parameter goes in the query string in this fixed order. client_id comes from
        // clientId and client_secret from appSecret.
        assertEquals("https://oauth.jd.com/oauth/token?grant_type=authorization_code&client_id=app1&client_secret=jdSecret"
                        + "&scope=read&redirect_uri=http://127.0.0.1/oauth/jd/callback&code=jdCode",
                jdOAuthApiService.generatorAuthParamJson(params).toString());

        // For JD the caller ids come from the JSON state, not from the top-level userId and
        // clientId in params, as su and sc show.
        params.put("state", "{\"userId\":\"su\",\"employeeId\":\"se\",\"clientId\":\"sc\"}");
        ResultDto<OAuthApiResultDto> ok = jdOAuthApiService.buildResultDto(
                "{\"code\":\"0\",\"access_token\":\"jd-at\",\"expires_in\":60,\"uid\":\"9\",\"user_nick\":\"jd-nick\"}", params);
        assertEquals("0", ok.getCode());
        assertEquals("2", ok.getData().getPlatform());
        assertEquals("jd-at", ok.getData().getAccessToken());
        assertEquals("su", ok.getData().getUserId());
        assertEquals("sc", ok.getData().getClientId());
        // expires_in of 60 is turned into an absolute time after now.
        assertTrue(ok.getData().getExpire() > System.currentTimeMillis());

        // A non-zero code is passed through, with error_description as the message.
        ResultDto<OAuthApiResultDto> error = jdOAuthApiService.buildResultDto("{\"code\":\"401\",\"error_description\":\"code expired\"}", params);
        assertEquals("401", error.getCode());
        assertEquals("code expired", error.getMessage());
    }

    private static Map<String, String> params(String appSecret, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("clientId", "app1");
        params.put("appSecret", appSecret);
        params.put("code", code);
        params.put("userId", "u1");
        params.put("employeeId", "e1");
        params.put("shopChannel", "tmall");
        return params;
    }
}
