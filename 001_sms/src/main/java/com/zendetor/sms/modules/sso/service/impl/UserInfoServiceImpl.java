/*
 * Provides user, role, permission and data-range lookups, user-info queries and password changes,
 * on top of a MyBatis-Plus base service bound to UserInfoDao. The permission lookups start from
 * getRoleIdsByUserId, which merges a user's direct roles with roles inherited through user groups,
 * then pass those role ids as an array to the DAO. Data-range dimensions follow the same merge
 * pattern through getUserDataRange. Query methods wrap their results in R with a BizErrorCode on
 * failure. updatePassword runs in a transaction and pushes the new password to a remote Dubbo
 * PassBackApiService after saving it.
 */
package com.zendetor.sms.modules.sso.service.impl;

import com.alibaba.dubbo.config.annotation.Reference;
import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.mapper.Wrapper;
import com.baomidou.mybatisplus.plugins.Page;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.zendetor.commerce.framework.enums.BizErrorCode;
import com.zendetor.commerce.framework.utils.R;
import com.zendetor.commerce.framework.utils.ValidatorUtils;
import com.zendetor.framework.security.common.vo.UserDimension;
import com.zendetor.framework.security.common.vo.UserResourceColumn;
import com.zendetor.framework.security.common.vo.UserResources;
import com.zendetor.framework.security.common.vo.UserResourcesDimension;
import com.zendetor.privisional.common.util.CustomBeanUtils;
import com.zendetor.sms.modules.sso.dao.UserInfoDao;
import com.zendetor.sms.modules.sso.dto.request.UserInfoRequest;
import com.zendetor.sms.modules.sso.dto.request.UserKeyUpdateDto;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.dto.response.UserInfoRespose;
import com.zendetor.sms.modules.sso.entity.UserInfoEntity;
import com.zendetor.sms.modules.sso.enums.UserStatusEnum;
import com.zendetor.sms.modules.sso.service.UserInfoService;
import com.zendetor.sms.utils.EncryptHash;
import com.zendetor.sms.utils.SsoContext;
import com.zendetor.wms.ifs.api.dto.ResultDto;
import com.zendetor.wms.ifs.api.dto.SendBillDto;
import com.zendetor.wms.ifs.api.dto.permission.UserInfoDto;
import com.zendetor.wms.ifs.api.service.PassBackApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("userInfoService")
public class UserInfoServiceImpl extends ServiceImpl<UserInfoDao, UserInfoEntity> implements UserInfoService {
    private static final Logger logger = LoggerFactory.getLogger(UserInfoServiceImpl.class);
    @Autowired
    private UserInfoDao userInfoDao;
    /**
     * Dubbo remote reference; check = false lets the context start even if no provider is
     * available yet, and each call times out after 10000 ms.
     */
    @Reference(check = false,timeout = 10000,version = "1.0.0")
    private PassBackApiService passBackApiService;
    /**
     * Key read from configuration and passed to EncryptHash.decrypt to recover the plain passwords
     * sent by the client in updatePassword.
     */
    @Value("${rf.key.rsaPrivateKey}")
    private String privateKey;

    /**
     * Returns null, not an empty list, when the user has no roles, so callers must handle null; a
     * non-numeric userId throws NumberFormatException from Long.parseLong.
     */
    @Override
    public List<UserResources> getUserResourcesById(String userId) {
        List<UserResources> result = null;


        // The merged role set is already de-duplicated, so a role granted both directly and
        // through a group is queried once.
        List<Long> roleIds = new ArrayList<>(getRoleIdsByUserId(Long.parseLong(userId)));
        if (!CollectionUtils.isEmpty(roleIds)) {
            Long[] roleArr = roleIds.toArray(new Long[roleIds.size()]);
            result = userInfoDao.selectPermissionByRoleIds(roleArr);
        }

        return result;
    }

    /**
     * Same role merge as getUserResourcesById but asks the DAO for dimension-level permissions;
     * also returns null when the user has no roles.
     */
    @Override
    public List<UserResourcesDimension> getUserResourcesDimensionById(String userId) {
        List<UserResourcesDimension> result = null;
        List<Long> roleIds = new ArrayList<>(getRoleIdsByUserId(Long.parseLong(userId)));
        if (!CollectionUtils.isEmpty(roleIds)) {
            Long[] roleArr = roleIds.toArray(new Long[roleIds.size()]);
            result = userInfoDao.selectPermissionDimensionByRoleIds(roleArr);
        }

        return result;

    }

    @Override
    public List<UserDimension> getUserDimensionById(String userId) {


        // Unlike the role-based lookups, there is no empty check here: a user with no data ranges
        // still reaches the DAO with a zero-length array.
        List<Long> dataRangeIds = getUserDataRange(Long.valueOf(userId));
        Long[] dataRangeIdArr = new Long[dataRangeIds.size()];
        for(int i=0;i<dataRangeIds.size();i++){
            dataRangeIdArr[i] = dataRangeIds.get(i);
        }
        return userInfoDao.getDimensionsByDataRangeIds(dataRangeIdArr);
    }

