/*
 * An insertion-ordered string map; its Injector writes it into a carrier and its Extractor builds
 * one from a carrier.
 */
package com.teldelio.micro.propagation.context;

import java.util.LinkedHashMap;

public final class Context extends LinkedHashMap<String, String> {

    public interface Injector<C> {
        <T> void inject(Context context, C carrier);
    }

    public interface Extractor<C> {
        Context extract(C carrier);
    }
}
