/*
 * Robolectric tests of the local tab's banner against StubServer. By default the app shows an
 * AdBannerView in ad_area. When the online param chukong_sougou holds another value, it shows the
 * FixedAdView instead. A system property makes the server answer without an ad. Each test launches
 * the app through AppRunner, waits for a view state or a MobclickAgent debug log line, and then
 * checks both ad areas.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrovan.mobile.ads.AdBannerView;
import com.evrovan.mobile.ads.SogouActivity;
import com.jalvatia.view.FixedAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Issue 9: the banner of the local tab, the Sogou (evrovan) banner by default and jalvatia's
 * FixedAdView when the online param chukong_sougou names another value, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

	/**
	 * FixedAdView keeps lastAd and lastRequestTime in static fields, which outlive a test within
	 * the same JVM. They are cleared by reflection, to null and 0, so an earlier test's ad cannot
	 * carry over into this one.
	 */
	@Before
	public void freshProcess() throws Exception {
		// A new process starts with no cached jalvatia ad; the JVM keeps the last test's.
		Field lastAd = FixedAdView.class.getDeclaredField("lastAd");
		lastAd.setAccessible(true);
		lastAd.set(null, null);
		Field lastRequest = FixedAdView.class.getDeclaredField("lastRequestTime");
		lastRequest.setAccessible(true);
		lastRequest.setLong(null, 0L);
	}

	@After
	public void adsBack() {
		// StubServer reads this property. Clearing it after every test lets the following tests in
		// the JVM get ads again.
		System.clearProperty("stubserver.noad");
	}

	@Test
	public void localTabShowsSogouBannerAndItsClickOpensTheLandingPage() {
		MainActivity main = AppRunner.launch();
		final ViewGroup area = (ViewGroup) main.findViewById(R.id.ad_area);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Before the banner is added, getChildAt returns null and the cast call throws.
				// waitFor counts that as not ready yet.
				return ((AdBannerView) area.getChildAt(0)).isAdReady();
			}
		}, 20000));
		AdBannerView banner = (AdBannerView) area.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		WebView web = (WebView) banner.getChildAt(0);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// The page data is the failure message, so a failed check shows what was loaded.
		assertTrue(page.data, page.data.contains(">Ad<"));
		// In the default mode the FixedAdView stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.fixedadview).getVisibility());

		// A tap on the ad's link: the web view hands it to the banner's client.
		String link = href(page.data);
		// Calls the banner's WebViewClient directly with the ad's link, the way the WebView does
		// when the link is tapped.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		// The landing activity is the one the banner started from main. AppRunner.next builds it
		// and shows it.
		Activity landing = AppRunner.next(main);
		assertTrue(landing instanceof SogouActivity);
		WebView landingWeb = AppRunner.find(landing.getWindow().getDecorView(), WebView.class);
		assertEquals(link, shadowOf(landingWeb).getLastLoadedUrl());

		// A page that starts and never finishes: the loading timeout takes the loading dialog away.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Only onPageStarted is sent and onPageFinished never is, so the dialog can only close
		// through the loading timeout.
		shadowOf(landingWeb).getWebViewClient().onPageStarted(landingWeb, link, null);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		}, 20000));
	}

	@Test
	public void chukongSougouShowsFixedAdViewAndLogsSuccess() {
		// Written before the launch, so the value is already in the online config preferences when
		// the app reads them.
		onlineParam("chukong_sougou", "c");
		MainActivity main = AppRunner.launch();
		final FixedAdView fixed = (FixedAdView) main.findViewById(R.id.fixedadview);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logged("event jalvatia_banner_success");
			}
		}, 20000));
		// Gives view updates that are posted after the success event time to run before the
		// visibility is checked.
		AppRunner.settle(200);
		assertEquals(View.VISIBLE, fixed.getVisibility());
		WebView web = (WebView) fixed.getChildAt(0);
		assertNotNull(web);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">Ad<"));
		// In this mode nothing is added to ad_area.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_area)).getChildCount());
	}

	@Test
	public void noAdReachesTheFailurePath() {
		// Set before the launch, so the very first ad request already gets no ad.
		System.setProperty("stubserver.noad", "true");
		onlineParam("chukong_sougou", "c");
		MainActivity main = AppRunner.launch();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logged("event jalvatia_banner_failed");
			}
		}, 20000));
		assertTrue(!logged("event jalvatia_banner_success"));
		// On failure no child view, and so no WebView, is added to the FixedAdView.
		assertEquals(0, ((FixedAdView) main.findViewById(R.id.fixedadview)).getChildCount());
	}

	private static void onlineParam(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			// Only DEBUG entries under the MobclickAgent tag count, and the message must match
			// exactly.
			if (item.type == Log.DEBUG && item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	private static String href(String html) {
		// The 6 skips over the six characters of href=", so <a href="x"> yields x.
		int at = html.indexOf("href=\"") + 6;
		return html.substring(at, html.indexOf('"', at));
	}

}
