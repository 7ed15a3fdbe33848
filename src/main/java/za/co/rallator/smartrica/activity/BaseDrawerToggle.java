/*
 * Ties a navigation drawer to a BaseActivity's action bar, with drawer_open and drawer_close as
 * its accessibility strings, and invalidates the options menu whenever the drawer finishes opening
 * or closing so the menu is rebuilt for the new drawer state.
 */
package za.co.rallator.smartrica.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import za.co.rallator.smartrica.R;

final class BaseDrawerToggle extends ActionBarDrawerToggle {

	final BaseActivity baseActivity;

	BaseDrawerToggle(BaseActivity baseActivity1, Activity activity, DrawerLayout drawerlayout) {
		super(activity, drawerlayout, R.string.drawer_open, R.string.drawer_close);
		baseActivity = baseActivity1;
	}

	public void onDrawerClosed(View drawerView) {
		baseActivity.supportInvalidateOptionsMenu();
	}

	public void onDrawerOpened(View drawerView) {
		baseActivity.supportInvalidateOptionsMenu();
	}
}
