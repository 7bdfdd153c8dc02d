package com.valvitor;

public final class R {
    public static final class anim {
        public static final int act_menu_gv_item_in = 2130968576;

        public static final int chat_score_light_playing = 2130968577;

        public static final int chat_score_sun_playing = 2130968578;

        public static final int common_loading = 2130968579;

        public static final int fade_in = 2130968580;

        public static final int fling_model_left_in = 2130968581;

        public static final int fling_model_right_in = 2130968582;

        public static final int loading = 2130968583;

        public static final int popup_main_act_menu_rotate = 2130968584;

        public static final int popup_main_act_menu_rotate_out = 2130968585;

        public static final int receiver_voice_playing = 2130968586;

        public static final int sender_voice_playing = 2130968587;

        public static final int shake_image_rotate = 2130968588;

        public static final int slide_in_from_bottom = 2130968589;

        public static final int slide_in_from_top = 2130968590;

        public static final int slide_out_to_bottom = 2130968591;

        public static final int slide_out_to_top = 2130968592;

        public static final int wj_chat_send_ing = 2130968593;

        public static final int zoom_enter = 2130968594;
    }

    public static final class array {
        public static final int available_selete_theme = 2131099654;

        public static final int constellation = 2131099655;

        public static final int error_utils = 2131099651;

        public static final int media_title_type = 2131099652;

        public static final int media_title_type2 = 2131099653;

        public static final int professions = 2131099648;

        public static final int select_act_num = 2131099658;

        public static final int send_gift_nums = 2131099657;

        public static final int task_type = 2131099649;

        public static final int user_list_type = 2131099650;

        public static final int weekday_name = 2131099656;
    }

    public static final class attr {
        public static final int SwipeFlingStyle = 2130771997;

        public static final int animationDuration = 2130772065;

        public static final int backgroundColor = 2130771996;

        public static final int barColor = 2130771986;

        public static final int barLength = 2130771994;

        public static final int barWidth = 2130771993;

        public static final int border_color = 2130771969;

        public static final int border_width = 2130771968;

        public static final int btn_leftText = 2130771970;

        public static final int btn_rightText = 2130771971;

        public static final int circleColor = 2130771991;

        public static final int click_remove_id = 2130772060;

        public static final int closeOnTapEnabled = 2130772070;

        public static final int collapsed_height = 2130772044;

        public static final int debugDraw = 2130771979;

        public static final int delayMillis = 2130771990;

        public static final int drag_enabled = 2130772054;

        public static final int drag_handle_id = 2130772058;

        public static final int drag_scroll_start = 2130772045;

        public static final int drag_start_mode = 2130772057;

        public static final int drawablePadding = 2130772007;

        public static final int drop_animation_duration = 2130772053;

        public static final int entries = 2130772062;

        public static final int fling_handle_id = 2130772059;

        public static final int float_alpha = 2130772050;

        public static final int float_background_color = 2130772047;

        public static final int foregroundColor = 2130771995;

        public static final int galleryStyle = 2130772064;

        public static final int gravity = 2130772063;

        public static final int horizontalSpacing = 2130771976;

        public static final int layout_horizontalSpacing = 2130771981;

        public static final int layout_newLine = 2130771980;

        public static final int layout_verticalSpacing = 2130771982;

        public static final int left_drawable = 2130771973;

        public static final int max_drag_scroll_speed = 2130772046;

        public static final int max_visible = 2130772000;

        public static final int min_adapter_stack = 2130771999;

        public static final int mixedBgs = 2130772012;

        public static final int mixedBgsLight = 2130772013;

        public static final int mixedColor = 2130772002;

        public static final int mixedColorLight = 2130772004;

        public static final int mixedFontShadow = 2130772018;

        public static final int mixedModeBottom = 2130772011;

        public static final int mixedModeLeft = 2130772008;

        public static final int mixedModeRight = 2130772009;

        public static final int mixedModeTop = 2130772010;

        public static final int mixedPaddBottom = 2130772017;

