/*
 * Grants everything: implies returns true for any argument, including null.
 */
package com.teldelio.micro.auth.permission;

import com.teldelio.micro.auth.Permission;

import java.io.Serializable;

public class AllPermission implements Permission, Serializable {

	@Override
	public boolean implies(Permission p) {
		return true;
	}

}
