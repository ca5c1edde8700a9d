/*
 * Builds a tab fragment whose view is a centered LinearLayout holding one button. newInstance is
 * the way to create it, since onCreateView reads the title back from the arguments Bundle and
 * fails when no arguments were set.
 */
package com.torberio.font.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A tab holding one button, labelled with the tab's title, that opens the local font preview.
 */
public final class LocalFontFragment extends SherlockFragment {

	private static final String TITLE = "title";

	public static LocalFontFragment newInstance(String title) {
		LocalFontFragment fragment = new LocalFontFragment();
		Bundle args = new Bundle();
		// The title goes into the arguments rather than a field so that it is still there when the
		// system recreates the fragment.
		args.putString(TITLE, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		Button button = new Button(getActivity());
		button.setText(getArguments().getString(TITLE));
		button.setOnClickListener(new PreviewClickListener(this));
		layout.addView(button);
		return layout;
	}
}
