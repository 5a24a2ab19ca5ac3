/*
 * Registers MyBatis mappers from every modules.*.dao package, such as modules.sso.dao. It also
 * adds the MyBatis-Plus pagination interceptor so that queries taking a Page are limited to one
 * page.
 */
package com.zendetor.sms.modules.sso.config;

import com.baomidou.mybatisplus.plugins.PaginationInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan(basePackages = "com.zendetor.sms.modules.*.dao")
public class MyBatisConfig {

    /**
     * 分页插件
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }
}
