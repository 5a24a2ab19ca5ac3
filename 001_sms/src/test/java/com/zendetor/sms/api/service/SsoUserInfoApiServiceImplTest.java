/*
 * Exercises the user look-up API, UserInfoService.listUserInfo and the two depot DAOs against the
 * real database. Before each test, insertRows seeds users 9101–9104, two roles, their links and
 * three depot grants. @Transactional rolls all of it back afterwards, so the fixed ids never
 * collide between tests. Several outcomes depend on the seed: t_bob has status 0, t_twin appears
 * twice, and t_twin has no depot. assertError checks the code, the message and a null payload
 * together.
 */
package com.zendetor.sms.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baomidou.mybatisplus.plugins.Page;
import com.zendetor.commerce.framework.enums.BizErrorCode;
import com.zendetor.commerce.framework.utils.R;
import com.zendetor.sms.SmsSpringTest;
import com.zendetor.sms.modules.sso.dao.AuthDepotDao;
import com.zendetor.sms.modules.sso.dao.AuthUserDepotDao;
import com.zendetor.sms.modules.sso.dto.request.DeptInfoInDto;
import com.zendetor.sms.modules.sso.dto.request.UserInfoRequest;
import com.zendetor.sms.modules.sso.dto.response.DeptInfoDto;
import com.zendetor.sms.modules.sso.dto.response.RoleInfoRespose;
import com.zendetor.sms.modules.sso.dto.response.UserInfoRespose;
import com.zendetor.sms.modules.sso.entity.AuthDepotEntity;
import com.zendetor.sms.modules.sso.entity.AuthUserDepotEntity;
import com.zendetor.sms.modules.sso.entity.UserInfoEntity;
import com.zendetor.sms.modules.sso.service.SsoUserInfoApiService;
import com.zendetor.sms.modules.sso.service.UserInfoService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Look-ups of the Dubbo API and the depot DAOs on rows put in by each test and rolled back after it.
 */
@Transactional
public class SsoUserInfoApiServiceImplTest extends SmsSpringTest {

    /**
     * The service returns this code for empty or blank input as well as for missing users, as the
     * tests below show.
     */
    private static final String NOT_EXIST = BizErrorCode.UserErrorType.USER_NOT_EXIST.getCode();

    @Autowired
    private SsoUserInfoApiService ssoUserInfoApiService;
    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private AuthDepotDao authDepotDao;
    @Autowired
    private AuthUserDepotDao authUserDepotDao;
    @Autowired
    private JdbcTemplate jdbc;

    @Before
    public void insertRows() {
        // t_bob with status 0 is the disabled case, and the two t_twin rows are the duplicate
        // case. None of these tests read the passwords.
        jdbc.update("INSERT INTO sys_user (id, login_name, user_name, password, status) VALUES"
                + " (9101, 't_alice', 'Alice', 'x', 1), (9102, 't_bob', 'Bob', 'x', 0),"
                + " (9103, 't_twin', 'Twin', 'x', 1), (9104, 't_twin', 'Twin', 'x', 1)");
        jdbc.update("INSERT INTO sys_role (id, role_code, role_name) VALUES (9201, 'picker', '拣货'), (9202, 'checker', '复核')");
        // t_alice gets both roles, and getRoleInfoByLoginName is expected to return them in id
        // order, picker then checker.
        jdbc.update("INSERT INTO sys_user_role (user_id, role_id) VALUES (9101, 9201), (9101, 9202), (9102, 9202)");
        // t_twin gets no row here; this gives the not-assigned-depot case in getListAuthUserDepot.
        jdbc.update("INSERT INTO auth_user_depot (login_name, depot_code, depot_name) VALUES"
                + " ('t_alice', 'D01', '一号仓'), ('t_alice', 'D02', '二号仓'), ('t_bob', 'D01', '一号仓')");
    }

    @Test
    public void getUserInfoByIdOrLoginName() {
        UserInfoRequest byId = new UserInfoRequest();
        byId.setId(9101L);
        UserInfoRequest byLoginName = new UserInfoRequest();
        byLoginName.setLoginName("t_alice");

        // Lookup by id and lookup by login name must resolve to the same row, 9101.
        for (UserInfoRequest request : Arrays.asList(byId, byLoginName)) {
            R<UserInfoRespose> result = ssoUserInfoApiService.getUserInfo(request);
            assertEquals(BizErrorCode.ReturnType.IS_SUCCESS.getCode(), result.getCode());
            assertEquals(Long.valueOf(9101), result.getData().getId());
            assertEquals("t_alice", result.getData().getLoginName());
            assertEquals("Alice", result.getData().getUserName());
        }
    }

    @Test
    public void getUserInfoErrors() {
        // A null request fails before any lookup. The blank case below has the same message but
        // also carries USER_NOT_EXIST.
        assertEquals("请求参数不能为空", ssoUserInfoApiService.getUserInfo(null).getMsg());
        UserInfoRequest blank = new UserInfoRequest();
        blank.setLoginName(" ");
        // A single space counts as missing, the same as an empty login name.
        assertError(NOT_EXIST, "请求参数不能为空", ssoUserInfoApiService.getUserInfo(blank));
        blank.setLoginName("t_nobody");
        assertError(BizErrorCode.UserErrorType.USER_ACCOUNT_ERROR.getCode(), "没有找到用户信息，请检查",
                ssoUserInfoApiService.getUserInfo(blank));
        blank.setLoginName("t_bob");
        // t_bob exists once but has status 0, so only the disabled rule can reject him.
        assertError(BizErrorCode.UserErrorType.USER_ACCOUNT_FORBIDDEN.getCode(), "数据错误：用户账户已被禁用",
                ssoUserInfoApiService.getUserInfo(blank));
        blank.setLoginName("t_twin");
        // Both t_twin rows are active, so the more-than-one rule is the one that applies.
        assertError(BizErrorCode.UserErrorType.USER_HAS_EXIST.getCode(), "数据错误：该用户大于一位",
                ssoUserInfoApiService.getUserInfo(blank));
    }

