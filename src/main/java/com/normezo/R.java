package com.normezo;

public final class R {
    
    public static final class drawable {
        public static final int tap_reason_facebook_6=0x7f020164;
        public static final int tap_reason_feedback_4=0x7f020165;
        public static final int tap_reason_google_hangouts_1=0x7f020166;
        public static final int tap_reason_google_play=0x7f020167;
        public static final int tap_reason_kakao_2=0x7f020168;
        public static final int tap_reason_kik_1=0x7f020169;
        public static final int tap_reason_line_2=0x7f02016a;
        public static final int tap_reason_pink_heart=0x7f02016b;
        public static final int tap_reason_rate_stars=0x7f02016c;
        public static final int tap_reason_watermark_logo=0x7f020171;
        public static final int tap_reason_whatsapp_3=0x7f020173;

        public static final int tap_reason_3_btn_style_2_header_border=0x7f020161;
        public static final int tap_reason_btn_separator=0x7f020163;
        public static final int tap_reason_style_2_dialog_zig_zag=0x7f02016e;
        
        public static final int tap_reason_viber_1=0x7f02016f;public static final int tap_reason_vk_3=0x7f020170;public static final int tap_reason_wechat_2=0x7f020172;public static final int tap_reason_19=0x7f02015e;public static final int tap_reason_23=0x7f02015f;public static final int tap_reason_29=0x7f020160;public static final int tap_reason_9=0x7f020162;public static final int tap_reason_10=0x7f02015d;public static final int tap_reason_sms_1=0x7f02016d;
                                                            
    }
    
    public static final class color {
        public static final int tap_reason_midnight_blue_grey=0x7f07009c;
        public static final int tap_reason_concrete_grey=0x7f07008f;
        public static final int tap_reason_orange_orange=0x7f07009e;
        public static final int tap_reason_pomegranate_red=0x7f07009f;
        public static final int tap_reason_nephritis_green=0x7f07009d;
        public static final int tap_reason_green=0x7f070095;
        public static final int tap_reason_pumkin_orange=0x7f0700a0;
        public static final int tap_reason_belize_hole_blue=0x7f07008b;
        public static final int tap_reason_white=0x7f0700b2;
        public static final int tap_reason_black=0x7f07008c;
        public static final int tap_reason_silver_grey=0x7f0700a1;
        public static final int tap_reason_cloud_grey=0x7f07008e;
        public static final int tap_reason_style2_default_text_color=0x7f0700a5;
        public static final int tap_reason_transparent_color=0x7f0700a7;
        public static final int tap_reason_style2_selection_color=0x7f0700a6;
        public static final int tap_reason_border_color=0x7f07008d;
        public static final int tap_reason_default_selected_color=0x7f070090;
                                                      
        public static final int tap_reason_style2_border_color=0x7f0700a4;
        public static final int tap_reason_facebook_bg=0x7f070091;
        public static final int tap_reason_viber_bg=0x7f0700aa;
        public static final int tap_reason_vk_bg=0x7f0700ac;
        public static final int tap_reason_wechat_bg=0x7f0700ae;
        public static final int tap_reason_whatsapp_bg=0x7f0700b0;
        public static final int tap_reason_kik_bg=0x7f070098;
        public static final int tap_reason_line_bg=0x7f07009a;
        public static final int tap_reason_twitter_bg=0x7f0700a8;
        public static final int tap_reason_kakao_bg=0x7f070096;
        public static final int tap_reason_google_hangouts_bg=0x7f070093;
        public static final int tap_reason_sms_bg=0x7f0700a2;
        
        public static final int tap_reason_facebook_title=0x7f070092;
        public static final int tap_reason_viber_title=0x7f0700ab;
        public static final int tap_reason_vk_title=0x7f0700ad;
        public static final int tap_reason_wechat_title=0x7f0700af;
        public static final int tap_reason_whatsapp_title=0x7f0700b1;
        public static final int tap_reason_kik_title=0x7f070099;
        public static final int tap_reason_line_title=0x7f07009b;
        public static final int tap_reason_twitter_title=0x7f0700a9;
        public static final int tap_reason_kakao_title=0x7f070097;
        public static final int tap_reason_google_hangouts_title=0x7f070094;
        public static final int tap_reason_sms_title=0x7f0700a3;
        public static final int tap_reason_3_btn_style2_border_color=0x7f070089;
        public static final int tap_reason_3_btn_style2_btn_text_color=0x7f07008a;
    }

