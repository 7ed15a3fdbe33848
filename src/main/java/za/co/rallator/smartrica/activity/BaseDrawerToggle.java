package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

/**
 * Drawer toggle for BaseActivity. Both overrides invalidate the options menu so that it is
 * rebuilt.
 */
final class BaseDrawerToggle extends android.support.v4.app.a {

	final BaseActivity baseActivity;

	BaseDrawerToggle(BaseActivity baseActivity1, Activity activity, DrawerLayout drawerlayout) {
		super(activity, drawerlayout);
		baseActivity = baseActivity1;
	}

	public void c() {
		baseActivity.supportInvalidateOptionsMenu();
	}

	public void d() {
		baseActivity.supportInvalidateOptionsMenu();
	}
}
