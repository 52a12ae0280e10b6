package com.teldelio.micro.security.policy;

import com.teldelio.micro.security.AccessContext;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * Maps the accesses of one intent to the policy of the given name.
 */
@Getter
@Setter
public class PryMapper {

    private String intent;

    private String policy;

    public boolean mapping(AccessContext accessContext) {
        return Objects.equals(intent, accessContext.getIntent());
    }
}
