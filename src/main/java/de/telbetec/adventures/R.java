package de.telbetec.adventures;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int adventures_sky = 0x7f05001b;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bush = 0x7f070057;
        public static int candy_background = 0x7f070058;
        public static int candy_checkpoint = 0x7f070059;
        public static int candy_chocolate = 0x7f07005a;
        public static int candy_fork = 0x7f07005b;
        public static int candy_ground = 0x7f07005c;
        public static int candy_hourglass = 0x7f07005d;
        public static int candy_minus = 0x7f07005e;
        public static int candy_points = 0x7f07005f;
        public static int candy_star = 0x7f070060;
        public static int candy_ui_button = 0x7f070061;
        public static int candy_wings = 0x7f070062;
        public static int cat_christmas_sheet = 0x7f070063;
        public static int cat_hero_sheet = 0x7f070064;
        public static int cat_patrol_sheet = 0x7f070065;
        public static int checkpoint_flag = 0x7f070066;
        public static int christmas_background_day = 0x7f070067;
        public static int christmas_background_night = 0x7f070068;
        public static int christmas_checkpoint = 0x7f070069;
        public static int christmas_gingerbread_hourglass = 0x7f07006a;
        public static int christmas_gingerbread_minus = 0x7f07006b;
        public static int christmas_gingerbread_points = 0x7f07006c;
        public static int christmas_gingerbread_star = 0x7f07006d;
        public static int christmas_gingerbread_wings = 0x7f07006e;
        public static int christmas_snow_ground = 0x7f07006f;
        public static int christmas_snow_log = 0x7f070070;
        public static int christmas_wood_button = 0x7f070071;
        public static int christmas_woodpile = 0x7f070072;
        public static int city_background_day = 0x7f070073;
        public static int city_background_night = 0x7f070074;
        public static int city_barrier = 0x7f070075;
        public static int city_brick_roof = 0x7f070076;
        public static int city_lamppost_day = 0x7f070077;
        public static int city_lamppost_night = 0x7f070078;
        public static int city_steel_beam = 0x7f070079;
        public static int city_ui_button = 0x7f07007a;
        public static int coin_hourglass = 0x7f07007b;
        public static int coin_minus = 0x7f07007c;
        public static int coin_points = 0x7f07007d;
        public static int coin_star = 0x7f07007e;
        public static int coin_wings = 0x7f07007f;
        public static int dog_christmas_sheet = 0x7f070082;
        public static int dog_hero_sheet = 0x7f070083;
        public static int dog_runner_sheet = 0x7f070084;
        public static int flag_de = 0x7f070085;
        public static int flag_en_gb = 0x7f070086;
        public static int flag_es = 0x7f070087;
        public static int flag_fr = 0x7f070088;
        public static int flag_it = 0x7f070089;
        public static int flag_nl = 0x7f07008a;
        public static int flag_pt = 0x7f07008b;
        public static int flag_ru = 0x7f07008c;
        public static int ground_tile = 0x7f07008d;
        public static int ic_adventures_foreground = 0x7f07008e;
        public static int ic_adventures_foreground_inset = 0x7f07008f;
        public static int ic_launcher_artwork = 0x7f070096;
        public static int menu_button = 0x7f070098;
        public static int runner_background = 0x7f0700a6;
        public static int runner_background_night = 0x7f0700a7;
        public static int shield_bubble = 0x7f0700a8;
        public static int shop_arrow = 0x7f0700a9;
        public static int shop_check_active = 0x7f0700aa;
        public static int shop_check_owned = 0x7f0700ab;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0c0000;
    }

    public static final class raw {
        private raw() {
        }

        public static int sfx_cat_defeated = 0x7f0d0000;
        public static int sfx_checkpoint = 0x7f0d0001;
        public static int sfx_coin = 0x7f0d0002;
        public static int sfx_damage = 0x7f0d0003;
        public static int sfx_game_over = 0x7f0d0004;
        public static int sfx_jump = 0x7f0d0005;
        public static int sfx_minus_coin = 0x7f0d0006;
        public static int sfx_power_up = 0x7f0d0007;
        public static int sfx_ui_confirm = 0x7f0d0008;
        public static int sfx_ui_tap = 0x7f0d0009;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0e001c;
        public static int browser_unavailable = 0x7f0e001e;
        public static int button_back_to_result = 0x7f0e001f;
        public static int button_buy = 0x7f0e0020;
        public static int button_cancel = 0x7f0e0021;
        public static int button_change_language = 0x7f0e0022;
        public static int button_close = 0x7f0e0023;
        public static int button_continue_checkpoint = 0x7f0e0024;
        public static int button_continue_game = 0x7f0e0025;
        public static int button_imprint = 0x7f0e0026;
        public static int button_language = 0x7f0e0027;
        public static int button_new_run = 0x7f0e0028;
        public static int button_privacy = 0x7f0e0029;
        public static int button_restart_confirm = 0x7f0e002a;
        public static int button_settings = 0x7f0e002b;
        public static int button_shop = 0x7f0e002c;
        public static int button_sound_off = 0x7f0e002d;
        public static int button_sound_on = 0x7f0e002e;
        public static int button_start = 0x7f0e002f;
        public static int compact_billion = 0x7f0e0039;
        public static int compact_million = 0x7f0e003a;
        public static int compact_thousand = 0x7f0e003b;
        public static int distance_value = 0x7f0e003e;
        public static int effect_hourglass = 0x7f0e0040;
        public static int effect_remaining = 0x7f0e0041;
        public static int effect_star = 0x7f0e0042;
        public static int effect_wings = 0x7f0e0043;
        public static int game_title = 0x7f0e0044;
        public static int help_jump = 0x7f0e0045;
        public static int help_menu = 0x7f0e0046;
        public static int hud_candy = 0x7f0e0047;
        public static int hud_coins = 0x7f0e0048;
        public static int hud_points = 0x7f0e0049;
        public static int hud_speed = 0x7f0e004a;
        public static int label_candy = 0x7f0e004d;
        public static int label_coins = 0x7f0e004e;
        public static int label_points = 0x7f0e004f;
        public static int language_loss_checkpoint = 0x7f0e0050;
        public static int language_name_de = 0x7f0e0051;
        public static int language_name_en = 0x7f0e0052;
        public static int language_name_es = 0x7f0e0053;
        public static int language_name_fr = 0x7f0e0054;
        public static int language_name_it = 0x7f0e0055;
        public static int language_name_nl = 0x7f0e0056;
        public static int language_name_pt = 0x7f0e0057;
        public static int language_name_ru = 0x7f0e0058;
        public static int language_preserves_wallet = 0x7f0e0059;
        public static int language_reload_hint = 0x7f0e005a;
        public static int language_reload_question = 0x7f0e005b;
        public static int language_save_failed = 0x7f0e005c;
        public static int language_title = 0x7f0e005d;
        public static int product_candy_ui = 0x7f0e0099;
        public static int product_candy_world = 0x7f0e009a;
        public static int product_christmas_day = 0x7f0e009b;
        public static int product_christmas_night = 0x7f0e009c;
        public static int product_christmas_skin = 0x7f0e009d;
        public static int product_christmas_ui = 0x7f0e009e;
        public static int product_city_day = 0x7f0e009f;
        public static int product_city_night = 0x7f0e00a0;
        public static int product_city_ui = 0x7f0e00a1;
        public static int product_generic = 0x7f0e00a2;
        public static int product_hero = 0x7f0e00a3;
        public static int product_night = 0x7f0e00a4;
        public static int purchase_question = 0x7f0e00a5;
        public static int ready_subtitle = 0x7f0e00a8;
        public static int restart_from_zero = 0x7f0e00a9;
        public static int restart_preserves_wallet = 0x7f0e00aa;
        public static int restart_question = 0x7f0e00ab;
        public static int result_distance = 0x7f0e00ac;
        public static int result_title = 0x7f0e00ad;
        public static int settings_from_run_subtitle = 0x7f0e00b0;
        public static int settings_title = 0x7f0e00b1;
        public static int speed_double = 0x7f0e00b3;
        public static int speed_half = 0x7f0e00b4;
        public static int speed_normal = 0x7f0e00b5;
        public static int speed_one_half = 0x7f0e00b6;
        public static int test_add_1000 = 0x7f0e00be;
        public static int test_add_10000 = 0x7f0e00bf;
        public static int test_coins_save_failed = 0x7f0e00c0;
        public static int test_coins_saved = 0x7f0e00c1;
        public static int test_coins_subtitle = 0x7f0e00c2;
        public static int test_coins_title = 0x7f0e00c3;
        public static int test_version_badge = 0x7f0e00c4;
        public static int wallet_coins_value = 0x7f0e00c7;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_TelbetecAdventures = 0x7f0f0116;
        public static int Theme_TelbetecAdventures_Starting = 0x7f0f0117;
    }

    public static final class xml {
        private xml() {
        }

        public static int locale_config = 0x7f110000;
    }
}