    /**
     * 获取用户所有角色
     */
    private Set<Long> getRoleIdsByUserId(Long userId) {
        // Unions roles assigned to the user directly with roles inherited from the user's groups;
        // for direct {1, 2} and group {2, 5} the result is {1, 2, 5}.
        Set<Long> allRoles = new HashSet<>();

        List<Long> userRoles = userInfoDao.getUerRoles(userId);
        allRoles.addAll(userRoles);

        List<Long> userGroupRoles = userInfoDao.getUserGroupRoles(userId);
        allRoles.addAll(userGroupRoles);

        return allRoles;
    }

    /**
     * Unions data ranges reached through groups with those reached through roles, so a range
     * present in both appears once; order in the returned list follows the HashSet and is not
     * stable.
     */
    private List<Long> getUserDataRange(Long userId) {
        List<Long> dataRangesInGroup = userInfoDao.getUserDataRangeInGroup(userId);
        Set<Long> allDataRangeSet = new HashSet<>(dataRangesInGroup);
        List<Long> dataRangesInRole = userInfoDao.getUserDataRangeInRole(userId);
        allDataRangeSet.addAll(dataRangesInRole);
        return new ArrayList(allDataRangeSet);
    }

    /**
     * Converts the merged role set straight to an array through a stream instead of copying into a
     * list first; null is returned when no roles are found.
     */
    @Override
    public List<UserResourceColumn> getResourceColumnById(String userId) {
        List<UserResourceColumn> userPermissionColumns = null;
        Set<Long> roleIdSet =getRoleIdsByUserId(Long.parseLong(userId));
        if (!CollectionUtils.isEmpty(roleIdSet)) {
            Long[] roleIds = roleIdSet.stream().toArray(Long[]::new);
            userPermissionColumns = userInfoDao.selectPermissionColumnByRoleIds(roleIds);
        }
        return userPermissionColumns;
    }

    @Override
    public List<UserResourceColumn> getAllResourceColumn() {

        return userInfoDao.selectAllResourceColumn();
    }

    @Override
    public List<UserResources> getAllPublicResources() {

        return userInfoDao.selectAllPublicResources();
    }


    /**
     * The page object is handed to the DAO so the pagination interceptor can apply limits and fill
     * totals, then the same page is returned with its records set.
     */
    @Override
    public Page<UserInfoEntity> listUserInfo(Page<UserInfoEntity> page, UserInfoEntity userInfo) {
        List<UserInfoEntity> userInfoList = userInfoDao.listUserInfo(page,userInfo);
        return page.setRecords(userInfoList);
    }

    @Override
    public R<UserInfoRespose> getUserInfo(UserInfoRequest userInfoRequest) {
        if (userInfoRequest == null) {
            return new R().error(BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode(), "请求参数不能为空");
        }
        // At least one of id or a non-blank login name must be present, otherwise the request is
        // rejected before any query.
        if (StringUtils.isBlank(userInfoRequest.getLoginName()) && userInfoRequest.getId() == null) {
            return new R().error(BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode(), "请求参数不能为空");
        }
        Map<String,Object>paramMap = new HashMap<>();
        // Id takes precedence: when both id and login name are supplied, only id is used as the
        // filter.
        if (userInfoRequest.getId() != null) {
            paramMap.put("id", userInfoRequest.getId());
        } else if(StringUtils.isNotBlank(userInfoRequest.getLoginName())) {
            paramMap.put("login_name", userInfoRequest.getLoginName());
        }
        //根据ID或账号获取用户信息
        List<UserInfoEntity> userInfoEntities = this.selectByMap(paramMap);
        R<UserInfoRespose> result;
        // Exactly one match is required; one active user yields the copied response, one inactive
        // user yields USER_ACCOUNT_FORBIDDEN, two or more yield USER_HAS_EXIST, and zero yields
        // USER_ACCOUNT_ERROR.
        if (null != userInfoEntities && userInfoEntities.size() == 1) {
            UserInfoEntity userInfoEntity = userInfoEntities.get(0);
            if (UserStatusEnum.ACTIVE.code.equals(userInfoEntity.getStatus())) {
                UserInfoRespose userInfoRespose = new UserInfoRespose();
                BeanUtils.copyProperties(userInfoEntity,userInfoRespose);
                result =  new R().ok(userInfoRespose);
            } else {
                result =  new R().error(BizErrorCode.UserErrorType.USER_ACCOUNT_FORBIDDEN.getCode(), "数据错误：用户账户已被禁用");
            }
        } else if (null != userInfoEntities && userInfoEntities.size() > 1) {
            result =  new R().error(BizErrorCode.UserErrorType.USER_HAS_EXIST.getCode(), "数据错误：该用户大于一位");
        } else {
            result =  new R().error(BizErrorCode.UserErrorType.USER_ACCOUNT_ERROR.getCode(), "没有找到用户信息，请检查");
        }

        return result;
    }

    /**
     * An empty or null id list is an error, while ids that match no rows give a successful empty
     * list.
     */
    @Override
    public R<List<UserInfoRespose>> getUserInfoListByIds(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return new R().error(BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode(), "用户ID列表不能为空");
        }

