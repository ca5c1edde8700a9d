/*
 * Test helpers that start StubServer, launch LauncherActivity and then the activity it starts, and
 * drive Robolectric's main looper until a condition holds. Most helpers rest on waitFor: it idles
 * the main looper, checks the condition, and sleeps, so that background loaders can post their
 * results back. The activity helpers read Robolectric's started-activity queues, and a read from
 * those queues removes the intent it returns. The view helpers walk view trees depth-first to find
 * views or gather visible texts.
 */
package com.torberio.font;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torberio.font.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

/**
 * The host's part for the start command and the tests: the stand-in server, the app started as
 * Android starts it (the manifest's Application, then LauncherActivity, then what it starts), and
 * waiting for the app's loaders.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** Starts stubs/server on the port of the app's server setting, once per JVM. */
	public static void startServer() {
		try {
			// A BindException means the port is taken, and it is treated as the server already
			// being up. Any other IOException ends the test at once as an unchecked exception.
			StubServer.start(StubServer.DEFAULT_PORT);
		} catch (BindException e) {
			// Already running: started by an earlier test of this JVM.
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts LauncherActivity and then the activity it starts, on a device whose SD card is
	 * mounted; returns that activity.
	 */
	public static MainActivity launch() {
		startServer();
		// The storage state is set before the launcher is built, so everything done during its
		// set-up sees a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() drives the activity through create, start, resume and visible, as a real launch
		// would.
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The cast holds only when the launcher's last started activity is MainActivity. If it
		// started nothing, the result is null.
		return (MainActivity) next(launcher);
	}

	/** Builds and shows the activity that the given one started last, as Android would. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the queue. A second call on the same
		// activity returns the intent started after it, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class cls = Class.forName(intent.getComponent().getClassName());
			// The intent is passed on, so the new activity's getIntent() carries the same extras
			// and data.
			return (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and lets background threads work until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Each round first runs the tasks posted to the main looper, so results handed back by
			// background threads get delivered.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			// The deadline is checked after the condition, so even a timeout of 0 gets one idle
			// and one check.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The pause gives background threads time to run between rounds.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the main looper and background threads run for a while. */
	public static void settle(long millis) {
		// A condition that is never true makes waitFor use the whole time and return false, which
		// turns it into a timed settle.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** AdsActivity's offers list, once it shows the server's three offers. */
	public static ListView offers(Activity ads) {
		final ListView list = (ListView) ads.findViewById(R.id.adList);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 3 is the number of offers the server returns. Until the adapter exists this
				// throws, and waitFor keeps trying.
				return list.getAdapter().getCount() == 3;
			}
		}, 20000));
		return list;
	}

	/** Clicks the offer's download button; true once the installer opens on its package. */
	public static boolean downloadOffer(ListView list, int position, String pkg) {
		// A fresh row view is built for the position and its button is clicked. The row is never
		// attached to the list, so only the button's own click listener runs.
		list.getAdapter().getView(position, null, list).findViewById(R.id.download).performClick();
		return installerOpened(new File(Environment.getExternalStorageDirectory(), "offers/" + pkg + ".apk"));
	}

	/** Waits for the installer to be opened on the downloaded file. */
	public static boolean installerOpened(final File file) {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each call removes one started intent from the application's queue, so intents
				// that do not match are dropped. A match needs the file's Uri as its data and a
				// file that is not empty.
				Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install != null && Uri.fromFile(file).equals(install.getData()) && file.length() > 0;
			}
		}, 20000);
	}

	/** The user's install of pkg: the package manager installs it and sends PACKAGE_ADDED. */
	public static void install(Context context, String pkg, boolean replacing) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registers the package with the shadow package manager, which makes lookups such as
		// FontStorage.isPackageInstalled find it.
		shadowOf(context.getPackageManager()).installPackage(info);
		// EXTRA_REPLACING set to true marks the broadcast as an update of an app that is already
		// installed.
		context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
	}

	/** Waits for the ads count that AdsActivity keeps ("dlAdsCountKey" in "downloadSp"). */
	public static boolean adsCountReaches(Context context, final int count) {
		final SharedPreferences counts = context.getSharedPreferences("downloadSp", Context.MODE_PRIVATE);
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The preference is read afresh each round, so writes that land later are seen.
				return counts.getInt("dlAdsCountKey", 0) == count;
			}
		}, 20000);
	}

	/** The first view of the type under a view (the view itself included), or null. */
	public static <T> T find(View view, Class<T> type) {
		// Pre-order search: the view itself is checked first, then its children in order. The
		// first match wins.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the TextViews under a view, joined with " | ". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				// The separator goes only between texts, and empty texts are left out. For
				// example, "English" followed by "3" gives "English | 3".
				sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Writes a PNG of the activity's window to target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a size of 0, so a window that has not been laid out yet
		// gives a 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so it resolves against the test's working directory.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
