package com.kj.kdff.selectpic;

public final class R {
	private R() {
	}

	public static final class xml {
		public static final int file_paths=0x7f110000;
		private xml() {
		}
	}
	public static final class styleable {
		public static final int[] CoordinatorLayout={2130968815,2130969024};
		public static final int CoordinatorLayout_keylines=0;
		public static final int CoordinatorLayout_statusBarBackground=1;
		public static final int[] CoordinatorLayout_Layout={16842931,2130968818,2130968819,2130968820,2130968864,2130968873,2130968874};
		public static final int CoordinatorLayout_Layout_android_layout_gravity=0;
		public static final int CoordinatorLayout_Layout_layout_anchor=1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity=2;
		public static final int CoordinatorLayout_Layout_layout_behavior=3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge=5;
		public static final int CoordinatorLayout_Layout_layout_keyline=6;
		public static final int[] CropImageView={2130968795,2130968964,2130968966,2130968968};
		public static final int CropImageView_highlightColor=0;
		public static final int CropImageView_showCircle=1;
		public static final int CropImageView_showHandles=2;
		public static final int CropImageView_showThirds=3;
		public static final int[] FontFamily={2130968780,2130968781,2130968782,2130968783,2130968784,2130968785};
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int[] FontFamilyFont={16844082,16844083,16844095,2130968778,2130968786,2130968787};
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_font=3;
		public static final int FontFamilyFont_fontStyle=4;
		public static final int FontFamilyFont_fontWeight=5;
		private styleable() {
		}
	}
	public static final class string {
		public static final int app_name=0x7f0e0066;
		public static final int crop__pick_error=0x7f0e010a;
		public static final int crop__saving=0x7f0e010b;
		public static final int crop__wait=0x7f0e010c;
		public static final int status_bar_notification_info_overflow=0x7f0e0373;
		private string() {
		}
	}
	public static final class style {
		public static final int Crop=0x7f0f00ae;
		public static final int TextAppearance_Compat_Notification=0x7f0f00f9;
		public static final int TextAppearance_Compat_Notification_Info=0x7f0f00fa;
		public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0f00fb;
		public static final int TextAppearance_Compat_Notification_Line2=0x7f0f00fc;
		public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0f00fd;
		public static final int TextAppearance_Compat_Notification_Media=0x7f0f00fe;
		public static final int TextAppearance_Compat_Notification_Time=0x7f0f00ff;
		public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0f0100;
		public static final int TextAppearance_Compat_Notification_Title=0x7f0f0101;
		public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0f0102;
		public static final int Widget_Compat_NotificationActionContainer=0x7f0f017e;
		public static final int Widget_Compat_NotificationActionText=0x7f0f017f;
		public static final int Widget_Support_CoordinatorLayout=0x7f0f018b;
		public static final int select_MyDialogStyle=0x7f0f01bb;
		public static final int select_anim_dialog=0x7f0f01bc;
		private style() {
		}
	}
	public static final class mipmap {
		public static final int ic_selectpic_add=0x7f0c0001;
		public static final int ic_selectpic_asy=0x7f0c0002;
		public static final int ic_selectpic_back=0x7f0c0003;
		public static final int ic_selectpic_close=0x7f0c0004;
		public static final int ic_selectpic_default_error=0x7f0c0005;
		public static final int ic_selectpic_del=0x7f0c0006;
		public static final int ic_selectpic_loading=0x7f0c0007;
		public static final int ic_selectpic_select=0x7f0c0008;
		public static final int ic_selectpic_un_select=0x7f0c0009;
		private mipmap() {
		}
	}
	public static final class layout {
		public static final int notification_action=0x7f0b010f;
		public static final int notification_action_tombstone=0x7f0b0110;
		public static final int notification_media_action=0x7f0b0111;
		public static final int notification_media_cancel_action=0x7f0b0112;
		public static final int notification_template_big_media=0x7f0b0113;
		public static final int notification_template_big_media_custom=0x7f0b0114;
		public static final int notification_template_big_media_narrow=0x7f0b0115;
		public static final int notification_template_big_media_narrow_custom=0x7f0b0116;
		public static final int notification_template_custom_big=0x7f0b0117;
		public static final int notification_template_icon_group=0x7f0b0118;
		public static final int notification_template_lines_media=0x7f0b0119;
		public static final int notification_template_media=0x7f0b011a;
		public static final int notification_template_media_custom=0x7f0b011b;
		public static final int notification_template_part_chronometer=0x7f0b011c;
		public static final int notification_template_part_time=0x7f0b011d;
		public static final int selectpic_activity_default=0x7f0b0138;
		public static final int selectpic_crop=0x7f0b0139;
		public static final int selectpic_delete_activity=0x7f0b013a;
		public static final int selectpic_dialog=0x7f0b013b;
		public static final int selectpic_fragment_image=0x7f0b013c;
		public static final int selectpic_list_item_camera=0x7f0b013d;
		public static final int selectpic_list_item_folder=0x7f0b013e;
		public static final int selectpic_list_item_image=0x7f0b013f;
		private layout() {
		}
	}
	public static final class integer {
		public static final int cancel_button_image_alpha=0x7f0a0005;
		public static final int status_bar_notification_info_maxnum=0x7f0a000c;
		private integer() {
		}
	}
	public static final class id {
		public static final int action0=0x7f090040;
		public static final int action_container=0x7f090048;
		public static final int action_divider=0x7f09004a;
		public static final int action_image=0x7f09004b;
		public static final int action_text=0x7f090051;
		public static final int actions=0x7f090052;
		public static final int album_tv=0x7f090060;
		public static final int always=0x7f090064;
		public static final int async=0x7f090075;
		public static final int back_ll=0x7f09007b;
		public static final int bar_rl=0x7f090082;
		public static final int blocking=0x7f09008e;
		public static final int bottom=0x7f09008f;
		public static final int btn_cancel=0x7f0900ac;
		public static final int btn_done=0x7f0900b2;
		public static final int camera_tv=0x7f0900c6;
		public static final int cancel_action=0x7f0900cc;
		public static final int cancel_tv=0x7f0900ce;
		public static final int category_btn=0x7f0900d6;
		public static final int changing=0x7f0900df;
		public static final int checkmark=0x7f0900e7;
		public static final int chronometer=0x7f0900f1;
		public static final int commit=0x7f090102;
		public static final int cover=0x7f09011a;
		public static final int crop_image=0x7f09011c;
		public static final int end=0x7f090150;
		public static final int end_padder=0x7f090151;
		public static final int footer=0x7f090169;
		public static final int forever=0x7f09016a;
		public static final int grid=0x7f0901a1;
		public static final int icon=0x7f0901b0;
		public static final int icon_group=0x7f0901b1;
		public static final int image=0x7f0901c3;
		public static final int image_grid=0x7f0901ca;
		public static final int indicator=0x7f0901d6;
		public static final int info=0x7f0901d7;
		public static final int italic=0x7f0901ec;
		public static final int left=0x7f09023e;
		public static final int line1=0x7f090244;
		public static final int line3=0x7f090246;
		public static final int mask=0x7f090285;
		public static final int media_actions=0x7f090287;
		public static final int name=0x7f0902a2;
		public static final int never=0x7f0902aa;
		public static final int none=0x7f0902b0;
		public static final int normal=0x7f0902b1;
		public static final int notification_background=0x7f0902b3;
		public static final int notification_main_column=0x7f0902b4;
		public static final int notification_main_column_container=0x7f0902b5;
		public static final int path=0x7f0902ca;
		public static final int photo_bt_del=0x7f0902e7;
		public static final int preview=0x7f0902ec;
		public static final int right=0x7f090360;
		public static final int right_icon=0x7f090362;
		public static final int right_side=0x7f090363;
		public static final int size=0x7f0903c2;
		public static final int start=0x7f0903d9;
		public static final int status_bar_latest_event_content=0x7f0903de;
		public static final int tag_transition_group=0x7f0903f0;
		public static final int text=0x7f0903fc;
		public static final int text2=0x7f0903fe;
		public static final int time=0x7f090405;
		public static final int title=0x7f09040b;
		public static final int top=0x7f090413;
		public static final int viewpager=0x7f0904e1;
		private id() {
		}
	}
	public static final class drawable {
		public static final int notification_action_background=0x7f08013c;
		public static final int notification_bg=0x7f08013d;
		public static final int notification_bg_low=0x7f08013e;
		public static final int notification_bg_low_normal=0x7f08013f;
		public static final int notification_bg_low_pressed=0x7f080140;
		public static final int notification_bg_normal=0x7f080141;
		public static final int notification_bg_normal_pressed=0x7f080142;
		public static final int notification_icon_background=0x7f080143;
		public static final int notification_template_icon_bg=0x7f080144;
		public static final int notification_template_icon_low_bg=0x7f080145;
		public static final int notification_tile_bg=0x7f080146;
		public static final int notify_panel_notification_icon_bg=0x7f080147;
		public static final int selectpic_all_bg=0x7f08018f;
		public static final int selectpic_bottom_bg=0x7f080190;
		public static final int selectpic_top_bg=0x7f080191;
		private drawable() {
		}
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material=0x7f070052;
		public static final int compat_button_inset_vertical_material=0x7f070053;
		public static final int compat_button_padding_horizontal_material=0x7f070054;
		public static final int compat_button_padding_vertical_material=0x7f070055;
		public static final int compat_control_corner_material=0x7f070056;
		public static final int folder_cover_size=0x7f070082;
		public static final int notification_action_icon_size=0x7f07008d;
		public static final int notification_action_text_size=0x7f07008e;
		public static final int notification_big_circle_margin=0x7f07008f;
		public static final int notification_content_margin_start=0x7f070090;
		public static final int notification_large_icon_height=0x7f070091;
		public static final int notification_large_icon_width=0x7f070092;
		public static final int notification_main_column_padding_top=0x7f070093;
		public static final int notification_media_narrow_margin=0x7f070094;
		public static final int notification_right_icon_size=0x7f070095;
		public static final int notification_right_side_padding_top=0x7f070096;
		public static final int notification_small_icon_background_padding=0x7f070097;
		public static final int notification_small_icon_size_as_large=0x7f070098;
		public static final int notification_subtext_size=0x7f070099;
		public static final int notification_top_pad=0x7f07009a;
		public static final int notification_top_pad_large_text=0x7f07009b;
		public static final int selectpic_add_close_height=0x7f0700af;
		public static final int selectpic_add_close_width=0x7f0700b0;
		public static final int selectpic_add_item_height=0x7f0700b1;
		public static final int selectpic_add_item_width=0x7f0700b2;
		public static final int selectpic_background_item_height=0x7f0700b3;
		public static final int selectpic_background_item_width=0x7f0700b4;
		public static final int selectpic_net_item_height=0x7f0700b5;
		public static final int selectpic_net_item_width=0x7f0700b6;
		public static final int space_size=0x7f0700b7;
		private dimen() {
		}
	}
	public static final class color {
		public static final int dialog_selectpic_album_font=0x7f06006e;
		public static final int dialog_selectpic_cancel_font=0x7f06006f;
		public static final int dialog_selectpic_pic_bg=0x7f060070;
		public static final int dialog_selectpic_pic_font=0x7f060071;
		public static final int dialog_selectpic_pic_line=0x7f060072;
		public static final int dialog_selectpic_pic_press=0x7f060073;
		public static final int notification_action_color_filter=0x7f0600ba;
		public static final int notification_icon_bg_color=0x7f0600bb;
		public static final int notification_material_background_media_default_color=0x7f0600bc;
		public static final int primary_text_default_material_dark=0x7f0600c6;
		public static final int ripple_material_light=0x7f0600d5;
		public static final int secondary_text_default_material_dark=0x7f0600d6;
		public static final int secondary_text_default_material_light=0x7f0600d7;
		private color() {
		}
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs=0x7f050000;
		private bool() {
		}
	}
	public static final class attr {
		public static final int coordinatorLayoutStyle=0x7f04008d;
		public static final int font=0x7f0400ca;
		public static final int fontProviderAuthority=0x7f0400cc;
		public static final int fontProviderCerts=0x7f0400cd;
		public static final int fontProviderFetchStrategy=0x7f0400ce;
		public static final int fontProviderFetchTimeout=0x7f0400cf;
		public static final int fontProviderPackage=0x7f0400d0;
		public static final int fontProviderQuery=0x7f0400d1;
		public static final int fontStyle=0x7f0400d2;
		public static final int fontWeight=0x7f0400d3;
		public static final int highlightColor=0x7f0400db;
		public static final int keylines=0x7f0400ef;
		public static final int layout_anchor=0x7f0400f2;
		public static final int layout_anchorGravity=0x7f0400f3;
		public static final int layout_behavior=0x7f0400f4;
		public static final int layout_dodgeInsetEdges=0x7f040120;
		public static final int layout_insetEdge=0x7f040129;
		public static final int layout_keyline=0x7f04012a;
		public static final int showCircle=0x7f040184;
		public static final int showHandles=0x7f040186;
		public static final int showThirds=0x7f040188;
		public static final int statusBarBackground=0x7f0401c0;
		public static final int cropImageStyle=0x7f040093;
		private attr() {
		}
	}
	public static final class anim {
		public static final int dialog_enter_anim=0x7f010012;
		public static final int dialog_exit_anim=0x7f010013;
		private anim() {
		}
	}
}
