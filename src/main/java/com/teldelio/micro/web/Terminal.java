/*
 * Device categories that each `OperatingSystem` constant is assigned to.
 */
package com.teldelio.micro.web;

public enum Terminal {
    PC,
    MOBILE,
    TABLET,
    UNKNOWN,

}
