/*
 * Marker type for values that injectors write into carriers and extractors read from them.
 */
package com.teldelio.micro.propagation.context;

public interface PropagationContext {

}
