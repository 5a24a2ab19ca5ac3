/*
 * Looks up the depot records granted to a user by passing the filter entity straight to the DAO's
 * selectByPrimaryList and returning its list unchanged; the class holds no state beyond the
 * injected DAO.
 */
package com.zendetor.sms.modules.sso.service.impl;

import com.zendetor.sms.modules.sso.dao.AuthUserDepotDao;
import com.zendetor.sms.modules.sso.entity.AuthUserDepotEntity;
import com.zendetor.sms.modules.sso.service.AuthUserDepotService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 客户仓库关系表
 */
@Service("authUserDepotServiceImpl")
public class AuthUserDepotServiceImpl implements AuthUserDepotService {

    @Resource
    private AuthUserDepotDao authuserDepotDao;

    /**
     * 获取授权仓库集合
     */
    @Override
    public List<AuthUserDepotEntity> getListAuthUserDepot(AuthUserDepotEntity authuserdepot) {
        return authuserDepotDao.selectByPrimaryList(authuserdepot);
    }
}
