package com.ixnotix.android.qcgjl.ui;

public final class R {

    public static final class anim {
        public static final int cart_loading=0x7f040000;
        public static final int cart_loading_ptr=0x7f040001;
        public static final int menu_goods_hide=0x7f040002;
        public static final int menu_goods_show=0x7f040003;
        public static final int menuhide=0x7f040004;
        public static final int menushow=0x7f040005;
        public static final int popup_anim_in=0x7f040006;
        public static final int popup_anim_out=0x7f040007;
        public static final int progress_round=0x7f040008;
        public static final int shopping_cart=0x7f040009;
        public static final int slide_in=0x7f04000a;
        public static final int slide_in_from_bottom=0x7f04000b;
        public static final int slide_in_from_top=0x7f04000c;
        public static final int slide_out=0x7f04000d;
        public static final int slide_out_to_bottom=0x7f04000e;
        public static final int slide_out_to_top=0x7f04000f;
        public static final int tag_anim=0x7f040010;

        public static final int tran_enter=0x7f040011;
        public static final int tran_out=0x7f040012;
        public static final int xuanzhuan_180=0x7f040013;
        public static final int xuanzhuan_1802=0x7f040014;	    }
    public static final class array {
        public static final int cube_photo_pick_options = 0x7f0b0000;
        public static final int selectArray = 0x7f0b0001;
        public static final int date_filter=0x7f0b0002;
        public static final int questionName=0x7f0b0003;
        public static final int questionStyle=0x7f0b0004;
        public static final int questionId=0x7f0b0005;
        public static final int coupon_status=0x7f0b0006;
        public static final int gift_status=0x7f0b0007;
    }
    public static final class attr {

        public static final int more_action_dot_color=0x7f010022;
        public static final int more_action_dot_radius=0x7f010020;
        public static final int more_action_dot_span=0x7f010021;
        public static final int scrollheaderframe_conent_container = 0x7f010024;
        public static final int scrollheaderframe_disable = 0x7f010026;
        public static final int scrollheaderframe_footer = 0x7f010025;
        public static final int scrollheaderframe_header = 0x7f010023;
        public static final int slider_banner_indicator = 0x7f010027;
        public static final int slider_banner_pager = 0x7f010028;
        public static final int slider_banner_time_interval = 0x7f010029;

        public static final int gif=0x7f01002a;
        public static final int paused=0x7f01002b;
        public static final int gifViewStyle = 0x7f01002c;

                public static final int horizontalSpacing=0x7f01002d;
                public static final int verticalSpacing=0x7f01002e;
                public static final int layout_breakLine=0x7f01002f;
                public static final int layout_horizontalSpacing=0x7f010030;

                public static final int biankuang=0x7f010033;
                public static final int type=0x7f010032;
                public static final int borderRadius=0x7f010031;
                public static final int checkDrawable=0x7f010034;
                public static final int uncheckDrawable=0x7f010035;
                public static final int widthWeight=0x7f010036;
    public static final int heightWeight=0x7f010037;
                public static final int squareType=0x7f010038;
    public static final int fontPath=0x7f010039;
                public static final int cropImageStyle=0x7f01003a;
                public static final int showThirds=0x7f01003c;
                public static final int highlightColor=0x7f01003b;
                public static final int showCircle=0x7f01003d;
                public static final int showHandles=0x7f01003e;
                public static final int corner_radius=0x7f01003f;
                public static final int border_width=0x7f010040;
                public static final int border_color=0x7f010041;
                public static final int mutate_background=0x7f010042;
                public static final int oval=0x7f010043;

