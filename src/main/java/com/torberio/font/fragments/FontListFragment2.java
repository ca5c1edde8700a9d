/*
 * Shows the font categories as an expandable list, with a floating header for the one open
 * category. onCreateView builds the views and adapter, then either binds the font pool that
 * FontApplication already holds or starts a FontListTask, whose results come back through the
 * FontListCallback methods. bindGroups fills the adapter and attaches the listener classes, which
 * read and write this fragment's package-private fields (expandedGroup, groupExpanded,
 * headerHeight and the header views). It then either opens the category that matches the system
 * language or restores the earlier scroll position. A broadcast receiver, and a repeating handler
 * message once refreshList is called, redraw the adapter while the fragment lives.
 */
package com.torberio.font.fragments;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.adapter.FontListAdapter2;
import com.torberio.font.loader.FontListCallback;
import com.torberio.font.loader.FontListTask;
import com.torberio.font.model.FontCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FontListFragment2 extends SherlockFragment implements FontListCallback {
    /**
     * Height in pixels of a group row, measured by ListScrollListener. It stays 0 until a group
     * row has been seen at the top of the list.
     */
    int headerHeight;
    /**
     * 当某个分组被展开之后，该分组头部浮空显示的折叠按钮就会有所变化。 不展开分组时隐藏，展开时显示。
     */
    RelativeLayout groupHeader;
    /** 显示分组的名称 */
    TextView groupNameView;
    /** 分组图标 */
    ImageView groupIcon;
    /** 显示分组内字体个数 */
    TextView fontCountView;
    int fontCount;
    FontListAdapter2 adapter;
    ExpandableListView listView;
    /** 对展开的分组的位置进行临时记录 */
    int expandedGroup = -1;
    int scrollIndex = 0;
    /** 记录某个分组是否被展开 */
    boolean groupExpanded = false;
    /** 根布局 */
    private View rootView;
    /** 加载进度条 */
    private ProgressBar loadingBar;
    /** 加载提示 */
    private TextView loadingText;
    /** 状态 */
    private Parcelable listState = null;
    /** 可见首项位置 */
    private int scrollPosition = 0;
    /** 首项顶部偏移 */
    private int scrollOffset = 0;
    /** 有展开分组时列表滚动过则为true */
    boolean restoreScroll = false;
    /** 刷新ui线程 */
    Handler refreshHandler = new RefreshHandler(this);
    List groups = new ArrayList<>();

    /**
     * Needs onCreateView to have created the adapter, listView and header views first. The
     * listeners are attached before any expandGroup call below, so an expansion here also runs
     * GroupExpandListener, which shows the header and may start a per-category load.
     */
    private void bindGroups(List groups) {
        if (groups != null && groups.size() > 0) {
            this.adapter.setItems(groups);
            this.adapter.notifyDataSetChanged();
        }
        this.listView.setOnGroupExpandListener(new GroupExpandListener(this, groups));
        this.listView.setOnGroupCollapseListener(new GroupCollapseListener(this));
        // 当分组被展开时，所要显示的
        this.groupHeader.setOnClickListener(new CollapseClickListener(this));
        // 字体点击
        this.listView.setOnChildClickListener(new ChildClickListener(this, groups));
        // 分组被点击
        this.listView.setOnGroupClickListener(new GroupClickListener(this));
        // 设置滚动监听事件
        this.listView.setOnScrollListener(new ListScrollListener(this));
        // When the list was scrolled while a group was open, the header gets that group's title
        // and font count again.
        if (this.restoreScroll && this.expandedGroup != -1) {
            // 获取该组的分组名
            try {
                this.getSherlockActivity().getPackageManager()
                        .getApplicationInfo(this.getSherlockActivity().getPackageName(), PackageManager.GET_META_DATA);
            } catch (NameNotFoundException e1) {
                e1.printStackTrace();
            }
            ((FontCategory) groups.get(this.expandedGroup)).getName();
            String chTitle = ((FontCategory) groups.get(this.expandedGroup)).getTitle();
            this.fontCount = ((FontCategory) groups.get(this.expandedGroup)).getCount();
            this.fontCountView.setText(String.valueOf(this.fontCount));
            this.groupNameView.setText(chTitle);
        }
        this.loadingBar.setVisibility(View.GONE);
        this.loadingText.setVisibility(View.GONE);
        // 默认展开系统所选语言的分组
        if (this.expandedGroup == -1) {
            String language = Locale.getDefault().getLanguage(); // 系统语言
            // 由于在simplified和traditional下都使用的是zh 所以这里低效判断一下
            String country = Locale.getDefault().getCountry();
            // Example: a zh_TW locale gives "tw", zh_CN stays "zh" and en_US gives "en".
            if (country.equalsIgnoreCase("tw")) {
                language = "tw";
            }
            // Each group whose name equals the language is expanded, and expandedGroup ends on the
            // last match. When none match, nothing opens and expandedGroup stays -1.
            for (int i = 0; i < groups.size(); i++) {
                if (((FontCategory) groups.get(i)).getName().equals(language)) {
                    this.listView.expandGroup(i); // 展开
                    this.expandedGroup = i; // 记录位置
                }
            }
        }
        // 否则
        else {
            // 位置复原
            if (this.listState != null) {
                this.listView.onRestoreInstanceState(this.listState);
            }
            this.listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
        }
    }

    /** 创建自身 */
    public static FontListFragment2 newInstance() {
        return new FontListFragment2();
    }

    /**
     * Works together with RefreshHandler: message 0 calls refreshList, and refreshList queues
     * another message 0. After the first call, the adapter therefore redraws about every 500 ms
     * until onDestroy removes the pending message.
     */
    public final void refreshList() {
        // 500毫秒后再次刷新字体列表
        this.refreshHandler.sendEmptyMessageDelayed(0, 500L);
        this.adapter.notifyDataSetChanged();
    }

    // 获取字体
    @Override
    public final void onLoadStart(String type) {
        // Only a load of type "all" shows the full-screen loading views. Other types leave them as
        // they are.
        if ("all".equals(type)) {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.loadingText.setVisibility(View.VISIBLE);
        }
        // Publishes the open group's index to FontApplication before loading, and onLoadFinished
        // publishes it again.
        FontApplication.selectedIndex = this.expandedGroup;
        FontApplication.debugMode = false;
    }

    @Override
    public final void onFontsLoaded(List result, int operation) {
        // Operation 0 fills the list and wires the listeners through bindGroups. Operation 1 only
        // redraws from the adapter's current data, and other values are ignored.
        if (operation == 0) {

            // 完全加载列表
            this.bindGroups(result);
        } else if (operation == 1) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onLoadFinished() {
        // The loading views stay visible if the font pool is still null or empty after loading.
        if (FontApplication.getInstance().getFontPool() != null && FontApplication.getInstance().getFontPool().size() > 0) {
            this.loadingBar.setVisibility(View.GONE);
            this.loadingText.setVisibility(View.GONE);
        }
        FontApplication.selectedIndex = this.expandedGroup;
        FontApplication.debugMode = true;
        this.adapter.notifyDataSetChanged();
    }

    private FontFinishReceiver fontFinishReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        IntentFilter fontFinishFilter = new IntentFilter();
        fontFinishFilter.addAction("downloadFontFinish");
        this.fontFinishReceiver = new FontFinishReceiver(this);
        // The receiver is registered on the host activity, so onDestroy must unregister it from
        // that same activity. Only the "downloadFontFinish" action is delivered to it.
        this.getSherlockActivity().registerReceiver(this.fontFinishReceiver, fontFinishFilter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List groups = FontApplication.getInstance().getFontPool();

        this.rootView = inflater.inflate(R.layout.frag_font_list2, container, false);
        this.listView = (ExpandableListView) this.rootView.findViewById(R.id.list);
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.loadingBar);
        this.loadingText = (TextView) this.rootView.findViewById(R.id.loadingText);
        // 分组被展开时，分组头部的折叠条。分组会有点击事件
        this.groupHeader = (RelativeLayout) this.rootView.findViewById(R.id.groupHeader);
        this.groupNameView = (TextView) this.rootView.findViewById(R.id.groupName);
        this.groupIcon = (ImageView) this.rootView.findViewById(R.id.groupIcon);
        this.fontCountView = (TextView) this.rootView.findViewById(R.id.groupFontCount);
        // 设置listview的基本样式
        this.listView.setDividerHeight(0);
        this.listView.setGroupIndicator(null);
        // 加载列表
        this.adapter = new FontListAdapter2(this.getSherlockActivity());
        this.listView.setAdapter(adapter);

        // Until a FontListTask result reaches onFontsLoaded with operation 0, bindGroups hasn't
        // run, so no list listeners are attached yet.
        if (groups != null && groups.size() > 0) {
            this.bindGroups(groups);
        } else {
            FontListTask task = new FontListTask("all", this, this.getSherlockActivity());
            task.execute(new String[] { "async" });
        }

        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.getSherlockActivity().unregisterReceiver(this.fontFinishReceiver);
        // Removing message 0 stops the 500 ms refresh loop before the handler is dropped.
        this.refreshHandler.removeMessages(0);
        this.refreshHandler = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 调用onSaveInstanceState方法存放列表当前的位置
        this.listState = this.listView.onSaveInstanceState();
        // 可见首项位置
        this.scrollPosition = this.listView.getFirstVisiblePosition();

        // getChildAt(0) is the first visible row. Its top is negative when the row is partly
        // scrolled off, e.g. -20 with 20 pixels hidden, and setSelectionFromTop applies that
        // offset again later.
        View v = this.listView.getChildAt(0);
        // 首项的顶部偏移，没有子项时为0
        this.scrollOffset = (v == null) ? 0 : v.getTop();
    }

}
