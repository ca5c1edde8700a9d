/*
 * Shows the recommendation screen built from the banner list held by the FontApplication instance.
 * onCreate registers a receiver for loadRecommendFontFinish, which onDestroy unregisters;
 * onCreateView wires the views and either draws cached banners at once or starts LoadFontsTask,
 * whose broadcast leads back to showRecommendations. showRecommendations splits the banners into
 * pager pages plus two small and two large images, each click ending in openPreview, which finds
 * the font by id among the system fonts and then the font pool.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.FontApplication;
import com.torberio.font.LocalFontPreviewActivity;
import com.torberio.font.OnlinePreviewActivity;
import com.torberio.font.R;
import com.torberio.font.adapter.MutableFragmentAdapter;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.PromoInfo;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RecommendFragment extends SherlockFragment implements
        View.OnClickListener {
    private LinearLayout emptyLayout;
    private Button retryButton;
    BroadcastReceiver loadFinishReceiver;
    /**
     * Holds PromoInfo items; replaced from the FontApplication instance in onCreateView and by
     * RecommendReceiver before each redraw.
     */
    List recommendFonts = new ArrayList();
    MutableFragmentAdapter pagerAdapter = null;
    ViewPager bannerPager = null;
    int bannerIndex = 0;
    int bannerCount = 1;
    public static int PAGE_SIZE = 1000;
    private LinearLayout bannerContainer;
    ProgressBar loadingBar;
    /**
     * One indicator per pager page, rebuilt by showRecommendations and read by BannerPageListener,
     * so its length must match the adapter's page count.
     */
    ImageView[] dots;
    ImageView dotView;
    ImageView smallBanner1;
    ImageView smallBanner2;
    ImageView largeBanner1;
    ImageView largeBanner2;
    private ViewGroup dotContainer;


    /**
     * Finds the cached image for a URL at previewDirectory + toFileName(url) + ".png" and returns
     * null when that file is absent or anything fails.
     */
    private Bitmap loadPreviewBitmap(String imageUrl) {
        Bitmap bmp = null;
        try {
            String fileName = FontPaths.previewDirectory
                    + FileNameUtil.toFileName(imageUrl) + ".png";
            File file = new File(fileName);
            if (file.exists()) {
                DisplayMetrics dm = new DisplayMetrics();
                getSherlockActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                // decodeFile returns null for an unreadable file; the following setDensity call
                // then throws, the catch prints it, and null is returned.
                bmp = BitmapFactory.decodeFile(fileName);
                // Marks the bitmap as 190 dpi, so drawing scales it by the ratio of the target
                // density to that value.
                bmp.setDensity(190);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }


    /**
     * Opens the local preview when fontId matches a system font, passing the list position as pos
     * rather than the id; otherwise it searches the font pool and opens the online preview with
     * the found FontInfo. No match in either list does nothing.
     */
    void openPreview(int fontId) {
        FontInfo previewFont = null;
        Intent intent = new Intent();
        List<FontInfo> systemFonts = FontApplication.getInstance().getSystemFonts();
        for (int i = 0; i < systemFonts.size(); i++) {
            if (systemFonts.get(i).getFontId() == fontId) {
                intent.putExtra("pos", i);
                intent.setClass(getSherlockActivity(),
                        LocalFontPreviewActivity.class);
                getSherlockActivity().startActivity(intent);
                return;
            }
        }
        List<FontCategory> fontPool = FontApplication.getInstance().getFontPool();
        // break leaves only the inner loop, so later categories are still scanned and a later font
        // with the same id replaces the earlier match.
        for (int i = 0; i < fontPool.size(); i++) {
            FontCategory category = fontPool.get(i);
            for (int j = 0; j < category.getFonts().size(); j++) {
                FontInfo font = (FontInfo) category.getFonts().get(j);
                if (font.getFontId() == fontId) {
                    previewFont = font;
                    break;
                }
            }
        }
        if (previewFont != null) {
            intent.putExtra("font", previewFont);
            intent.setClass(getSherlockActivity(), OnlinePreviewActivity.class);
            getSherlockActivity().startActivity(intent);
        }
    }

    final void showRecommendations() {
        List<PromoInfo> mainBanners = new ArrayList<PromoInfo>();
        List<PromoInfo> smallBanners = new ArrayList<PromoInfo>();
        List<PromoInfo> recommendBanners = new ArrayList<PromoInfo>();
        ImageView[] subViews = new ImageView[]{smallBanner1, smallBanner2};
        ImageView[] homeViews = new ImageView[]{largeBanner1, largeBanner2};
        // A null or empty list shows the empty layout and returns before any banner view or the
        // adapter is touched.
        if (recommendFonts == null || recommendFonts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        if (recommendFonts != null && recommendFonts.size() > 0) {
            for (PromoInfo pf : (List<PromoInfo>) recommendFonts) {
                // The iconUrl value sorts each item: "464*248" goes to the pager, "230*138" to the
                // small banners, anything else to the large ones.
                if ("464*248".equals(pf.getIconUrl())) {
                    mainBanners.add(pf);
                } else if ("230*138".equals(pf.getIconUrl())) {
                    smallBanners.add(pf);
                } else {
                    recommendBanners.add(pf);
                }
            }

        }
        // Images are set only when a list has at least two items; the click listeners below are
        // attached in every case and read items 0 and 1 of their lists.
        if (smallBanners.size() >= 2) {
            for (int i = 0; i < 2; i++) {
                if (subViews[i] != null && null != smallBanners.get(i))
                    subViews[i].setImageBitmap(loadPreviewBitmap(smallBanners
                            .get(i).getDescription()));
            }
        }
        if (recommendBanners.size() >= 2) {
            for (int i = 0; i < 2; i++) {
                if (homeViews[i] != null && null != recommendBanners.get(i))
                    homeViews[i].setImageBitmap(loadPreviewBitmap(recommendBanners
                            .get(i).getDescription()));
            }
        }
        smallBanner1.setOnClickListener(new SmallBannerFirstListener(this,smallBanners));
        smallBanner2.setOnClickListener(new SmallBannerSecondListener(this,smallBanners));
        largeBanner1.setOnClickListener(new LargeBannerFirstListener(this,recommendBanners));
        largeBanner2.setOnClickListener(new LargeBannerSecondListener(this,recommendBanners));
        List fragments = new ArrayList();
        // Each pager banner becomes a BannerPreviewFragment whose arguments carry its index as
        // recommend_id and its bitmap, which is null when no cached image exists.
        for (PromoInfo pi : mainBanners) {
            int index = pi.getIndex();
            Bitmap bmp = loadPreviewBitmap(pi.getDescription());
            BannerPreviewFragment bpf = new BannerPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("recommend_id", index);
            bundle.putParcelable("bmp", bmp);
            bpf.setArguments(bundle);
            fragments.add(bpf);
        }
        // Old dots are removed so a redraw does not add a second set.
        dotContainer.removeAllViews();
        dots = new ImageView[fragments.size()];
        // 将点点加入到ViewGroup中
        DisplayMetrics dm = new DisplayMetrics();
        getSherlockActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        for (int i = 0; i < fragments.size(); i++) {
            dotView = new ImageView(getSherlockActivity());
            // Five density-independent pixels each side, e.g. density 2.0 gives 10 px.
            dotView.setPadding((int) (dm.density * 5), 0, (int) (dm.density * 5), 0);
            dots[i] = dotView;
            // The first dot starts as current, matching the pager's first page.
            if (i == 0) {
                dots[i].setImageResource(R.drawable.dot_page_small_current);
            } else {
                dots[i].setImageResource(R.drawable.dot_page_small_normal);
            }
            dotContainer.addView(dots[i]);
        }
        // The adapter receives the new page list and is told to refresh, after dots has been
        // resized to match it.
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against the activity here and unregistered in onDestroy, so the receiver
        // lives as long as the fragment, not just its view.
        loadFinishReceiver = new RecommendReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("loadRecommendFontFinish");
        getSherlockActivity().registerReceiver(loadFinishReceiver, filter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine, null);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_LL);
        retryButton = (Button) v.findViewById(R.id.tv_retry);
        bannerContainer = (LinearLayout) v.findViewById(R.id.recommend_GL);
        retryButton.setOnClickListener(new RetryClickListener(this));
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);

        bannerPager = (ViewPager) v.findViewById(R.id.banner_pager);
        //Fragment流ViewAdapter
        pagerAdapter = new MutableFragmentAdapter(getChildFragmentManager());
        dotContainer = (ViewGroup) v.findViewById(R.id.recommend_dots);
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.setOnPageChangeListener(new BannerPageListener(this));

        smallBanner1 = (ImageView) v.findViewById(R.id.small_banner1);
        smallBanner2 = (ImageView) v.findViewById(R.id.small_banner2);
        largeBanner1 = (ImageView) v.findViewById(R.id.large_banner1);
        largeBanner2 = (ImageView) v.findViewById(R.id.large_banner2);
        // Cached banners are drawn at once; otherwise a load starts only when network and storage
        // are available, and its broadcast later reaches RecommendReceiver, which calls
        // showRecommendations. Without them no load starts here.
        recommendFonts = FontApplication.getInstance().getBanners();
        if (recommendFonts != null && recommendFonts.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            showRecommendations();
        } else {
            if (NetworkUtils.isNetworkAvailable(getSherlockActivity())
                    && StorageUtil.isStorageAvailable()) {
                (new Thread(new LoadFontsTask(this))).start();

            }
        }
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        getSherlockActivity().unregisterReceiver(loadFinishReceiver);
        super.onDestroy();
    }


    @Override
    public final void onClick(View v) {

    }
}