    public static final class id {
        //powered by id
        public static final int tap_reason_powered_by_layout=0x7f09000d;
        public static final int normeZoPoweredByWatermarkContainer=0x7f09010c;
        
        public static final int normeZoPoweredByWatermarkImg=0x7f09010e;
        public static final int normeZoPoweredByWatermarkTxt=0x7f09010d;
        
        public static final int normeZoTopImgWrapper=0x7f090120;
        
        //main msg layout ids
        public static final int normeZoMainMsgLayout=0x7f09010f; 
        public static final int normeZoTopImg=0x7f090110;public static final int normeZoHeaderSeparaterImg=0x7f090122;
        public static final int normeZoMainHeaderTxt=0x7f090111; 
        public static final int normeZoSecondaryHeaderTxt=0x7f090112; 
        
        //btns related ids 
        public static final int normeZoOption1ColorView=0x7f09011d;
        public static final int normeZoOption2ColorView=0x7f09011e;
        public static final int normeZoOption3ColorView=0x7f09011f;
        public static final int normeZoBodyLayout=0x7f09011c;
        public static final int normeZoOption1BtnLayout=0x7f090124; 
        public static final int normeZoOption2BtnLayout=0x7f090125;
        public static final int normeZoOption2BtnIcn=0x7f090126;
        
        public static final int normeZoOptionsSeparatorLayout=0x7f090127;
        public static final int normeZoOptionsSeparatorTxt=0x7f090128;
        
        
        public static final int normeZoBtnsLayout=0x7f090123;
        public static final int normeZoOption1BtnTxt=0x7f090115;
        public static final int normeZoOption3BtnTxt=0x7f09011b;
        public static final int normeZoOption3Btn=0x7f09011a;
        
        public static final int normeZoOption1Btn=0x7f090113;
        public static final int normeZoOption1BtnIcn=0x7f090114;
        public static final int normeZoOption1BtnSeparator=0x7f090116;
        public static final int normeZoOption2BtnSeparator=0x7f090119;
        public static final int normeZoOption2Btn=0x7f090117;
        public static final int normeZoOption2BtnTxt=0x7f090118;
        
        public static final int normeZoMainHeaderLayout=0x7f090121;

    }

    public static final class string {
        public static final int tap_reason_powered_by_text=0x7f0b00c1;

        // Rate dialog strings
        
        public static final int tap_reason_rate_dialog_main_title_text=0x7f0b00c2;
        public static final int tap_reason_rate_dialog_secondary_title_text=0x7f0b00c6;
        public static final int tap_reason_rate_dialog_rate_app=0x7f0b00c4;
        public static final int tap_reason_rate_dialog_needs_improvement=0x7f0b00c3;
        public static final int tap_reason_rate_dialog_remind_later_option=0x7f0b00c5;
        public static final int tap_reason_feedback_dialog_leave_feedback=0x7f0b00b7;
        public static final int tap_reason_feedback_dialog_leave_negative_feedback=0x7f0b00b8;
        public static final int tap_reason_feedback_dialog_main_title_text=0x7f0b00b9;
        public static final int tap_reason_feedback_dialog_secondary_title_text=0x7f0b00bb;
        public static final int tap_reason_feedback_send_email_general_feedback=0x7f0b00bc;
        public static final int tap_reason_feedback_send_email_positive_feedback=0x7f0b00be;
        public static final int tap_reason_feedback_send_email_negative_feedback=0x7f0b00bd;
        public static final int tap_reason_feedback_send_mail_using_app=0x7f0b00bf;
        public static final int tap_reason_feedback_dialog_remind_later_option=0x7f0b00ba;
        public static final int tap_reason_share_app_main_title_text=0x7f0b00c8;
        public static final int tap_reason_share_app_secondary_title_text=0x7f0b00cb;
        public static final int tap_reason_share_app_option_btn=0x7f0b00c9;
        public static final int tap_reason_share_app_leave_feedback=0x7f0b00c7;
        public static final int tap_reason_share_app_remind_later_option_btn=0x7f0b00ca;
        
