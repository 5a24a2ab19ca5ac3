/*
 * A subtype of IOAuthApiBaseService with no added methods, giving another platform a distinct
 * type.
 */
package com.zendetor.sms.modules.sso.service;

public interface ITaoBaoOAuthApiService extends IOAuthApiBaseService {

}
