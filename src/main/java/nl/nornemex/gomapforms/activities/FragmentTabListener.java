/*
 * Shows one fragment per ActionBar tab. The fragment is created lazily on first selection,
 * detached when the tab loses focus and reattached on return, so one instance is reused.
 */
package nl.nornemex.gomapforms.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment fragment;
	private final Activity activity;
	private final String tag;
	private final Bundle arguments;
	private final Class fragmentClass;

	public FragmentTabListener(Activity activity, String tag, Class<?> fragmentClass, Bundle arguments) {

		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
		// An existing fragment under this tag, such as one restored with the activity, is reused
		// and detached right away so it stays hidden until its tab is selected.
		fragment = this.activity.getFragmentManager().findFragmentByTag(this.tag);

		if(fragment != null && !fragment.isDetached()) {

			FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
			ft.detach(fragment);
			ft.commit();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		if(fragment == null) {

			// On first selection the fragment is built from the class name with the stored
			// arguments and added to the content area under the tag, so later lookups by tag find
			// it.
			fragment = Fragment.instantiate(activity, fragmentClass.getName(), arguments);
			ft.add(android.R.id.content, fragment, tag);
		} else {

			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

		if (fragment != null) {

			ft.detach(fragment); // Detach the fragment when switching between tabs.
		}
	}

	/**
	 * Reselecting the current tab does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
