/*
 * Contract for OAuth API services: executeApi takes string request parameters and returns a
 * ResultDto of OAuthApiResultDto, and may throw any exception.
 */
package com.zendetor.sms.modules.sso.service;

import com.zendetor.sms.modules.sso.dto.OAuthApiResultDto;
import com.zendetor.wms.base.api.dto.ResultDto;

import java.util.Map;

public interface IOAuthApiBaseService {

    /**
     * 执行接口调用
     *
     * @param paramMap
     * @return
     * @throws Exception
     */
    ResultDto<OAuthApiResultDto> executeApi(Map<String, String> paramMap) throws Exception;

}
