/*
 * Carries the caller's host, detected operating system and remote socket address, built through a
 * Lombok builder.
 */
package com.teldelio.micro.access;

import com.teldelio.micro.core.OperatingSystem;

import java.net.InetSocketAddress;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AccessContext {

	private String host;

	private OperatingSystem operatingSystem;
	
	private InetSocketAddress remoteAddress;
	
}