        public static final int mixedPaddLeft = 2130772014;

        public static final int mixedPaddRight = 2130772015;

        public static final int mixedPaddTop = 2130772016;

        public static final int mixedSize = 2130772003;

        public static final int mixedText = 2130772001;

        public static final int offsetWidth = 2130772072;

        public static final int openOnTapEnabled = 2130772071;

        public static final int orientation = 2130771978;

        public static final int ptrAdapterViewBackground = 2130772041;

        public static final int ptrAnimationStyle = 2130772037;

        public static final int ptrDrawable = 2130772031;

        public static final int ptrDrawableBottom = 2130772043;

        public static final int ptrDrawableEnd = 2130772033;

        public static final int ptrDrawableStart = 2130772032;

        public static final int ptrDrawableTop = 2130772042;

        public static final int ptrHeaderBackground = 2130772026;

        public static final int ptrHeaderSubTextColor = 2130772028;

        public static final int ptrHeaderTextAppearance = 2130772035;

        public static final int ptrHeaderTextColor = 2130772027;

        public static final int ptrListViewExtrasEnabled = 2130772039;

        public static final int ptrMode = 2130772029;

        public static final int ptrOverScroll = 2130772034;

        public static final int ptrRefreshableViewBackground = 2130772025;

        public static final int ptrRotateDrawableWhilePulling = 2130772040;

        public static final int ptrScrollingWhileRefreshingEnabled = 2130772038;

        public static final int ptrShowIndicator = 2130772030;

        public static final int ptrSubHeaderTextAppearance = 2130772036;

        public static final int radius = 2130771992;

        public static final int remove_animation_duration = 2130772052;

        public static final int remove_enabled = 2130772056;

        public static final int remove_mode = 2130772048;

        public static final int right_drawable = 2130771974;

        public static final int right_width = 2130772024;

        public static final int rimColor = 2130771987;

        public static final int rimWidth = 2130771988;

        public static final int spinSpeed = 2130771989;

        public static final int rotation_degrees = 2130771998;

        public static final int shadowDrawable = 2130772068;

        public static final int shadowWidth = 2130772069;

        public static final int siBorderAlpha = 2130772022;

        public static final int siBorderColor = 2130772020;

        public static final int siBorderWidth = 2130772021;

        public static final int siRadius = 2130772023;

        public static final int siSquare = 2130772019;

        public static final int slide_shuffle_speed = 2130772051;

        public static final int sort_enabled = 2130772055;

        public static final int spacing = 2130772066;

        public static final int src = 2130772005;

        public static final int srcLight = 2130772006;

        public static final int stickTo = 2130772073;

        public static final int swipeActionLeft = 2130772082;

        public static final int swipeActionRight = 2130772083;

        public static final int swipeAnimationTime = 2130772075;

        public static final int swipeBackView = 2130772080;

        public static final int swipeCloseAllItemsWhenMoveList = 2130772078;

        public static final int swipeDrawableChecked = 2130772084;

        public static final int swipeDrawableUnchecked = 2130772085;

        public static final int swipeFrontView = 2130772079;

        public static final int swipeMode = 2130772081;

        public static final int swipeOffsetLeft = 2130772076;

        public static final int swipeOffsetRight = 2130772077;

        public static final int swipeOpenOnLongPress = 2130772074;

        public static final int tabhost = 2130771975;

        public static final int text = 2130771983;

        public static final int textColor = 2130771984;

        public static final int textSize = 2130771985;

        public static final int track_drag_sort = 2130772049;

        public static final int tv_title = 2130771972;

        public static final int unselectedAlpha = 2130772067;

        public static final int use_default_controller = 2130772061;

        public static final int verticalSpacing = 2130771977;
    }

    public static final class color {
        public static final int abslv_item_comment_style = 2131165354;

        public static final int act_pub_btn_light = 2131165295;

        public static final int actionbar_text_color = 2131165314;

        public static final int activity_businesses_btn_style = 2131165355;

        public static final int activity_chat_search_layout = 2131165356;

