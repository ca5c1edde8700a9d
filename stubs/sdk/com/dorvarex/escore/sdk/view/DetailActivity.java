/* Stand-in for the dorvarex wall SDK's detail screen: shows the wall app passed as "wallInfo"
 * (icon, title, size, description) with a download button. */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.download.ImageLoader;
import com.dorvarex.escore.sdk.service.DownloadService;
import com.dorvarex.escore.sdk.util.CommonUtil;
import com.dorvarex.escore.sdk.widget.UiText;
import com.dorvarex.escore.sdk.widget.WallInfo;

public final class DetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WallInfo info = (WallInfo) getIntent().getParcelableExtra("wallInfo");
		if (info == null) {
			finish();
			return;
		}
		setTitle(info.title);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = CommonUtil.dip2px(this, 12);
		layout.setPadding(padding, padding, padding, padding);

		ImageView icon = new ImageView(this);
		layout.addView(icon, new LinearLayout.LayoutParams(CommonUtil.dip2px(this, 60),
				CommonUtil.dip2px(this, 60)));
		ImageLoader.INSTANCE.display(this, info.iconUrl, icon, 100, 100);
		TextView title = new TextView(this);
		title.setText(info.title);
		title.setTextSize(18);
		layout.addView(title);
		if (info.detail != null && info.detail.extraInfo != null) {
			TextView size = new TextView(this);
			size.setText(info.detail.extraInfo);
			layout.addView(size);
		}
		TextView description = new TextView(this);
		description.setText(info.description == null ? "" : info.description);
		layout.addView(description);

		Button download = new Button(this);
		download.setText(UiText.installNow);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownloadService.getInstance(null).start(DetailActivity.this, info);
			}
		});
		layout.addView(download);
		setContentView(layout);
	}
}
