package com.ixdedex.ixdedex;

public final class R {

    public static final class string {
        public static final int com_taobao_tae_sdk_trade_confirm_progress_message= 2131099975;
        public static final int com_taobao_tae_sdk_trade_title= 2131099976;
        public static final int dakai = 2131100170;
        public static final int danwei = 2131100135;
        public static final int dibanzhuanqu = 2131100153;
        public static final int dingzhisheji = 2131100158;
        public static final int diy_bangzhu = 2131100106;
        public static final int diy_shoucang = 2131100105;
        public static final int diy_suofang = 2131100124;
        public static final int diy_xuanqu = 2131100104;
        public static final int diy_yidong = 2131100125;
        public static final int douban = 2131100058;
        public static final int dropbox = 2131100068;
        public static final int duoxie = 2131100164;
        public static final int email = 2131100053;
        public static final int ertongfang = 2131100150;
        public static final int evernote = 2131100060;
        public static final int facebook = 2131100049;
        public static final int facebookmessenger = 2131100086;
        public static final int fangixngpipei = 2131100126;
        public static final int fasong = 2131100165;
        public static final int finish = 2131100013;
        public static final int flickr = 2131100066;
        public static final int foursquare = 2131100063;
        public static final int fuzhi = 2131100166;
        public static final int gongnengfangxing = 2131100149;
        public static final int gongzhi = 2131100137;
        public static final int gongzhonghao = 2131100167;
        public static final int google_plus_client_inavailable = 2131100032;
        public static final int googleplus = 2131100062;
        public static final int haimeishoucang = 2131100123;
        public static final int hello_world = 2131100098;
        public static final int hezuopinpai = 2131100160;
        public static final int huipushumabizhi = 2131100161;
        public static final int instagram = 2131100070;
        public static final int instagram_client_inavailable = 2131100035;
        public static final int instapager_email_or_password_incorrect = 2131100085;
        public static final int instapager_login_html = 2131100011;
        public static final int instapaper = 2131100080;
        public static final int instapaper_email = 2131100081;
        public static final int instapaper_login = 2131100083;
        public static final int instapaper_logining = 2131100084;
        public static final int instapaper_pwd = 2131100082;
        public static final int jiajurichang = 2131100181;
        public static final int kaishiqinglihuancun = 2131100173;
        public static final int kaixin = 2131100052;
        public static final int kakaostory = 2131100075;
        public static final int kakaostory_client_inavailable = 2131100039;
        public static final int kakaotalk = 2131100074;
        public static final int kakaotalk_client_inavailable = 2131100038;
        public static final int keting = 2131100147;
        public static final int laiwang = 2131100088;
        public static final int laiwang_client_inavailable = 2131100042;
        public static final int laiwangmoments = 2131100089;
        public static final int language = 2131100119;
        public static final int li = 2131100175;
        public static final int lianxiwomen = 2131100145;
        public static final int line = 2131100076;
        public static final int line_client_inavailable = 2131100037;
        public static final int linkedin = 2131100061;
        public static final int list_friends = 2131100021;
        public static final int mingdao = 2131100073;
        public static final int mingdao_share_content = 2131100093;
        public static final int multi_share = 2131100017;
        public static final int neicunbuzu = 2131100115;
        public static final int neteasemicroblog = 2131100057;
        public static final int pinterest = 2131100065;
        public static final int pinterest_client_inavailable = 2131100034;
        public static final int pocket = 2131100079;
        public static final int pull_to_refresh = 2131100023;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131099989;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099991;
        public static final int pull_to_refresh_from_bottom_release_label = 2131099990;
        public static final int pull_to_refresh_pull_label = 2131099986;
        public static final int pull_to_refresh_refreshing_label = 2131099988;
        public static final int pull_to_refresh_release_label = 2131099987;
        public static final int qiangmianqi = 2131100154;
        public static final int qingchuhuancun = 2131100146;
        public static final int qingliwancheng = 2131100171;
        public static final int qq = 2131100064;
        public static final int qq_client_inavailable = 2131100033;
        public static final int queding = 2131100120;
        public static final int quedingma = 2131100122;
        public static final int queren = 2131100142;
        public static final int querenbangzhu = 2131100114;
        public static final int querentuichu = 2131100113;
        public static final int quxiao = 2131100121;
        public static final int qzone = 2131100045;
        public static final int refreshing = 2131100025;
        public static final int release_to_refresh = 2131100024;
        public static final int renren = 2131100051;
        public static final int roomshow_bangzhu = 2131100102;
        public static final int roomshow_shaixuan = 2131100101;
        public static final int roomshow_shoucang = 2131100103;
        public static final int ruanzhaungshipin = 2131100182;
        public static final int sankongjiuan = 2131100163;
        public static final int select_a_friend = 2131100027;
        public static final int select_one_plat_at_least = 2131100020;
        public static final int shaixuan_queren = 2131100107;
        public static final int shaixuan_suozaiqiangkuan = 2131100110;
        public static final int shaixuan_xianglinqiangkuan = 2131100108;
        public static final int shaixuan_xiangsidu = 2131100109;
        public static final int shake2share = 2131100026;
        public static final int shanchu = 2131100141;
        public static final int shanxian = 2131100132;
        public static final int share = 2131100016;
        public static final int share_canceled = 2131100019;
        public static final int share_completed = 2131100018;
        public static final int share_failed = 2131100022;
        public static final int share_to = 2131100015;
        public static final int share_to_baidutieba = 2131100090;
        public static final int share_to_mingdao = 2131100094;
        public static final int share_to_qq = 2131100092;
        public static final int share_to_qzone = 2131100091;
        public static final int share_to_qzone_default = 2131100095;
        public static final int sharing = 2131100014;
        public static final int shortmessage = 2131100054;
        public static final int shoucangchenggong = 2131100112;
        public static final int shounayongpin = 2131100183;
        public static final int shouye = 2131100118;
        public static final int shumazhuanqu = 2131100179;
        public static final int sinaweibo = 2131100043;
        public static final int sohumicroblog = 2131100055;
        public static final int sohusuishenkan = 2131100056;
        public static final int suozai = 2131100176;
        public static final int suozaiqiangkuanshurubuhefa = 2131100116;
        public static final int tae_sdk_login_qr_icon_close = 2131099970;
        public static final int tae_sdk_login_qr_icon_taobao = 2131099969;
        public static final int tae_sdk_qr_login_icon_password = 2131099972;
        public static final int tae_sdk_qr_login_icon_scan = 2131099971;
        public static final int taobao_common_action_cancel = 2131099982;
        public static final int taobao_common_action_continue = 2131099981;
        public static final int taobao_common_action_info_exist = 2131099978;
        public static final int taobao_common_action_pause = 2131099980;
        public static final int taobao_common_download_failed = 2131099985;
        public static final int taobao_common_download_notification_prefix = 2131099983;
        public static final int taobao_common_info_interrupt = 2131099979;
        public static final int taobao_common_network_break_alert = 2131099984;
        public static final int taobao_xp_action_browse = 2131099994;
        public static final int taobao_xp_action_call = 2131099996;
        public static final int taobao_xp_action_download = 2131099995;
        public static final int taobao_xp_action_open = 2131099993;
        public static final int taobao_xp_back = 2131100000;
        public static final int taobao_xp_back_to_top = 2131099998;
        public static final int taobao_xp_dowloadOrNot = 2131100004;
        public static final int taobao_xp_dowload_dialog_cinfo = 2131100003;
        public static final int taobao_xp_dowload_dialog_dinfo = 2131100002;
        public static final int taobao_xp_failed_loading = 2131100005;
        public static final int taobao_xp_info_banner_deprecated = 2131100007;
        public static final int taobao_xp_more = 2131099999;
        public static final int taobao_xp_more_content = 2131100009;
        public static final int taobao_xp_network_break_alert = 2131099997;
        public static final int taobao_xp_no_browser_tips = 2131100008;
        public static final int taobao_xp_pickup = 2131100010;
        public static final int taobao_xp_size = 2131099992;
        public static final int taobao_xp_tip_download_pre = 2131100006;
        public static final int taobao_xp_title_info = 2131100001;
        public static final int tencentweibo = 2131100044;
        public static final int tumblr = 2131100067;
        public static final int twitter = 2131100050;
        public static final int use_login_button = 2131100096;
        public static final int vkontakte = 2131100069;
        public static final int wancheng = 2131100136;
        public static final int wangzhi = 2131100169;
        public static final int website = 2131100029;
        public static final int wechat = 2131100046;
        public static final int wechat_client_inavailable = 2131100031;
        public static final int wechatfavorite = 2131100048;
        public static final int wechatmoments = 2131100047;
        public static final int weibo_oauth_regiseter = 2131100028;
        public static final int weibo_upload_content = 2131100030;
        public static final int whatsapp = 2131100078;
        public static final int whatsapp_client_inavailable = 2131100040;
        public static final int wode = 2131100128;
        public static final int wodeliangfang = 2131100129;
        public static final int wodeshoucang = 2131100143;
        public static final int woshi = 2131100148;
        public static final int xianglin = 2131100177;
        public static final int xianglinqiangkuanshurubuhefa = 2131100117;
        public static final int xiangsidu = 2131100178;
        public static final int xuanshigongdui = 2131100157;
        public static final int xuezhuangxiu = 2131100185;
        public static final int yanse = 2131100134;
        public static final int yingzhi = 2131100139;
        public static final int yixin = 2131100071;
        public static final int yixin_client_inavailable = 2131100036;
        public static final int yixinmoments = 2131100072;
        public static final int youdao = 2131100059;
        public static final int youxiang = 2131100168;
        public static final int zhanshizhuanqu = 2131100151;
        public static final int zhaopianliangfang = 2131100127;
        public static final int zhaungxiubaike = 2131100187;
        public static final int zhengzaijiazai = 2131100111;
        public static final int zhengzaiqinglihuancun = 2131100172;
        public static final int zhixian = 2131100131;
        public static final int zhuangxiugonglue = 2131100188;
        public static final int zhuangxiuliucheng = 2131100186;
        public static final int zhuangxiupingtai = 2131100156;
        public static final int zhuangxiutuoguan = 2131100159;
        public static final int zhuanxiupingtai = 2131100155;
    }
    public static final class style {
    	public static final int DefaultStyledIndicators = 2131427395;
        public static final int TaobaoStyledIndicators = 2131427396;
        public static final int TaobaoTabIndicator = 2131427398;
    	public static final int CustomTabPageIndicator_Text = 2131427399;	
    	
