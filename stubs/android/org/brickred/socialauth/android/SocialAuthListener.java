/*
 * Stand-in for SocialAuth's Android part, a sign-in service that no registry serves.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T result);

	void onError(SocialAuthError error);
}