                public static final int dot_radius=0x7f01001c;
                public static final int dot_span=0x7f01001d;
                public static final int dot_selected_color=0x7f01001f;
                public static final int dot_unselected_color=0x7f01001e;
                public static final int ptr_rotate_ani_time=0x7f01001b;
                public static final int ptr_keep_header_when_refresh=0x7f01001a;
                public static final int ptr_pull_to_fresh=0x7f010019;
                public static final int ptr_duration_to_close_header=0x7f010018;
                public static final int ptr_duration_to_close=0x7f010017;
                public static final int ptr_ratio_of_header_height_to_refresh=0x7f010016;
                public static final int ptr_resistance=0x7f010015;
                public static final int ptr_content=0x7f010014;
                public static final int ptr_header=0x7f010013;
                public static final int ptrDrawableBottom=0x7f010012;
                public static final int ptrDrawableTop=0x7f010011;
                public static final int ptrAdapterViewBackground=0x7f010010;
                public static final int ptrRefreshableViewBackground=0x7f010000;
                public static final int ptrHeaderBackground=0x7f010001;
                public static final int ptrHeaderTextColor=0x7f010002;
                public static final int ptrHeaderSubTextColor=0x7f010003;
                public static final int ptrMode=0x7f010004;
                public static final int ptrShowIndicator=0x7f010005;
                public static final int ptrDrawable=0x7f010006;
                public static final int ptrDrawableStart=0x7f010007;
                public static final int ptrDrawableEnd=0x7f010008;
                public static final int ptrOverScroll=0x7f010009;
                public static final int ptrHeaderTextAppearance=0x7f01000a;
                public static final int ptrSubHeaderTextAppearance=0x7f01000b;
                public static final int ptrAnimationStyle=0x7f01000c;
                public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
                public static final int ptrListViewExtrasEnabled=0x7f01000e;
                public static final int ptrRotateDrawableWhilePulling=0x7f01000f;

            }
    public static final class color {
        public static final int activity_aboutus_bg=0x7f09009f;
        public static final int activity_aboutus_phone=0x7f09009e;
        public static final int activity_aboutus_version=0x7f09009d;
        public static final int activity_brand_filt_checkbox_checked=0x7f09006f;
        public static final int activity_brand_filt_checkbox_unchecked=0x7f090070;
        public static final int activity_comment_text=0x7f090075;
        public static final int activity_comment_text_hint=0x7f090076;
        public static final int activity_emptymap_text=0x7f0900a0;
        public static final int activity_feed_back_content=0x7f090096;
        public static final int activity_feed_back_hint=0x7f090095;
        public static final int activity_main_tab_normal=0x7f090073;
        public static final int activity_main_tab_select=0x7f090072;
        public static final int activity_main_tab_select_color=0x7f0900aa;
        public static final int activity_mall_brand_floor_bg=0x7f09007c;
        public static final int activity_mall_brand_floor_text=0x7f09007b;
        public static final int activity_mall_brand_select_color=0x7f0900ab;
        public static final int activity_mall_shop_coupon_floor=0x7f09007d;
        public static final int activity_mall_shop_coupon_more=0x7f09007f;
        public static final int activity_mall_shop_coupon_shop_name=0x7f09007e;
        public static final int activity_map_cancel=0x7f0900a4;
        public static final int activity_my_invite_item_date=0x7f090091;
        public static final int activity_my_invite_item_name=0x7f090090;
        public static final int activity_my_invite_notice=0x7f09008f;
        public static final int activity_person_center_text=0x7f09008b;
        public static final int activity_person_center_top_bg=0x7f090088;
        public static final int activity_person_center_top_mb_black=0x7f09008a;
        public static final int activity_person_center_top_mb_white=0x7f090089;
        public static final int activity_push_message_setting_content1=0x7f090093;
        public static final int activity_push_message_setting_content2=0x7f090094;
        public static final int activity_question_title1=0x7f090097;
        public static final int activity_question_title2=0x7f090098;
        public static final int activity_search_main_cancel=0x7f090052;
        public static final int activity_search_main_clean_history=0x7f090058;
        public static final int activity_search_main_details_coupon_date=0x7f090062;
        public static final int activity_search_main_details_coupon_oldpay=0x7f090063;
        public static final int activity_search_main_details_coupon_title=0x7f090061;
        public static final int activity_search_main_details_empty_text=0x7f090068;
        public static final int activity_search_main_details_headview_bg=0x7f09005d;
        public static final int activity_search_main_details_headview_brand_name=0x7f09005e;
        public static final int activity_search_main_details_headview_classify=0x7f09005f;
        public static final int activity_search_main_details_headview_lbs=0x7f090060;
        public static final int activity_search_main_details_mall_address=0x7f090065;
        public static final int activity_search_main_details_mall_floor=0x7f090067;
        public static final int activity_search_main_details_mall_lbs=0x7f090066;
        public static final int activity_search_main_details_mall_name=0x7f090064;
        public static final int activity_search_main_details_select_title=0x7f09005c;
        public static final int activity_search_main_hot_tag=0x7f090059;
        public static final int activity_search_main_hot_title=0x7f090055;
        public static final int activity_search_main_search_edit=0x7f090054;
        public static final int activity_search_main_search_edit_hint=0x7f090053;
        public static final int activity_search_main_search_history=0x7f090056;
        public static final int activity_search_main_search_history_item=0x7f090057;
        public static final int activity_search_main_tag_frame=0x7f09005a;
        public static final int activity_search_main_tag_frame_selected=0x7f09005b;
        public static final int activity_select_picture_num=0x7f090074;
        public static final int activity_setting_content=0x7f090092;
        public static final int bgColor=0x7f09001d;
        public static final int black=0x7f09001c;
        public static final int black1=0x7f0900a6;
        public static final int black2=0x7f0900a7;
        public static final int black3=0x7f0900a8;
        public static final int black4=0x7f0900a9;
        public static final int card_background=0x7f09000a;
        public static final int card_shadow=0x7f09000b;
        public static final int cart_edit_text_color=0x7f090024;
        public static final int cart_text_color=0x7f09002b;
        public static final int checkbox_unchecked=0x7f090029;
        public static final int clerk_gray=0x7f09002d;
        public static final int clerk_green=0x7f09002c;
        public static final int common_line_color=0x7f090023;
        public static final int contents_text=0x7f09002e;
        public static final int crop__button_bar=0x7f090099;
        public static final int crop__button_text=0x7f09009a;
        public static final int crop__selector_focused=0x7f09009c;
        public static final int crop__selector_pressed=0x7f09009b;
        public static final int cube_holo_blue_bright=0x7f090009;
        public static final int cube_holo_blue_dark=0x7f090003;
        public static final int cube_holo_blue_light=0x7f090000;
        public static final int cube_holo_green_dark=0x7f090004;
        public static final int cube_holo_green_light=0x7f090001;
        public static final int cube_holo_orange_dark=0x7f090008;
        public static final int cube_holo_orange_light=0x7f090007;
        public static final int cube_holo_purple=0x7f090006;
        public static final int cube_holo_red_dark=0x7f090005;
        public static final int cube_holo_red_light=0x7f090002;
        public static final int cube_mints_333333=0x7f09000f;
        public static final int cube_mints_4d90fe=0x7f090018;
        public static final int cube_mints_666666=0x7f090011;
        public static final int cube_mints_999999=0x7f090012;
        public static final int cube_mints_app_base_background=0x7f090015;
        public static final int cube_mints_base_font_color=0x7f090016;
        public static final int cube_mints_black=0x7f090014;
        public static final int cube_mints_cccccc=0x7f090010;
        public static final int cube_mints_f1f1f1=0x7f090013;
        public static final int cube_mints_main_color=0x7f090017;
        public static final int cube_mints_white=0x7f09000e;
        public static final int encode_view=0x7f09002f;
        public static final int exclusive_coupon_divider=0x7f090051;
        public static final int fragment_brand_list_brand_classify=0x7f09006d;
        public static final int fragment_brand_list_brand_name=0x7f09006c;
        public static final int fragment_brand_list_inital=0x7f09006a;
        public static final int fragment_brand_list_inital_bg=0x7f09006b;
        public static final int fragment_brand_list_select_driver=0x7f090071;
        public static final int fragment_brand_titlebar_title=0x7f090069;
        public static final int fragment_home_main_mall_bg=0x7f090080;
        public static final int gray_light_light=0x7f090022;
        public static final int help_button_view=0x7f090030;
        public static final int help_view=0x7f090031;
        public static final int home_page_brand_name=0x7f09004f;
        public static final int home_page_coupon_name=0x7f090050;
        public static final int home_page_tag_line=0x7f09004e;
        public static final int home_page_tag_text=0x7f09004d;
        public static final int item_gift_date=0x7f0900a2;
        public static final int item_gift_name=0x7f0900a1;
        public static final int item_gift_nos=0x7f0900a3;
        public static final int line_color=0x7f09002a;
        public static final int line_title_color=0x7f090020;
        public static final int lite_blue=0x7f09000c;
        public static final int login_register_text_hint=0x7f09006e;
        public static final int main_theme=0x7f09001f;
        public static final int message_content_color=0x7f09008e;
        public static final int message_time_color=0x7f09008c;
        public static final int message_title_color=0x7f09008d;
        public static final int order_bg=0x7f090081;
        public static final int order_num=0x7f090087;
        public static final int order_num_text=0x7f090084;
        public static final int order_pink=0x7f090086;
        public static final int order_price=0x7f090085;
        public static final int order_title_text=0x7f090083;
        public static final int order_view_line=0x7f090082;
        public static final int pink=0x7f09001e;
        public static final int possible_result_points=0x7f090032;
        public static final int province_line_border=0x7f090045;
        public static final int result_image_border=0x7f090033;
        public static final int result_minor_text=0x7f090034;
        public static final int result_points=0x7f090035;
        public static final int result_text=0x7f090036;
        public static final int result_view=0x7f090037;
        public static final int sbc_header_text=0x7f090038;
        public static final int sbc_header_view=0x7f090039;
        public static final int sbc_layout_view=0x7f09003b;
        public static final int sbc_list_item=0x7f09003a;
        public static final int sbc_page_number_text=0x7f09003c;
        public static final int sbc_snippet_text=0x7f09003d;
        public static final int see_market=0x7f0900a5;
        public static final int selcetor_check_textcolor=0x7f0900ac;
        public static final int selcetor_check_textcolor_brand_filter=0x7f0900ad;
        public static final int selcetor_check_textcolor_brand_item=0x7f0900ae;
        public static final int selcetor_floor=0x7f0900af;
        public static final int selector_textcolor_discover_radiobutton=0x7f0900b0;
        public static final int selector_textcolor_radiobutton=0x7f0900b1;
        public static final int shaixuan_diqu=0x7f090028;
        public static final int shaixuan_line=0x7f090027;
        public static final int share_text=0x7f09003e;
        public static final int share_view=0x7f09003f;
        public static final int sidebar_gray=0x7f090025;
        public static final int sidebar_pink=0x7f090026;
        public static final int status_text=0x7f090041;
        public static final int status_view=0x7f090040;
        public static final int text_title_color=0x7f090021;
        public static final int textcolor_black=0x7f09004a;
        public static final int textcolor_black2=0x7f09004b;
        public static final int textcolor_black3=0x7f09004c;
        public static final int textcolor_light_black=0x7f090048;
        public static final int textcolor_light_gray=0x7f090047;
        public static final int textcolor_light_lightblack=0x7f090049;
        public static final int title_bar_bg_color=0x7f090046;
        public static final int transparent=0x7f090019;
        public static final int transparentblack=0x7f09001a;
        public static final int view_leftlist=0x7f090077;
        public static final int view_linecolor_select=0x7f090079;
        public static final int view_linecolor_unselect=0x7f09007a;
        public static final int view_rightlist=0x7f090078;
        public static final int viewfinder_frame=0x7f090042;
        public static final int viewfinder_laser=0x7f090043;
        public static final int viewfinder_mask=0x7f090044;
        public static final int white=0x7f09001b;
        public static final int window_background=0x7f09000d;
    }
    public static final class dimen {
        public static final int x1 = 0x7f060052;
        public static final int x10 = 0x7f06005b;
        public static final int x100 = 0x7f0600b5;
        public static final int x101 = 0x7f0600b6;
        public static final int x102 = 0x7f0600b7;
        public static final int x103 = 0x7f0600b8;
        public static final int x104 = 0x7f0600b9;
        public static final int x105 = 0x7f0600ba;
        public static final int x106 = 0x7f0600bb;
        public static final int x107 = 0x7f0600bc;
        public static final int x108 = 0x7f0600bd;
        public static final int x109 = 0x7f0600be;
        public static final int x11 = 0x7f06005c;
        public static final int x110 = 0x7f0600bf;
        public static final int x111 = 0x7f0600c0;
        public static final int x112 = 0x7f0600c1;
        public static final int x113 = 0x7f0600c2;
        public static final int x114 = 0x7f0600c3;
        public static final int x115 = 0x7f0600c4;
        public static final int x116 = 0x7f0600c5;
        public static final int x117 = 0x7f0600c6;
        public static final int x118 = 0x7f0600c7;
        public static final int x119 = 0x7f0600c8;
        public static final int x12 = 0x7f06005d;
        public static final int title_bar_height = 0x7f06000c;

