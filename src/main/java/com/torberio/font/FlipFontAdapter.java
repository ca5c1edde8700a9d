/*
 * Adapts the activity's fonts list to list rows, casting each entry to AdBanner. Each row shows an
 * icon loaded from assets by the entry id, the name, the link text in the comment view, and a
 * five-star rating built from the entry's type value. getCount and getItem read the activity list
 * directly, so the list must not change between a count and the row lookups that follow it.
 */
package com.torberio.font;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torberio.font.model.AdBanner;

import java.io.IOException;
import java.io.InputStream;

public final class FlipFontAdapter extends BaseAdapter {
  final FlipFontActivity activity;
  public FlipFontAdapter(FlipFontActivity target) {
    activity = target;
  }

  @Override
  public final int getCount() {
    return activity.fonts.size();
  }

  @Override
  public final Object getItem(int position) {
    return activity.fonts.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The row id is just the position, so ids do not follow an item when the list changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view;
    // A recycled row is reused as it is, so every view below must be reset; the icon is reset only
    // when its load succeeds.
    if (convertView == null) {
      view = inflater.inflate(R.layout.list_his_item, null);
    } else {
      view = convertView;
    }
    // This throws ClassCastException if the fonts list holds anything other than AdBanner.
    AdBanner fontInfo = (AdBanner) activity.fonts.get(position);
    ImageView fontIconView = (ImageView) view.findViewById(R.id.fontIcon);
    TextView fontNameView = (TextView) view.findViewById(R.id.fontName);
    TextView fontCommentView = (TextView) view.findViewById(R.id.comment);
    LinearLayout startLayout = (LinearLayout) view.findViewById(R.id.start_layout);
    Bitmap bitmap = null;
    // The stream is not closed if decoding throws, because close is only reached on the normal
    // path.
    try {
      // Icon path comes from the id, e.g. flipfont_icon/3.png; if it fails, the error is
      // printed and a recycled row keeps its old icon.
      InputStream in = activity.getAssets().open("flipfont_icon/" + fontInfo.getId() + ".png");
      bitmap = BitmapFactory.decodeStream(in);
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (bitmap != null) {
      fontIconView.setImageBitmap(bitmap);
    }
    // Clears the stars of a recycled row so that new stars are not appended after the old ones.
    startLayout.removeAllViews();
    fontNameView.setText(fontInfo.getName());
    fontCommentView.setText(fontInfo.getLink());
    // type is the number of full stars; for example, 3 gives three full stars and then two empty
    // ones. Above 5, only full stars are drawn and there are more than five; below 0, more than
    // five empty stars are drawn.
    int count = fontInfo.getType();
    for (int i = 0; i < count; i++) {
      ImageView starView = new ImageView(activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Gives a left margin of 2.6 density-independent pixels, truncated to whole pixels; for
      // example, density 2.0 gives 5.2, which becomes 5 px.
      int margin = (int) (2.6 * dm.density);
      layoutParams.setMargins(margin, 0, 0, 0);
      starView.setLayoutParams(layoutParams);
      starView.setImageResource(R.drawable.start_full);
      startLayout.addView(starView);
    }
    // Fills up to five stars with empty ones, using the same margin as the full stars.
    for (int i = 0; i < 5 - count; i++) {
      ImageView starView = new ImageView(activity);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      int margin = (int) (2.6 * dm.density);
      layoutParams.setMargins(margin, 0, 0, 0);
      starView.setLayoutParams(layoutParams);
      starView.setImageResource(R.drawable.start_empty);
      startLayout.addView(starView);
    }
    return view;
  }
}
