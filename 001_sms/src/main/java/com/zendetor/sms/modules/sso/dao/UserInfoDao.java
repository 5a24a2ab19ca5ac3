/*
 * Reads users, their roles, permissions and data ranges through MyBatis. The role and data-range
 * look-ups return List<Long>, while the permission and dimension queries take Long[]. A caller
 * therefore converts the id lists to arrays between the two steps.
 */
package com.zendetor.sms.modules.sso.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.baomidou.mybatisplus.plugins.Page;
import com.zendetor.framework.security.common.vo.UserDimension;
import com.zendetor.framework.security.common.vo.UserResourceColumn;
import com.zendetor.framework.security.common.vo.UserResources;
import com.zendetor.framework.security.common.vo.UserResourcesDimension;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.entity.UserInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Besides BaseMapper CRUD, each method is bound by name to the statement with the same id in
 * mapper/sso/UserInfoDao.xml.
 */
@Mapper
public interface UserInfoDao extends BaseMapper<UserInfoEntity> {

    /** 用户自身的角色id */
    List<Long> getUerRoles(Long userId);

    /** 用户所在用户组的角色id */
    List<Long> getUserGroupRoles(Long userId);

    /**
     * Takes the combined ids from getUerRoles and getUserGroupRoles in whatever form the caller
     * built; the signature does not remove duplicates.
     */
    List<UserResources> selectPermissionByRoleIds(Long[] roleIds);

    List<UserResourcesDimension> selectPermissionDimensionByRoleIds(Long[] roleIds);

    List<UserResourceColumn> selectPermissionColumnByRoleIds(Long[] roleIds);

    /** 用户所在用户组的数据范围id */
    List<Long> getUserDataRangeInGroup(Long userId);

    /** 用户角色的数据范围id */
    List<Long> getUserDataRangeInRole(Long userId);

    /** 数据范围的维度，数组为空时无结果 */
    List<UserDimension> getDimensionsByDataRangeIds(Long[] dataRangeIds);

    List<UserResourceColumn> selectAllResourceColumn();

    List<UserResources> selectAllPublicResources();

    /** 按实体中已设置的字段过滤，由 PaginationInterceptor 按 page 分页 */
    List<UserInfoEntity> listUserInfo(Page<UserInfoEntity> page, UserInfoEntity user);

    List<RoleInfoRespose> getRoleInfoByLoginName(String loginName);
}
