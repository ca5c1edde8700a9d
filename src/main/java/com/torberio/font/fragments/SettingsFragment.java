/*
 * Settings fragment whose work is all in its action-bar menu: sharing a screenshot, feedback,
 * help, about, font size, rating and going back. onCreate styles the action bar and asks for an
 * options menu. onCreateOptionsMenu drops the rate item for the language codes zh and tw, and
 * onOptionsItemSelected runs one action per item. The feedback and about dialogs hand their
 * buttons to small listener classes in this package.
 */
package com.torberio.font.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.torberio.font.ChangeFontSizeActivity;
import com.torberio.font.FontApplication;
import com.torberio.font.HelpActivity;
import com.torberio.font.R;

import java.io.File;
import java.util.Locale;

public final class SettingsFragment extends SherlockFragment {
	/**
	 * Set to true and never changed in this class, so the up arrow is always enabled.
	 */
	private boolean showHomeAsUp = true;
	
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSherlockActivity().getSupportActionBar().setBackgroundDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.actionbar_bg));
		if (showHomeAsUp) {
			getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.setting_menu, menu);
		
		final String language = Locale.getDefault().getLanguage();

		// The same "zh"/"tw" test also picks the feedback flow below.
		if(language.equals("zh") || language.equals("tw")) {
			menu.removeItem(R.id.menu_rate);
		}
		
    }

	public final boolean onOptionsItemSelected(MenuItem item) {
		
		String title = getString(R.string.share_title);
		String subTitle = getString(R.string.share_sub_title);
		// The builder is prepared for every item, but only the about case shows it, after
		// replacing the title and message.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(title).setMessage(subTitle);

		switch (item.getItemId()) {
		  
		case R.id.menu_share:
			MobclickAgent.onEvent(getActivity(), "app_share");
			FontApplication.getInstance().markPending();
			Activity activity = getSherlockActivity();
			FontApplication instance = FontApplication.getInstance();
			View rootView = activity.getWindow().getDecorView();// 此处的view为任意可见的view
			LinearLayout ads = (LinearLayout) activity
					.findViewById(R.id.ll_AdView);
			
			if (ads != null) {
				// The ad bar is hidden while the screenshot is taken so that it stays out of the
				// image, and it is shown again afterwards.
				ads.setVisibility(View.INVISIBLE);
			}

			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache();
			Bitmap bitmap = rootView.getDrawingCache();

			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			Log.i("TAG", String.valueOf(frame.top));
			// frame.top is the height of the status bar, which the crop below removes.
			int stBar = frame.top;
			
	
			// Crop example: a 720x1280 display with frame.top 50 gives a 720x1230 bitmap that
			// starts at y 50.
			Bitmap sbt = Bitmap.createBitmap(bitmap, 0, stBar, activity
					.getWindowManager().getDefaultDisplay().getWidth(), activity
					.getWindowManager().getDefaultDisplay().getHeight()
					- stBar);

			rootView.destroyDrawingCache();

			if (ads != null) {
				ads.setVisibility(View.VISIBLE);

			}
		
			instance.saveBitmap(sbt);
			
			
			// The share intent points at a fixed file name in the root of external storage and
			// sends it as a PNG together with the share text.
			Uri imageUri = Uri
					.fromFile(new File(Environment.getExternalStorageDirectory()
							+ "/myfont_temp.png"));
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_context));
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.setType("image/png");
			startActivity(shareIntent);
			break;
			
		case R.id.menu_feedback:
			String language = Locale.getDefault().getLanguage();
			if(language.equals("zh") || language.equals("tw")) {
				
				MobclickAgent.onEvent(getSherlockActivity(), "click_user_feedback");
				
				// Custom dialog that offers two feedback routes; each button's listener dismisses
				// the dialog after acting.
				final Dialog dialog = new Dialog(getSherlockActivity(), R.style.Theme_customDialog);
				
				LayoutInflater inflater = LayoutInflater.from(getSherlockActivity());
				View view = inflater.inflate(R.layout.choose_feedback, null);
				Button weixinBtn = (Button) view.findViewById(R.id.weixinBtn);
				Button umengBtn = (Button) view.findViewById(R.id.umengBtn);


				weixinBtn.setOnClickListener(new WeixinShareListener(this,dialog));
				umengBtn.setOnClickListener(new UmengFeedbackListener(this,dialog));

				dialog.setContentView(view);
				dialog.show();
				// Layout parameters are changed after show(), setting the width to 90% of the
				// display, e.g. 648 px on a 720 px screen.
				Window dialogWindow = dialog.getWindow();
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		        dialogWindow.setGravity(Gravity.CENTER);
		        lp.width = (int)((double)getSherlockActivity().getWindowManager().getDefaultDisplay().getWidth()*0.9); // 宽度
		        dialogWindow.setAttributes(lp);
			}else {
				// Other locales get an email chooser, and the message/rfc822 type limits the
				// choice to apps that handle email.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@font.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "your issue");
				i.putExtra(Intent.EXTRA_TEXT, "body goes here");
				startActivity(Intent.createChooser(i,
						"Select email application."));
			}

			break;
			
		case R.id.menu_help:
			Intent help = new Intent(getSherlockActivity(), HelpActivity.class);
			startActivity(help);
			break;

		case R.id.menu_about:
			// Stays empty if the package lookup fails, and "##" is then replaced by nothing.
			String currentVersion = "";
			try {
				currentVersion = getSherlockActivity().getPackageManager().getPackageInfo(getSherlockActivity().getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			builder.setIcon(R.drawable.update);
			title = getString(R.string.about_title);
			// replaceAll takes a regular expression, but "##" has no special characters, so with
			// version 2.1 each "##" simply becomes 2.1.
			subTitle = getString(R.string.about_message).replaceAll("##", currentVersion);
			builder.setTitle(title)
					.setMessage(subTitle)
					.setPositiveButton(R.string.confirm, null);
			try {
				ApplicationInfo info = getSherlockActivity().getPackageManager().getApplicationInfo(getSherlockActivity().getPackageName(), PackageManager.GET_META_DATA);  
				// The download button appears only when the manifest meta-data IS_FIRST is true;
				// any failure, including a missing meta-data bundle, leaves the dialog without it.
				if(info.metaData.getBoolean("IS_FIRST")) {
					builder.setNegativeButton(R.string.download_from_hiapk, new HiapkDownloadListener(this));
				}
			} catch (Exception e) {
				//Do nothing.
			}
						
			builder.show();
			break;

		case R.id.menu_flash:
			Intent flash = new Intent(getSherlockActivity(), ChangeFontSizeActivity.class);
			startActivity(flash);
			break;
		
			

		case R.id.menu_rate:

			Toast.makeText(
					getSherlockActivity(),
					getString(R.string.rating_message),
					Toast.LENGTH_LONG).show();

			String packageName = getSherlockActivity().getPackageName(); // 获得应用包名
			try {
				// First targets the store app package explicitly; if nothing handles that, the
				// catch retries with any app that accepts the market address.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				intent.setPackage("com.android.vending");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);	
			} catch (Exception e) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + packageName));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		
			break;

		case android.R.id.home:
			// The home/up arrow closes the whole hosting activity.
			getSherlockActivity().finish();
			break;

		default:
			// Nothing to do
		}
		// Every branch falls through to the superclass, whose result is returned, so this method
		// never reports the item as handled itself.
		return super.onOptionsItemSelected(item);
	}

}
