/*
 * Lets the user pick one of four font scales and applies it to the system configuration. onCreate
 * restores the saved position from the "config" preferences, defaulting to normal, and checks the
 * matching radio button. The apply button and the dialog with id 1 get listeners built with this
 * activity. changeFontSize saves the chosen position and writes the scale through reflection. It
 * tries updatePersistentConfiguration first and falls back to updateConfiguration after any
 * failure.
 */
package com.torberio.font;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ChangeFontSizeActivity extends SherlockFragmentActivity {

	RadioGroup radioGroup;
	private RadioButton smallRadio;
	private RadioButton normalRadio;
	private RadioButton largeRadio;
	private RadioButton largestRadio;
	private Button applyButton;
	/**
	 * Opened on the "config" file; it holds the radio position under KEY_RADIO_CHECKED.
	 */
	SharedPreferences preferences;

	// Stores the chosen position and applies the matching font scale to the
	// system configuration through the hidden ActivityManagerNative API.
	void changeFontSize(int checkedId) {
		// Radio ids map to scales as small 0.9, normal 1.0, large 1.2 and radio_larger 1.5. An id
		// outside these four writes nothing to preferences and falls back to 1.0.
		float fontScale;
		switch (checkedId) {
		case R.id.radio_small:
			// commit() writes synchronously, and its boolean result is ignored.
			preferences.edit().putInt(KEY_RADIO_CHECKED, RADIO_POSITION_SMALL).commit();
			fontScale = 0.9F;
			break;
		case R.id.radio_normal:
			preferences.edit().putInt(KEY_RADIO_CHECKED, RADIO_POSITION_NORMAL).commit();
			fontScale = 1.0F;
			break;
		case R.id.radio_large:
			preferences.edit().putInt(KEY_RADIO_CHECKED, RADIO_POSITION_LARGE).commit();
			fontScale = 1.2F;
			break;
		case R.id.radio_larger:
			preferences.edit().putInt(KEY_RADIO_CHECKED, RADIO_POSITION_LARGEST).commit();
			fontScale = 1.5F;
			break;
		default:
			fontScale = 1.0F;
			break;
		}
		try {
			Method getDefault = Class.forName("android.app.ActivityManagerNative")
					.getDeclaredMethod("getDefault", null);
			getDefault.setAccessible(true);
			Object activityManager = getDefault.invoke(null, null);
			// getDeclaredMethod searches only the runtime class itself, not its superclasses. A
			// method declared higher up therefore throws NoSuchMethodException and sends control
			// to the fallback.
			Method getConfiguration = activityManager.getClass()
					.getDeclaredMethod("getConfiguration", null);
			getConfiguration.setAccessible(true);
			Configuration configuration = (Configuration) getConfiguration
					.invoke(activityManager, null);
			Field fontScaleField = configuration.getClass().getDeclaredField("fontScale");
			fontScaleField.setAccessible(true);
			// The float is autoboxed to Float, and Field.set unwraps it for the primitive field.
			fontScaleField.set(configuration, fontScale);
			Class[] parameterTypes = { Configuration.class };
			Object[] arguments = { configuration };
			Method updatePersistent = activityManager.getClass()
					.getDeclaredMethod("updatePersistentConfiguration", parameterTypes);
			updatePersistent.setAccessible(true);
			// Any exception along this chain, such as ClassNotFoundException,
			// NoSuchMethodException or InvocationTargetException, lands in the catch below.
			updatePersistent.invoke(activityManager, arguments);
		} catch (Exception e) {
			// Older platforms only offer updateConfiguration
			try {
				Method getDefault = Class.forName("android.app.ActivityManagerNative")
						.getDeclaredMethod("getDefault", null);
				getDefault.setAccessible(true);
				Object activityManager = getDefault.invoke(null, null);
				Method getConfiguration = activityManager.getClass()
						.getDeclaredMethod("getConfiguration", null);
				getConfiguration.setAccessible(true);
				Configuration configuration = (Configuration) getConfiguration
						.invoke(activityManager, null);
				Field fontScaleField = configuration.getClass().getDeclaredField("fontScale");
				fontScaleField.setAccessible(true);
				fontScaleField.set(configuration, fontScale);
				Class[] parameterTypes = { Configuration.class };
				Object[] arguments = { configuration };
				Method update = activityManager.getClass()
						.getDeclaredMethod("updateConfiguration", parameterTypes);
				update.setAccessible(true);
				update.invoke(activityManager, arguments);
				Method updateAgain = activityManager.getClass()
						.getDeclaredMethod("updateConfiguration", parameterTypes);
				updateAgain.setAccessible(true);
				updateAgain.invoke(activityManager, arguments);
			} catch (Exception e1) {
				// Shown only when both the persistent update and the fallback have thrown. This runs
				// on FontSizeTask's worker thread, so the toast goes to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChangeFontSizeActivity.this, R.string.font_size_change_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_size);
		preferences = getSharedPreferences("config", MODE_PRIVATE);

		radioGroup = (RadioGroup) findViewById(R.id.size_radio_group);
		smallRadio = (RadioButton) findViewById(R.id.radio_small);
		normalRadio = (RadioButton) findViewById(R.id.radio_normal);
		largeRadio = (RadioButton) findViewById(R.id.radio_large);
		largestRadio = (RadioButton) findViewById(R.id.radio_larger);

		// A missing key yields RADIO_POSITION_NORMAL. A stored value outside 0 to 3 leaves no
		// button checked.
		switch (preferences.getInt(KEY_RADIO_CHECKED,
				ChangeFontSizeActivity.RADIO_POSITION_NORMAL)) {
		case RADIO_POSITION_SMALL:
			smallRadio.setChecked(true);
			break;
		case RADIO_POSITION_NORMAL:
			normalRadio.setChecked(true);
			break;
		case RADIO_POSITION_LARGE:
			largeRadio.setChecked(true);
			break;
		case RADIO_POSITION_LARGEST:
			largestRadio.setChecked(true);
			break;
		default:
			break;
		}

		applyButton = (Button) findViewById(R.id.btn_apply);

		applyButton.setOnClickListener(new FontSizeButtonListener(this));

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dl_confirm_rebooting);
			builder.setMessage(R.string.dl_reboot_tip);
			builder.setPositiveButton(R.string.dl_confirm_ok,
					new FontSizeConfirmListener(this));
			builder.setNegativeButton(R.string.dl_confirm_cancel, null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}

		// Returns true for every item, consuming the selection even when it is not home.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * These position values are persisted, so changing them would remap positions already saved.
	 * changeFontSize writes them and onCreate reads them back.
	 */
	public static final String KEY_RADIO_CHECKED = "KEY_RADIO_CHECKED";
	public static final int RADIO_POSITION_SMALL = 0;
	public static final int RADIO_POSITION_NORMAL = 1;
	public static final int RADIO_POSITION_LARGE = 2;
	public static final int RADIO_POSITION_LARGEST = 3;

}
