/*
 * Returns the given bean unchanged, whatever its type; the Feign `Client` check has no effect on
 * the result.
 */
package com.teldelio.micro.propagation.web.client.feign;

import feign.Client;

public class TraceFeignObjectWrapper {


    Object wrap(Object bean) {
        if (bean instanceof Client && !(bean instanceof InjectorFeignClient)) {
        }
        return bean;
    }

}