        public static final int Aliwx_ContentOverlay = 2131427332;
        public static final int Aliwx_ChattingDetailStyle_default = 2131427334;
        public static final int Aliwx_ConverationStyle_default = 2131427333;
        public static final int Aliwx_Theme_Translucent = 2131427364;
        public static final int Aliwx_ContentOverlay_default = 2131427335;
        public static final int Aliwx_ChattingDetailStyle_green = 2131427336;
        public static final int Aliwx_ChattingDetailStyle_orange = 2131427337;
        public static final int Aliwx_WXAnimation_Activity = 2131427338;
        public static final int aliwx_common_title_style = 2131427339;
        public static final int aliwx_common_title_style_blue = 2131427340;
        public static final int aliwx_common_title_left_btn_shadow = 2131427341;
        public static final int aliwx_common_title_left_btn_shadow_white  = 2131427342;
        public static final int aliwx_common_title_right_btn_shadow = 2131427343;
        public static final int aliwx_common_title_right_btn_shadow_white = 2131427344;
        public static final int aliwx_common_title_text_shadow = 2131427345;
        public static final int aliwx_common_title_text_shadow_white = 2131427346;
        public static final int aliwx_self_title_text_shadow = 2131427347;
        public static final int aliwx_radio_button_style = 2131427348;
        public static final int aliwx_column_msg_title_style = 2131427349;
        public static final int aliwx_column_msg_style_1_line = 2131427350;
        public static final int aliwx_column_msg_time_style= 2131427351;
        public static final int aliwx_chatting_detail_show_time_style= 2131427352;
        public static final int aliwx_chatting_detail_text_right_style= 2131427353;
        public static final int aliwx_chatting_detail_text_left_style= 2131427354;
        public static final int aliwx_chatting_detail_sysmsg_style= 2131427355;
        public static final int aliwx_chatting_detail_record_button_style= 2131427356;
        public static final int aliwx_chatting_detail_input_text_style= 2131427357;
        public static final int aliwx_chatting_detail_expand_style= 2131427358;
        public static final int aliwx_chatting_detail_phrase_style= 2131427359;
        public static final int aliwx_chatting_detail_record_style= 2131427360;
        public static final int aliwx_chatting_detail_chat_send_style= 2131427361;
        public static final int aliwx_pull_to_refresh_text_sytle = 2131427362;
        public static final int aliwx_common_head_view_style = 2131427363;
        public static final int aliwx_check_code_question_style = 2131427365;
        public static final int aliwx_My_Theme_Dialog_Alert = 2131427366;
        public static final int Aliwx_DialogWindowTitle = 2131427367; 
        public static final int aliwx_chatting_detail_item_style = 2131427368;
        public static final int aliwx_dividedListStyle= 2131427328;
        public static final int aliwx_common_first_text_style= 2131427329;
        public static final int aliwx_common_white_btn_text_style= 2131427330;
        public static final int aliwx_common_head_style= 2131427331;
        public static final int trade_focus_title_style= 2131427369;
        public static final int order_focus_id_style= 2131427371;
        public static final int order_focus_id_grey_style= 2131427370;
        public static final int order_focus_grey_style= 2131427372;
        public static final int goods_focus_price_style= 2131427373;
        public static final int aliwx_common_text_shadow_white_offset_0_2_75_down= 2131427380;
        public static final int aliwx_column_third_grade_with_click_style= 2131427379;
        public static final int aliwx_column_third_grade_style= 2131427378;
        public static final int aliwx_column_first_grade_with_click_style= 2131427377;
        public static final int aliwx_column_first_grade_style= 2131427376;
        public static final int aliwx_common_popup_bg_animation= 2131427374;
        public static final int aliwx_messageactivity_menu_animation= 2131427375;
        public static final int aliwx_column_second_grade_with_click_style= 2131427382;
        public static final int aliwx_column_second_grade_style= 2131427381;
        public static final int aliwx_common_head_view_style_external = 2131427383;
        public static final int tae_sdk_login_qr_activity_style = 2131427384;
        public static final int taobao_xp_dialog_download = 2131427385;
        public static final int taobao_xp_dialog_download_window = 2131427386;
        public static final int taobao_xp_dialog_animations = 2131427387;
        public static final int taobao_xp_suppose_cell_image = 2131427388;
        public static final int taobao_xp_suppose_cell_text = 2131427389;
        public static final int taobao_xp_welcome_dialog_animation = 2131427390;
        public static final int taobao_xp_cloud_dialog_animation = 2131427391;
        public static final int taobao_xp_welcome_dialog_style = 2131427392;
        public static final int UmengActionbarDefault = 2131427393;
        public static final int UmengActionBarItem = 2131427394;
        
