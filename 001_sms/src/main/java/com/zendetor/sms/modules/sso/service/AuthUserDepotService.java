/*
 * Declares the lookup of user-warehouse link entities filtered by a query entity.
 */
package com.zendetor.sms.modules.sso.service;

import com.zendetor.sms.modules.sso.entity.AuthUserDepotEntity;

import java.util.List;

public interface AuthUserDepotService {

    List<AuthUserDepotEntity> getListAuthUserDepot(AuthUserDepotEntity authuserdepot);

}
