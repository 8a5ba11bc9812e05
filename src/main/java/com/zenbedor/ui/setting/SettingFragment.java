/*
 * Builds the settings page from its layout and closes the page when the return button is tapped.
 */
package com.zenbedor.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.base.uilib.BaseSwipeFragment;
import com.zenbedor.konfast.R;

/**
 * The settings page (设置), opened from 我的; its return button closes it.
 */
public class SettingFragment extends BaseSwipeFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		view.findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		return view;
	}
}
