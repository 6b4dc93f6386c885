/*
 * Stand-in for SocialAuth's Android part, a sign-in service that no registry serves.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
	public SocialAuthError(String message) {
		super(message);
	}
}
