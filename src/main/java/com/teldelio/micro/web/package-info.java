/**
 * Makes non-null the default for parameters, return values and fields in this package.
 */
@NonNullApi
@NonNullFields
package com.teldelio.micro.web;

import org.springframework.lang.NonNullApi;
import org.springframework.lang.NonNullFields;