        public static final int dialogstyle = 2131427408;
        public static final int progress_dialog = 2131427407;
        public static final int bdp_update_dialog_style = 2131427404;
        public static final int bdp_update_dialog_style_fullscreen = 2131427405;
        public static final int bdp_update_progress_download = 2131427406;
    	
        public static final int DefaltTabIndicator = 2131427397;
        
        public static final int Widget = 2131427400;
        public static final int Widget_TabPageIndicator = 2131427401;
        public static final int TextAppearance_TabPageIndicator = 2131427402;
        public static final int Widget_IconPageIndicator = 2131427403;
        public static final int AppBaseTheme = 2131427409;
        public static final int AppTheme = 2131427410;
    }

    public static final class styleable {
    	  public static final int[] TaoPullToRefresh = {
    	        2130771998, // taoRefreshableViewBackground
    	        2130771999, // taoHeaderBackground
    	        2130772000, // taoHeaderTextColor
    	        2130772001, // taoHeaderSubTextColor
    	        2130772002, // taoMode
    	        2130772003, // taoShowIndicator
    	        2130772004, // taoDrawable
    	        2130772005, // taoDrawableStart
    	        2130772006, // taoDrawableEnd
    	        2130772007, // taoOverScroll
    	        2130772008, // taoHeaderTextAppearance
    	        2130772009, // taoSubHeaderTextAppearance
    	        2130772010, // taoAnimationStyle
    	        2130772011, // taoScrollingWhileRefreshingEnabled
    	        2130772012, // taoListViewExtrasEnabled
    	        2130772013, // taoRotateDrawableWhilePulling
    	        2130772014, // taoAdapterViewBackground
    	        2130772015, // taoDrawableTop
    	        2130772016, // taoDrawableBottom
    	    };
    	  
