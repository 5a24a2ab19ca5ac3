package com.zendetor.sms;

import com.zendetor.stubs.PassBackStandIn;
import com.zendetor.stubs.TaobaoTokenStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The program's own context, shared by the tests that extend this, with its Dubbo service on a
 * free port and the two stand-ins started on free ports before the context reads their urls.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "dubbo.protocol.port=-1")
public abstract class SmsSpringTest {

    protected static final String TAOBAO_APP_SECRET = "testSecret";

    static {
        try {
            int passBackPort = freePort();
            PassBackStandIn.export(passBackPort);
            System.setProperty("dubbo.reference.com.zendetor.wms.ifs.api.service.PassBackApiService.url",
                    "dubbo://127.1:" + passBackPort);
            int taobaoPort = freePort();
            TaobaoTokenStandIn.start(taobaoPort, TAOBAO_APP_SECRET);
            System.setProperty("taobao.url", "http://127.0.0.1:" + taobaoPort + "/router/rest");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
