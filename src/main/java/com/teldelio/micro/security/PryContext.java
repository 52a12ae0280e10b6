package com.teldelio.micro.security;

import com.teldelio.micro.security.policy.PryPolicy;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An access together with the policy that applies to it.
 */
@Getter
@AllArgsConstructor
public class PryContext {

    private final AccessContext accessContext;

    private final PryPolicy policy;
}
