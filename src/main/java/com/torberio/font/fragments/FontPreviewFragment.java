/*
 * Builds the preview screen that sets a candidate font beside the current one. The constructor
 * stores font, ads and context, and onCreateView reads them once. A font id of -1 takes the
 * system-font branch, where the device language picks the labels and the typeface comes from a
 * font file on the device. Any other id lets the font's own language value pick the sample text
 * and loads typefaces from the font's two local paths. The ads description, when present, replaces
 * the sample text in several branches, and with no font the host activity is finished.
 */
package com.torberio.font.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.LocalAds;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.TextConverter;

import java.io.File;
import java.util.Locale;

public final class FontPreviewFragment extends BaseFontFragment {

    /**
     * Assigns font, ads and context after the super call, so onCreateView reads the values given
     * here.
     */
    public FontPreviewFragment(Context context, FontInfo font, LocalAds ads) {
        super(context, font, ads);
        this.font = font;
        this.ads = ads;
        this.context = context;
    }

    @Override
    public final FontInfo getFont() {
        return font;
    }

    @Override
    public final LocalAds getAds() {
        return ads;
    }

    /**
     * Android recreates fragments through a public no-argument constructor; this one assigns none
     * of the fields itself.
     */
    public FontPreviewFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout parameters from the XML are not applied
        // against a container.
        View v = inflater.inflate(R.layout.preview, null);
        if (null != font) {
            TextView freeTV1 = (TextView) v.findViewById(R.id.freeTv1);
            TextView freeTV2 = (TextView) v.findViewById(R.id.freeTv2);
            TextView paidTv1 = (TextView) v.findViewById(R.id.paidTv1);
            TextView paidTv2 = (TextView) v.findViewById(R.id.paidTv2);
            TextView changedView = (TextView) v.findViewById(R.id.freeTvSample1);
            TextView currentView = (TextView) v.findViewById(R.id.freeTvSample2);
            // Device locale codes, e.g. language "ja" and country "JP", or "zh" and "TW"; the
            // system-font branch picks its labels from these.
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // English labels are the default and change only in the branches below that set other
            // text.
            paidTv1.setText("changed font");
            freeTV1.setText("current font");
            // Id -1 marks the system font: the default path is tried first, then the fallback
            // path, then Typeface.DEFAULT, and the choice goes to paidTv2, currentView and
            // paidTv1.
            if (font.getFontId() == -1) {
                File sourceFontPath = new File(FontPaths.defaultFontPath);
                File otherSysFont = new File(FontPaths.fallbackFontPath);
                if (sourceFontPath.exists()) {
                    Typeface typeface = Typeface.createFromFile(sourceFontPath);
                    paidTv2.setTypeface(typeface);
                    currentView.setTypeface(typeface);
                    paidTv1.setTypeface(typeface);
                } else if (otherSysFont.exists()) {
                    Typeface typeface = Typeface.createFromFile(otherSysFont);
                    paidTv2.setTypeface(typeface);
                    currentView.setTypeface(typeface);
                    paidTv1.setTypeface(typeface);
                } else {
                    paidTv2.setTypeface(Typeface.DEFAULT);
                    currentView.setTypeface(Typeface.DEFAULT);
                    paidTv1.setTypeface(Typeface.DEFAULT);
                }
                // The device language chooses among ja, ko, the zh/tw group and all others; only
                // ja and ko get their own label strings here.
                if (lang.equals("zh") || lang.equals("tw") || lang.equals("ja")
                        || lang.equals("ko")) {
                    if (lang.equals("ja")) {
                        paidTv1.setText("交換後にフォント");
                        freeTV1.setText("現行フォント");
                    }
                    if (lang.equals("ko")) {
                        paidTv1.setText("교체 글꼴 후");
                        freeTV1.setText("현재 글꼴");
                    }
                    // The Japanese text is the default sample and the Korean text replaces it only
                    // for ko; the zh and tw cases never show it.
                    String str = "《フォント管理ツール》へようこそ   ，友達にお勧めすることを忘れないでください、簡単に楽しく使用して、あなたに楽しい経験をもたらすことを願って";
                    if (lang.equals("ko")) {
                        str = "《폰트집사》를 사용하신것을 환영합니다. 저희가 당신에게 유쾌한 체험을 드리기를 바라며 좋은 소프트웨어는 친구들에게 추천하는것도 잊지마세요";
                    }
                    if (lang.equals("ja") || lang.equals("ko")) {
                        paidTv2.setText(str);
                        freeTV2.setText(str);
                        // An ads description, when present, overrides the sample text just set.
                        if (null != ads) {
                            paidTv2.setText(ads.getAdsDesc());
                            freeTV2.setText(ads.getAdsDesc());
                        }
                    } else {
                        // For zh and tw the labels and sample change only when ads exist; without
                        // ads the English labels stay. Country TW shows the text passed through
                        // TextConverter, any other country the raw description.
                        if (null != ads) {
                            paidTv1.setText("替换后字体");
                            freeTV1.setText("当前字体");
                            String item = TextConverter
                                    .convert(ads.getAdsDesc(), context);
                            if (country.equals("TW")) {
                                paidTv2.setText(item);
                                freeTV2.setText(item);
                            } else {
                                paidTv2.setText(ads.getAdsDesc());
                                freeTV2.setText(ads.getAdsDesc());
                            }
                        }
                    }

                } else {
                    // Other languages hide the second text lines and put the tip string in both
                    // samples; the ads description replaces it only when the language is en.
                    paidTv1.setText("changed font");
                    freeTV1.setText("current font");
                    paidTv2.setVisibility(View.GONE);
                    freeTV2.setVisibility(View.GONE);
                    changedView.setText(getString(R.string.tip_one_english_char));
                    currentView.setText(getString(R.string.tip_one_english_char));

                    if (ads != null
                            && Locale.getDefault().getLanguage().equals("en")) {
                        currentView.setText(ads.getAdsDesc());
                        changedView.setText(ads.getAdsDesc());
                    }
                }
            } else {
                // Here the font's language value, not the device language, chooses the layout. A null
                // value makes equals throw, which sends control to the outer catch.
                try {
                    String name = font.getLanguage();
                    if (name.equals("zh") || name.equals("ko")
                            || name.equals("ja") || name.equals("tw")) {
                        // Font language zh, ko, ja or tw puts the size tip in both sample views.
                        changedView.setText(context.getResources().getString(R.string.tip_font_size));
                        currentView.setText(context.getResources().getString(R.string.tip_font_size));
                        // The labels still follow the device language, while the sample text
                        // follows the font's language value.
                        if (lang.equals("ja")) {
                            paidTv1.setText("交換後にフォント");
                            freeTV1.setText("現行フォント");
                        }
                        if (lang.equals("ko")) {
                            paidTv1.setText("교체 글꼴 후");
                            freeTV1.setText("현재 글꼴");
                        }
                        // As in the system branch, but here the font's language, not the device's,
                        // picks Korean over Japanese and decides whether the sample or the
                        // converted text is used.
                        String str = "《フォント管理ツール》へようこそ   ，友達にお勧めすることを忘れないでください、簡単に楽しく使用して、あなたに楽しい経験をもたらすことを願って";
                        if (font.getLanguage().equals("ko")) {
                            str = "《폰트집사》를 사용하신것을 환영합니다. 저희가 당신에게 유쾌한 체험을 드리기를 바라며 좋은 소프트웨어는 친구들에게 추천하는것도 잊지마세요";
                        }
                        if (font.getLanguage().equals("ja") || font.getLanguage().equals("ko")) {
                            freeTV2.setText(str);
                            paidTv2.setText(str);
                            if (null != ads) {
                                freeTV2.setText(ads.getAdsDesc());
                                paidTv2.setText(ads.getAdsDesc());
                            }
                        } else {
                            if (null != ads) {
                                // These labels end with a colon, unlike the system-font branch.
                                paidTv1.setText("替换后字体：");
                                freeTV1.setText("当前字体：");
                                String item = TextConverter
                                        .convert(ads.getAdsDesc(), context);
                                // A font language of tw, not the device country, selects the
                                // converted text here.
                                if (font.getLanguage().equals("tw")) {
                                    freeTV2.setText(item);
                                    paidTv2.setText(item);
                                } else {
                                    freeTV2.setText(ads.getAdsDesc());
                                    paidTv2.setText(ads.getAdsDesc());
                                }
                            }
                        }
                        // The zh path gives the typeface for both paid lines and the en path the
                        // one for currentView. If either load throws, all three views fall back to
                        // Typeface.DEFAULT, even when the zh load had already succeeded.
                        try {
                            typeface = Typeface.createFromFile(font.getZhLocalPath());
                            boldTypeface = Typeface.createFromFile(font.getEnLocalPath());
                            paidTv1.setTypeface(typeface);
                            paidTv2.setTypeface(typeface);
                            currentView.setTypeface(boldTypeface);
                        } catch (Exception e) {
                            e.printStackTrace();
                            paidTv2.setTypeface(Typeface.DEFAULT);
                            currentView.setTypeface(Typeface.DEFAULT);
                            paidTv1.setTypeface(Typeface.DEFAULT);
                        }
                    } else {
                        // Any other font language hides the second lines; the ads description
                        // fills both samples only when the device language is en.
                        paidTv1.setText("changed font:");
                        freeTV1.setText("current font:");
                        paidTv2.setVisibility(View.GONE);
                        freeTV2.setVisibility(View.GONE);
                        if (ads != null
                                && Locale.getDefault().getLanguage().equals("en")) {
                            currentView.setText(ads.getAdsDesc());
                            changedView.setText(ads.getAdsDesc());
                        }
                        // Only the en path is loaded here, for currentView and paidTv1; a failed
                        // load sets both to Typeface.DEFAULT.
                        try {
                            freeTV2.setText(getString(R.string.tip_one_english_char));
                            paidTv2.setText(getString(R.string.tip_one_english_char));
                            boldTypeface = Typeface.createFromFile(font.getEnLocalPath());
                            currentView.setTypeface(boldTypeface);
                            paidTv1.setTypeface(boldTypeface);
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentView.setTypeface(Typeface.DEFAULT);
                            paidTv1.setTypeface(Typeface.DEFAULT);
                        }
                    }
                } catch (Exception e) {
                    if (null != ads) {
                        freeTV2.setText(ads.getAdsDesc());
                        paidTv2.setText(ads.getAdsDesc());
                    }
                    try {
                        typeface = Typeface.createFromFile(font.getZhLocalPath());
                        boldTypeface = Typeface
                                .createFromFile(font.getEnLocalPath());
                        paidTv2.setTypeface(typeface);
                        currentView.setTypeface(boldTypeface);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        paidTv2.setTypeface(Typeface.DEFAULT);
                        currentView.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        } else {
            // A null font finishes the host activity, but the inflated view is still returned.
            getSherlockActivity().finish();
        }
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
