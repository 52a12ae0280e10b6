/*
 * Declares an empty class with no fields or methods.
 */
package com.teldelio.micro.data.repository.ibatis;

public class SimpleUpdateLangDriver {
	
}
