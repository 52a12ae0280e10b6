package com.teldelio.micro.propagation.instrument.web.client;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.CurrentContext;

/**
 * Writes the current Context into a copy of the headers of the response that the Gateway returns.
 */
public class ResponseHttpHeadersFilter extends RequestHttpHeadersFilter {

    public ResponseHttpHeadersFilter(Propagation propagation, CurrentContext currentContext) {
        super(propagation, currentContext);
    }

    @Override
    public boolean supports(Type type) {
        return type == Type.RESPONSE;
    }
}
