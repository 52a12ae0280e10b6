/*
 * Resolves each permission string by wrapping it in a new WildcardPermission per call.
 */
package com.teldelio.micro.auth.permission;

import com.teldelio.micro.auth.Permission;

public class WildcardPermissionResolver implements PermissionResolver {

	@Override
	public Permission resolvePermission(String permissionString) {
		return new WildcardPermission(permissionString);
	}

}
