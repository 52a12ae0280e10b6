/*
 * Writes a propagation context, or any subtype of it, into a carrier of type C.
 */
package com.teldelio.micro.propagation.inject;

import com.teldelio.micro.propagation.context.PropagationContext;

public interface Injector<C> {

    <T extends PropagationContext> void inject(T context, C carrier);

}
