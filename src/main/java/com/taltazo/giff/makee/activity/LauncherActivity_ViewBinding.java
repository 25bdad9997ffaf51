/*
 * Binds the splash_container FrameLayout from the given root view into
 * LauncherActivity.mSplashContainer, and the lookup fails when the view is missing. unbind does
 * nothing, so the field keeps its reference.
 */
package com.taltazo.giff.makee.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltazo.giff.makee.R;

public class LauncherActivity_ViewBinding implements Unbinder {
	public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
		target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
	}

	@Override
	public void unbind() {
	}
}
