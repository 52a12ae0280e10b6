/*
 * Builds gRPC channels for a target string, with or without a list of client interceptors.
 */
package com.teldelio.micro.grpc;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;

import java.util.List;

public interface GRPCChannelFactory {

    Channel createChannel(String target);

    Channel createChannel(String target, List<ClientInterceptor> clientInterceptors);

}
