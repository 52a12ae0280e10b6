package com.teldelio.support;

/**
 * 可以通过配置文件配置注入的Bean
 *
 * @param <C> 配置属性类型
 */
public interface Configurable<C> {

    /**
     * 配置属性类型
     *
     * @return 配置属性类型
     */
    Class<C> getConfigClass();

    /**
     * 配置属性
     *
     * @return 配置属性
     */
    C newConfig();

}
