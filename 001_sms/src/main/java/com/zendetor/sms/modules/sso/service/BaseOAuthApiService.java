/*
 * Fixes the order of an external OAuth API call in executeApi. Subclasses build an auth parameter
 * from the request map, make the call, and turn its raw string reply into a ResultDto. A null or
 * empty reply is handled here with the business-error code "-2" and buildResultDto is never
 * reached, so subclasses only ever see a non-empty string. Exceptions from the first two steps
 * propagate to the caller.
 */
package com.zendetor.sms.modules.sso.service;

import com.zendetor.sms.constant.Constants;
import com.zendetor.sms.modules.sso.dto.OAuthApiResultDto;
import com.zendetor.wms.base.api.dto.ResultDto;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public abstract class BaseOAuthApiService<T> {

    /**
     * getClass() returns the runtime subclass, so log lines carry the concrete service's name.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger(getClass());

    public ResultDto<OAuthApiResultDto> executeApi(Map<String, String> paramMap) throws Exception {
        // 生成授权相关的json字符串
        T t = this.generatorAuthParamJson(paramMap);
        // 调用接口并获取返回的数据
        String callApiResult = this.callApi(t);
        // 解析接口返回数据
        return this.parseApiResult(callApiResult, paramMap);
    }

    protected abstract T generatorAuthParamJson(Map<String, String> paramMap) throws IOException;

    protected abstract String callApi(T authParam) throws Exception;

    private ResultDto<OAuthApiResultDto> parseApiResult(String callApiResult, Map<String, String> paramMap) {
        if (StringUtils.isEmpty(callApiResult)) {
            LOGGER.error("调用外部接口正常，但无返回数据");
            return new ResultDto<>(Constants.ResultMapCodeState.BUSINESS_ERROR, "外部接口无返回数据");
        }
        return buildResultDto(callApiResult, paramMap);
    }

    protected abstract ResultDto<OAuthApiResultDto> buildResultDto(String callApiResult, Map<String, String> paramMap);

}
