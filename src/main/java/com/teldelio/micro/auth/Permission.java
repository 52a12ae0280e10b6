package com.teldelio.micro.auth;

/**
 * Implementations decide what a permission covers; AllPermission implies every permission, and
 * WildcardPermissionResolver creates WildcardPermission instances from strings.
 */
public interface Permission {
	
	/**
	 * Checks if the permission encapsulated by the provided argument implies the permission(s) associated with this instance.
	 * <p/>
	 * <b>Note:</b>Note that this method returns <tt>true</tt> if the argument Permission is equal to this permission instance.  That is, permissions
	 * must 'imply' themselves as well.
	 * <p/>
	 * That is, consider the following:
	 * <pre>
	 * myPermissionInstance.implies( myPermissionInstance );
	 * </pre>
	 * Should this return true or false?  If false, it is considered a logical bug (breaks the meaning
	 * of the term 'implies').  Most implementations should return this to be true.
	 *
	 * @param p the permission instance to check if it is implied by this permission instance.
	 * @return true if this permission instance implies that the provided permission is also implied by it.
	 */
	boolean implies(Permission p);

}
