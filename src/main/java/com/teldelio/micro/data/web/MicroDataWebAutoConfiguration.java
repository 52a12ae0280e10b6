package com.teldelio.micro.data.web;

import org.springframework.context.annotation.Configuration;

/**
 * Empty configuration class that declares no beans of its own.
 */
@Configuration
public class MicroDataWebAutoConfiguration {
}
