package com.teldelio.micro.shunt.web;

import com.teldelio.micro.shunt.Shunting;

import lombok.Builder;

@Builder
public class HttpShunting {

    private Shunting shunting;

    /**
     * Takes every field in declaration order, which the Lombok builder's build() relies on.
     */
    HttpShunting(Shunting shunting) {
        this.shunting = shunting;
    }

    public static HttpShuntingBuilder builder() {
        return new HttpShuntingBuilder();
    }

}