        public static final int activity_group_create_btn = 2131165357;

        public static final int activity_group_create_next_btn = 2131165358;

        public static final int activity_group_create_type_btn = 2131165359;

        public static final int activity_group_dis_create_btn = 2131165360;

        public static final int activity_micro_text_edit = 2131165361;

        public static final int activity_not_passed_btn = 2131165362;

        public static final int activity_passed_btn = 2131165363;

        public static final int adapter_auth_ignore_btn = 2131165364;

        public static final int adapter_auth_througth_btn = 2131165365;

        public static final int answer_phone_verify_code_btn = 2131165366;

        public static final int available_card_chat_bgs = 2131165308;

        public static final int available_card_chat_text = 2131165307;

        public static final int available_day = 2131165296;

        public static final int available_month_text = 2131165297;

        public static final int background_normal_press = 2131165324;

        public static final int bgColor_available = 2131165301;

        public static final int bg_color = 2131165268;

        public static final int bg_emote_selector = 2131165345;

        public static final int bg_face_list_normal_press = 2131165315;

        public static final int bg_item_free = 2131165367;

        public static final int bg_nearby_filter = 2131165343;

        public static final int bg_nearby_filter_pressed = 2131165344;

        public static final int bg_voice = 2131165368;

        public static final int bglistitem = 2131165337;

        public static final int black = 2131165285;

        public static final int blue = 2131165288;

        public static final int btn_bg = 2131165275;

        public static final int btn_comment_disenable_style = 2131165369;

        public static final int btn_comment_enable_style = 2131165370;

        public static final int btn_comment_exit_style = 2131165371;

        public static final int btn_comment_style = 2131165372;

        public static final int btn_disenable_bg = 2131165277;

        public static final int btn_enable_bg = 2131165276;

        public static final int btn_record_voice_cancel_red = 2131165373;

        public static final int btn_red_bg = 2131165278;

        public static final int btn_red_enable_bg = 2131165279;

        public static final int btn_spacee_send_follower_style = 2131165374;

        public static final int btn_text_color = 2131165375;

        public static final int button_font_color = 2131165309;

        public static final int camera_folder_title_line = 2131165346;

        public static final int card_invita_red_top = 2131165305;

        public static final int card_meal_blue_top = 2131165306;

        public static final int card_movie_date_stroke = 2131165304;

        public static final int card_movie_item = 2131165376;

        public static final int card_movie_violet_top = 2131165303;

        public static final int chat_item_badge_style = 2131165377;

        public static final int chat_item_grade_style = 2131165378;

        public static final int chat_menu_btn = 2131165379;

        public static final int chat_score_enter_btn = 2131165380;

        public static final int color_000000 = 2131165184;

        public static final int color_00000000 = 2131165252;

        public static final int color_00c5a1 = 2131165235;

        public static final int color_0fad6c = 2131165203;

        public static final int color_11606060 = 2131165261;

        public static final int color_119c4c = 2131165205;

        public static final int color_11d7d7d7 = 2131165260;

        public static final int color_191a1b = 2131165200;

        public static final int color_1bb25b = 2131165204;

        public static final int color_1e1f20 = 2131165202;

        public static final int color_232426 = 2131165201;

        public static final int color_262626 = 2131165224;

        public static final int color_272727 = 2131165198;

        public static final int color_29b25b = 2131165248;

        public static final int color_33000000 = 2131165256;

        public static final int color_3399ff = 2131165231;

        public static final int color_34bc4b = 2131165216;

        public static final int color_373737 = 2131165192;

        public static final int color_38c2aa = 2131165236;

        public static final int color_3b3b3b = 2131165232;

        public static final int color_3fa8df = 2131165241;

        public static final int color_40000000 = 2131165262;

        public static final int color_489aff = 2131165251;

        public static final int color_4a8fdc = 2131165218;

        public static final int color_4c4c4c = 2131165189;

        public static final int color_517fae = 2131165209;

        public static final int color_555555 = 2131165210;

        public static final int color_5b5b5b = 2131165242;

