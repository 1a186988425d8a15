package com.facebook.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int fastScrollEnabled = 0x7f02008a;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f02008b;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f02008c;
        public static final int fastScrollVerticalThumbDrawable = 0x7f02008d;
        public static final int fastScrollVerticalTrackDrawable = 0x7f02008e;
        public static final int font = 0x7f02008f;
        public static final int fontProviderAuthority = 0x7f020091;
        public static final int fontProviderCerts = 0x7f020092;
        public static final int fontProviderFetchStrategy = 0x7f020093;
        public static final int fontProviderFetchTimeout = 0x7f020094;
        public static final int fontProviderPackage = 0x7f020095;
        public static final int fontProviderQuery = 0x7f020096;
        public static final int fontStyle = 0x7f020097;
        public static final int fontWeight = 0x7f020098;
        public static final int layoutManager = 0x7f0200a9;
        public static final int reverseLayout = 0x7f0200fd;
        public static final int spanCount = 0x7f020109;
        public static final int stackFromEnd = 0x7f02010f;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f040061;
        public static final int notification_icon_bg_color = 0x7f040062;
        public static final int notification_material_background_media_default_color = 0x7f040063;
        public static final int primary_text_default_material_dark = 0x7f040068;
        public static final int ripple_material_light = 0x7f04006d;
        public static final int secondary_text_default_material_dark = 0x7f04006e;
        public static final int secondary_text_default_material_light = 0x7f04006f;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f05005d;
        public static final int compat_button_inset_vertical_material = 0x7f05005e;
        public static final int compat_button_padding_horizontal_material = 0x7f05005f;
        public static final int compat_button_padding_vertical_material = 0x7f050060;
        public static final int compat_control_corner_material = 0x7f050061;
        public static final int fastscroll_default_thickness = 0x7f050064;
        public static final int fastscroll_margin = 0x7f050065;
        public static final int fastscroll_minimum_range = 0x7f050066;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f05006e;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f05006f;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f050070;
        public static final int notification_action_icon_size = 0x7f050071;
        public static final int notification_action_text_size = 0x7f050072;
        public static final int notification_big_circle_margin = 0x7f050073;
        public static final int notification_content_margin_start = 0x7f050074;
        public static final int notification_large_icon_height = 0x7f050075;
        public static final int notification_large_icon_width = 0x7f050076;
        public static final int notification_main_column_padding_top = 0x7f050077;
        public static final int notification_media_narrow_margin = 0x7f050078;
        public static final int notification_right_icon_size = 0x7f050079;
        public static final int notification_right_side_padding_top = 0x7f05007a;
        public static final int notification_small_icon_background_padding = 0x7f05007b;
        public static final int notification_small_icon_size_as_large = 0x7f05007c;
        public static final int notification_subtext_size = 0x7f05007d;
        public static final int notification_top_pad = 0x7f05007e;
        public static final int notification_top_pad_large_text = 0x7f05007f;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f060095;
        public static final int notification_bg = 0x7f060096;
        public static final int notification_bg_low = 0x7f060097;
        public static final int notification_bg_low_normal = 0x7f060098;
        public static final int notification_bg_low_pressed = 0x7f060099;
        public static final int notification_bg_normal = 0x7f06009a;
        public static final int notification_bg_normal_pressed = 0x7f06009b;
        public static final int notification_icon_background = 0x7f06009c;
        public static final int notification_template_icon_bg = 0x7f06009d;
        public static final int notification_template_icon_low_bg = 0x7f06009e;
        public static final int notification_tile_bg = 0x7f06009f;
        public static final int notify_panel_notification_icon_bg = 0x7f0600a0;
    }

    public static final class id {
        public static final int action0 = 0x7f070008;
        public static final int action_container = 0x7f070010;
        public static final int action_divider = 0x7f070012;
        public static final int action_image = 0x7f070013;
        public static final int action_text = 0x7f070019;
        public static final int actions = 0x7f07001a;
        public static final int async = 0x7f070020;
        public static final int blocking = 0x7f070024;
        public static final int button = 0x7f070027;
        public static final int cancel_action = 0x7f070029;
        public static final int center = 0x7f07002b;
        public static final int chronometer = 0x7f07002e;
        public static final int end_padder = 0x7f070045;
        public static final int forever = 0x7f070048;
        public static final int icon = 0x7f07004b;
        public static final int icon_group = 0x7f07004c;
        public static final int info = 0x7f07004f;
        public static final int italic = 0x7f070051;
        public static final int item_touch_helper_previous_elevation = 0x7f070052;
        public static final int line1 = 0x7f070056;
        public static final int line3 = 0x7f070057;
        public static final int media_actions = 0x7f070060;
        public static final int none = 0x7f070094;
        public static final int normal = 0x7f070095;
        public static final int notification_background = 0x7f070096;
        public static final int notification_main_column = 0x7f070097;
        public static final int notification_main_column_container = 0x7f070098;
        public static final int progressBar = 0x7f07009e;
        public static final int radio = 0x7f0700a3;
        public static final int right_icon = 0x7f0700a6;
        public static final int right_side = 0x7f0700a7;
        public static final int standard = 0x7f0700c3;
        public static final int status_bar_latest_event_content = 0x7f0700c4;
        public static final int text = 0x7f0700c9;
        public static final int text2 = 0x7f0700ca;
        public static final int time = 0x7f0700d9;
        public static final int title = 0x7f0700da;
        public static final int wrap_content = 0x7f0700e9;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int google_play_services_version = 0x7f080004;
        public static final int status_bar_notification_info_maxnum = 0x7f080005;
    }

    public static final class layout {
        public static final int notification_action = 0x7f090034;
        public static final int notification_action_tombstone = 0x7f090035;
        public static final int notification_media_action = 0x7f090036;
        public static final int notification_media_cancel_action = 0x7f090037;
        public static final int notification_template_big_media = 0x7f090038;
        public static final int notification_template_big_media_custom = 0x7f090039;
        public static final int notification_template_big_media_narrow = 0x7f09003a;
        public static final int notification_template_big_media_narrow_custom = 0x7f09003b;
        public static final int notification_template_custom_big = 0x7f09003c;
        public static final int notification_template_icon_group = 0x7f09003d;
        public static final int notification_template_lines_media = 0x7f09003e;
        public static final int notification_template_media = 0x7f09003f;
        public static final int notification_template_media_custom = 0x7f090040;
        public static final int notification_template_part_chronometer = 0x7f090041;
        public static final int notification_template_part_time = 0x7f090042;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 0x7f0b0038;
        public static final int status_bar_notification_info_overflow = 0x7f0b004c;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0c0103;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0104;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c0105;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0106;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c0107;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0c0108;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0109;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c010a;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c010b;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c010c;
        public static final int Theme_IAPTheme = 0x7f0c0125;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0175;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0176;
    }

    public static final class styleable {

        /**
         * Attributes that can be used with a AdsAttrs.
         * <p>Includes the following attrs:</p>
         * <ul>
         * <li>{@link com.facebook.ads.R.attr#adSize com.facebook.ads:adSize}</li>
         * <li>{@link com.facebook.ads.R.attr#adSizes com.facebook.ads:adSizes}</li>
         * <li>{@link com.facebook.ads.R.attr#adUnitId com.facebook.ads:adUnitId}</li>
         * </ul>
         */
        public static final int[] AdsAttrs = {0x7f020022, 0x7f020023,
                0x7f020024};
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#adSize}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         *
         * @attr name com.facebook.ads:adSize
         */
        public static final int AdsAttrs_adSize = 0;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#adSizes}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         *
         * @attr name com.facebook.ads:adSizes
         */
        public static final int AdsAttrs_adSizes = 1;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#adUnitId}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         *
         * @attr name com.facebook.ads:adUnitId
         */
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Attributes that can be used with a FontFamily.
         * <p>Includes the following attrs:</p>
         * <ul>
         * <li>{@link com.facebook.ads.R.attr#fontProviderAuthority com.facebook.ads:fontProviderAuthority}</li>
         * <li>{@link com.facebook.ads.R.attr#fontProviderCerts com.facebook.ads:fontProviderCerts}</li>
         * <li>{@link com.facebook.ads.R.attr#fontProviderFetchStrategy com.facebook.ads:fontProviderFetchStrategy}</li>
         * <li>{@link com.facebook.ads.R.attr#fontProviderFetchTimeout com.facebook.ads:fontProviderFetchTimeout}</li>
         * <li>{@link com.facebook.ads.R.attr#fontProviderPackage com.facebook.ads:fontProviderPackage}</li>
         * <li>{@link com.facebook.ads.R.attr#fontProviderQuery com.facebook.ads:fontProviderQuery}</li>
         * </ul>
         */
        public static final int[] FontFamily = {0x7f020091, 0x7f020092,
                0x7f020093, 0x7f020094, 0x7f020095, 0x7f020096};
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderAuthority
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderCerts
         */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderFetchStrategy
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderFetchTimeout
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderPackage
         */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         * @attr name com.facebook.ads:fontProviderQuery
         */
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Attributes that can be used with a FontFamilyFont.
         * <p>Includes the following attrs:</p>
         * <ul>
         * <li>{@code android:font}</li>
         * <li>{@code android:fontWeight}</li>
         * <li>{@code android:fontStyle}</li>
         * <li>{@link com.facebook.ads.R.attr#font com.facebook.ads:font}</li>
         * <li>{@link com.facebook.ads.R.attr#fontStyle com.facebook.ads:fontStyle}</li>
         * <li>{@link com.facebook.ads.R.attr#fontWeight com.facebook.ads:fontWeight}</li>
         * </ul>
         *
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {0x1010532, 0x1010533,
                0x101053f, 0x7f02008f, 0x7f020097, 0x7f020098};
        /**
         * <p>This symbol is the offset where the {@code android:font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:font
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@code android:fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontStyle
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * <p>This symbol is the offset where the {@code android:fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name android:fontWeight
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.facebook.ads:font
         */
        public static final int FontFamilyFont_font = 3;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.facebook.ads:fontStyle
         */
        public static final int FontFamilyFont_fontStyle = 4;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         * @attr name com.facebook.ads:fontWeight
         */
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attrs:</p>
         * <ul>
         * <li>{@code android:orientation}</li>
         * <li>{@code android:descendantFocusability}</li>
         * <li>{@link com.facebook.ads.R.attr#fastScrollEnabled com.facebook.ads:fastScrollEnabled}</li>
         * <li>{@link com.facebook.ads.R.attr#fastScrollHorizontalThumbDrawable com.facebook.ads:fastScrollHorizontalThumbDrawable}</li>
         * <li>{@link com.facebook.ads.R.attr#fastScrollHorizontalTrackDrawable com.facebook.ads:fastScrollHorizontalTrackDrawable}</li>
         * <li>{@link com.facebook.ads.R.attr#fastScrollVerticalThumbDrawable com.facebook.ads:fastScrollVerticalThumbDrawable}</li>
         * <li>{@link com.facebook.ads.R.attr#fastScrollVerticalTrackDrawable com.facebook.ads:fastScrollVerticalTrackDrawable}</li>
         * <li>{@link com.facebook.ads.R.attr#layoutManager com.facebook.ads:layoutManager}</li>
         * <li>{@link com.facebook.ads.R.attr#reverseLayout com.facebook.ads:reverseLayout}</li>
         * <li>{@link com.facebook.ads.R.attr#spanCount com.facebook.ads:spanCount}</li>
         * <li>{@link com.facebook.ads.R.attr#stackFromEnd com.facebook.ads:stackFromEnd}</li>
         * </ul>
         *
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_fastScrollEnabled
         * @see #RecyclerView_fastScrollHorizontalThumbDrawable
         * @see #RecyclerView_fastScrollHorizontalTrackDrawable
         * @see #RecyclerView_fastScrollVerticalThumbDrawable
         * @see #RecyclerView_fastScrollVerticalTrackDrawable
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {0x10100c4, 0x10100f1,
                0x7f02008a, 0x7f02008b, 0x7f02008c, 0x7f02008d, 0x7f02008e,
                0x7f0200a9, 0x7f0200fd, 0x7f020109, 0x7f02010f};
        /**
         * <p>This symbol is the offset where the {@code android:descendantFocusability}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:descendantFocusability
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * <p>This symbol is the offset where the {@code android:orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fastScrollEnabled}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:fastScrollEnabled
         */
        public static final int RecyclerView_fastScrollEnabled = 2;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fastScrollHorizontalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:fastScrollHorizontalThumbDrawable
         */
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fastScrollHorizontalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:fastScrollHorizontalTrackDrawable
         */
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fastScrollVerticalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:fastScrollVerticalThumbDrawable
         */
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#fastScrollVerticalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:fastScrollVerticalTrackDrawable
         */
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:layoutManager
         */
        public static final int RecyclerView_layoutManager = 7;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 8;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:spanCount
         */
        public static final int RecyclerView_spanCount = 9;
        /**
         * <p>This symbol is the offset where the {@link com.facebook.ads.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name com.facebook.ads:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
