/*
 * Holds a Shunt. Instances are made through the Lombok-generated builder, which calls the
 * package-private constructor.
 */
package com.teldelio.micro.shunt.web;

import com.teldelio.micro.shunt.Shunt;

import lombok.Builder;

@Builder
public class HttpShunting {

    private Shunt shunting;

    HttpShunting(Shunt shunting) {
        this.shunting = shunting;
    }

    public static HttpShuntingBuilder builder() {
        return new HttpShuntingBuilder();
    }

}
