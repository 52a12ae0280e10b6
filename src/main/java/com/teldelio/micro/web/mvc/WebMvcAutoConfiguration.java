/*
 * Declares a `ReturnResponseBodyAdvice` bean; its bean name, `returnResponseBodyAdvice`, comes
 * from the factory method's name.
 */
package com.teldelio.micro.web.mvc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebMvcAutoConfiguration {


    @Bean
    public ReturnResponseBodyAdvice returnResponseBodyAdvice() {
        return new ReturnResponseBodyAdvice();
    }
}
