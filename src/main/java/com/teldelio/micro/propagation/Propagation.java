/*
 * Contract for moving a Context through any carrier type: keys names the carried entries, and
 * Setter and Getter adapt the carrier for the injector and extractor.
 */
package com.teldelio.micro.propagation;

import com.teldelio.micro.propagation.context.Context;

import java.util.List;

public interface Propagation {

    List<String> keys();

    <C> Context.Injector<C> injector(Setter<C> setter);

    <C> Context.Extractor<C> extractor(Getter<C> getter);

    interface Setter<C> {
        void put(C carrier, String key, String value);
    }

    interface Getter<C> {
        String get(C carrier, String key);
    }
}
