/*
 * Source of PryProperties, whose read may throw any exception.
 */
package com.teldelio.micro.security.configuration;

public interface PryPolicyDataSource {
	
	PryProperties readProperties() throws Exception;

}