        public static final int tap_reason_options_separator_text=0x7f0b00c0;
    }

    public static final class layout {
        
        //Tap Reason 2 Style 2 Buttons
        public static final int tap_reason_two_btn_style2_dialog=0x7f030060;
        
        //Tap Reason 3 Style 2 Buttons
        public static final int tap_reason_three_btn_style2_dialog=0x7f03005e;
        //Tap Reason 3 Style 1 Buttons
        public static final int tap_reason_three_btn_style1_dialog=0x7f03005d;
        
        //Tap Reason 2 Buttons
        public static final int tap_reason_two_btn_style1_dialog=0x7f03005f;
        
        public static final int tap_reason_poweredby_watermark=0x7f03005c;
    }
    
    public static final class style {
        // Tap Reason popup styles selection
        public static final int normeZoPageStyle=0x7f0c0154;public static final int normeZoDialogPageStyle=0x7f0c0151;
        public static final int normeZoStyle2DialogPageStyle=0x7f0c015f;
        public static final int normeZoTextGeneralLayout=0x7f0c0167;
        public static final int normeZoTextBoldGeneralLayout=0x7f0c0166;
        public static final int normeZoDialogBtnTxt=0x7f0c014d;
        public static final int normeZoDialogBtnWithIconTxt=0x7f0c014e;
        public static final int normeZoDialogBtnLayout=0x7f0c014c;
        public static final int normeZoDialogMainImg=0x7f0c014f;
        public static final int normeZoDialogMainTitleTxt=0x7f0c0150;
        public static final int normeZoDialogSecondaryTitleTxt=0x7f0c0152;
        public static final int normeZoDialogBtnLastBtnLayout=0x7f0c014b;
        public static final int normeZoMainMsgLayout=0x7f0c0153;
        
        public static final int normeZoPoweredByWatermarkContainerIncludeWrapper=0x7f0c0156;
        public static final int normeZoPoweredByWatermarkContainer=0x7f0c0155;
        public static final int normeZoPoweredByWatermarkImg=0x7f0c0157;
        public static final int normeZoPoweredByWatermarkTxt=0x7f0c0158;
        
        //Tap Reason style 2
        public static final int normeZoStyle2DialogMainHeaderLayout=0x7f0c015d;
        public static final int normeZoStyle2DialogMainHeaderTxt=0x7f0c015e;
        
        public static final int normeZoStyle2DialogBodyLayout=0x7f0c015c;
        
        public static final int normeZoStyle2ButtonsLayout=0x7f0c015b;
        public static final int normeZoStyle2ButtonLayout=0x7f0c015a;
        public static final int normeZoStyle2ButtonImg=0x7f0c0159;
        public static final int normeZoStyle2OptionButtonText=0x7f0c0161;
        public static final int normeZoStyle2LeftButtonLayout=0x7f0c0160;
        public static final int normeZoStyle2RightButtonLayout=0x7f0c0164;
        public static final int normeZoStyle2OptionSeparatorLayout=0x7f0c0162;
        public static final int normeZoStyle2OptionSeparatorText=0x7f0c0163;
        public static final int normeZoStyle2SecondaryHeaderText=0x7f0c0165;
        
        
                                       
        //Tap Reason - 2 Buttons style 2 
        public static final int normeZo2BtnStyle2DialogMainLayout=0x7f0c013a;
        
        public static final int normeZo2BtnStyle2ButtonsLayout=0x7f0c0139;
        public static final int normeZo2BtnStyle2ButtonLayout=0x7f0c0138;
        public static final int normeZo2BtnStyle2ButtonImg=0x7f0c0137;
        public static final int normeZo2BtnStyle2MainImgWrapper=0x7f0c013d;
        public static final int normeZo2BtnStyle2MainImg=0x7f0c013c;
        
        public static final int normeZo2BtnStyle2MainMsgLayout=0x7f0c013e;
        
        public static final int normeZo2BtnStyle2MainTitleTxt=0x7f0c013f;
        public static final int normeZo2BtnStyle2SecondaryTitleTxt=0x7f0c0143;
        
