/*
 * At bean initialization, reads the pry properties from the data source, indexes the policies by
 * name, and passes them with the mappers to PryService.
 */
package com.teldelio.micro.security.configuration;

import com.teldelio.micro.security.PryService;
import com.teldelio.micro.security.policy.PryPolicy;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Loads the mappers and policies of the data source into the PryService at start.
 */
public class PryPolicyConfigService implements InitializingBean {

    private final PryPolicyDataSource dataSource;

    /**
     * Spring fills this field before it calls afterPropertiesSet, so pryService is set when it is
     * used there.
     */
    @Autowired
    private PryService pryService;

    public PryPolicyConfigService(PryPolicyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        PryProperties properties = dataSource.readProperties();
        Map<String, PryPolicy> policies = properties.getPolicies().stream()
                .collect(Collectors.toMap(PryPolicy::getName, Function.identity()));
        pryService.configuration(properties.getMappers(), policies);
    }
}