    	    public static final int TaoPullToRefresh_taoRefreshableViewBackground = 0;
    	    public static final int TaoPullToRefresh_taoHeaderBackground = 1;
    	    public static final int TaoPullToRefresh_taoHeaderTextColor = 2;
    	    public static final int TaoPullToRefresh_taoHeaderSubTextColor = 3;
    	    public static final int TaoPullToRefresh_taoMode = 4;
    	    public static final int TaoPullToRefresh_taoShowIndicator = 5;
    	    public static final int TaoPullToRefresh_taoDrawable = 6;
    	    public static final int TaoPullToRefresh_taoDrawableStart = 7;
    	    public static final int TaoPullToRefresh_taoDrawableEnd = 8;
    	    public static final int TaoPullToRefresh_taoOverScroll = 9;
    	    public static final int TaoPullToRefresh_taoHeaderTextAppearance = 10;
    	    public static final int TaoPullToRefresh_taoSubHeaderTextAppearance = 11;
    	    public static final int TaoPullToRefresh_taoAnimationStyle = 12;
    	    public static final int TaoPullToRefresh_taoScrollingWhileRefreshingEnabled = 13;
    	    public static final int TaoPullToRefresh_taoListViewExtrasEnabled = 14;
    	    public static final int TaoPullToRefresh_taoRotateDrawableWhilePulling = 15;
    	    public static final int TaoPullToRefresh_taoAdapterViewBackground = 16;
    	    public static final int TaoPullToRefresh_taoDrawableTop = 17;
    	    public static final int TaoPullToRefresh_taoDrawableBottom = 18;
    	