        public static final int color_5c5c5c = 2131165250;

        public static final int color_64a6ff = 2131165247;

        public static final int color_6bb7ff = 2131165226;

        public static final int color_737373 = 2131165195;

        public static final int color_7c7a7a = 2131165199;

        public static final int color_7f000000 = 2131165253;

        public static final int color_7fffffff = 2131165257;

        public static final int color_878787 = 2131165239;

        public static final int color_8f000000 = 2131165254;

        public static final int color_929292 = 2131165223;

        public static final int color_939393 = 2131165215;

        public static final int color_999999 = 2131165190;

        public static final int color_ae73c7 = 2131165219;

        public static final int color_aeadad = 2131165225;

        public static final int color_afb8b8b8 = 2131165263;

        public static final int color_bababa = 2131165249;

        public static final int color_bf000000 = 2131165255;

        public static final int color_bfbfbf = 2131165191;

        public static final int color_c6c6c6 = 2131165206;

        public static final int color_cacaca = 2131165213;

        public static final int color_cccccc = 2131165227;

        public static final int color_cecece = 2131165214;

        public static final int color_d0d0d0 = 2131165238;

        public static final int color_d3d3d3 = 2131165194;

        public static final int color_dedede = 2131165221;

        public static final int color_dfff9160 = 2131165258;

        public static final int color_e0e0e0 = 2131165243;

        public static final int color_e53b38 = 2131165207;

        public static final int color_e5e5e5 = 2131165187;

        public static final int color_e6e6e6 = 2131165228;

        public static final int color_e8e8e8 = 2131165212;

        public static final int color_e9e8e8 = 2131165220;

        public static final int color_eaeaea = 2131165229;

        public static final int color_f0606060 = 2131165259;

        public static final int color_f1f1f1 = 2131165188;

        public static final int color_f1fef6 = 2131165246;

        public static final int color_f3f3f3 = 2131165197;

        public static final int color_f5f5f5 = 2131165233;

        public static final int color_f69058 = 2131165217;

        public static final int color_f6f6f6 = 2131165211;

        public static final int color_f9f9f9 = 2131165186;

        public static final int color_fafafa = 2131165244;

        public static final int color_fcfafa = 2131165222;

        public static final int color_fe7059 = 2131165208;

        public static final int color_fe8352 = 2131165193;

        public static final int color_ff2c5b77 = 2131165265;

        public static final int color_ff4c48 = 2131165196;

        public static final int color_ff6e42 = 2131165240;

        public static final int color_ff8f71 = 2131165237;

        public static final int color_ff9874 = 2131165245;

        public static final int color_ffa500 = 2131165234;

        public static final int color_ffc529 = 2131165230;

        public static final int color_fff8a38b = 2131165264;

        public static final int color_ffffff = 2131165185;

        public static final int credit_evaluation_btn = 2131165381;

        public static final int devideline = 2131165349;

        public static final int devideline_listview = 2131165326;

        public static final int devideline_shake = 2131165327;

        public static final int dialog_back = 2131165330;

        public static final int dialog_listitem_press = 2131165331;

        public static final int dialog_text_blue = 2131165342;

        public static final int face_bottom_bar_slider_color = 2131165322;

        public static final int face_detail_mianfei_color = 2131165319;

        public static final int face_detail_name_color = 2131165318;

        public static final int face_icon_anim = 2131165350;

        public static final int face_item_name_color = 2131165316;

        public static final int face_list_div_color = 2131165317;

        public static final int font_attribute = 2131165332;

        public static final int font_click = 2131165274;

        public static final int font_desc = 2131165271;

        public static final int font_hint = 2131165283;

        public static final int font_special = 2131165273;

        public static final int font_time_distance = 2131165272;

        public static final int font_title = 2131165270;

        public static final int font_value = 2131165325;

        public static final int font_wheel_default = 2131165282;

        public static final int gender_famale = 2131165329;

        public static final int gender_male = 2131165328;

        public static final int get_verifi_code = 2131165299;

