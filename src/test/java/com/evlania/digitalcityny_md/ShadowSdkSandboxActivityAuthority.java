/*
 * Robolectric shadow that answers the static
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent with a constant false, so every intent
 * counts as an ordinary activity. isInAndroidSdk = false marks the class as outside the public SDK
 * the shadows are matched against.
 */
package com.evlania.digitalcityny_md;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: under Robolectric, LocalActivityManager.startActivity asks this with a null system
 * context and throws. No intent of this app is an SDK sandbox activity, so the answer is false.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so the null context is never touched.
		return false;
	}
}
