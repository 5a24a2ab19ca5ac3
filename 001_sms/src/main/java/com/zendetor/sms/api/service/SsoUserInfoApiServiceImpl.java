/*
 * Exposes user, role and warehouse lookups as a Dubbo service by implementing
 * SsoUserInfoApiService. The four user and role queries go straight to UserInfoService, and its R
 * result is returned unchanged. Only the warehouse lookup has its own logic: it queries
 * AuthUserDepotService by login name and turns the entities it gets back into DeptInfoDto results.
 */
package com.zendetor.sms.api.service;

import com.alibaba.dubbo.config.annotation.Service;
import com.zendetor.commerce.framework.enums.BizErrorCode;
import com.zendetor.commerce.framework.utils.R;
import com.zendetor.privisional.common.util.CustomBeanUtils;
import com.zendetor.sms.modules.sso.dto.request.DeptInfoInDto;
import com.zendetor.sms.modules.sso.dto.request.UserInfoRequest;
import com.zendetor.sms.modules.sso.dto.response.DeptInfoDto;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.dto.response.UserInfoRespose;
import com.zendetor.sms.modules.sso.entity.AuthUserDepotEntity;
import com.zendetor.sms.modules.sso.service.AuthUserDepotService;
import com.zendetor.sms.modules.sso.service.SsoUserInfoApiService;
import com.zendetor.sms.modules.sso.service.UserInfoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Service
public class SsoUserInfoApiServiceImpl implements SsoUserInfoApiService {


    @Autowired
    private UserInfoService userInfoService;

    @Autowired
    private AuthUserDepotService authUserDepotService;


    @Override
    public R<UserInfoRespose> getUserInfo(UserInfoRequest userInfoRequest)  {
        return userInfoService.getUserInfo(userInfoRequest);
    }

    @Override
    public R<List<UserInfoRespose>> getUserInfoListByIds(List<Long> ids) {
        return userInfoService.getUserInfoListByIds(ids);
    }

    @Override
    public R<List<UserInfoRespose>> getUserInfoListByLoginNames(List<String> loginNames) {
        return userInfoService.getUserInfoListByLoginNames(loginNames);
    }

    @Override
    public R<List<RoleInfoRespose>> getRoleInfoByLoginName(String loginName) {
        return userInfoService.getRoleInfoByLoginName(loginName);
    }

    @Override
    public R<List<DeptInfoDto>> getListAuthUserDepot(DeptInfoInDto deptInfoInDto) {
        R<List<DeptInfoDto>> result = new R<>();
        // Only the login name from the request is copied into the query entity, so other fields of
        // the input play no part in the filter.
        AuthUserDepotEntity authuserdepot = new AuthUserDepotEntity();
        authuserdepot.setLoginName(deptInfoInDto.getLoginName());
        List<AuthUserDepotEntity> authuserdepotList =authUserDepotService.getListAuthUserDepot(authuserdepot);
        // A null list and an empty list both take this branch. The caller gets the fail code and a
        // message saying the user has no warehouse assigned, and the data stays unset.
        if(CollectionUtils.isEmpty(authuserdepotList)){
            result.setMsg("该用户未分配仓库!");
            result.setCode(BizErrorCode.ReturnType.IS_FAIL.getCode());
        }else{
            // CustomBeanUtils copies each entity into a new DeptInfoDto. The success path sets no
            // message.
            List<DeptInfoDto> convertPojos = CustomBeanUtils.convertPojos(authuserdepotList,DeptInfoDto.class);
            result.setCode(BizErrorCode.ReturnType.IS_SUCCESS.getCode());
            result.setData(convertPojos);
        }
        return result;
    }


}