        public static final int get_verifi_code_btn = 2131165382;

        public static final int gray = 2131165352;

        public static final int group_search_bg = 2131165383;

        public static final int group_search_bg_border = 2131165384;

        public static final int group_type_list_line = 2131165347;

        public static final int harassment_disturb_check_bgs = 2131165385;

        public static final int header_invite_members_search = 2131165386;

        public static final int honor_grade_footer_mixed_style = 2131165387;

        public static final int honor_grade_text = 2131165388;

        public static final int item_like_content_status_style = 2131165389;

        public static final int item_pair_list_btn = 2131165390;

        public static final int light_gray = 2131165284;

        public static final int light_notes_color = 2131165333;

        public static final int light_red = 2131165351;

        public static final int likeba_group_apply_join_btn_style = 2131165391;

        public static final int likeba_like_btn_style = 2131165392;

        public static final int likeba_like_cancel_btn_style = 2131165393;

        public static final int line_bgs = 2131165348;

        public static final int line_comment_style = 2131165394;

        public static final int listitem = 2131165335;

        public static final int login_guide_login_btn = 2131165395;

        public static final int login_guide_register_btn = 2131165396;

        public static final int login_register_btn = 2131165397;

        public static final int micro_dynamic_new_msg_bg = 2131165398;

        public static final int my_face_list_item_bgcolor = 2131165313;

        public static final int my_face_list_item_text_color = 2131165312;

        public static final int my_face_list_top_text_color = 2131165311;

        public static final int my_face_list_top_tip_bgcolor = 2131165310;

        public static final int nav_bar_bg = 2131165267;

        public static final int near_free_btn = 2131165399;

        public static final int none = 2131165287;

        public static final int orange = 2131165290;

        public static final int other_credit_enter_btn = 2131165400;

        public static final int photo_wall_bg = 2131165323;

        public static final int pink = 2131165291;

        public static final int popup_cancel = 2131165280;

        public static final int popup_check_mail_bgs = 2131165401;

        public static final int popup_colon_light = 2131165302;

        public static final int popup_dialog_btn = 2131165402;

        public static final int popup_dialog_left_btn = 2131165403;

        public static final int popup_dialog_right_btn = 2131165404;

        public static final int popup_done = 2131165281;

        public static final int popup_input_dialog_edit = 2131165405;

        public static final int radio_text_color = 2131165406;

        public static final int register_gender_line = 2131165300;

        public static final int register_hint = 2131165298;

        public static final int release_act_buy_btn = 2131165407;

        public static final int release_act_notbuy_btn = 2131165408;

        public static final int select_place_search_header_style = 2131165409;

        public static final int selete_place_item_content = 2131165294;

        public static final int selete_place_near_click = 2131165292;

        public static final int selete_place_near_normal = 2131165293;

        public static final int send_face_button_bgcolor = 2131165320;

        public static final int send_face_button_text_color = 2131165321;

        public static final int septal_line = 2131165269;

        public static final int setting_text_color = 2131165410;

        public static final int shake_act_mode_aa = 2131165411;

        public static final int shake_act_mode_mine = 2131165412;

        public static final int shake_act_mode_nanm = 2131165413;

        public static final int shake_act_mode_you = 2131165414;

        public static final int six_space_next_btn = 2131165415;

        public static final int six_space_success_chat = 2131165416;

        public static final int six_space_success_next = 2131165417;

        public static final int space_perface_data_style = 2131165418;

        public static final int ta_available_tryst_btn = 2131165419;

        public static final int tab_text_color = 2131165338;

        public static final int tab_text_sel_color = 2131165339;

        public static final int text_black_1 = 2131165341;

        public static final int text_shallow = 2131165340;

        public static final int textcolor_disable = 2131165334;

        public static final int textedit_input_split_line = 2131165336;

        public static final int topic_new_color = 2131165353;

        public static final int valvitor_red = 2131165266;

        public static final int white = 2131165286;

        public static final int whiteSmoke = 2131165289;
    }
}
