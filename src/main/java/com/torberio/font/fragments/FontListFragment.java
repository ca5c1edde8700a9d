/*
 * onCreate takes the app's cached user font list, or an empty one, builds the adapter and
 * receiver, registers the receiver and starts LoadFontsRunnable on a new thread; onCreateView then
 * wraps that same adapter in a ListView with click and long-click listeners. The receiver
 * registered in onCreate is unregistered in onDestroy, so the two calls must stay paired. The
 * package-private helpers build the install, delete and reboot dialogs.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.adapter.FontFileAdapter;
import com.torberio.font.model.FontInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own .ttf files (row 0 stands for the phone's fonts). A click installs the font the
 * way the device allows, a long click deletes it. The files are found on a worker thread, which
 * announces them with "loadSdFontFinish".
 */
public final class FontListFragment extends SherlockFragment {

	List fonts;
	FontFileAdapter adapter;
	ProgressDialog progressDialog;
	ProgressHandler handler = new ProgressHandler(this);
	private FontListReceiver receiver;

	public static FontListFragment newInstance() {
		return new FontListFragment();
	}

	/**
	 * The adapter exists from the start, so FontListReceiver only refreshes the one the list
	 * shows.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getSherlockActivity());
		fonts = FontApplication.getInstance().getUserFonts();
		// A null list is replaced with an empty one so the adapter never wraps null.
		if (fonts == null) {
			fonts = new ArrayList();
		}
		adapter = new FontFileAdapter(fonts, getSherlockActivity());
		receiver = new FontListReceiver(this);
		getSherlockActivity().registerReceiver(receiver, new IntentFilter("loadSdFontFinish"));
		// Started after the receiver is registered, so a finish broadcast from the worker cannot
		// arrive before the receiver listens.
		new Thread(new LoadFontsRunnable(this)).start();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView listView = new ListView(getSherlockActivity());
		listView.setOnItemClickListener(new FontItemClickListener2(this));
		listView.setOnItemLongClickListener(new FontItemLongClickListener2(this));
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Uses the same activity that registered the receiver; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		getSherlockActivity().unregisterReceiver(receiver);
	}

	/**
	 * Asks which of the font's files (Chinese, English) go to the system; only the files that
	 * exist are offered. ConfirmClickListener installs the ticked ones.
	 */
	final void installFont(FontInfo font) {
		// The same array is passed to the check listener and to ConfirmClickListener, so any
		// change the listener makes to it is what confirm reads.
		boolean[] checked = {false, false};
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(R.string.string_choose_install_title);
		if (!exists(font.getZhLocalPath())) {
			builder.setMultiChoiceItems(R.array.font_choice_en_only, null,
					new SecondOptionCheckListener(this, checked));
		} else if (!exists(font.getEnLocalPath())) {
			builder.setMultiChoiceItems(R.array.font_choice_zh_only, null,
					new FirstOptionCheckListener(this, checked));
		} else {
			// Only the two-item list gets the array as its initial ticks, both false, so nothing
			// starts ticked.
			builder.setMultiChoiceItems(R.array.font_choice_both, checked,
					new MultiChoiceListener(this, checked));
		}
		builder.setPositiveButton(R.string.ok, new ConfirmClickListener(this, checked, font,
				FontApplication.getInstance()))
				.setNegativeButton(R.string.cancel, null).show();
	}

	private static boolean exists(String path) {
		// Null, empty and non-file paths, such as a directory, all count as missing.
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/** The builder is returned unshown so callers can add buttons. */
	final AlertDialog.Builder getDeleteBuilder(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(title).setMessage(msg);
		return builder;
	}

	/** Shows the message with a button that reboots the phone and one that waits. */
	final void showMessage(Context ctx, int msg) {
		// The later button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(ctx).setTitle(R.string.title).setMessage(msg)
				.setPositiveButton(R.string.reboot, new RebootClickListener(this))
				.setNeutralButton(R.string.later_reboot, null).show();
	}
}
