// Stand-in for the Facebook SDK (com.facebook.login.LoginBehavior): with the stand-in, app and web login are one.
package com.facebook.login;

/**
 * Only WEB_ONLY here; the Facebook SDK enum declares several other login behaviors.
 */
public enum LoginBehavior {
	WEB_ONLY
}
