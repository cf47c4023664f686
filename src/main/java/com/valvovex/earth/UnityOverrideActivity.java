/*
 * Each time the activity resumes, it resumes the Unity player and reports a deeplink launch
 * through Fox.
 */
package com.valvovex.earth;

import co.cyberz.fox.Fox;

import inc.starfactory.unitypermission.PermissionActivity;

public class UnityOverrideActivity extends PermissionActivity {

	@Override
	protected void onResume() {
		super.onResume();
		this.mUnityPlayer.resume();
		Fox.trackDeeplinkLaunch(this);
	}
}