        public static final int crop__bar_height = 0x7f060049;
        public static final int title_details_favor_margin_right = 0x7f06000e;
        public static final int title_details_share_margin_right = 0x7f06000d;
        public static final int title_title_size = 0x7f06000f;
        public static final int titlebar2_bt_left_paddingLeft = 0x7f06000b;
        public static final int titlebar_line_height = 0x7f06000a;

        public static final int indicator_right_padding = 0x7f060000;
        public static final int indicator_corner_radius = 0x7f060001;
        public static final int indicator_internal_padding =0x7f060002;
        public static final int header_footer_top_bottom_padding =0x7f060004;


        public static final int font_size_small=0x7f060042;
        public static final int font_size_middle=0x7f060041;
        public static final int font_size_large=0x7f060040;
        public static final int person_center_point_width=0x7f060043;
        public static final int person_center_point_width2=0x7f060044;
        public static final int person_center_point_width3=0x7f060045;
        public static final int person_center_point_height=0x7f060046;
        public static final int person_center_point_height2=0x7f060047;
        public static final int person_center_point_size =0x7f060048;


        public static final int shaixuan_title=0x7f060027;
        public static final int shaixuan_pop_height=0x7f060028;

        /**
         * 品牌列表
         */
        public static final int fragment_brand_titlebar_search_marginRight=0x7f06001c;
        public static final int fragment_brand_titlebar_lbs_marginRight=0x7f06001d;
        public static final int fragment_brand_list_inital_padding_top=0x7f06001e;
        public static final int fragment_brand_list_inital_padding_left=0x7f06001f;
        public static final int fragment_brand_list_inital_padding_right=0x7f060020;
        public static final int fragment_brand_list_inital_margin_bottom=0x7f060021;
        public static final int fragment_brand_list_inital_line_margin=0x7f060023;
        public static final int fragment_brand_list_inital_line=0x7f060022;
        public static final int fragment_brand_list_screening_height=0x7f060024;

