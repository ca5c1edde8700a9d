/*
 * Drives the app's DownloadManager end to end against the stub server. startApp launches
 * MainActivity, creates and starts the service it asked for, takes the manager from
 * FontApplication and slows the server through the stubserver.rate property. fullSpeed clears that
 * property after every test. Each test first drops any earlier record of its URL through
 * packageUrl, then adds a task with a Recorder callback. It then polls the Recorder fields or the
 * growing ".dat" part file with AppRunner.waitFor. assertPackage unpacks the finished file and
 * compares its English font with the source font, so a pass checks the bytes and not only the
 * callback.
 */
package com.torberio.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.cylavik.client.tools.download.DownloadManager;
import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.server.StubServer;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Issue 2: font packages downloaded by the app's DownloadManager from stubs/server, with the
 * service MainActivity starts; the server sends slowly (stubserver.rate) so that a download can
 * be watched and paused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/** What the download manager reports to a download's callback. */
	static final class Recorder implements DownloadCallback {
		/**
		 * Volatile so that the lambdas polled by waitFor read the latest value, whichever thread
		 * the callback ran on; the tests only check that it is above zero.
		 */
		volatile int progressCalls;
		volatile boolean finished;
		/**
		 * Stays null while nothing has failed; any message ends the waits that test "failure !=
		 * null".
		 */
		volatile String failure;

		public void onFinish() {
			finished = true;
		}

		public void onProgress(long downloadSize, long totalSize) {
			progressCalls++;
		}

		public void onFailed(String msg) {
			failure = msg;
		}
	}

	private Application app;
	private DownloadManager manager;

	/** Starts the app and the download service, as Android would. */
	private void startApp() throws Exception {
		MainActivity main = AppRunner.launch();
		// The host's part: Android creates and starts the service MainActivity asked for.
		Intent intent = shadowOf(main).getNextStartedService();
		// The service class is taken from the intent's component, so the test never names it;
		// create() then startCommand(0, 1) runs onCreate and then onStartCommand with flags 0 and
		// start id 1.
		Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
				intent).create().startCommand(0, 1);
		app = RuntimeEnvironment.getApplication();
		// Fetched only after the service has started, so the tests drive the manager that
		// resetDownloadManager returns at that point.
		manager = FontApplication.getInstance().resetDownloadManager();
		// Set after the launch; the value 100000 slows the server's sends so a download lasts long
		// enough to be seen writing and to be paused part-way.
		System.setProperty("stubserver.rate", "100000");
	}

	@After
	public void fullSpeed() {
		// Both properties are cleared so that a slow rate or a forced failure from one test never
		// carries into the next.
		System.clearProperty("stubserver.rate");
		System.clearProperty("stubserver.failPrimary");
	}

	@Test
	public void downloadsPackageToSavePathWithProgressAndFinish() throws Exception {
		startApp();
		String url = packageUrl("DejaVuSerif-Bold");
		String path = app.getFilesDir() + "/DejaVuSerif-Bold.apk";
		final Recorder recorder = new Recorder();
		manager.addTask(url, path, 0, "DejaVu Serif Bold", recorder);
		// The wait ends on either outcome, and the null check on the next line tells which one it
		// was.
		assertTrue(AppRunner.waitFor(() -> recorder.finished || recorder.failure != null, 20000));
		assertNull(recorder.failure);
		assertTrue(recorder.progressCalls > 0);
		assertPackage(path, "DejaVuSerif-Bold");
	}

	@Test
	public void pauseThenResumeContinuesFromBytesOnDisk() throws Exception {
		startApp();
		String url = packageUrl("DejaVuSansMono-Bold");
		String path = app.getFilesDir() + "/DejaVuSansMono-Bold.apk";
		// While a download runs, the manager writes to the save path plus ".dat"; the save path
		// itself only appears once the download is done.
		final File part = new File(path + ".dat");
		final Recorder recorder = new Recorder();
		long id = manager.addTask(url, path, 0, "DejaVu Sans Mono Bold", recorder);
		assertTrue(AppRunner.waitFor(() -> part.length() > 0, 10000));
		assertTrue(manager.pauseTask(id));
		// The first second lets any write already under way land; the length then has to stay the
		// same over a further 500 ms, which shows the pause really stopped writing.
		AppRunner.settle(1000);
		long kept = part.length();
		AppRunner.settle(500);
		assertEquals(kept, part.length());
		assertFalse(new File(path).exists());

		// The resumed download has to finish into a correct package, so it must carry on from the
		// kept part rather than append a fresh copy to it.
		assertTrue(manager.resumeTask(id));
		assertTrue(AppRunner.waitFor(() -> recorder.finished || recorder.failure != null, 20000));
		assertNull(recorder.failure);
		assertPackage(path, "DejaVuSansMono-Bold");
	}

	/** Adding a paused record again downloads it once: a later resume starts no second download. */
	@Test
	public void addingPausedRecordAgainDownloadsItOnce() throws Exception {
		startApp();
		String url = packageUrl("DejaVuSansMono");
		String path = app.getFilesDir() + "/DejaVuSansMono.apk";
		final File part = new File(path + ".dat");
		long id = manager.addTask(url, path, 0, "DejaVu Sans Mono", new Recorder());
		assertTrue(AppRunner.waitFor(() -> part.length() > 0, 10000));
		manager.pauseTask(id);
		// The number of requests for this path so far, which sets the baseline for the count
		// checked after the resume.
		int asked = StubServer.requests(new URL(url).getPath());
		final Recorder recorder = new Recorder();
		// Adding the same URL and path again returns the paused record's id instead of creating a
		// second task.
		assertEquals(id, manager.addTask(url, path, 0, "DejaVu Sans Mono", recorder));
		manager.resumeTask(id);
		assertTrue(AppRunner.waitFor(() -> recorder.finished || recorder.failure != null, 20000));
		assertNull(recorder.failure);
		// Exactly one more request, the resume's, shows that the repeated addTask started no
		// download of its own.
		assertEquals(asked + 1, StubServer.requests(new URL(url).getPath()));
		assertPackage(path, "DejaVuSansMono");
	}

	/** A resume that the server answers with an error status is reported, and the part is kept. */
	@Test
	public void resumeAnsweredWithErrorStatusFailsKeepingPart() throws Exception {
		startApp();
		String url = packageUrl("DejaVuSans");
		String path = app.getFilesDir() + "/DejaVuSans.apk";
		final File part = new File(path + ".dat");
		final Recorder recorder = new Recorder();
		long id = manager.addTask(url, path, 0, "DejaVu Sans", recorder);
		assertTrue(AppRunner.waitFor(() -> part.length() > 0, 10000));
		manager.pauseTask(id);
		AppRunner.settle(1000);
		long kept = part.length();
		// Set only after the first download has written bytes, so the first download runs normally
		// and only the resume's request gets the error status.
		System.setProperty("stubserver.failPrimary", "true");
		manager.resumeTask(id);
		assertTrue(AppRunner.waitFor(() -> recorder.failure != null, 10000));
		// The part length must not change, so a failed resume neither truncates nor deletes the
		// bytes already on disk.
		assertEquals(kept, part.length());
	}

	/** Removing a running task at the concurrency limit starts the task waiting for its slot. */
	@Test
	public void removingRunningTaskStartsWaitingOne() throws Exception {
		startApp();
		// With one slot, the second task added below has to wait until the first leaves.
		manager.setMaxConcurrent(1);
		String first = packageUrl("DejaVuSerif");
		String url = packageUrl("DejaVuSerif-Bold");
		String firstPath = app.getFilesDir() + "/DejaVuSerif.apk";
		final File part = new File(firstPath + ".dat");
		long id = manager.addTask(first, firstPath, 0, "DejaVu Serif", new Recorder());
		final Recorder recorder = new Recorder();
		manager.addTask(url, app.getFilesDir() + "/DejaVuSerif-Bold.apk", 0, "DejaVu Serif Bold", recorder);
		// Bytes in the first task's part file show that it holds the only slot while the second
		// task waits.
		assertTrue(AppRunner.waitFor(() -> part.length() > 0, 10000));
		// The waiting task can only finish if removing the running one hands it the freed slot.
		assertTrue(manager.removeTask(id));
		assertTrue(AppRunner.waitFor(() -> recorder.finished || recorder.failure != null, 20000));
		assertNull(recorder.failure);
	}

	@Test
	public void pausedRecordSurvivesInDownloadDb() throws Exception {
		startApp();
		String url = packageUrl("DejaVuSans-Bold");
		String path = app.getFilesDir() + "/DejaVuSans-Bold.apk";
		final File part = new File(path + ".dat");
		// Font id 2 is passed so that the stored record can be checked for that same value.
		long id = manager.addTask(url, path, 2, "DejaVu Sans Bold", new Recorder());
		assertTrue(AppRunner.waitFor(() -> part.length() > 0, 10000));
		manager.pauseTask(id);

		// The next start's manager, made as FontApplication.onCreate makes it, reads download.db.
		DownloadManager next = new DownloadManager(app);
		// Asks the stub server directly for the package's Content-Length, which the stored
		// record's total size must equal.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		long size = connection.getContentLengthLong();
		connection.disconnect();
		DownloadInfo record = null;
		// getActiveTasks returns plain objects, so each one is cast and matched on the id that
		// addTask returned.
		for (Object task : next.getActiveTasks()) {
			if (((DownloadInfo) task).getId() == id) {
				record = (DownloadInfo) task;
			}
		}
		assertNotNull(record);
		assertEquals(url, record.getUrl());
		assertEquals(path, record.getSavePath());
		assertEquals("DejaVu Sans Bold", record.getFontName());
		assertEquals(2, record.getFontId());
		assertEquals(0, record.getStatus());
		// A matching total size shows that the record was saved with the size the server reported,
		// not only with the bytes received so far.
		assertEquals(size, record.getTotalSize());
	}

	/**
	 * A package saved from its address or its backup address is installed under the same name, and
	 * the lists show sizes as text.
	 */
	@Test
	public void packageNameAndSizeRules() {
		// The primary address and the backup address give the same name, so a package saved from
		// either one is installed under one name.
		assertEquals("DejaVuSans-Bold", FileNameUtil.toFileName("http://127.0.0.1:8765/font/DejaVuSans-Bold.zip"));
		assertEquals("DejaVuSans-Bold", FileNameUtil.toFileName("http://127.0.0.1:8765/backup/font/DejaVuSans-Bold.zip"));
		// Zero is written without a decimal; the other sizes get one decimal: 382316 / 1024 =
		// 373.35, which rounds to "373.4KB", and 1258291 / 1048576 ≈ 1.19999, which rounds to
		// "1.2MB".
		assertEquals("0B", StorageUtil.formatSize(0));
		assertEquals("373.4KB", StorageUtil.formatSize(382316));
		assertEquals("1.2MB", StorageUtil.formatSize(1258291));
	}

	/** The package address of a font of the server's folder, with no earlier record of it. */
	private String packageUrl(String base) {
		// The server's base URL from NetworkUtils plus "font/", the font's base name and ".zip".
		String url = NetworkUtils.getServerUrl(app) + "font/" + base + ".zip";
		// The loop walks a copy of the list, so the removals made inside it never touch the list
		// being iterated.
		for (Object task : new ArrayList<Object>(manager.getTasks())) {
			if (((DownloadInfo) task).getUrl().equals(url)) {
				manager.removeTask(((DownloadInfo) task).getId());
			}
		}
		return url;
	}

	/** The file at path is the font's package: the app unpacks it to base-en.ttf, the font file. */
	private void assertPackage(String path, String base) throws Exception {
		// Unpacks into the cache's "unpacked" folder and compares the package's base-en.ttf entry
		// byte for byte with DataLayerTest.FONTS/base.ttf.
		File dir = new File(app.getCacheDir(), "unpacked");
		FileUtils.extractFonts(path, dir.getPath(), base);
		assertArrayEquals(Files.readAllBytes(new File(DataLayerTest.FONTS, base + ".ttf").toPath()),
				Files.readAllBytes(new File(dir, base + "-en.ttf").toPath()));
	}
}
