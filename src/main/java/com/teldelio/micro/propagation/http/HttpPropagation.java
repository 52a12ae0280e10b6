/*
 * Moves the configured keys between a Context and a carrier through caller-supplied accessors. The
 * injector writes only the keys the context holds, and the extractor builds a fresh Context from
 * the keys the carrier returns.
 */
package com.teldelio.micro.propagation.http;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.Context;

import java.util.List;

/**
 * Carries each of its keys as a header of the same name.
 */
public class HttpPropagation implements Propagation {

    private final List<String> keys;

    public HttpPropagation(List<String> keys) {
        this.keys = keys;
    }

    @Override
    public List<String> keys() {
        return keys;
    }

    @Override
    public <C> Context.Injector<C> injector(Setter<C> setter) {
        return new Context.Injector<C>() {
            @Override
            public <T> void inject(Context context, C carrier) {
                for (String key : keys) {
                    String value = context.get(key);
                    // Keys absent from the context are skipped, so the carrier gets no null
                    // entries.
                    if (value != null) {
                        setter.put(carrier, key, value);
                    }
                }
            }
        };
    }

    @Override
    public <C> Context.Extractor<C> extractor(Getter<C> getter) {
        return carrier -> {
            Context context = new Context();
            // With keys [a, b] and a carrier holding only b, the result maps just b; if no key
            // matches, the Context is empty, never null.
            for (String key : keys) {
                String value = getter.get(carrier, key);
                if (value != null) {
                    context.put(key, value);
                }
            }
            return context;
        };
    }
}
