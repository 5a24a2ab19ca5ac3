/*
 * Checks that SsoUserInfoApiService is exported over Dubbo. It calls the service through a
 * consumer reference built in the test rather than through the Spring bean.
 */
package com.zendetor.sms;

import static org.junit.Assert.assertEquals;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.spring.ServiceBean;
import com.zendetor.commerce.framework.enums.BizErrorCode;
import com.zendetor.commerce.framework.utils.R;
import com.zendetor.sms.modules.sso.dto.request.DeptInfoInDto;
import com.zendetor.sms.modules.sso.dto.response.DeptInfoDto;
import com.zendetor.sms.modules.sso.service.SsoUserInfoApiService;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class SmsApplicationTest extends SmsSpringTest {

    @Autowired
    private ServiceBean<SsoUserInfoApiService> serviceBean;

    @Test
    public void exportsSsoUserInfoApiServiceOverDubbo() {
        ReferenceConfig<SsoUserInfoApiService> reference = new ReferenceConfig<>();
        reference.setApplication(new ApplicationConfig("sso-consumer"));
        reference.setInterface(SsoUserInfoApiService.class);
        // SmsSpringTest sets port -1 so that Dubbo picks a port; the test reads it back from the
        // first exported URL. 127.1 is short for 127.0.0.1.
        reference.setUrl("dubbo://127.1:" + serviceBean.getExportedUrls().get(0).getPort());
        DeptInfoInDto request = new DeptInfoInDto();
        // The nanoTime suffix makes a login name with no depot rows, so the reply over the wire
        // has to be the not-assigned failure.
        request.setLoginName("nobody-" + System.nanoTime());

        R<List<DeptInfoDto>> result = reference.get().getListAuthUserDepot(request);

        assertEquals(BizErrorCode.ReturnType.IS_FAIL.getCode(), result.getCode());
        assertEquals("该用户未分配仓库!", result.getMsg());
        reference.destroy();
    }
}
