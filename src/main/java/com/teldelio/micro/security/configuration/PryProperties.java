package com.teldelio.micro.security.configuration;

import com.teldelio.micro.security.policy.PryMapper;
import com.teldelio.micro.security.policy.PryPolicy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * The root of a pry file: its policies and its mappers.
 */
@Getter
@Setter
@XmlRootElement
public class PryProperties {

    private List<PryPolicy> policies = new ArrayList<>();

    private List<PryMapper> mappers = new ArrayList<>();
}
