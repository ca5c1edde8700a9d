/*
 * List adapter that flattens a list of FontSection objects into one run of positions, each section
 * giving its header slot followed by its entries. Header slots render as zero-size empty views and
 * are disabled. Other slots are either FontInfo rows, drawn in the font's own typeface under an
 * optional letter band, or DownloadInfo rows, with progress and pause and resume buttons. Both row
 * kinds share one layout and FontItemViewHolder, and getView toggles containers and bands to
 * match. The letter band reads the row above through getItem and keeps the last letter in a field,
 * so its result depends on the order in which rows are bound.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.install.PinyinUtil;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SectionedFontAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Sections in display order. A null list makes getCount return 0 and getItem return null.
     */
    private ArrayList sections;
    Context context;
    /**
     * Letter of the font row above the one being bound.
     */
    private char lastLetter = 'a';

    public SectionedFontAdapter(Context context, ArrayList sections) {
        this.sections = sections;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the container's children with a single TextView on a pale background. With
     * transform set, only the first character is shown, upper-cased, so "abc" shows "A". Otherwise
     * the whole string is shown unchanged.
     */
    private void showLetterHeader(LinearLayout container, String letter, boolean transform) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        TextView headerView = new TextView(this.context);
        container.setBackgroundColor(Color.parseColor("#ffebce"));

        LinearLayout.LayoutParams textPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        headerView.setLayoutParams(textPara);
        headerView.setTextColor(Color.parseColor("#d29766"));
        if (transform) {
            // substring(0, 1) throws on an empty string, so a transformed letter needs at least
            // one character.
            headerView.setText(letter.substring(0, 1).toUpperCase());
        } else {
            headerView.setText(letter);
        }

        // setTextSize with one argument uses scaled pixels, so on a screen with density 2 the text
        // is 14sp.
        headerView.setTextSize(7 * displayMetrics.density);

        headerView.setPadding(5, 0, 0, 0);
        headerView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Clearing first keeps a rebound recycled row from stacking one header on top of another.
        container.removeAllViews();
        container.addView(headerView, para2);
    }

    /**
     * Prefers the Chinese font file, then the English one, and falls back to the default typeface
     * when neither file exists. It always returns false.
     */
    private static boolean applyTypeface(FontInfo model, TextView nameView) {
        String zhLocalPath = model.getZhLocalPath();
        String enLocalPath = model.getEnLocalPath();
        // Both paths must be non-null, because these File objects are built before the try block.
        File zhLocalFile = new File(zhLocalPath);
        File enLocalFile = new File(enLocalPath);

        try {
            if (zhLocalFile.exists()) {
                Typeface font1 = Typeface.createFromFile(zhLocalFile);
                nameView.setTypeface(font1);
            } else if (enLocalFile.exists()) {
                Typeface font1 = Typeface.createFromFile(enLocalFile);
                nameView.setTypeface(font1);
            } else {
                nameView.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void setSections(ArrayList sections) {
        this.sections = sections;
    }

    public final boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which disables the
        // header slots.
        return false;
    }

    /**
     * Sums the section sizes, each including its header. For example, sections with 3 entries and
     * 0 entries give 4 + 1 = 5.
     */
    public final int getCount() {
        if (sections != null) {
            int sum = 0;
            for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
                FontSection section = (FontSection) iterator.next();
                sum = sum + section.getSize();
            }

            return sum;
        } else
            return 0;
    }

    public final Object getItem(int position) {
        // The check allows a position equal to getCount. Such a position matches no section, so
        // the loop ends and null is returned.
        if (sections != null && position >= 0 && position <= getCount()) {
            int sectionStartPosition = 0;
            Iterator iterator = sections.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                FontSection section = (FontSection) iterator.next();
                int sectionEndPosition = sectionStartPosition + section.getSize();

                // Walks the sections while keeping each one's start offset. With sizes 4 and 2,
                // position 5 misses the first section (5 is not below 4). It then falls at offset
                // 1 in the second section, which is that section's first entry.
                int entryPositionInCurrentSection = position - sectionStartPosition;
                int currentSectionPositionLength = sectionEndPosition - sectionStartPosition;
                if (entryPositionInCurrentSection < currentSectionPositionLength)
                    return section.getEntry(entryPositionInCurrentSection);

                sectionStartPosition = sectionEndPosition;
            } while (true);
        }

        return null;
    }

    public final long getItemId(int position) {
        // The id is just the flat position, so it changes whenever sections are added or removed
        // above a row.
        return position;
    }

    /**
     * Returns 0 when the position equals some section's start offset, which is a header slot. It
     * returns 1 otherwise, including for negative positions and positions past the end.
     */
    public final int getItemViewType(int position) {
        if (sections != null && position >= 0 && position <= getCount()) {
            int sectionStartPosition = 0;
            Iterator iterator = sections.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                FontSection section = (FontSection) iterator.next();
                int sectionEndPosition = sectionStartPosition + section.getSize();

                int entryPositionInCurrentSection = position - sectionStartPosition;
                if (entryPositionInCurrentSection == 0)
                    return 0;

                sectionStartPosition = sectionEndPosition;
            } while (true);

            return 1;
        } else {
            return 1;
        }
    }

    /**
     * Chooses the rendering by view type. For type 1, whether the row is a font row or a download
     * row depends on the class of the entry getItem returns.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // A new header layout is inflated but discarded. Every header slot returns a new
                // RelativeLayout of zero width and height, so headers take no visible space.
                if (convertView == null) {
                    inflater.inflate(R.layout.custom_list_section_layout, null);
                }
                RelativeLayout empty = new RelativeLayout(context);
                AbsListView.LayoutParams para = new AbsListView.LayoutParams(0, 0);
                empty.setLayoutParams(para);
                convertView = empty;
                break;
            case 1:
                // The font index subtracts two and the count of active download tasks from the
                // position. For example, with two active tasks, position 4 gives index 0 and
                // position 5 gives index 1.
                FontItemViewHolder holder = null;
                // 字体列表的实际索引
                int index = position - 1 - 1 - FontApplication.getInstance().getDownloadManager().getActiveTasks().size();
                // Position 1 gives download index 0, the only download row that shows the download
                // band.
                int downloadIndex = position - 1;// 下载列表的实际索引

                // The list recycles views per view type, so a convertView here came from an
                // earlier type-1 row and carries a FontItemViewHolder tag.
                if (convertView != null) {
                    holder = (FontItemViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(
                            R.layout.custom_system_settingsactivity_android4_font_item, null);
                    holder = new FontItemViewHolder(this);
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.font_name);
                    holder.sizeView = (TextView) convertView
                            .findViewById(R.id.font_size1);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.file_down_progress_view1);
                    holder.fontContainer = (RelativeLayout) convertView
                            .findViewById(R.id.fontcontainer);
                    holder.downloadContainer = (RelativeLayout) convertView
                            .findViewById(R.id.download_1);
                    holder.cancelButton = (Button) convertView
                            .findViewById(R.id.cancel_1);
                    holder.startButton = (Button) convertView
                            .findViewById(R.id.begin1);
                    holder.actionContainer = (RelativeLayout) convertView
                            .findViewById(R.id.action2);
                    holder.statusView = (TextView) convertView
                            .findViewById(R.id.file_down_text1);
                    holder.percentView = (TextView) convertView
                            .findViewById(R.id.percent1);
                    convertView.setTag(holder);
                }
                Object obj = getItem(position);
                if (obj instanceof FontInfo) {
                    FontInfo model = (FontInfo) obj;
                    // Font rows hide the download and action containers. INVISIBLE keeps their
                    // space in the layout, so the row height does not change between the two
                    // kinds.
                    holder.downloadContainer.setVisibility(View.INVISIBLE);
                    holder.actionContainer.setVisibility(View.INVISIBLE);
                    holder.fontContainer.setVisibility(View.VISIBLE);

                    long currentFontSize = model.getFontSize();

                    holder.nameView.setText(model.getFontName());
                    holder.sizeView.setText(StorageUtil
                            .formatSize(currentFontSize));
                    applyTypeface(model, holder.nameView);
                    FontApplication.getInstance().getSystemFonts();

                    // A recycled download row's band is hidden.
                    convertView.findViewById(R.id.download_header1).setVisibility(View.GONE);
                    LinearLayout fontHeader = (LinearLayout) convertView
                            .findViewById(R.id.font_header1);
                    fontHeader.setVisibility(View.VISIBLE);

                    // Only the first character of the upper-cased name is converted to pinyin
                    // initials, and the first character of that result is the letter compared. An
                    // empty font name makes charAt(0) throw.
                    String pinyin = model.getFontName().toUpperCase();
                    String headerLetter = PinyinUtil.toPinyinInitials(String
                            .valueOf(pinyin.charAt(0)));
                    char headerLetterChar = headerLetter.toCharArray()[0];

                    // Index 0 hides the header, index 1 always shows one, and later rows show one
                    // only when the letter differs case-insensitively from the row above's.
                    if (index == 0) {
                        fontHeader.setVisibility(View.GONE);
                    } else if (index == 1) {
                        showLetterHeader(fontHeader, headerLetter, true);
                    } else {
                        // For later rows, the row above is read. When it is a font, its letter
                        // replaces lastLetter. Otherwise the value left by an earlier bind is
                        // used.
                        Object above = getItem(position - 1);
                        if (above instanceof FontInfo) {
                            lastLetter = PinyinUtil.toPinyinInitials(String.valueOf(((FontInfo) above)
                                    .getFontName().toUpperCase().charAt(0))).charAt(0);
                        }
                        // For example, a name starting with B below one starting with A compares b
                        // with a and shows a "B" band, while a second B name directly below hides
                        // its band.
                        if (Character.toLowerCase(headerLetterChar) != Character.toLowerCase(lastLetter)) {
                            showLetterHeader(fontHeader, headerLetter, true);
                            // Storing the shown letter lets a following row compare against it
                            // even when that row's upper neighbour is not a font.
                            lastLetter = headerLetterChar;
                        } else {
                            fontHeader.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Only the first download row shows the download band, and no download row a
                    // letter.
                    convertView.findViewById(R.id.font_header1).setVisibility(View.GONE);
                    LinearLayout downloadHeader = (LinearLayout) convertView
                            .findViewById(R.id.download_header1);
                    downloadHeader.setVisibility(downloadIndex == 0 ? View.VISIBLE : View.GONE);
                    Resources res = context.getResources();
                    String text = res.getString(R.string.local_font_item_title_download);

                    // The download title is shown whole, without the single upper-case letter used
                    // for fonts.
                    if (downloadIndex == 0) {
                        showLetterHeader(downloadHeader, text, false);
                    }

                    // The holder's startButton resumes the task and its cancelButton pauses it.
                    Button resumeButton = holder.startButton;
                    Button pauseButton = holder.cancelButton;

                    holder.downloadContainer.setVisibility(View.VISIBLE);
                    holder.actionContainer.setVisibility(View.VISIBLE);
                    holder.fontContainer.setVisibility(View.INVISIBLE);

                    int fontProgress;
                    // Any entry that is not a FontInfo is cast to DownloadInfo here; another entry
                    // type would throw ClassCastException.
                    DownloadInfo task = (DownloadInfo) getItem(position);

                    // A running or waiting task shows the pause button and hides the resume
                    // button.
                    if (task.isRunning() || task.isWaiting()) {
                        resumeButton.setVisibility(View.INVISIBLE);
                        pauseButton.setVisibility(View.VISIBLE);
                    } else {
                        resumeButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.INVISIBLE);
                    }

                    // Button clickListener.
                    pauseButton.setOnClickListener(new PauseTaskListener(this, resumeButton,
                            pauseButton, task));
                    // Each listener swaps which of the two buttons is visible.
                    resumeButton.setOnClickListener(new ResumeTaskListener(this, resumeButton,
                            pauseButton, task));

                    // Progress is the downloaded fraction as a whole percent, truncated by
                    // intValue; for example, 350 of 1000 bytes gives 35. With a total of 0, a zero
                    // download gives NaN, which intValue turns into 0, and any other amount gives
                    // infinity, which becomes Integer.MAX_VALUE.
                    fontProgress = Double.valueOf(task.getDownloadedSize() * 1.0 / task.getTotalSize() * 100.0)
                            .intValue();
                    holder.progressBar.setProgress(fontProgress);
                    holder.statusView.setText(task.getFontName());
                    holder.percentView.setText(fontProgress + "%");
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        // Two types: 0 for header slots and 1 for font and download rows. getItemViewType must
        // return only these values, or the list's recycling breaks.
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Header slots cannot be clicked or selected. Font and download rows, and any position
        // past the end, report enabled.
        return getItemViewType(position) != 0;
    }

}
