package com.zendetor.sms.modules.sso.service;

import com.baomidou.mybatisplus.plugins.Page;
import com.baomidou.mybatisplus.service.IService;
import com.zendetor.commerce.framework.utils.R;
import com.zendetor.framework.security.common.vo.UserDimension;
import com.zendetor.framework.security.common.vo.UserResourceColumn;
import com.zendetor.framework.security.common.vo.UserResources;
import com.zendetor.framework.security.common.vo.UserResourcesDimension;
import com.zendetor.sms.modules.sso.dto.request.UserInfoRequest;
import com.zendetor.sms.modules.sso.dto.request.UserKeyUpdateDto;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.dto.response.UserInfoRespose;
import com.zendetor.sms.modules.sso.entity.UserInfoEntity;

import java.util.List;

/**
 * <p>Title: UserInfoService</p>
 * <p>Description:  用户信息管理</p>
 */
public interface UserInfoService extends IService<UserInfoEntity> {

    /**
     * 根据员工id查询员工所能查看的资源列表
     * <p>Title: getUserResourcesById</p>
     * <p>Description: </p>
     *
     * @param userId
     * @return
     */
    List<UserResources> getUserResourcesById(String userId);

    /**
     * 根据员工id获取员工所有的资源维度信息
     * <p>Title: getUserResourcesDimensionById</p>
     * <p>Description: </p>
     *
     * @param userId
     * @return
     */
    List<UserResourcesDimension> getUserResourcesDimensionById(String userId);

    /**
     * 根据员工id获取员工所有的维度信息
     * <p>Title: getUserDimensionById</p>
     * <p>Description: </p>
     *
     * @param userId
     * @return
     */
    List<UserDimension> getUserDimensionById(String userId);

    /**
     * 根据员工id获取员工所有可以看的字段信息
     * <p>Title: getResourceColumnById</p>
     * <p>Description: </p>
     *
     * @param userId
     * @return
     */
    List<UserResourceColumn> getResourceColumnById(String userId);


    /**
     * 获取所有的权限字段信息
     * <p>Title: getAllResourceColumn</p>
     * <p>Description: </p>
     *
     * @return
     */
    List<UserResourceColumn> getAllResourceColumn();

    /**
     * 查询公共资源列表信息
     * <p>Title: getAllPublicResources</p>
     * <p>Description: </p>
     *
     * @return
     */
    List<UserResources> getAllPublicResources();

    /**
     * 分页查询用户信息列表
     * <p>Title: listUserInfo</p>
     * <p>Description: </p>
     *
     * @param page
     * @param user
     * @return
     */
    Page<UserInfoEntity> listUserInfo(Page<UserInfoEntity> page, UserInfoEntity user);

    /**
     * <p>Title:getUserInfo </p>
     * <p>Description: 按照id或者code查询用户信息</p>
     *
     * @param userInfoRequest
     * @return
     */
    R<UserInfoRespose> getUserInfo(UserInfoRequest userInfoRequest) ;

    /**
     * <p>Title:getUserInfoListByIds </p>
     * <p>Description: 批量查询</p>
     *
     * @param ids
     * @return
     */
    R<List<UserInfoRespose>> getUserInfoListByIds(List<Long> ids) ;

    /**
     * <p>Title:getUserInfoListByLoginNames </p>
     * <p>Description: 批量查询</p>
     *
     * @param loginNames
     * @return
     */
    R<List<UserInfoRespose>> getUserInfoListByLoginNames(List<String> loginNames) ;

    /**
     * <p>Title:getRoleInfoByLoginName </p>
     * <p>Description: 根据登录账号查询角色</p>
     * @param loginName
     * @return
     */
    R<List<RoleInfoRespose>> getRoleInfoByLoginName(String loginName) ;

    /**
     * 修改登录人员的登录密码
     * @param userKeyUpdateDto
     * @return
     */
    R updatePassword(UserKeyUpdateDto userKeyUpdateDto);
}