        public static final int normeZo2BtnStyle2OptionButtonText=0x7f0c0140;
        public static final int normeZo2BtnStyle2OptionSeparator=0x7f0c0141;
        public static final int normeZo2BtnStyle2LeftButtonLayout=0x7f0c013b;
        public static final int normeZo2BtnStyle2RightButtonLayout=0x7f0c0142;
        
        public static final int normeZo3BtnStyle2MainMsgLayout=0x7f0c0149;
        
        
        
        
        
        //Tap Reason - 3 Buttons style 2 
        public static final int normeZo3BtnStyle2DialogMainLayout=0x7f0c0146;
        public static final int normeZo3BtnStyle2BtnLayout=0x7f0c0145;
        public static final int normeZo3BtnStyle2BtnColorView=0x7f0c0144;
        public static final int normeZo3BtnStyle2MainImgWrapper=0x7f0c0148;
        public static final int normeZo3BtnStyle2MainImg=0x7f0c0147;
        public static final int normeZo3BtnStyle2MainTitleTxt=0x7f0c014a;
    }

    public static final class dimen {
        public static final int tap_reason_dialog_btn_icn_width=0x7f08009f;
        public static final int tap_reason_dialog_btn_icn_height=0x7f08009e;
        
        public static final int tap_reason_dialog_call_for_action_text_size=0x7f0800a0;

        // Tap Reason default text size
        public static final int tap_reason_default_text_size=0x7f08009c;
        public static final int tap_reason_powered_by_text_size=0x7f0800a4;

        public static final int tap_reason_default_dialog_width=0x7f08009b;
        public static final int tap_reason_default_touchable_height=0x7f08009d;
        public static final int tap_reason_list_view_border_width=0x7f0800a3;
        public static final int tap_reason_powered_by_watermark_container_height=0x7f0800a5;
        public static final int tap_reason_powered_by_watermark_img_width=0x7f0800a7;
        public static final int tap_reason_powered_by_watermark_img_height=0x7f0800a6;
        
        public static final int tap_reason_dialog_main_img_height=0x7f0800a1;
        public static final int tap_reason_dialog_main_img_margin_top=0x7f0800a2;
        
        public static final int tap_reason_style_2_dialog_width=0x7f0800aa;
        public static final int tap_reason_style_2_header_height=0x7f0800ab;
        public static final int tap_reason_style_2_btn_img_width=0x7f0800a9;
        public static final int tap_reason_style_2_btn_img_height=0x7f0800a8;
        
        //Tap Reason 3 Buttons style 2 
        public static final int tap_reason_3_btn_style2_main_img_wrapper_width=0x7f08009a;
        public static final int tap_reason_3_btn_style2_main_img_wrapper_height=0x7f080098;
        public static final int tap_reason_3_btn_style2_main_img_wrapper_padding=0x7f080099;
        public static final int tap_reason_3_btn_style2_main_img_half_height=0x7f080097;
        public static final int tap_reason_3_btn_style2_call_for_action_text_size=0x7f080096;
        
        //Tap 2 Buttons Reason style 2
        public static final int tap_reason_2_btn_style2_main_img_wrapper_width=0x7f080095;
        public static final int tap_reason_2_btn_style2_main_img_wrapper_height=0x7f080093;
        public static final int tap_reason_2_btn_style2_main_img_wrapper_padding=0x7f080094;
        public static final int tap_reason_2_btn_style2_main_img_width=0x7f080092;
        public static final int tap_reason_2_btn_style2_main_img_height=0x7f080091;
        
        public static final int tap_reason_2_btn_style2_btn_img_width=0x7f08008e;
        public static final int tap_reason_2_btn_style2_btn_img_height=0x7f08008d;
        
        public static final int tap_reason_2_btn_style2_call_for_action_main_text_size=0x7f08008f;
        public static final int tap_reason_2_btn_style2_call_for_action_secondary_text_size=0x7f080090;
        
        public static final int tap_reason_2_btn_style2_body_margin_top=0x7f08008b;
        public static final int tap_reason_2_btn_style2_body_padding_top=0x7f08008c;
        
    }

}
