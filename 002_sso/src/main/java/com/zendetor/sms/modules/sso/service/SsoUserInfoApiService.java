package com.zendetor.sms.modules.sso.service;

import com.zendetor.commerce.framework.utils.R;
import com.zendetor.sms.modules.sso.dto.request.DeptInfoInDto;
import com.zendetor.sms.modules.sso.dto.request.UserInfoRequest;
import com.zendetor.sms.modules.sso.dto.response.DeptInfoDto;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.dto.response.UserInfoRespose;

import java.util.List;

/**
 * @Description sso 中心信息查询
 **/
public interface SsoUserInfoApiService {

    /**
     * 获取当前⽤户信息
     *
     * @param userInfoInDTO
     * @return
     */
    R<UserInfoRespose> getUserInfo(UserInfoRequest userInfoInDTO);

    /**
     * 获取⽤户信息
     *
     * @param userId
     * @return
     */
    R<List<UserInfoRespose>> getUserInfoListByIds(List<Long> userId);

    /**
     * 获取⽤户信息
     *
     * @param userNames
     * @return
     */
    R<List<UserInfoRespose>> getUserInfoListByLoginNames(List<String> userNames);

    /**
     * 根据loginName，查询当前登陆⼈拥有的角⾊信息 @param loginName
     *
     * @return
     */
    R<List<RoleInfoRespose>> getRoleInfoByLoginName(String loginName);


    /**
     * 查询⽤户可使⽤的仓库项⽬⽬信息
     *
     * @param deptInfoInDTO
     * @return
     */
    R<List<DeptInfoDto>> getListAuthUserDepot(DeptInfoInDto deptInfoInDTO);

}
