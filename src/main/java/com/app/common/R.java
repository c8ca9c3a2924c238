package com.app.common;

public final class R {
    public R() {
    }

    public static final class color {
        public static final int e = 2131034159;
        public static final int color_7f05002b = 2131034155;
        public static final int color_7f05002c = 2131034156;
        public static final int color_7f05002d = 2131034157;
        public static final int color_7f05002e = 2131034158;
        public static final int color_7f05002f = 2131034159;
        public static final int color_7f050030 = 2131034160;
        public static final int color_7f050031 = 2131034161;
        public static final int color_7f050032 = 2131034162;

        public color() {
        }
    }

    public static final class dimen {
        public static final int dimen_7f060059 = 2131099737;
        public static final int dimen_7f06005a = 2131099738;
        public static final int dimen_7f06005b = 2131099739;
        public static final int dimen_7f06005c = 2131099740;
        public static final int dimen_7f06005d = 2131099741;
        public static final int dimen_7f06005e = 2131099742;
        public static final int dimen_7f06005f = 2131099743;
        public static final int dimen_7f060060 = 2131099744;
        public static final int dimen_7f060061 = 2131099745;
        public static final int dimen_7f060062 = 2131099746;
        public static final int dimen_7f060063 = 2131099747;
        public static final int dimen_7f060064 = 2131099748;
        public static final int dimen_7f060065 = 2131099749;
        public static final int dimen_7f060066 = 2131099750;
        public static final int dimen_7f060067 = 2131099751;
        public static final int dimen_7f060068 = 2131099752;
        public static final int dimen_7f060069 = 2131099753;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int drawable_7f070062 = 2131165282;
        public static final int drawable_7f070063 = 2131165283;
        public static final int drawable_7f070064 = 2131165284;
        public static final int drawable_7f070065 = 2131165285;
        public static final int drawable_7f070066 = 2131165286;
        public static final int drawable_7f070067 = 2131165287;
        public static final int drawable_7f070068 = 2131165288;
        public static final int drawable_7f070069 = 2131165289;
        public static final int drawable_7f07006a = 2131165290;
        public static final int drawable_7f07006b = 2131165291;
        public static final int drawable_7f07006c = 2131165292;
        public static final int drawable_7f07006d = 2131165293;
        public static final int drawable_7f07006e = 2131165294;
        public static final int drawable_7f07006f = 2131165295;
        public static final int drawable_7f070070 = 2131165296;
        public static final int drawable_7f070071 = 2131165297;
        public static final int drawable_7f070072 = 2131165298;
        public static final int drawable_7f070073 = 2131165299;
        public static final int drawable_7f070074 = 2131165300;
        public static final int drawable_7f070075 = 2131165301;

        public drawable() {
        }
    }

    public static final class id {
        public static final int b = 2131230807;
        public static final int c = 2131230808;
        public static final int g = 2131230812;
        public static final int h = 2131230813;
        public static final int i = 2131230814;
        public static final int j = 2131230815;
        public static final int l = 2131230817;
        public static final int m = 2131230818;
        public static final int q = 2131230857;
        public static final int r = 2131230868;
        public static final int u = 2131231008;
        public static final int v = 2131231009;
        public static final int x = 2131231102;
        public static final int y = 2131231121;
        public static final int z = 2131231238;
        public static final int B = 2131231446;
        public static final int E = 2131231682;
        public static final int G = 2131231693;
        public static final int H = 2131231700;
        public static final int L = 2131231732;
        public static final int progress_bar = 2131231441;
        public static final int rating_bar = 2131231446;
        public static final int recycler_view = 2131231449;
        public static final int ranking_first_text = 2131231661;
        public static final int item_first_text = 2131231682;
        public static final int ranking_app_compat_text = 2131231690;
        public static final int item_second_text = 2131231693;
        public static final int item_third_text = 2131231700;
        public static final int ranking_second_text = 2131231711;
        public static final int ranking_third_text = 2131231712;
        public static final int ranking_fourth_text = 2131231713;
        public static final int last_text_view = 2131231732;
        public static final int ranking_last_text = 2131231736;
        public static final int id_7f080056 = 2131230806;
        public static final int age_tip_first_text = 2131230807;
        public static final int age_tip_second_text = 2131230808;
        public static final int id_7f080059 = 2131230809;
        public static final int id_7f08005a = 2131230810;
        public static final int id_7f08005b = 2131230811;
        public static final int id_7f08005c = 2131230812;
        public static final int id_7f08005d = 2131230813;
        public static final int id_7f08005e = 2131230814;
        public static final int id_7f08005f = 2131230815;
        public static final int id_7f080060 = 2131230816;
        public static final int id_7f080061 = 2131230817;
        public static final int id_7f080062 = 2131230818;
        public static final int id_7f080063 = 2131230819;
        public static final int primary_button = 2131230853;
        public static final int secondary_button = 2131230856;
        public static final int feedback_text = 2131230857;
        public static final int rate_text = 2131230868;
        public static final int card_view = 2131230892;
        public static final int id_7f0800f4 = 2131230964;
        public static final int first_edit_text = 2131231008;
        public static final int second_edit_text = 2131231009;
        public static final int edit_text = 2131231010;
        public static final int image_view = 2131231102;
        public static final int rate_image = 2131231121;
        public static final int id_7f080206 = 2131231238;