        EntityWrapper<UserInfoEntity> wrapper = new EntityWrapper<>();
        // Builds a single IN query over all ids; ids with no matching user are silently absent
        // from the result.
        wrapper.in("id", ids);
        List<UserInfoEntity> userInfoEntityList = selectList(wrapper);
        List<UserInfoRespose> userInfoResposeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userInfoEntityList)) {
            userInfoResposeList = CustomBeanUtils.convertPojos(userInfoEntityList, UserInfoRespose.class);
        }
        return new R().ok(userInfoResposeList);
    }

    /**
     * Mirrors getUserInfoListByIds but filters on login_name; empty input is an error, no matches
     * is an empty success.
     */
    @Override
    public R<List<UserInfoRespose>> getUserInfoListByLoginNames(List<String> loginNames) {
        if (CollectionUtils.isEmpty(loginNames)) {
            return new R().error(BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode(), "用户登录账号列表不能为空");
        }

        EntityWrapper<UserInfoEntity> wrapper = new EntityWrapper<>();
        wrapper.in("login_name", loginNames);
        List<UserInfoEntity> userInfoEntityList = selectList(wrapper);
        List<UserInfoRespose> userInfoResposeList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userInfoEntityList)) {
            userInfoResposeList = CustomBeanUtils.convertPojos(userInfoEntityList, UserInfoRespose.class);
        }
        return new R().ok(userInfoResposeList);
    }

    /**
     * No input check: the DAO result, whatever it is, is always wrapped as a success.
     */
    @Override
    public R<List<RoleInfoRespose>> getRoleInfoByLoginName(String loginName) {
        return new R().ok(userInfoDao.getRoleInfoByLoginName(loginName));
    }

    /**
     * Because the method is transactional, a RuntimeException thrown after updateById rolls the
     * password change back, keeping the local record aligned with the remote system.
     */
    @Transactional
    @Override
    public R updatePassword(UserKeyUpdateDto userKeyUpdateDto) {
        ValidatorUtils.validateEntity(userKeyUpdateDto);
        UserInfoEntity userInfoTemp = new UserInfoEntity();
        userInfoTemp.setLoginName(userKeyUpdateDto.getLoginName());
        // The entity-based wrapper filters on its non-null fields, here only the login name, and
        // selectOne expects at most one row.
        UserInfoEntity userInfoEntity = this.selectOne(new EntityWrapper<UserInfoEntity>(userInfoTemp));
        String decodeNewPassword = "";
        if(userInfoEntity!=null){
            String passWord = null;
            try {
                // Client passwords arrive encrypted; each is decrypted with the configured key and
                // then hashed together with the login name, so the stored value depends on both
                // and matches only for the same account.
                String decodeOldPassword = EncryptHash.decrypt(userKeyUpdateDto.getOldPassword(), privateKey);
                String md5OldPassword = EncryptHash.generateMd5Password(userKeyUpdateDto.getLoginName(),decodeOldPassword);
                // A wrong old password returns an error before anything is written, so no rollback
                // is needed on this path.
                if (!userInfoEntity.getPassword().equals(md5OldPassword)) {
                    return new R().error("-1", "原密码不正确！");
                } else {
                    decodeNewPassword = EncryptHash.decrypt(userKeyUpdateDto.getNewPassword(), privateKey);
                    passWord = EncryptHash.generateMd5Password(userKeyUpdateDto.getLoginName(), decodeNewPassword);
                }
            }catch (Exception e){
                e.printStackTrace();
                return new R().error("-1", "密码加解密失败！");
            }
            // Reached only after the try block succeeds, so passWord and decodeNewPassword both
            // hold the values derived from the new password.
            userInfoEntity.setPassword(passWord);
            this.updateById(userInfoEntity);
            // 回传新密码
            UserInfoDto userInfoDto = new UserInfoDto();
            userInfoDto.setLoginName(userKeyUpdateDto.getLoginName());
            userInfoDto.setPassword(decodeNewPassword);
            SendBillDto sendBillDto = new SendBillDto();
            // Each push gets a fresh random UUID, and the store is taken from
            // SsoContext.getLocno() for the current request.
            sendBillDto.setUuid(UUID.randomUUID().toString());
            sendBillDto.setFromStore(SsoContext.getLocno());
            sendBillDto.setBillType("1101");
            sendBillDto.setData(userInfoDto);
            ResultDto resultDto=passBackApiService.passBack(sendBillDto);
            // Any code other than "0" is treated as failure; throwing here, rather than returning
            // an R error, triggers the transactional rollback of the saved password.
            if(!"0".equals(resultDto.getCode())){
                throw new RuntimeException(resultDto.getMessage());
            }
        } else {
            return new R().error(BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode(), "用户不存在！");
        }
        return new R().ok("修改密码成功");
    }

    /**
     *  校验密码
     */
    private boolean verifyPw(String loginName ,String sha256pw) {
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("login_name",loginName);
        List<UserInfoEntity> userList = this.selectByMap(paramMap);
        if(userList!=null&&userList.size()>0){
            String dbPw = userList.get(0).getPassword();
            return EncryptHash.verifyPw(sha256pw, dbPw);
        }
        return false;
    }

}
