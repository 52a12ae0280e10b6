/*
 * Key factory for string-keyed carriers that returns the name itself, unchanged, as the key.
 */
package com.teldelio.micro.propagation.inject;

public class StringKeyFactory implements KeyFactory<String> {

    @Override
    public String create(String name) {
        return name;
    }

}
