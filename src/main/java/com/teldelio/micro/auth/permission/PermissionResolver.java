package com.teldelio.micro.auth.permission;

import com.teldelio.micro.auth.Permission;

/**
 * Turns a textual permission into a Permission for implies checks.
 */
public interface PermissionResolver {

	/**
	 * resolve a {@link Permission} according to the given String permission representation.
	 *
	 * @param permissionString string representation of a Permission.
	 * @return the Permission object.
	 */
	Permission resolvePermission(String permissionString);

}
