/**
 * Marks this package deprecated, and its API non-null by default.
 */
@NonNullApi
@Deprecated
package com.teldelio.rocket;

import org.springframework.lang.NonNullApi;
