/*
 * Stand-in for SocialAuth's Android part, a sign-in service that no registry serves: authorize
 * signs in at once, as a signed-in user would, and updateStatus reports the status as posted.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	private final DialogListener mListener;
	private Provider mProvider;

	public SocialAuthAdapter(DialogListener listener) {
		mListener = listener;
	}

	public void authorize(Context context, Provider provider) {
		mProvider = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.name().toLowerCase());
		mListener.onComplete(values);
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		if (mProvider == null) {
			listener.onError(new SocialAuthError("Not signed in"));
		} else {
			listener.onExecute(mProvider.name().toLowerCase(), 200);
		}
	}
}
