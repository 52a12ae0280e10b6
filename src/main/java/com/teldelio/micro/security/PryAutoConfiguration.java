/*
 * Active only when a PryPolicyDataSource bean exists, this configuration registers a PryService
 * and a PryPolicyConfigService built from that data source. Each bean is skipped if the
 * application already defines a bean of that type.
 */
package com.teldelio.micro.security;

import com.teldelio.micro.security.configuration.PryPolicyConfigService;
import com.teldelio.micro.security.configuration.PryPolicyDataSource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(PryPolicyDataSource.class)
public class PryAutoConfiguration {
	
	@Bean
	@ConditionalOnMissingBean
	public PryService pryService() {
		return new PryService();
	}
	
	@Bean
	@ConditionalOnBean(PryPolicyDataSource.class)
	@ConditionalOnMissingBean
	public PryPolicyConfigService task(final PryPolicyDataSource dataSource) {
		return new PryPolicyConfigService(dataSource);
	}

}
