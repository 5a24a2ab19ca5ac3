package com.zendetor.stubs;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;
import com.zendetor.wms.ifs.api.dto.ResultDto;
import com.zendetor.wms.ifs.api.dto.SendBillDto;
import com.zendetor.wms.ifs.api.dto.permission.UserInfoDto;
import com.zendetor.wms.ifs.api.service.PassBackApiService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WMS interface system, a server that commands other machines: exports
 * PassBackApiService (version 1.0.0) over Dubbo on loopback, written 127.1 since Dubbo rewrites
 * 127.0.0.1, and takes a bill that carries a user.
 * Start: java [opens] -cp ... com.zendetor.stubs.PassBackStandIn [port], port 20881 by default.
 */
public class PassBackStandIn implements PassBackApiService {

    /** The bills taken, oldest first. */
    public static final List<SendBillDto> BILLS = new CopyOnWriteArrayList<>();

    @Override
    public ResultDto passBack(SendBillDto sendBillDto) {
        if (!(sendBillDto.getData() instanceof UserInfoDto)) {
            return new ResultDto("-1", "单据没有用户");
        }
        BILLS.add(sendBillDto);
        System.out.println("bill " + sendBillDto.getBillType() + " from " + sendBillDto.getFromStore()
                + " for " + ((UserInfoDto) sendBillDto.getData()).getLoginName());
        return new ResultDto("0", "回传成功");
    }

    public static void export(int port) {
        ServiceConfig<PassBackApiService> service = new ServiceConfig<>();
        service.setApplication(new ApplicationConfig("wms-ifs-stand-in"));
        service.setRegistry(new RegistryConfig(RegistryConfig.NO_AVAILABLE));
        ProtocolConfig protocol = new ProtocolConfig("dubbo", port);
        protocol.setHost("127.1");
        service.setProtocol(protocol);
        service.setInterface(PassBackApiService.class);
        service.setVersion("1.0.0");
        service.setRef(new PassBackStandIn());
        service.export();
    }

    public static void main(String[] args) throws InterruptedException {
        export(args.length > 0 ? Integer.parseInt(args[0]) : 20881);
        Thread.currentThread().join();
    }
}
