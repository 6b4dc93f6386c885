/*
 * Stand-in for SocialAuth's Android part, a sign-in service that no registry serves: a dialog that
 * shows the share page it is given.
 */
package org.brickred.socialauth.android;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brickred.socialauth.SocialAuthManager;

public class SocialAuthDialog extends Dialog {

	public SocialAuthDialog(Context context, String url, SocialAuthAdapter.Provider provider,
			DialogListener listener, SocialAuthManager manager) {
		super(context);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView);
	}
}
