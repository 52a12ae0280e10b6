/*
 * Boots the Spring application with return-response wrapping turned on. It declares two beans: the
 * pry policy source read from the class path resource pry.xml, and a MoneyModule.
 */
package com.teldelio.example;

import com.teldelio.micro.security.configuration.ClassPathPryPolicyDataSource;
import com.teldelio.micro.security.configuration.PryPolicyDataSource;
import com.teldelio.micro.web.mvc.EnableReturnResponse;
import com.teldelio.money.jackson.MoneyModule;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@EnableReturnResponse
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public PryPolicyDataSource pryPolicyDataSource() {
        return new ClassPathPryPolicyDataSource("pry.xml");
    }

    @Bean
    public MoneyModule moneyModule() {
        // Spring Boot adds Jackson Module beans to its ObjectMapper, so declaring the module here
        // lets SimpleMoney values in bodies be read and written by its rules.
        return new MoneyModule();
    }
}
