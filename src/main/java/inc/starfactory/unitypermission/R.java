package inc.starfactory.unitypermission;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class styleable {
        public static final int[] FontFamily = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int[] FontFamilyFont = {
            0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f070001;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f070002;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f07000b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f070005;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f070007;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f070009;
        public static final int Widget_Compat_NotificationActionText = 0x7f07000a;
    }
    public static final class string {
        public static final int app_name = 0x7f04001e;
        public static final int status_bar_notification_info_overflow = 0x7f040012;
    }
    public static final class layout {
        public static final int notification_action = 0x7f030000;
        public static final int notification_action_tombstone = 0x7f030001;
        public static final int notification_template_custom_big = 0x7f030008;
        public static final int notification_template_icon_group = 0x7f030009;
        public static final int notification_template_part_chronometer = 0x7f03000d;
        public static final int notification_template_part_time = 0x7f03000e;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0000;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0002;
    }
    public static final class id {
        public static final int action_container = 0x7f090013;
        public static final int action_divider = 0x7f09001a;
        public static final int action_image = 0x7f090014;
        public static final int action_text = 0x7f090015;
        public static final int actions = 0x7f090023;
        public static final int async = 0x7f090005;
        public static final int blocking = 0x7f090006;
        public static final int chronometer = 0x7f09001f;
        public static final int forever = 0x7f090007;
        public static final int icon = 0x7f090021;
        public static final int icon_group = 0x7f090024;
        public static final int info = 0x7f090020;
        public static final int italic = 0x7f090008;
        public static final int line1 = 0x7f090000;
        public static final int line3 = 0x7f090001;
        public static final int none = 0x7f09000c;
        public static final int normal = 0x7f090009;
        public static final int notification_background = 0x7f090022;
        public static final int notification_main_column = 0x7f09001c;
        public static final int notification_main_column_container = 0x7f09001b;
        public static final int right_icon = 0x7f090025;
        public static final int right_side = 0x7f09001d;
        public static final int text = 0x7f090002;
        public static final int text2 = 0x7f090003;
        public static final int time = 0x7f09001e;
        public static final int title = 0x7f090004;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f020017;
        public static final int notification_bg = 0x7f020018;
        public static final int notification_bg_low = 0x7f020019;
        public static final int notification_bg_low_normal = 0x7f02001a;
        public static final int notification_bg_low_pressed = 0x7f02001b;
        public static final int notification_bg_normal = 0x7f02001c;
        public static final int notification_bg_normal_pressed = 0x7f02001d;
        public static final int notification_icon_background = 0x7f02001e;
        public static final int notification_template_icon_bg = 0x7f020027;
        public static final int notification_template_icon_low_bg = 0x7f020028;
        public static final int notification_tile_bg = 0x7f02001f;
        public static final int notify_panel_notification_icon_bg = 0x7f020020;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f050009;
        public static final int compat_button_inset_vertical_material = 0x7f05000a;
        public static final int compat_button_padding_horizontal_material = 0x7f05000b;
        public static final int compat_button_padding_vertical_material = 0x7f05000c;
        public static final int compat_control_corner_material = 0x7f05000d;
        public static final int notification_action_icon_size = 0x7f05000e;
        public static final int notification_action_text_size = 0x7f05000f;
        public static final int notification_big_circle_margin = 0x7f050010;
        public static final int notification_content_margin_start = 0x7f050006;
        public static final int notification_large_icon_height = 0x7f050011;
        public static final int notification_large_icon_width = 0x7f050012;
        public static final int notification_main_column_padding_top = 0x7f050007;
        public static final int notification_media_narrow_margin = 0x7f050008;
        public static final int notification_right_icon_size = 0x7f050013;
        public static final int notification_right_side_padding_top = 0x7f050005;
        public static final int notification_small_icon_background_padding = 0x7f050014;
        public static final int notification_small_icon_size_as_large = 0x7f050015;
        public static final int notification_subtext_size = 0x7f050016;
        public static final int notification_top_pad = 0x7f050017;
        public static final int notification_top_pad_large_text = 0x7f050018;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f080000;
        public static final int notification_icon_bg_color = 0x7f080009;
        public static final int primary_text_default_material_dark = 0x7f08000b;
        public static final int ripple_material_light = 0x7f08000c;
        public static final int secondary_text_default_material_dark = 0x7f08000d;
        public static final int secondary_text_default_material_light = 0x7f08000e;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f060000;
    }
    public static final class attr {
        public static final int font = 0x7f010007;
        public static final int fontProviderAuthority = 0x7f010000;
        public static final int fontProviderCerts = 0x7f010003;
        public static final int fontProviderFetchStrategy = 0x7f010004;
        public static final int fontProviderFetchTimeout = 0x7f010005;
        public static final int fontProviderPackage = 0x7f010001;
        public static final int fontProviderQuery = 0x7f010002;
        public static final int fontStyle = 0x7f010006;
        public static final int fontWeight = 0x7f010008;
    }
}
