/*
 * Adds no methods to IOAuthApiBaseService; gives one platform's service its own type.
 */
package com.zendetor.sms.modules.sso.service;

public interface IJdOAuthApiService extends IOAuthApiBaseService {

}