        /**登录注册*/
        public static final int login_reg_text_paddingleft=0x7f060026;
        public static final int login_reg_text_height=0x7f060025;

        public static final int fragment_discover_match_topheight=0x7f06002e;
        public static final int coupon_check_margin_top =0x7f06002d;
        public static final int coupon_list_height =0x7f060029;
        public static final int coupon_list_margin_top =0x7f06002a;
        public static final int coupon_list_margin_left =0x7f06002b;
        public static final int coupon_list_margin_right =0x7f06002c;

        public static final int detail_brandName =0x7f06004b;
        public static final int detail_tag =0x7f06004a;
        public static final int detail_mallName =0x7f06004c;
        public static final int detail_distance =0x7f06004d;
        public static final int detail_address =0x7f06004e;
        public static final int detail_more =0x7f06004f;

        /*my coupon*/
        public static final int my_coupon_bottom_height = 0x7f060051;
        public static final int my_coupon_padding_left =0x7f060050;

        public static final int dialogBase_width=0x7f060036;
        public static final int dialogBase_titleHeight=0x7f060037;
        public static final int dialogBase_titleIconMargin=0x7f060038;
        public static final int dialogBase_content_margin=0x7f060039;
        public static final int dialogBase_btnArea_marginLeft=0x7f06003a;
        public static final int dialogBase_btnArea_marginRight=0x7f06003b;
        public static final int dialogBase_btnArea_marginTop=0x7f06003c;
        public static final int dialogBase_divider_width=0x7f06003d;
        public static final int dialogBase_btnWidth=0x7f06003e;
        public static final int dialogBase_btnHeight=0x7f06003f;
        public static final int cube_mints_content_view_padding=0x7f060008;
        public static final int cube_mints_header_height=0x7f060007;
        public static final int header_footer_left_right_padding=0x7f060003;
        /** 默认的边距**/
        public static final int activity_horizontal_margin=0x7f060005;
        public static final int activity_vertical_margin=0x7f060006;

