package com.teldelio.micro.security.policy;

/**
 * The policy named "none", for an access that no mapper matches.
 */
public class NonePryPolicy extends PryPolicy {

    public NonePryPolicy() {
        setName("none");
    }
}
