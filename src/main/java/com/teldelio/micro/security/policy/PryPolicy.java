package com.teldelio.micro.security.policy;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A named policy, as the pry file declares it.
 */
@Getter
@Setter
@ToString
public class PryPolicy {

    private String name;
}
