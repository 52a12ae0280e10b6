package com.teldelio.micro.propagation.instrument.reactor;

public class ReactorPropagation {
}
