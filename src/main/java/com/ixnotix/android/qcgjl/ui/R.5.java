package com.ixnotix.android.qcgjl.ui;

public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0004;
		public static final int AppTheme = 0x7f0a0006;
		public static final int AudioFileInfoOverlayText = 0x7f0a0021;
		public static final int AudioFileInfoOverlayText2 = 0x7f0a0022;
		public static final int ButtonMainStyle = 0x7f0a0005;
		public static final int CommonLineStyle = 0x7f0a0009;
		public static final int Crop = 0x7f0a0027;
		public static final int Crop_ActionButton = 0x7f0a0029;
		public static final int Crop_ActionButtonText = 0x7f0a002a;
		public static final int Crop_ActionButtonText_Cancel = 0x7f0a002c;
		public static final int Crop_ActionButtonText_Done = 0x7f0a002b;
		public static final int Crop_DoneCancelBar = 0x7f0a0028;
		public static final int CubeTheme_NoBackground = 0x7f0a0002;
		public static final int CubeTheme_NoTitleFullScreen = 0x7f0a0001;
		public static final int CubeTheme_NoWindowAniAndNoTitle = 0x7f0a0000;
		public static final int cube_material_dialog_content = 0x7f0a0003;
		public static final int CustomDialog = 0x7f0a0007;
		public static final int CustomProgressDialog = 0x7f0a0008;
		public static final int HomePageTab = 0x7f0a000e;
		public static final int LoginRegisterButtonStyle = 0x7f0a000f;
		public static final int NoButtonRadiobutton = 0x7f0a000d;
		public static final int Pop_Ui = 0x7f0a0025;
		public static final int Pop_Ui2 = 0x7f0a0026;
		public static final int Pop_Ui_imageTextView = 0x7f0a001b;
		public static final int RadiobuttonStyle = 0x7f0a000c;
		public static final int SelectRadioStyle = 0x7f0a0011;
		public static final int Translucent = 0x7f0a0030;
		public static final int activity_address_textview = 0x7f0a001a;
		public static final int activity_invite_textview = 0x7f0a0019;
		public static final int anim_popup_dir = 0x7f0a0010;
		public static final int baseTextViewStyle = 0x7f0a0024;
		public static final int baseTvStyle = 0x7f0a0032;
		public static final int discover_match_radiobuttonStyle = 0x7f0a0014;
		public static final int person_center_coupon_style = 0x7f0a0031;
		public static final int person_center_point = 0x7f0a002d;
		public static final int personcenter_edit_textviewStyle = 0x7f0a0016;
		public static final int personcenter_textviewStyle = 0x7f0a0015;
		public static final int popuStyle = 0x7f0a001c;
		public static final int popwin_anim_goods = 0x7f0a000b;
		public static final int popwin_anim_style = 0x7f0a000a;
		public static final int protuct_cart_point = 0x7f0a002e;
		public static final int questionRadioStyle = 0x7f0a0023;
		public static final int radiobutton_weight = 0x7f0a001d;
		public static final int roomRatingBar = 0x7f0a0012;
		public static final int roomRatingBarSmall = 0x7f0a0013;
		public static final int settingContentStyle = 0x7f0a001e;
		public static final int settingPushStyle1 = 0x7f0a001f;
		public static final int settingPushStyle2 = 0x7f0a0020;
		public static final int shaixuan_checkBox = 0x7f0a0017;
		public static final int shaixuan_gridview = 0x7f0a0018;
		public static final int sure_text_view = 0x7f0a002f;
	}

	public static final class styleable {

		public static final int CropImageView_highlightColor = 0;
		public static final int CropImageView_showCircle = 2;
		public static final int CropImageView_showHandles = 3;
		public static final int CropImageView_showThirds = 1;


		public static final int CustomTheme_gifViewStyle = 0;

		public static final int[] DotView = { 0x7f01001c, 0x7f01001d,
				0x7f01001e, 0x7f01001f };

		// Radius of the dot circle
		public static final int DotView_dot_radius = 0;

		// The distance between the centers of two adjacent dots
		public static final int DotView_dot_span = 1;

		// The color of unselected dots.
		public static final int DotView_dot_unselected_color = 2;

		// The color of the selected item.
		public static final int DotView_dot_selected_color = 3;

		public static final int[] MoreActionView = { 0x7f010020, 0x7f010021,
				0x7f010022 };

		// Radius of the dot circle.
		public static final int MoreActionView_more_action_dot_radius = 0;

		// The distance between the centers of two adjacent dots.
		public static final int MoreActionView_more_action_dot_span = 1;

		// The color of the dots.
		public static final int MoreActionView_more_action_dot_color = 2;

		public static final int[] ScrollHeaderFrame = { 0x7f010023,
				0x7f010024, 0x7f010025, 0x7f010026 };

		// The header layout of the ScrollHeaderFrame.
		public static final int ScrollHeaderFrame_scrollheaderframe_header = 0;

		// The content container of the ScrollHeaderFrame.
		public static final int ScrollHeaderFrame_scrollheaderframe_conent_container = 1;

		// The footer layout of the ScrollHeaderFrame.
		public static final int ScrollHeaderFrame_scrollheaderframe_footer = 2;

		// Whether to disable the scroll header frame.
		public static final int ScrollHeaderFrame_scrollheaderframe_disable = 3;

		public static final int[] SliderBanner = { 0x7f010027, 0x7f010028,
				0x7f010029 };

		// Indicator View's id.
		public static final int SliderBanner_slider_banner_indicator = 0;

		// ViewPager's id.
		public static final int SliderBanner_slider_banner_pager = 1;

		// Time interval between slides of the view pager.
		public static final int SliderBanner_slider_banner_time_interval = 2;

		public static final int[] CropImageView = { 0x7f01003b, 0x7f01003c,0x7f01003d, 0x7f01003e };
		public static final int[] CustomTheme = { 0x7f01002c };

		public static final int[] FlowLayout = { 0x7f01002d, 0x7f01002e };

		public static final int FlowLayout_horizontalSpacing = 0;
		public static final int FlowLayout_verticalSpacing = 1;

		public static final int[] FlowLayout_LayoutParams = { 0x7f01002f,
				0x7f010030 };

		public static final int FlowLayout_LayoutParams_layout_breakLine = 0;

		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;

		public static final int[] GifView = { 0x7f01002a, 0x7f01002b };

		public static final int GifView_gif = 0;

		public static final int GifView_paused = 1;

		public static final int[] PtrClassicHeader = { 0x7f01001b };

		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

		public static final int[] PtrFrameLayout = { 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a };

		public static final int PtrFrameLayout_ptr_content = 1;

		public static final int PtrFrameLayout_ptr_duration_to_close = 4;

		public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

		public static final int PtrFrameLayout_ptr_header = 0;

		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

		public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

		public static final int PtrFrameLayout_ptr_resistance = 2;

		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012 };

		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] PushStatusDrawable = { 0x7f010034, 0x7f010035 };

		public static final int PushStatusDrawable_checkDrawable = 0;

		public static final int PushStatusDrawable_uncheckDrawable = 1;

		public static final int[] RoundImageViewByXfermode = { 0x7f010031,
				0x7f010032, 0x7f010033 };

		public static final int RoundImageViewByXfermode_biankuang = 2;

		public static final int RoundImageViewByXfermode_borderRadius = 0;

		public static final int RoundImageViewByXfermode_type = 1;

		public static final int[] RoundedImageView = { 0x0101011d, 0x7f01003f,
				0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };

		public static final int RoundedImageView_android_scaleType = 0;

		public static final int RoundedImageView_border_color = 3;

		public static final int RoundedImageView_border_width = 2;

		public static final int RoundedImageView_corner_radius = 1;

		public static final int RoundedImageView_mutate_background = 4;

		public static final int RoundedImageView_oval = 5;

		public static final int SquareLayout_heightWeight = 1;

		public static final int SquareLayout_squareType = 2;
		public static final int[] SquareLayout = { 0x7f010036, 0x7f010037,
				0x7f010038 };
		public static final int SquareLayout_widthWeight = 0;
	};
}
