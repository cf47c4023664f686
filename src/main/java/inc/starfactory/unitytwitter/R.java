package inc.starfactory.unitytwitter;

public final class R
{
    public static final class string
    {
        public static final int app_name                   		= 0x7f04001e;
        public static final int tw__login_btn_txt              	= 0x7f040013;
    }

    public static final class layout
    {
        public static final int tw__activity_oauth             	= 0x7f03000f;
    }

    public static final class id
    {
        public static final int tw__web_view                     = 0x7f090027;
        public static final int tw__spinner                      = 0x7f090028;
    }

    public static final class drawable
    {
        public static final int tw__ic_logo_default            	= 0x7f020021;
        public static final int tw__login_btn            		= 0x7f020022;
        public static final int tw__login_btn_default            = 0x7f020023;
        public static final int tw__login_btn_disabled        	= 0x7f020024;
        public static final int tw__login_btn_pressed 			= 0x7f020025;
    }

    public static final class dimen
    {
        public static final int tw__login_btn_drawable_padding 	= 0x7f050000;
        public static final int tw__login_btn_height 			= 0x7f050001;
        public static final int tw__login_btn_left_padding 		= 0x7f050002;
        public static final int tw__login_btn_radius 			= 0x7f050019;
        public static final int tw__login_btn_right_padding 	= 0x7f050003;
        public static final int tw__login_btn_text_size        	= 0x7f050004;
    }

    public static final class color
    {
        public static final int tw__blue_default               	= 0x7f08000f;
        public static final int tw__blue_pressed               	= 0x7f080010;
        public static final int tw__light_gray               	= 0x7f080011;
        public static final int tw__solid_white               	= 0x7f080012;
    }
}
