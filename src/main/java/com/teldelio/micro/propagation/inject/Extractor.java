/*
 * Reads a propagation context out of a carrier of type C.
 */
package com.teldelio.micro.propagation.inject;

import com.teldelio.micro.propagation.context.PropagationContext;

public interface Extractor<C> {

    PropagationContext extract(C carrier);

}
