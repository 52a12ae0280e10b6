package com.teldelio.micro.shunt.web;

import com.teldelio.micro.shunt.Shunt;

import lombok.Builder;

/**
 * Lombok generates HttpShunt.builder(); the Shunt given there is held here.
 */
@Builder
public class HttpShunt {


    private Shunt shunt;

}
