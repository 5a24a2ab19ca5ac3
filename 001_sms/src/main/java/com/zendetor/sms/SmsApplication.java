package com.zendetor.sms;

import com.zendetor.sms.utils.SlideVerifyUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动 sso 服务：无 web 服务器，经 Dubbo 暴露服务，由 dubbo-spring-boot-starter 保持运行
 */
@SpringBootApplication
public class SmsApplication {

    public static void main(String[] args) throws Exception {
        SlideVerifyUtil.initImageBuff();
        SpringApplication.run(SmsApplication.class, args);
    }
}
