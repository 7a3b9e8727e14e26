/*
 * Switches fragments in one container from a RadioGroup. The constructor registers this object as
 * the group's listener. On a change it finds the index of the checked child, then in one
 * transaction adds that fragment if needed, shows it and hides every other fragment already added.
 * Afterwards it reports the index to the optional extra listener. Fragments stay added once shown,
 * so their state survives tab switches.
 */
package com.nordetix.trans_island_android.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 切换 Fragment：第 i 个子按钮选中时在容器中显示第 i 个 Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RadioGroup rgs;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		// Replaces any listener already on the group, so other reactions to a check must go
		// through the extra listener.
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index is the child's position among all children, so child order must match fragment
		// order.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// If the checked child's index has no fragment, every added fragment is hidden and
				// none is shown.
				for (int j = 0; j < fragments.size(); j++) {
					Fragment fragment = fragments.get(j);
					if (j == i) {
						// Fragments are added lazily on first selection, so unvisited tabs are
						// never put in the container.
						if (!fragment.isAdded()) {
							ft.add(fragmentContentId, fragment);
						}
						ft.show(fragment);
					} else if (fragment.isAdded()) {
						ft.hide(fragment);
					}
				}
				// commit schedules the transaction, so the extra listener below can run before the
				// switch is applied.
				ft.commit();
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				// Stops at the first matching child; a checkedId matching no child, such as -1
				// after clearCheck, changes nothing.
				return;
			}
		}
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}
}
