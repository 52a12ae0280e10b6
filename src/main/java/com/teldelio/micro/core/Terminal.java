/*
 * Classifies devices as PC, mobile, tablet or unknown for OperatingSystem.
 */
package com.teldelio.micro.core;

public enum Terminal {
	
	PC, MOBILE, TABLET, UNKNOWN;
	
	private Terminal() {}

}
