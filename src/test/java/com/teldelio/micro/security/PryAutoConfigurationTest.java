/*
 * Checks the auto-configuration that builds a PryService from a PryPolicyDataSource. With a
 * classpath XML policy file, the service resolves an access intent to a policy name. A mapper that
 * names an undefined policy makes the context fail to start, and with no data source bean no
 * service is created. Each test starts a fresh context from the shared runner.
 */
package com.teldelio.micro.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldelio.micro.security.configuration.ClassPathPryPolicyDataSource;
import com.teldelio.micro.security.configuration.PryPolicyDataSource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class PryAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(PryAutoConfiguration.class));

    /**
     * Resolves the intent through the service and returns the chosen policy's name. It also
     * asserts that the returned context still carries the intent it was built from.
     */
    private static String policyOf(PryService service, String intent) {
        PryContext context = service.getPryContext(AccessContext.builder().intent(intent).build());
        assertThat(context.getAccessContext().getIntent()).isEqualTo(intent);
        return context.getPolicy().getName();
    }

    @Test
    void firstMatchingMapperGivesItsPolicyElseNone() {
        runner.withBean(PryPolicyDataSource.class, () -> new ClassPathPryPolicyDataSource("pry-test.xml"))
                .run(context -> {
                    PryService service = context.getBean(PryService.class);
                    // In pry-test.xml login resolves to captcha, while browse and pay both come
                    // back with the policy named none.
                    assertThat(policyOf(service, "login")).isEqualTo("captcha");
                    assertThat(policyOf(service, "browse")).isEqualTo("none");
                    assertThat(policyOf(service, "pay")).isEqualTo("none");
                });
    }

    @Test
    void mapperNamingAnUnknownPolicyStopsTheStart() {
        // Only the root-cause message of the startup failure is compared, so a different wrapping
        // exception would still pass.
        runner.withBean(PryPolicyDataSource.class, () -> new ClassPathPryPolicyDataSource("pry-unknown-policy.xml"))
                .run(context -> assertThat(context).getFailure().hasRootCauseMessage("captchanot find"));
    }

    @Test
    void withoutDataSourceThereIsNoPryService() {
        // No data source bean is supplied here, and the context then holds no PryService at all.
        runner.run(context -> assertThat(context).doesNotHaveBean(PryService.class));
    }
}
