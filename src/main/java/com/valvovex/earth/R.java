package com.valvovex.earth;

public final class R {
    public static final class string {

        public static final int app_name = 2130968606;

        public static final int status_bar_notification_info_overflow = 2130968594;
    }

    public static final class layout {

        public static final int notification_action = 2130903040;
        public static final int notification_action_tombstone = 2130903041;
        public static final int notification_media_action = 2130903042;
        public static final int notification_media_cancel_action = 2130903043;
        public static final int notification_template_big_media = 2130903044;
        public static final int notification_template_big_media_custom = 2130903045;
        public static final int notification_template_big_media_narrow = 2130903046;
        public static final int notification_template_big_media_narrow_custom = 2130903047;
        public static final int notification_template_custom_big = 2130903048;
        public static final int notification_template_icon_group = 2130903049;
        public static final int notification_template_lines_media = 2130903050;
        public static final int notification_template_media = 2130903051;
        public static final int notification_template_media_custom = 2130903052;
        public static final int notification_template_part_chronometer = 2130903053;
        public static final int notification_template_part_time = 2130903054;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361792;

        public static final int status_bar_notification_info_maxnum = 2131361794;
    }

    public static final class id {

        public static final int action0 = 2131296278;

        public static final int action_container = 2131296275;

        public static final int action_divider = 2131296282;

        public static final int action_image = 2131296276;

        public static final int action_text = 2131296277;

        public static final int actions = 2131296291;

        public static final int cancel_action = 2131296279;

        public static final int chronometer = 2131296287;

        public static final int end_padder = 2131296294;

        public static final int icon = 2131296289;

        public static final int icon_group = 2131296292;

        public static final int info = 2131296288;

        public static final int line1 = 2131296256;

        public static final int line3 = 2131296257;

        public static final int media_actions = 2131296281;

        public static final int none = 2131296268;

        public static final int normal = 2131296265;

        public static final int notification_background = 2131296290;

        public static final int notification_main_column = 2131296284;

        public static final int notification_main_column_container = 2131296283;

        public static final int right_icon = 2131296293;

        public static final int right_side = 2131296285;

        public static final int status_bar_latest_event_content = 2131296280;

        public static final int text = 2131296258;

        public static final int text2 = 2131296259;

        public static final int time = 2131296286;

        public static final int title = 2131296260;
    }

    public static final class drawable {

        public static final int notification_action_background = 2130837527;
        public static final int notification_bg = 2130837528;
        public static final int notification_bg_low = 2130837529;
        public static final int notification_bg_low_normal = 2130837530;
        public static final int notification_bg_low_pressed = 2130837531;
        public static final int notification_bg_normal = 2130837532;
        public static final int notification_bg_normal_pressed = 2130837533;
        public static final int notification_icon_background = 2130837534;
        public static final int notification_template_icon_bg = 2130837543;
        public static final int notification_template_icon_low_bg = 2130837544;
        public static final int notification_tile_bg = 2130837535;
        public static final int notify_panel_notification_icon_bg = 2130837536;
    }

    public static final class dimen {

        public static final int notification_action_icon_size = 2131034126;
        public static final int notification_action_text_size = 2131034127;
        public static final int notification_big_circle_margin = 2131034128;
        public static final int notification_content_margin_start = 2131034118;
        public static final int notification_large_icon_height = 2131034129;
        public static final int notification_large_icon_width = 2131034130;
        public static final int notification_main_column_padding_top = 2131034119;
        public static final int notification_media_narrow_margin = 2131034120;
        public static final int notification_right_icon_size = 2131034131;
        public static final int notification_right_side_padding_top = 2131034117;
        public static final int notification_small_icon_background_padding = 2131034132;
        public static final int notification_small_icon_size_as_large = 2131034133;
        public static final int notification_subtext_size = 2131034134;
        public static final int notification_top_pad = 2131034135;
        public static final int notification_top_pad_large_text = 2131034136;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131230720;
        public static final int notification_icon_bg_color = 2131230729;
        public static final int notification_material_background_media_default_color = 2131230730;
        public static final int primary_text_default_material_dark = 2131230731;
        public static final int ripple_material_light = 2131230732;
        public static final int secondary_text_default_material_dark = 2131230733;
        public static final int secondary_text_default_material_light = 2131230734;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131099648;
    }
}
