package com.calrevex.pop;

/** The pop package's short resource names, mapped onto the app's generated R. */
public final class R {
    public static final class drawable {
        public static final int A = com.weltalia.together.R.drawable.np_block_style2;
        public static final int c = com.weltalia.together.R.drawable.np_icon;
        public static final int r = com.weltalia.together.R.drawable.np_particle;
        public static final int star_off = com.weltalia.together.R.drawable.np_star_off;
        public static final int star_on = com.weltalia.together.R.drawable.np_star_on;
        public static final int v = com.weltalia.together.R.drawable.np_star_off;
        public static final int w = com.weltalia.together.R.drawable.np_star_on;
        public static final int x = com.weltalia.together.R.drawable.np_block;
        public static final int y = com.weltalia.together.R.drawable.np_block_chosen;
        public static final int z = com.weltalia.together.R.drawable.np_block_style1;
    }

    public static final class id {
        public static final int ad_container = com.weltalia.together.R.id.ad_container;
        public static final int back_button = com.weltalia.together.R.id.back_button;
        public static final int c = com.weltalia.together.R.id.np_help_close;
        public static final int e = com.weltalia.together.R.id.np_result_primary;
        public static final int f = com.weltalia.together.R.id.np_result_secondary;
        public static final int game_view = com.weltalia.together.R.id.game_view;
        public static final int hammer_button = com.weltalia.together.R.id.hammer_button;
        public static final int hammer_count_text = com.weltalia.together.R.id.hammer_count_text;
        public static final int help_button = com.weltalia.together.R.id.help_button;
        public static final int i = com.weltalia.together.R.id.np_star1;
        public static final int info_panel = com.weltalia.together.R.id.info_panel;
        public static final int j = com.weltalia.together.R.id.np_star2;
        public static final int k = com.weltalia.together.R.id.np_star3;
        public static final int level_list = com.weltalia.together.R.id.level_list;
        public static final int particle_view = com.weltalia.together.R.id.particle_view;
        public static final int score_anim = com.weltalia.together.R.id.score_anim;
        public static final int score_text = com.weltalia.together.R.id.score_text;
        public static final int star_progress = com.weltalia.together.R.id.star_progress;
        public static final int steps_text = com.weltalia.together.R.id.steps_text;
        public static final int u = com.weltalia.together.R.id.np_level_number;
        public static final int w = com.weltalia.together.R.id.np_result_steps;
        public static final int y = com.weltalia.together.R.id.np_result_title;
    }

    public static final class layout {
        public static final int a = com.weltalia.together.R.layout.np_result_dialog;
        public static final int activity_num_pop_game = com.weltalia.together.R.layout.np_activity_num_pop_game;
        public static final int b = com.weltalia.together.R.layout.np_help_dialog;
        public static final int c = com.weltalia.together.R.layout.np_level_item;
    }

    public static final class raw {
        public static final int choose_sound = com.weltalia.together.R.raw.np_choose_sound;
        public static final int pop_sound = com.weltalia.together.R.raw.np_pop_sound;
    }
}