    @Test
    public void getUserInfoListByIds() {
        // 9999 has no row and is dropped without failing the call. The result keeps the order
        // 9101, 9102.
        R<List<UserInfoRespose>> result = ssoUserInfoApiService.getUserInfoListByIds(Arrays.asList(9101L, 9102L, 9999L));
        assertEquals(Arrays.asList("t_alice", "t_bob"), loginNames(result.getData()));
        // An empty id list is an error with a null payload, not an empty success.
        assertError(NOT_EXIST, "用户ID列表不能为空", ssoUserInfoApiService.getUserInfoListByIds(Collections.emptyList()));
    }

    @Test
    public void getUserInfoListByLoginNames() {
        R<List<UserInfoRespose>> result = ssoUserInfoApiService.getUserInfoListByLoginNames(Arrays.asList("t_bob", "t_twin"));
        // Every row matching a name is returned. The duplicate t_twin comes back twice, so two
        // names yield three users.
        assertEquals(Arrays.asList("t_bob", "t_twin", "t_twin"), loginNames(result.getData()));
        assertError(NOT_EXIST, "用户登录账号列表不能为空",
                ssoUserInfoApiService.getUserInfoListByLoginNames(Collections.emptyList()));
    }

    @Test
    public void getRoleInfoByLoginName() {
        List<RoleInfoRespose> roles = ssoUserInfoApiService.getRoleInfoByLoginName("t_alice").getData();
        // Order matters here: picker (9201) before checker (9202).
        assertEquals(Arrays.asList("picker", "checker"), roles.stream().map(RoleInfoRespose::getRoleCode).collect(Collectors.toList()));
        assertEquals("拣货", roles.get(0).getRoleName());
    }

    @Test
    public void getListAuthUserDepot() {
        DeptInfoInDto request = new DeptInfoInDto();
        request.setLoginName("t_alice");
        List<DeptInfoDto> depots = ssoUserInfoApiService.getListAuthUserDepot(request).getData();
        assertEquals(Arrays.asList("D01", "D02"), depots.stream().map(DeptInfoDto::getDepotCode).collect(Collectors.toList()));
        // The second depot by code, D02, carries its own name from its grant row.
        assertEquals("二号仓", depots.get(1).getDepotName());

        request.setLoginName("t_twin");
        // A user with no depot rows gets IS_FAIL, not an empty list.
        assertError(BizErrorCode.ReturnType.IS_FAIL.getCode(), "该用户未分配仓库!", ssoUserInfoApiService.getListAuthUserDepot(request));
    }

    @Test
    public void listUserInfoPagesAFilteredList() {
        UserInfoEntity filter = new UserInfoEntity();
        filter.setUserName("Twin");
        // A third active Twin row makes three matches for the userName filter.
        jdbc.update("INSERT INTO sys_user (id, login_name, user_name, status) VALUES (9105, 't_twin3', 'Twin', 1)");

        // Page 2 of size 2 covers matches 3–4. With three matches only the third, 9105, remains.
        Page<UserInfoEntity> page = userInfoService.listUserInfo(new Page<>(2, 2), filter);

        // getTotal counts all matches across pages, not just this page's records.
        assertEquals(3, page.getTotal());
        assertEquals(Collections.singletonList(9105L), page.getRecords().stream().map(UserInfoEntity::getId).collect(Collectors.toList()));
    }

    @Test
    public void depotDaoStatements() {
        AuthDepotEntity depot = new AuthDepotEntity();
        depot.setDepotCode("D09");
        depot.setDepotName("九号仓");
        // insertSelective writes only non-null fields. The calls below depend on the generated id
        // being filled into depot.
        authDepotDao.insertSelective(depot);
        depot.setDepotName("九号新仓");
        authDepotDao.updateByPrimaryKeySelective(depot);
        assertEquals("九号新仓", authDepotDao.selectByPrimaryKey(depot.getId()).getDepotName());
        AuthDepotEntity byCode = new AuthDepotEntity();
        byCode.setDepotCode("D09");
        // A filter entity with only depotCode set selects the new row.
        assertEquals(depot.getId(), authDepotDao.selectAuthDepotEntityList(byCode).get(0).getId());

        AuthUserDepotEntity userDepot = new AuthUserDepotEntity();
        userDepot.setLoginName("t_twin");
        userDepot.setDepotCode("D09");
        authUserDepotDao.insertSelective(userDepot);
        userDepot.setDepotName("九号新仓");
        // depotName was null at insert, so this selective update is what sets it.
        authUserDepotDao.updateByPrimaryKeySelective(userDepot);
        AuthUserDepotEntity byLoginName = new AuthUserDepotEntity();
        byLoginName.setLoginName("t_twin");
        assertEquals("九号新仓", authUserDepotDao.selectByPrimaryList(byLoginName).get(0).getDepotName());
        // Deleting by the generated id leaves t_twin with no grant, since the seed gave t_twin
        // none.
        authUserDepotDao.deleteByPrimaryKey(userDepot.getId());
        assertEquals(0, authUserDepotDao.selectByPrimaryList(byLoginName).size());
    }

    /**
     * Every error reply must carry no data as well as the expected code and message.
     */
    private static void assertError(String code, String msg, R<?> result) {
        assertEquals(code, result.getCode());
        assertEquals(msg, result.getMsg());
        assertNull(result.getData());
    }

    private static List<String> loginNames(List<UserInfoRespose> users) {
        return users.stream().map(UserInfoRespose::getLoginName).collect(Collectors.toList());
    }
}
