/*
 * Holds resource ids as plain int constants, grouped by resource kind into nested classes for
 * layouts, views, drawables, strings and colors. Each value is a literal rather than a reference
 * to a generated R class. It is correct only while it equals the id the resource build gives the
 * resource of that name, so when resources are added or reordered the numbers must be brought back
 * in line by hand. Being static final ints, they are compile-time constants that Java inlines into
 * the classes reading them, and those classes must be recompiled after a value changes.
 */
package com.torvara.library;

public final class ResourceIds {

    /**
     * Ids for layout resources; as plain ints, nothing in their type stops one being passed where
     * a view, drawable or string id is expected, so the nested class name is the only marker of
     * kind.
     */
    public static final class LayoutIds {

        public static final int layout_play_hint = 2130903352;
        public static final int layout_standard = 2130903353;

        public static final int seekbar = 2130903446;

        public static final int video_play_layout_base = 2130903565;

    }

    /**
     * Ids for individual views; a value here must equal the id the resource build gives the view
     * of the same name, or a lookup by it finds a different view or none.
     */
    public static final class ViewIds {

        public static final int back = 2131690838;
        public static final int back_tiny = 2131690836;
        public static final int bottom_progressbar = 2131690840;
        public static final int current = 2131690832;
        public static final int fullscreen = 2131690835;
        public static final int iv_cover_img = 2131690830;
        public static final int layout_bottom = 2131690831;
        public static final int layout_top = 2131690837;
        public static final int loading = 2131690711;
        public static final int progress = 2131690239;
        public static final int rl_fullscreen_seekbar = 2131690833;
        public static final int rl_seekbar = 2131690839;
        public static final int root_view = 2131690097;
        public static final int start = 2131689546;
        public static final int surface_container = 2131690829;
        public static final int title = 2131689650;
        public static final int total = 2131690834;
        public static final int tv_play_hint = 2131690827;
        public static final int tv_play_opt = 2131690828;
        public static final int vp_view = 2131689492;

    }

    public static final class DrawableIds {

        public static final int bg_dark_circle = 2130837663;
        public static final int bg_normal_play_hint = 2130837680;
        public static final int bg_play_hint_selector = 2130837683;
        public static final int bg_pressed_play_hint = 2130837684;
        public static final int icon_backarrow = 2130838140;
        public static final int icon_f5 = 2130838210;
        public static final int icon_hotel_video_big = 2130838268;
        public static final int icon_hotel_video_pause = 2130838271;
        public static final int jc_click_error_selector = 2130838411;
        public static final int jc_click_pause_selector = 2130838412;
        public static final int jc_click_play_selector = 2130838413;
        public static final int jc_enlarge = 2130838414;
        public static final int jc_error_normal = 2130838415;
        public static final int jc_error_pressed = 2130838416;
        public static final int jc_loading = 2130838417;
        public static final int jc_loading_bg = 2130838418;
        public static final int jc_pause_normal = 2130838419;
        public static final int jc_pause_pressed = 2130838420;
        public static final int jc_play_normal = 2130838421;
        public static final int jc_play_pressed = 2130838422;
        public static final int jc_progress = 2130838423;
        public static final int jc_seek_progress = 2130838424;
        public static final int jc_seek_thumb = 2130838425;
        public static final int jc_seek_thumb_normal = 2130838426;
        public static final int jc_seek_thumb_pressed = 2130838427;
        public static final int jc_shrink = 2130838428;
        public static final int jc_title_bg = 2130838429;
        public static final int pause_to_play_animated_vector = 2130838511;
        public static final int play_to_pause_animated_vector = 2130838518;
        public static final int svg_pause = 2130838712;
        public static final int svg_play = 2130838713;

    }
    /**
     * String ids of the kind Context.getString takes; the same by-hand matching to the build
     * applies.
     */
    public static final class StringIds {

        public static final int app_name = 2131230804;
        public static final int play_data_error = 2131231108;
        public static final int replay = 2131231137;

    }
    public static final class ColorIds {

        public static final int black = 2131558417;
        public static final int hint_selector = 2131558735;

    }
}