        public id() {
        }
    }

    public static final class layout {
        public static final int app_common_realname_dialog = com.weltalia.together.R.layout.app_common_realname_dialog;
        public static final int app_common_update_dialog = com.weltalia.together.R.layout.app_common_update_dialog;
        public static final int a = 2131427364;
        public static final int b = 2131427365;
        public static final int d = 2131427367;
        public static final int f = 2131427369;
        public static final int g = 2131427370;
        public static final int h = 2131427371;
        public static final int i = 2131427372;
        public static final int j = 2131427373;
        public static final int app_common_age_tip_dialog = 2131427364;
        public static final int app_common_dialog_feedback_layout = 2131427365;
        public static final int app_common_dialog_ranking_edit_layout = 2131427366;
        public static final int app_common_dialog_ranking_item_layout = 2131427367;
        public static final int app_common_dialog_ranking_layout = 2131427368;
        public static final int app_common_dialog_rate_layout = 2131427369;
        public static final int layout_7f0b002a = 2131427370;
        public static final int layout_7f0b002b = 2131427371;
        public static final int layout_7f0b002c = 2131427372;
        public static final int layout_7f0b002d = 2131427373;
        public static final int layout_7f0b002e = 2131427374;
        public static final int layout_7f0b002f = 2131427375;
        public static final int layout_7f0b0030 = 2131427376;

        public layout() {
        }
    }

    public static final class string {
        public static final int app_common_realname_failed = com.weltalia.together.R.string.app_common_realname_failed;
        public static final int app_common_update_title = com.weltalia.together.R.string.app_common_update_title;
        public static final int a = 2131689521;
        public static final int g = 2131689527;
        public static final int h = 2131689528;
        public static final int p = 2131689536;
        public static final int q = 2131689537;
        public static final int string_7f0f0031 = 2131689521;
        public static final int string_7f0f0032 = 2131689522;
        public static final int string_7f0f0033 = 2131689523;
        public static final int string_7f0f0034 = 2131689524;
        public static final int string_7f0f0035 = 2131689525;
        public static final int string_7f0f0036 = 2131689526;
        public static final int string_7f0f0037 = 2131689527;
        public static final int string_7f0f0038 = 2131689528;
        public static final int string_7f0f0039 = 2131689529;
        public static final int string_7f0f003a = 2131689530;
        public static final int string_7f0f003b = 2131689531;
        public static final int string_7f0f003c = 2131689532;
        public static final int string_7f0f003d = 2131689533;
        public static final int string_7f0f003e = 2131689534;
        public static final int string_7f0f003f = 2131689535;
        public static final int string_7f0f0040 = 2131689536;
        public static final int string_7f0f0041 = 2131689537;
        public static final int string_7f0f0042 = 2131689538;
        public static final int string_7f0f0043 = 2131689539;
        public static final int string_7f0f0044 = 2131689540;
        public static final int string_7f0f0045 = 2131689541;
        public static final int string_7f0f0046 = 2131689542;
        public static final int string_7f0f0047 = 2131689543;

        public string() {
        }
    }

    public static final class style {
        public static final int b = 2131755293;
        public static final int style_7f10000b = 2131755019;
        public static final int style_7f10011d = 2131755293;

        public style() {
        }
    }

    public static final class xml {
        public static final int xml_7f120000 = 2131886080;

        public xml() {
        }
    }
}
