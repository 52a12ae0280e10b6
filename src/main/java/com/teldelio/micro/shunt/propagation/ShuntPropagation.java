/*
 * Carries a list of sequence strings between services in a single header key, `X-Sequences`, whose
 * key type `K` comes from the supplied `KeyFactory`. `injector` wraps a `Setter` to write a
 * `ShuntContext`'s sequences as one comma-joined value. `extractor` wraps a `Getter` to read that
 * value and split it back into a new `ShuntContext`. Both inner classes keep a reference to this
 * propagation only to reach its `sequencesKey`, so one instance can serve any number of carrier
 * types.
 */
package com.teldelio.micro.shunt.propagation;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.teldelio.micro.propagation.context.Extractor;
import com.teldelio.micro.propagation.context.Injector;
import com.teldelio.micro.propagation.inject.Getter;
import com.teldelio.micro.propagation.inject.KeyFactory;
import com.teldelio.micro.propagation.inject.Setter;

import java.util.Collections;
import java.util.List;

public class ShuntPropagation<K> {


    private final K sequencesKey;
    private final List<K> fields;

    public ShuntPropagation(KeyFactory<K> keyFactory) {
        this.sequencesKey = keyFactory.create("X-Sequences");
        // The key list always has exactly one entry and cannot be modified, so callers of `keys()`
        // cannot change which headers are propagated.
        this.fields = Collections.unmodifiableList(Collections.singletonList(sequencesKey));
    }

    public List<K> keys() {
        return fields;
    }

    public <C> Injector<C> injector(Setter<C, K> setter) {
        return new InnerInjector<>(this, setter);
    }

    public <C> Extractor<C> extractor(Getter<C, K> getter) {
        return new InnerExtractor<>(this, getter);
    }


    static final class InnerInjector<C, K> implements Injector<C> {
        private ShuntPropagation<K> propagation;
        private Setter<C, K> setter;

        private InnerInjector(ShuntPropagation<K> propagation, Setter<C, K> setter) {
            this.propagation = propagation;
            this.setter = setter;
        }


        @Override
        public <T> void inject(T context, C carrier) {
            // The context must be a `ShuntContext`; any other type fails here with a
            // `ClassCastException`.
            ShuntContext shuntContext = (ShuntContext) context;
            // Sequences `["a", "b"]` are written as `"a,b"`, and an empty list is written as an
            // empty string.
            setter.put(carrier, propagation.sequencesKey, Joiner.on(",").join(shuntContext.sequences()));
        }
    }


    static final class InnerExtractor<C, K> implements Extractor<C> {
        private ShuntPropagation<K> propagation;
        private Getter<C, K> getter;

        private InnerExtractor(ShuntPropagation<K> propagation, Getter<C, K> getter) {
            this.propagation = propagation;
            this.getter = getter;
        }

        @Override
        public <T> T extract(C carrier) {
            String sequencesString = getter.get(carrier, propagation.sequencesKey);
            // A missing or empty value yields an empty list rather than splitting `""`, which
            // would give one empty element.
            List<String> sequences = Collections.emptyList();
            if (!Strings.isNullOrEmpty(sequencesString)) {
                // Empty parts are kept, so `"a,,b"` becomes `["a", "", "b"]`.
                sequences = Splitter.on(",").splitToList(sequencesString);
            }
            // The cast is unchecked, so the caller's `T` must be `ShuntContext` or the failure
            // appears where the result is used.
            return (T) new ShuntContext(sequences);
        }
    }


}