        //  =================   roundImageView  ===========================
        public static final int[] RoundAngleImageView = { 2130772020,2130772021 };

        public static final int RoundAngleImageView_roundWidth = 0;

        public static final int RoundAngleImageView_roundHeight = 1;
    //  =================  roundImageView end  ===============================
    	
    	public static final int[] PullToRefresh = { 2130772038, };
    	
    	public static final int PullToRefresh_asdf = 0;
    	
    	
    	public static final int[] TasksCompletedView = new int[] {
    	    	2130772029,
    	    	2130772030,
    	    	2130772031,
    	    	2130772032
    	    };
    	    public static final int TasksCompletedView_radius = 0;
    	    public static final int TasksCompletedView_strokeWidth = 1;
    	    public static final int TasksCompletedView_circleColor = 2;
    	    public static final int TasksCompletedView_ringColor= 3;
    	    
    	  //  =================   roundImageView  ===========================
    	    public static final int[] SelectableRoundedImageView = {
    	        android.R.attr.scaleType,
    	        2130772022,2130772023,2130772024,2130772025,2130772026,
    	        2130772027,2130772028
    	    };

    	    /**
    	     * <p>This symbol is the offset where the {@link android.R.attr#scaleType}
    	     * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
    	     *
    	     *
    	     * @attr name android:scaleType
    	     */
    	    public static final int SelectableRoundedImageView_android_scaleType = 0;

    	    public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
    	    public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
    	    public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
    	    public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
    	    public static final int SelectableRoundedImageView_sriv_border_width = 5;
    	    public static final int SelectableRoundedImageView_sriv_border_color = 6;
    	    public static final int SelectableRoundedImageView_sriv_oval = 7;
    	  //  =================  roundImageView end  ===============================
    	    public static final int[] ViewPagerIndicator = new int[] {
    	        2130772017
    	    };
    	    public static final int ViewPagerIndicator_wallTabPageIndicatorStyle = 0;
    	    
    	    public static final int[] CameraBridgeViewBase = new int[] {
    	        2130772018,
    	        2130772019
    	    };
    	    public static final int CameraBridgeViewBase_show_fps = 0;
    	    public static final int CameraBridgeViewBase_camera_id = 1;	
    	    
    	    
    	    /*CircularImage*/
    	    public static final int[] CircularImage = { 2130772036, 2130772037};
    	    public static final int CircularImage_border_width = 0;
    	    public static final int CircularImage_border_color = 1;
    	    
    	    
    	    
    	    /*slideswitch*/
    	    public static final int[] slideswitch = { 2130772033, 2130772034,2130772035};
    	    public static final int slideswitch_themeColor = 0;
    	    public static final int slideswitch_isOpen = 1;
    	    public static final int slideswitch_shape = 2;
    }  
}
