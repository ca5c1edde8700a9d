/*
 * Supplies the main screen's action bar and options menu. onCreate takes the host MainActivity,
 * styles the action bar and asks for a menu. onCreateOptionsMenu inflates the menu and routes the
 * SearchView's text, suggestion and click events to that activity. onOptionsItemSelected turns
 * each item into an action: in-app screens, the store page, feedback by email or the in-app
 * feedback service, font-size settings, an about dialog, or a screenshot shared through
 * ACTION_SEND. Several items also log MobclickAgent events.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.umeng.fb.UMFeedbackService;
import com.torberio.font.ChangeFontSizeActivity;
import com.torberio.font.CustomFontActivity;
import com.torberio.font.FlipFontActivity;
import com.torberio.font.FontApplication;
import com.torberio.font.HelpActivity;
import com.torberio.font.MainActivity;
import com.torberio.font.PluginActivity;
import com.torberio.font.R;

import java.io.File;
import java.util.Locale;

public final class OptionsFragment extends SherlockFragment {
    MainActivity mainActivity;
    /**
     * Checked only in onCreate. When true, the action bar shows the up button, whose tap reaches
     * the android.R.id.home case and finishes the activity.
     */
    private boolean homeUpEnabled = false;

    public OptionsFragment() {
    }

    /**
     * The search view takes its listeners from mainActivity, which onCreate sets to the activity
     * the fragment is attached to, also when the system recreates it with the no-arg constructor.
     */
    public OptionsFragment(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // Without this call, neither onCreateOptionsMenu nor onOptionsItemSelected below is called
        // for this fragment.
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSherlockActivity().getSupportActionBar().setBackgroundDrawable(getSherlockActivity().getResources()
                .getDrawable(R.drawable.new_rect_navibar));
        if (homeUpEnabled) {
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);// 加载菜单资源
        SearchView searchview = (SearchView) menu.findItem(R.id.searchview).getActionView();// 获得SearchView对象
        android.util.DisplayMetrics dm;// 用于存储手机的分辨率
        dm = new android.util.DisplayMetrics();
        getSherlockActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // mainActivity must implement the query, suggestion and click listener interfaces. It
        // receives the search text and suggestion taps.
        searchview.setOnQueryTextListener(mainActivity);// 设置输入监听事件
        searchview.setOnSuggestionListener(mainActivity);// 设置点击事件监听

        searchview.setOnClickListener(mainActivity);

        Locale.getDefault().getLanguage();

        // These three items come from R.menu.main and are removed again, so this menu doesn't show
        // them.
        menu.removeItem(R.id.user_rate); // 评价
        menu.removeItem(R.id.flip_font);
        menu.removeItem(R.id.aboutus); // 关于我们
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String title = getString(R.string.dialog_title);
        String msg1 = getString(R.string.download_dialog_msg);
        // The builder is created for every selection but shown only by the aboutus case, which
        // replaces its title and message.
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setTitle(title).setMessage(msg1);
        switch (item.getItemId()) {

            case android.R.id.home:
                getSherlockActivity().finish();

                break;
            case R.id.custom_font:
                MobclickAgent.onEvent(getSherlockActivity(), "click_custom_font");
                startActivity(new Intent(getSherlockActivity(), CustomFontActivity.class));
                break;
            case R.id.flip_font:
                startActivity(new Intent(getSherlockActivity(), FlipFontActivity.class));
                break;
            case R.id.user_rate:
                Toast.makeText(getSherlockActivity(), getString(R.string.rate_us), Toast.LENGTH_LONG).show();
                String packageName = getSherlockActivity().getPackageName();
                // First targets the store app by package. If starting it throws, for example
                // because that app is absent, the same market URI is sent without a package so any
                // handler can open it, and a second failure is only printed.
                try {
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
            case R.id.user_feedback:
                String language = Locale.getDefault().getLanguage();
                // Languages other than "zh" and "tw" get an email chooser. Those two go to the
                // in-app feedback through UMFeedbackService.
                if(!language.equals("zh") && !language.equals("tw")){
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                    email.putExtra(Intent.EXTRA_SUBJECT, "your issue");
                    email.putExtra(Intent.EXTRA_TEXT, "body goes here");
                    startActivity(Intent.createChooser(email, "Select email application."));
                }else{
                    MobclickAgent.onEvent(getSherlockActivity(), "click_user_feedback");
                    MobclickAgent.onEvent(getSherlockActivity(), "click_feedback_umeng");
                    UMFeedbackService.openUmengFeedbackSDK(getSherlockActivity());
                }
                break;
            case R.id.change_font_size:
                // When the FontApplication device check passes, a vendor font-settings screen is
                // tried by class name, and the system display settings open if that start throws.
                // Other devices get the in-app ChangeFontSizeActivity.
                if (FontApplication.getInstance().isSamsung()) {
                    Context c = getActivity();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.sec.android.easysettings", "com.sec.android.easysettings.font.FontSetting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getSherlockActivity(), ChangeFontSizeActivity.class));
                }
                break;
            case R.id.help: // 帮助主题
                startActivity(new Intent(getSherlockActivity(), HelpActivity.class));
                break;
            case R.id.our_plugin:
                startActivity(new Intent(getSherlockActivity(), PluginActivity.class));
                break;
            case R.id.aboutus:
                PackageManager manager;
                PackageInfo info = null;
                String appVersion = "";
                // If the package lookup fails, appVersion stays empty and the placeholder below is
                // simply removed from the text.
                try {
                    manager = getSherlockActivity().getPackageManager();
                    info = manager.getPackageInfo(getSherlockActivity().getPackageName(), 0);
                    appVersion = info.versionName; // 版本号
                } catch (Exception e) {
                    e.printStackTrace();
                }

                builder.setIcon(R.drawable.about);
                String detail = getString(R.string.detail_msg);
                // Every "##" in the about text becomes the version name. Example: "Version ##"
                // with a versionName of V gives "Version V".
                detail = detail.replaceAll("##", appVersion);
                builder.setTitle(getString(R.string.about_dialog_title)).setMessage(detail)
                        .setPositiveButton(R.string.dialog_confirm_button, null);
                boolean isFirst = false;
                // Reads the boolean IS_FIRST from the application's manifest meta-data. A missing
                // key gives false, and a null meta-data bundle throws NullPointerException, which
                // the empty catch also turns into false.
                try {
                    ApplicationInfo appInfo = getSherlockActivity().getPackageManager().getApplicationInfo(getSherlockActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
                    isFirst = appInfo.metaData.getBoolean("IS_FIRST");
                } catch (Exception e) {
                }
                if (isFirst) {
                    // Only then does the dialog get the "more" button, which opens the download
                    // page through DownloadClickListener.
                    builder.setNegativeButton(R.string.more_text, new DownloadClickListener(this));
                }
                builder.show();
                break;
            case R.id.local_share:
                MobclickAgent.onEvent(getActivity(), "app_share");
                FontApplication.getInstance().markPending();
                FontApplication global = FontApplication.getInstance();
                Activity curActivity = getSherlockActivity();
                View v = curActivity.getWindow().getDecorView();
                // The bottom bar is hidden during the capture so it stays out of the screenshot,
                // and it is shown again once the crop is made.
                LinearLayout rl = (LinearLayout) curActivity.findViewById(R.id.bottom);
                if (rl != null) {
                    rl.setVisibility(View.INVISIBLE);
                }
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache();
                Bitmap bmp = v.getDrawingCache();

                Rect frame = new Rect();
                curActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // frame.top is taken as the status bar height, and the crop starts below it.
                // Example: a 1080×1920 display with frame.top 72 gives a 1080×1848 image taken
                // from y 72.
                int statusBarHeight = frame.top;

                Log.i("TAG", String.valueOf(statusBarHeight));
                Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, statusBarHeight, curActivity.getWindowManager().getDefaultDisplay().getWidth(), curActivity
                        .getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
                v.destroyDrawingCache();
                if (rl != null) {
                    rl.setVisibility(View.VISIBLE);
                }
                global.saveBitmap(bmp1);
                // The share intent sends myfont_temp.png from the external storage root as a file
                // URI, together with the share text.
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/myfont_temp.png"));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share));
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/png");
                startActivity(share);
                break;
        }
        // Handled items still return whatever the base class returns, not true.
        return super.onOptionsItemSelected(item);
    }
}
