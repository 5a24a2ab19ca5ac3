/*
 * Integration test of UserInfoService's permission queries on real tables. Each test first gets a
 * small graph of users, groups, roles, resources, columns and data ranges written through
 * JdbcTemplate. It then checks that a user's direct and group grants are merged, that duplicates
 * are dropped and that grants nobody holds are left out. Class-level @Transactional puts each test
 * and its @Before inserts in one transaction, which Spring's test support rolls back by default.
 */
package com.zendetor.sms.modules.sso.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendetor.sms.SmsSpringTest;
import com.zendetor.sms.modules.sso.service.UserInfoService;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * User 9301 has role 9401 of its own and role 9402 through group 9501; role 9403 is nobody's.
 * Each role grants the resource, resource dimension and column of the same last digit; group 9501
 * grants data range 9601, role 9401 data range 9602, and data range 9603 is nobody's.
 * User 9302 has no role, group or data range.
 */
@Transactional
public class UserInfoPermissionTest extends SmsSpringTest {

    @Autowired
    private UserInfoService userInfoService;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The asserts compare exact id lists, so existing rows with these ids, or links to these
     * users, roles or groups, would change the results.
     */
    @Before
    public void insertRows() {
        jdbc.update("INSERT INTO sys_user (id, login_name, status) VALUES (9301, 'p_granted', 1), (9302, 'p_bare', 1)");
        jdbc.update("INSERT INTO sys_user_role (user_id, role_id) VALUES (9301, 9401)");
        jdbc.update("INSERT INTO sys_group_user (group_id, user_id) VALUES (9501, 9301)");
        jdbc.update("INSERT INTO sys_group_role (group_id, role_id) VALUES (9501, 9402)");
        // 9704 is the only public resource here, and no role grants it.
        jdbc.update("INSERT INTO sys_resource (id, code, name, url, is_public) VALUES"
                + " (9701, 'r1', '入库', '/in', 0), (9702, 'r2', '出库', '/out', 0), (9703, 'r3', '盘点', '/count', 0),"
                + " (9704, 'r4', '首页', '/home', 1)");
        // Role 9402 also grants 9701, which 9401 grants too, so 9701 reaches user 9301 by two
        // paths yet appears only once in the expected list {9701, 9702}.
        jdbc.update("INSERT INTO sys_role_resource (role_id, resource_id) VALUES (9401, 9701), (9402, 9702), (9402, 9701), (9403, 9703)");
        jdbc.update("INSERT INTO sys_resource_dimension (id, resource_id, code, name) VALUES"
                + " (9711, 9701, 'd1', '货主'), (9712, 9702, 'd2', '仓库'), (9713, 9703, 'd3', '库区')");
        jdbc.update("INSERT INTO sys_resource_column (id, resource_id, code, name) VALUES"
                + " (9721, 9701, 'c1', '数量'), (9722, 9702, 'c2', '单价'), (9723, 9703, 'c3', '成本')");
        jdbc.update("INSERT INTO sys_role_column (role_id, column_id) VALUES (9401, 9721), (9402, 9722), (9403, 9723)");
        jdbc.update("INSERT INTO sys_group_data_range (group_id, data_range_id) VALUES (9501, 9601)");
        jdbc.update("INSERT INTO sys_role_data_range (role_id, data_range_id) VALUES (9401, 9602), (9403, 9603)");
        // 9801 reaches 9301 through group 9501 and range 9601, and 9802 through role 9401 and
        // range 9602; 9803 belongs to range 9603, which nobody holds.
        jdbc.update("INSERT INTO sys_data_range_dimension (id, data_range_id, code, name) VALUES"
                + " (9801, 9601, 'depot', '一号仓'), (9802, 9602, 'owner', '货主A'), (9803, 9603, 'owner', '货主B')");
    }

    @Test
    public void resourcesAndDimensionsOfOwnAndGroupRoles() {
        // List equality checks order too, so 9701 must come before 9702, which makes get(1) the
        // resource at /out.
        assertEquals(Arrays.asList(9701L, 9702L), ids(userInfoService.getUserResourcesById("9301"), r -> r.getId()));
        assertEquals("/out", userInfoService.getUserResourcesById("9301").get(1).getUrl());
        // 9711 and 9712 hang off the granted resources 9701 and 9702; 9713 belongs to the
        // ungranted 9703 and is left out.
        assertEquals(Arrays.asList(9711L, 9712L), ids(userInfoService.getUserResourcesDimensionById("9301"), d -> d.getId()));
    }

    @Test
    public void dataDimensionsThroughGroupsAndRoles() {
        assertEquals(Arrays.asList(9801L, 9802L), ids(userInfoService.getUserDimensionById("9301"), d -> d.getId()));
    }

    @Test
    public void columnsThroughRolesAndAllColumns() {
        assertEquals(Arrays.asList(9721L, 9722L), ids(userInfoService.getResourceColumnById("9301"), c -> c.getId()));
        // containsAll is used rather than equality, since the table may hold other columns too.
        assertTrue(ids(userInfoService.getAllResourceColumn(), c -> c.getId()).containsAll(Arrays.asList(9721L, 9722L, 9723L)));
    }

    @Test
    public void publicResourcesOnly() {
        List<Long> publicIds = ids(userInfoService.getAllPublicResources(), r -> r.getId());
        assertTrue(publicIds.contains(9704L));
        assertTrue(!publicIds.contains(9701L) && !publicIds.contains(9702L) && !publicIds.contains(9703L));
    }

    @Test
    public void userWithNoRoleAndNoDataRange() {
        // CollectionUtils.isEmpty also passes on null, so these three queries may return either
        // null or an empty list.
        assertTrue(CollectionUtils.isEmpty(userInfoService.getUserResourcesById("9302")));
        assertTrue(CollectionUtils.isEmpty(userInfoService.getUserResourcesDimensionById("9302")));
        assertTrue(CollectionUtils.isEmpty(userInfoService.getResourceColumnById("9302")));
        // isEmpty is called directly here, so this query must return an empty collection rather
        // than null.
        assertTrue(userInfoService.getUserDimensionById("9302").isEmpty());
    }

    private static <T> List<Long> ids(List<T> rows, Function<T, Long> id) {
        return rows.stream().map(id).collect(Collectors.toList());
    }
}