        public static final int common_line_height = 0x7f060009;


        public static final int activity_main_search_edit_margin_left=0x7f060010;
        public static final int activity_main_search_edit_margin_right=0x7f060012;
        public static final int activity_main_search_cancel_margin_left=0x7f060014;
        public static final int activity_main_search_cancel_margin_right=0x7f060013;
        public static final int activity_main_search_hot_title_margin=0x7f060015;
        public static final int activity_main_search_history_title_marginLeft=0x7f060016;
        public static final int activity_main_search_history_title_marginTop=0x7f060017;
        public static final int activity_main_search_history_title_marginBottom=0x7f060018;
        public static final int activity_main_search_history_list_marginLeft=0x7f060019;
        public static final int activity_main_search_hot_tag_margin=0x7f06001a;
        public static final int activity_main_search_hot_tag_farme=0x7f06001b;
        
         public static final int  activity_main_search_edit_padding_left = 0x7f060011;
         public static final int  activity_main_table_bar_drawable_padding = 0x7f060033;
         public static final int  activity_main_table_bar_margin_top = 0x7f060034;
         
         public static final int  activity_mall_brand_classify_height = 0x7f06002f;
         public static final int  activity_mall_brand_classify_margin = 0x7f060030;
         public static final int  activity_mall_brand_classify_item_size = 0x7f060031;
         public static final int  activity_mall_brand_classify_scroll_width = 0x7f060032;
          
         public static final int  activity_question_naire_two_radio_width = 0x7f060035;
         
    }


    }
