/*
 * Spring configuration that registers the ReturnResponseBodyAdvice bean.
 */
package com.teldelio.micro.web.mvc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * WebMvc统一返回配置
 */
@Configuration(proxyBeanMethods = false)
public class WebMvcReturnConfiguration {

    /**
     * 获取返回值处理器
     *
     * @return Advice
     */
    @Bean
    public ReturnResponseBodyAdvice returnResponseBodyAdvice() {
        // With proxyBeanMethods set to false, a direct call to this method builds a fresh advice
        // rather than returning the registered bean.
        return new ReturnResponseBodyAdvice();
    }
}
