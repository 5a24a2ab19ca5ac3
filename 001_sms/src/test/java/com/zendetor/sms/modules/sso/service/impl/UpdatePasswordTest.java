/*
 * Tests UserInfoService.updatePassword end to end. The request is encrypted with the public half
 * of the configured private key, the stored digest is checked in sys_user, and the pass-back bill
 * is read from PassBackStandIn.BILLS. There is no @Transactional, so changes commit: insertUser
 * creates a fresh user for each test, and deleteUser removes it and clears the thread's user
 * context. One test swaps in a refusing passBackApiService to show that the password change is
 * rolled back.
 */
package com.zendetor.sms.modules.sso.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zendetor.commerce.framework.utils.R;
import com.zendetor.framework.security.common.utils.ContextUtils;
import com.zendetor.framework.security.common.vo.UserInfo;
import com.zendetor.sms.SmsSpringTest;
import com.zendetor.sms.modules.sso.dto.request.UserKeyUpdateDto;
import com.zendetor.sms.modules.sso.service.UserInfoService;
import com.zendetor.sms.utils.EncryptHash;
import com.zendetor.stubs.PassBackStandIn;
import com.zendetor.wms.ifs.api.dto.ResultDto;
import com.zendetor.wms.ifs.api.dto.SendBillDto;
import com.zendetor.wms.ifs.api.dto.permission.UserInfoDto;
import com.zendetor.wms.ifs.api.service.PassBackApiService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Commits for real, as the pass-back's roll-back is under test: each test has its own user, deleted after it.
 */
public class UpdatePasswordTest extends SmsSpringTest {

    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${rf.key.rsaPrivateKey}")
    private String privateKey;

    /**
     * JUnit builds a new instance for each test, so each test gets its own login name.
     */
    private final String loginName = "pw_" + System.nanoTime();

    @Before
    public void insertUser() {
        // The seed is hashed the way the service stores passwords, so old-Pw1 verifies.
        jdbc.update("INSERT INTO sys_user (login_name, password, status) VALUES (?, ?, 1)",
                loginName, EncryptHash.generateMd5Password(loginName, "old-Pw1"));
    }

    @After
    public void deleteUser() {
        jdbc.update("DELETE FROM sys_user WHERE login_name = ?", loginName);
        // Cleared so that a user set by one test does not carry over to the next test on the same
        // thread.
        ContextUtils.setUserInfo(null);
    }

    @Test
    public void changesPasswordAndPassesItBackFromTheCurrentDepot() throws Exception {
        UserInfo current = new UserInfo();
        // The bill's fromStore comes from depotCode in the current user's extendsProps.
        current.setExtendsProps(Collections.singletonMap("depotCode", "D07"));
        ContextUtils.setUserInfo(current);

        R result = userInfoService.updatePassword(request("old-Pw1", "new-Pw2"));

        // The success text comes back in data, not msg.
        assertEquals("修改密码成功", result.getData());
        assertEquals(EncryptHash.generateMd5Password(loginName, "new-Pw2"), storedPassword());
        // BILLS is shared across tests, so the newest entry is taken.
        SendBillDto bill = PassBackStandIn.BILLS.get(PassBackStandIn.BILLS.size() - 1);
        assertEquals("1101", bill.getBillType());
        assertEquals("D07", bill.getFromStore());
        assertEquals(loginName, ((UserInfoDto) bill.getData()).getLoginName());
        // The bill carries the plain new password, not its digest.
        assertEquals("new-Pw2", ((UserInfoDto) bill.getData()).getPassword());
    }

    @Test
    public void refusesAWrongOldPasswordAnUnknownUserOrAnEmptyField() throws Exception {
        String stored = storedPassword();
        // A wrong old password and an unknown user return messages, not exceptions, and neither
        // may change the stored digest.
        assertEquals("原密码不正确！", userInfoService.updatePassword(request("wrong", "new-Pw2")).getMsg());
        UserKeyUpdateDto unknown = request("old-Pw1", "new-Pw2");
        unknown.setLoginName(loginName + "_gone");
        assertEquals("用户不存在！", userInfoService.updatePassword(unknown).getMsg());
        assertEquals(stored, storedPassword());
        try {
            // The empty old password is sent as "" without encryption, so the validator rejects it
            // before any decryption.
            userInfoService.updatePassword(request("", "new-Pw2"));
            fail("an empty old password passed the validator");
        } catch (IllegalArgumentException expected) {
            assertEquals("oldPassword 原密码不能为空", expected.getMessage());
        }
    }

    @Test
    public void rollsBackWhenThePassBackFails() throws Exception {
        // Unwrapping lets the field swap reach the running object while calls still go through the
        // proxy and its transaction.
        Object target = AopTestUtils.getUltimateTargetObject(userInfoService);
        Object passBack = ReflectionTestUtils.getField(target, "passBackApiService");
        // Every bill is refused with code -1. The service must throw with that message and undo
        // the update.
        ReflectionTestUtils.setField(target, "passBackApiService", (PassBackApiService) bill -> new ResultDto("-1", "WMS 拒收"));
        String stored = storedPassword();
        try {
            userInfoService.updatePassword(request("old-Pw1", "new-Pw2"));
            fail("a refused pass-back went unnoticed");
        } catch (RuntimeException expected) {
            assertEquals("WMS 拒收", expected.getMessage());
        } finally {
            // Restored in finally because the context is shared with the other tests.
            ReflectionTestUtils.setField(target, "passBackApiService", passBack);
        }
        // The stored digest is unchanged, so no update survived the refusal.
        assertEquals(stored, storedPassword());
    }

    private String storedPassword() {
        return jdbc.queryForObject("SELECT password FROM sys_user WHERE login_name = ?", String.class, loginName);
    }

    /** Encrypts as a client does, with the public key of the configured private key. */
    private UserKeyUpdateDto request(String oldPassword, String newPassword) throws Exception {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        // RSAPrivateCrtKey holds the modulus and the public exponent, so the public key can be
        // rebuilt from the private key alone.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Same transformation as EncryptHash.decrypt, so the service can read what is sent.
        cipher.init(Cipher.ENCRYPT_MODE, rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        UserKeyUpdateDto request = new UserKeyUpdateDto();
        request.setLoginName(loginName);
        // An empty value stays empty so the validator sees a blank field; an encrypted empty
        // string would not be blank.
        request.setOldPassword(oldPassword.isEmpty() ? "" : Base64.getEncoder().encodeToString(cipher.doFinal(oldPassword.getBytes(StandardCharsets.UTF_8))));
        request.setNewPassword(Base64.getEncoder().encodeToString(cipher.doFinal(newPassword.getBytes(StandardCharsets.UTF_8))));
        return request;
    }
}
