package com.teldelio.rocket;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Bound from micro.rocketmq: the name server address, and the producer group of each producer by
 * its name.
 */
@Getter
@Setter
public class RocketMQProducerConfig {

    public static final String PREFIX = "micro.rocketmq";

    private String namesrvAddr;

    private Map<String, String> producers = new LinkedHashMap<>();
}
