/*
 * Base class for fragments, holding a root view field and a FragmentManager that subclasses fill
 * in.
 */
package com.milelio.imarry2.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseFragment extends Fragment {
	protected View layout_view=null;

	public FragmentManager fragmentManager=null;


}
