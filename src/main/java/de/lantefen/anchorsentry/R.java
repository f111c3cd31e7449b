package de.lantefen.anchorsentry;

public final class R {

    private R() {}

    public static final class array {

        private array() {}

        public static int ImportSelections = 2130903040;

        public static int LogLevels = 2130903041;

        public static int LogLevelsAlias = 2130903042;

        public static int MapTypes = 2130903043;

        public static int MapTypesAlias = 2130903044;

        public static int UnitTypes = 2130903045;

        public static int UnitTypesAlias = 2130903046;
    }

    public static final class attr {

        private attr() {}

        public static int fullscreenBackgroundColor = 2130772550;

        public static int fullscreenTextColor = 2130772551;
    }

    public static final class color {

        private color() {}

        public static int black = 2131099706;

        public static int black_overlay = 2131099707;

        public static int buttonColor = 2131099751;

        public static int colorAccent = 2131099764;

        public static int colorAlertOn = 2131099765;

        public static int colorAnchorDown = 2131099766;

        public static int colorBarBackground = 2131099767;

        public static int colorDividerBar = 2131099768;

        public static int colorError = 2131099769;

        public static int colorExclusion = 2131099770;

        public static int colorInfo = 2131099771;

        public static int colorPrimary = 2131099772;

        public static int colorPrimaryDark = 2131099773;

        public static int colorWarning = 2131099774;

        public static int gray_400 = 2131099881;

        public static int gray_600 = 2131099882;

        public static int light_blue_400 = 2131099932;

        public static int light_blue_600 = 2131099935;

        public static int light_blue_900 = 2131099938;

        public static int light_blue_A200 = 2131099939;

        public static int light_blue_A400 = 2131099940;

        public static int purple_200 = 2131100697;

        public static int purple_500 = 2131100701;

        public static int purple_700 = 2131100703;

        public static int teal_200 = 2131100744;

        public static int teal_700 = 2131100750;

        public static int white = 2131100770;
    }

    public static final class dimen {

        private dimen() {}

        public static int activity_horizontal_margin = 2131165273;

        public static int activity_vertical_margin = 2131165274;

        public static int appbar_padding = 2131165281;

        public static int appbar_padding_top = 2131165282;

        public static int button_gap = 2131165309;

        public static int dialog_border = 2131165391;

        public static int fab_margin = 2131165416;
    }

    public static final class drawable {

        private drawable() {}

        public static int anchor_loc = 2131230842;

        public static int anchor_new_loc = 2131230843;

        public static int anchor_new_other = 2131230844;

        public static int anchor_new_place = 2131230845;

        public static int anchor_status = 2131230846;

        public static int boat = 2131230851;

        public static int button_blue = 2131230869;

        public static int button_green = 2131230870;

        public static int button_red = 2131230871;

        public static int distance_green = 2131230898;

        public static int distance_red = 2131230899;

        public static int distance_white = 2131230900;

        public static int edit_border = 2131230904;

        public static int ic_2x = 2131230909;

        public static int ic_4x = 2131230910;

        public static int ic_8x = 2131230911;

        public static int ic_alert = 2131230913;

        public static int ic_alert_crossed = 2131230914;

        public static int ic_alert_green = 2131230915;

        public static int ic_anchor = 2131230916;

        public static int ic_anchor_crossed = 2131230917;

        public static int ic_anchor_green = 2131230918;

        public static int ic_circles_a = 2131230928;

        public static int ic_circles_s = 2131230929;

        public static int ic_clean = 2131230930;

        public static int ic_clear_track = 2131230932;

        public static int ic_compass = 2131230934;

        public static int ic_compasscrossed = 2131230935;

        public static int ic_delete = 2131230936;

        public static int ic_download = 2131230937;

        public static int ic_download2 = 2131230938;

        public static int ic_download2_green = 2131230939;

        public static int ic_email = 2131230940;

        public static int ic_error = 2131230941;

        public static int ic_export = 2131230942;

        public static int ic_eye = 2131230943;

        public static int ic_file = 2131230944;

        public static int ic_help = 2131230945;

        public static int ic_hide = 2131230946;

        public static int ic_hybrid = 2131230947;

        public static int ic_hybrid_crossed = 2131230948;

        public static int ic_hybridcrossed = 2131230949;

        public static int ic_import = 2131230950;

        public static int ic_launcher = 2131230952;

        public static int ic_launcher_background = 2131230953;

        public static int ic_launcher_foreground = 2131230954;

        public static int ic_lock = 2131230955;

        public static int ic_lock_crossed = 2131230956;

        public static int ic_lockcrossed = 2131230957;

        public static int ic_ok = 2131230969;

        public static int ic_pencil = 2131230970;

        public static int ic_play_blue = 2131230971;

        public static int ic_plus = 2131230972;

        public static int ic_plus_crossed = 2131230973;

        public static int ic_plusex = 2131230974;

        public static int ic_plusexcrossed = 2131230975;

        public static int ic_question = 2131230976;

        public static int ic_receive = 2131230977;

        public static int ic_receive_crossed = 2131230978;

        public static int ic_setting = 2131230980;

        public static int ic_settings = 2131230981;

        public static int ic_share = 2131230982;

        public static int ic_sonar = 2131230983;

        public static int ic_sonar_crossed = 2131230984;

        public static int ic_sonarchart = 2131230985;

        public static int ic_sonarchartcrossed = 2131230986;

        public static int ic_stop_blue = 2131230988;

        public static int ic_track = 2131230989;

        public static int ic_track_crossed = 2131230990;

        public static int ic_track_green = 2131230991;

        public static int ic_transmit = 2131230992;

        public static int ic_transmit_crossed = 2131230993;

        public static int ic_upload = 2131230994;

        public static int ic_upload_green = 2131230995;

        public static int ic_warning = 2131230996;

        public static int icaddfavorite = 2131230998;

        public static int icboatdir = 2131230999;

        public static int icdownload = 2131231000;

        public static int ichybrid = 2131231001;

        public static int ichybridcrossed = 2131231002;

        public static int icotherboatdir = 2131231006;

        public static int icsonarchart = 2131231007;

        public static int icsonarchartcrossed = 2131231008;

        public static int img_logo = 2131231009;

        public static int selector_alert = 2131231113;

        public static int selector_anchor = 2131231114;

        public static int selector_circles = 2131231115;

        public static int selector_compass = 2131231116;

        public static int selector_exclusion = 2131231117;

        public static int selector_eye = 2131231118;

        public static int selector_hybrid = 2131231119;

        public static int selector_lock = 2131231120;

        public static int selector_plus = 2131231121;

        public static int selector_receive = 2131231122;

        public static int selector_sonar = 2131231123;

        public static int selector_soundtest = 2131231124;

        public static int selector_track = 2131231125;

        public static int selector_transmit = 2131231126;

        public static int selector_trash = 2131231127;

        public static int shadow_button_layer_list = 2131231128;

        public static int startscreen = 2131231132;

        public static int tut_step1 = 2131231141;

        public static int tut_step2 = 2131231142;

        public static int tut_step3 = 2131231143;

        public static int tut_step4 = 2131231144;

        public static int warning = 2131231148;
    }

    public static final class id {

        private id() {}

        public static int action_help = 2131296319;

        public static int action_settings = 2131296326;

        public static int addExclusion = 2131296331;

        public static int barBearing = 2131296353;

        public static int barDistance = 2131296354;

        public static int barProxy = 2131296355;

        public static int barRadius = 2131296356;

        public static int barTX = 2131296357;

        public static int barWebUpdate = 2131296358;

        public static int bottomBar = 2131296366;

        public static int bt2x = 2131296371;

        public static int bt4x = 2131296372;

        public static int bt8x = 2131296373;

        public static int btAlert = 2131296374;

        public static int btAllow = 2131296375;

        public static int btAnchor = 2131296376;

        public static int btBattery = 2131296377;

        public static int btCancel = 2131296378;

        public static int btClearTrack = 2131296379;

        public static int btCompass = 2131296380;

        public static int btDecline = 2131296381;

        public static int btDone = 2131296382;

        public static int btDownload = 2131296383;

        public static int btEdit = 2131296384;

        public static int btExport = 2131296385;

        public static int btFvorites = 2131296386;

        public static int btHybrid = 2131296387;

        public static int btImport = 2131296388;

        public static int btLock = 2131296389;

        public static int btLogin = 2131296390;

        public static int btOk = 2131296391;

        public static int btPerimeter = 2131296392;

        public static int btPlayBattery = 2131296393;

        public static int btPlayPerimeter = 2131296394;

        public static int btPlayProxy = 2131296395;

        public static int btProxy = 2131296396;

        public static int btReceive = 2131296397;

        public static int btRegister = 2131296398;

        public static int btShare = 2131296399;

        public static int btShipRings = 2131296400;

        public static int btSonar = 2131296401;

        public static int btTrack = 2131296402;

        public static int btTransmit = 2131296403;

        public static int btTrash = 2131296404;

        public static int changePwd = 2131296424;

        public static int changePwd2 = 2131296425;

        public static int check_not_again = 2131296429;

        public static int constraintLayout = 2131296443;

        public static int container = 2131296444;

        public static int content = 2131296445;

        public static int dialogTitle = 2131296470;

        public static int edComment = 2131296492;

        public static int edName = 2131296493;

        public static int edNewPwd = 2131296494;

        public static int edPwd = 2131296495;

        public static int edPwd2 = 2131296496;

        public static int edUserid = 2131296497;

        public static int frame = 2131296529;

        public static int icProxy = 2131296548;

        public static int image = 2131296556;

        public static int lbComment = 2131296569;

        public static int lbDate = 2131296570;

        public static int lbLat = 2131296571;

        public static int lbLon = 2131296572;

        public static int lbName = 2131296573;

        public static int lbNewPwd = 2131296574;

        public static int lbProxyInterval = 2131296575;

        public static int lbPwd = 2131296576;

        public static int lbPwd2 = 2131296577;

        public static int lbTX = 2131296578;

        public static int lbWebupdateInterval = 2131296579;

        public static int lblBearing = 2131296580;

        public static int lblDistance = 2131296581;

        public static int lblRadius = 2131296582;

        public static int lblUserid = 2131296583;

        public static int lvTable = 2131296601;

        public static int lyBearing = 2131296602;

        public static int lyButtonsBattery = 2131296603;

        public static int lyButtonsPerimeter = 2131296604;

        public static int lyButtonsProxy = 2131296605;

        public static int lyDistance = 2131296606;

        public static int lyLocation = 2131296607;

        public static int lyLogin = 2131296608;

        public static int lyPwd = 2131296609;

        public static int lyPwd2 = 2131296610;

        public static int lyRadius = 2131296611;

        public static int lyTitle = 2131296612;

        public static int lyUser = 2131296613;

        public static int map = 2131296617;

        public static int mapfragment = 2131296618;

        public static int overlay = 2131296719;

        public static int pBar = 2131296721;

        public static int paneMain = 2131296723;

        public static int pbar = 2131296732;

        public static int rbBattery = 2131296750;

        public static int rbPerimeter = 2131296751;

        public static int rbProxy = 2131296752;

        public static int section_label = 2131296787;

        public static int showPwd = 2131296798;

        public static int showPwd2 = 2131296799;

        public static int soundBeepsBattery = 2131296818;

        public static int soundBeepsPerimeter = 2131296819;

        public static int soundBeepsProxy = 2131296820;

        public static int soundBellBattery = 2131296821;

        public static int soundBellPerimeter = 2131296822;

        public static int soundBellProxy = 2131296823;

        public static int soundCustomBattery = 2131296824;

        public static int soundCustomPerimeter = 2131296825;

        public static int soundCustomProxy = 2131296826;

        public static int soundSirenBattery = 2131296827;

        public static int soundSirenPerimeter = 2131296828;

        public static int soundSirenProxy = 2131296829;

        public static int tabs = 2131296864;

        public static int title_Battery = 2131296910;

        public static int title_mirror = 2131296911;

        public static int title_perimeter = 2131296912;

        public static int title_proximity = 2131296913;

        public static int title_website = 2131296915;

        public static int topBar = 2131296921;

        public static int topbar = 2131296923;

        public static int tutImage = 2131296936;

        public static int tvBearing = 2131296937;

        public static int tvCompass = 2131296938;

        public static int tvCopyrightOsm = 2131296939;

        public static int tvCurrentPos = 2131296940;

        public static int tvCurrentTime = 2131296941;

        public static int tvDate = 2131296942;

        public static int tvDescription = 2131296943;

        public static int tvError = 2131296944;

        public static int tvLat = 2131296945;

        public static int tvLon = 2131296946;

        public static int tvRadius = 2131296947;

        public static int tvText = 2131296948;

        public static int view_pager = 2131296957;

        public static int webVisibility = 2131296966;

        public static int webVisibilityAlways = 2131296967;

        public static int webVisibilityFriends = 2131296968;

        public static int webVisibilityNever = 2131296969;

        public static int webview = 2131296970;
    }

    public static final class layout {

        private layout() {}

        public static int actionbar = 2131492892;

        public static int actionbar_dialog = 2131492893;

        public static int activity_alert = 2131492894;

        public static int activity_drop_anchor = 2131492895;

        public static int activity_help = 2131492896;

        public static int activity_login = 2131492897;

        public static int activity_main = 2131492898;

        public static int activity_places_edit = 2131492899;

        public static int activity_places_list = 2131492900;

        public static int activity_settings = 2131492901;

        public static int activity_start = 2131492902;

        public static int activity_start_with_gps = 2131492903;

        public static int activity_tutorial = 2131492904;

        public static int activity_versions = 2131492905;

        public static int activity_wait = 2131492906;

        public static int cell_places = 2131492911;

        public static int cell_syslog = 2131492912;

        public static int dialog_title = 2131492936;

        public static int empty = 2131492938;

        public static int fragment_drop_anchor = 2131492940;

        public static int fragment_maps_google = 2131492941;

        public static int fragment_maps_brinotor = 2131492942;

        public static int fragment_maps_osm = 2131492943;

        public static int fragment_settings_communication = 2131492944;

        public static int fragment_settings_sound = 2131492945;

        public static int fragment_settings_syslog = 2131492946;

        public static int fragment_settings_versions = 2131492947;

        public static int tutorial_step_layout = 2131493046;
    }

    public static final class menu {

        private menu() {}

        public static int menu_topbar = 2131623936;

        public static int menu_topbar_without_setting = 2131623937;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131689472;

        public static int ic_launcher_foreground = 2131689473;

        public static int ic_launcher_round = 2131689474;
    }

    public static final class raw {

        private raw() {}

        public static int beeps = 2131820544;

        public static int bell = 2131820545;

        public static int nav = 2131820551;

        public static int siren2 = 2131820553;
    }

    public static final class string {

        private string() {}

        public static int accept = 2131886109;

        public static int action_help = 2131886110;

        public static int action_settings = 2131886111;

        public static int administration = 2131886114;

        public static int alarm = 2131886118;

        public static int alertDelay = 2131886119;

        public static int alert_now_disabled = 2131886128;

        public static int alert_now_dropped = 2131886129;

        public static int alert_now_enabled = 2131886130;

        public static int alert_sounds = 2131886132;

        public static int allow = 2131886135;

        public static int always = 2131886136;

        public static int anchor = 2131886137;

        public static int anchor_battery_alert = 2131886138;

        public static int anchor_dragging_alert = 2131886139;

        public static int anchor_now_raised = 2131886140;

        public static int anchor_proxy_alert = 2131886141;

        public static int anchoring_place = 2131886142;

        public static int anchoring_places = 2131886143;

        public static int aosp_only = 2131886147;

        public static int app_asking_for_contribution = 2131886148;

        public static int app_expired = 2131886149;

        public static int app_name = 2131886150;

        public static int app_not_asking_for_contribution = 2131886151;

        public static int ask_for_donations = 2131886153;

        public static int cancel = 2131886182;

        public static int cannot_copy_soundfile = 2131886183;

        public static int change_pwd = 2131886184;

        public static int change_pwd2 = 2131886185;

        public static int channel_description_alert = 2131886186;

        public static int channel_description_running = 2131886187;

        public static int channel_name_alert = 2131886188;

        public static int channel_name_running = 2131886189;

        public static int clearTrack = 2131886193;

        public static int comment = 2131886196;

        public static int communication = 2131886215;

        public static int comsettings = 2131886217;

        public static int confirm_disarming = 2131886219;

        public static int confirm_disarming_off = 2131886220;

        public static int confirm_disarming_on = 2131886221;

        public static int confirm_raise_anchor = 2131886222;

        public static int confirm_raise_anchor_off = 2131886223;

        public static int confirm_raise_anchor_on = 2131886224;

        public static int connected = 2131886225;

        public static int connecting = 2131886226;

        public static int contribute = 2131886227;

        public static int copyrightOsm = 2131886229;

        public static int data_received = 2131886231;

        public static int data_sent = 2131886232;

        public static int date = 2131886233;

        public static int decline = 2131886236;

        public static int delete = 2131886238;

        public static int delete_exclusion = 2131886239;

        public static int delete_place = 2131886240;

        public static int delete_syslog = 2131886241;

        public static int delete_track = 2131886242;

        public static int disarm = 2131886245;

        public static int disconnecting = 2131886246;

        public static int done = 2131886247;

        public static int dont_show_again = 2131886248;

        public static int dontcontribute = 2131886249;

        public static int downloadVersion = 2131886251;

        public static int drop_anchor = 2131886252;

        public static int dummy_button = 2131886253;

        public static int dummy_content = 2131886254;

        public static int edit = 2131886255;

        public static int err_auth = 2131886257;

        public static int err_fieldcount = 2131886258;

        public static int err_import = 2131886259;

        public static int err_invalid_date = 2131886260;

        public static int err_invalid_line_date = 2131886261;

        public static int err_invalid_line_lat = 2131886262;

        public static int err_invalid_line_lon = 2131886263;

        public static int err_movetx = 2131886264;

        public static int err_must_be_loggedin = 2131886265;

        public static int err_nav_not_initialized = 2131886266;

        public static int err_playservices_required = 2131886267;

        public static int err_proxy_not_loggedin = 2131886268;

        public static int err_pwd_failed = 2131886269;

        public static int err_serverconnect = 2131886270;

        public static int err_unregister_fail = 2131886271;

        public static int err_user_exists = 2131886272;

        public static int err_user_not_found = 2131886273;

        public static int exlusions = 2131886280;

        public static int friends = 2131886301;

        public static int google_maps_key = 2131886304;

        public static int hintBrinotor = 2131886308;

        public static int homepage = 2131886309;

        public static int id_rejected = 2131886311;

        public static int import_places = 2131886312;

        public static int initializing = 2131886313;

        public static int isaosp = 2131886315;

        public static int islight = 2131886316;

        public static int keepLastTrack_off = 2131886318;

        public static int keepLastTrack_on = 2131886319;

        public static int latitude = 2131886320;

        public static int login = 2131886323;

        public static int logout = 2131886326;

        public static int longitude = 2131886327;

        public static int map = 2131886345;

        public static int men_quit = 2131886373;

        public static int mirror = 2131886374;

        public static int msg_contribute = 2131886375;

        public static int msg_newVersion = 2131886376;

        public static int name = 2131886441;

        public static int navCalculatingSize = 2131886442;

        public static int navDownloadStarted = 2131886443;

        public static int brinotor_soon = 2131886446;

        public static int navsafety = 2131886447;

        public static int need_gps = 2131886448;

        public static int need_locationservice = 2131886449;

        public static int need_restart = 2131886450;

        public static int need_to_be_anchored = 2131886451;

        public static int need_to_be_loggedin = 2131886452;

        public static int never = 2131886453;

        public static int newpassword = 2131886454;

        public static int newpwd_missing = 2131886455;

        public static int no = 2131886459;

        public static int notAnchored = 2131886460;

        public static int note_alert = 2131886463;

        public static int note_battery = 2131886464;

        public static int note_proximity = 2131886465;

        public static int note_running = 2131886466;

        public static int note_running_sharp = 2131886467;

        public static int notinlight = 2131886468;

        public static int notnow = 2131886469;

        public static int now_receiving = 2131886470;

        public static int now_receiving_stopped = 2131886471;

        public static int now_transmitting = 2131886472;

        public static int now_transmitting_stopped = 2131886473;

        public static int ok = 2131886475;

        public static int password = 2131886477;

        public static int pick_a_sound = 2131886486;

        public static int placesExported = 2131886487;

        public static int placesImported = 2131886488;

        public static int positionFilter = 2131886489;

        public static int positionFilter_off = 2131886490;

        public static int positionFilter_on = 2131886491;

        public static int proxy_active = 2131886498;

        public static int proxy_inactive = 2131886499;

        public static int proxyalert = 2131886500;

        public static int proxymity_status = 2131886501;

        public static int pwd_missing = 2131886504;

        public static int raise_anchor = 2131886505;

        public static int really_disarm = 2131886506;

        public static int really_raise_anchor = 2131886507;

        public static int receive = 2131886508;

        public static int receiving = 2131886509;

        public static int reconnecting = 2131886510;

        public static int register = 2131886511;

        public static int require_notification = 2131886513;

        public static int retrying = 2131886514;

        public static int safetywarning = 2131886516;

        public static int send_crashreports = 2131886522;

        public static int send_crashreports_off = 2131886523;

        public static int send_crashreports_on = 2131886524;

        public static int service_description = 2131886525;

        public static int share = 2131886530;

        public static int sound_beeps = 2131886557;

        public static int sound_bell = 2131886558;

        public static int sound_custom = 2131886559;

        public static int sound_siren = 2131886560;

        public static int startwithtrack_off = 2131886563;

        public static int startwithtrack_on = 2131886564;

        public static int step = 2131886567;

        public static int step1_text = 2131886568;

        public static int step2_text = 2131886569;

        public static int step3_text = 2131886570;

        public static int step4_text = 2131886571;

        public static int step5_text = 2131886572;

        public static int syslogExported = 2131886579;

        public static int system = 2131886580;

        public static int systemlog = 2131886581;

        public static int text_import = 2131886583;

        public static int title_activity_alert = 2131886586;

        public static int title_activity_drop_anchor = 2131886588;

        public static int title_activity_quickstart = 2131886589;

        public static int title_arm_on_anchoring = 2131886590;

        public static int title_arm_on_anchoring_off = 2131886591;

        public static int title_arm_on_anchoring_on = 2131886592;

        public static int title_battery_alert = 2131886593;

        public static int title_battery_alert_level = 2131886594;

        public static int title_battery_alert_off = 2131886595;

        public static int title_battery_alert_on = 2131886596;

        public static int title_circle_count = 2131886597;

        public static int title_circle_distance = 2131886598;

        public static int title_contribute = 2131886599;

        public static int title_default_radius = 2131886600;

        public static int title_depthCorrection = 2131886601;

        public static int title_directional_ship = 2131886602;

        public static int title_disclaimer = 2131886603;

        public static int title_ds = 2131886604;

        public static int title_error = 2131886605;

        public static int title_gpsdisabled = 2131886606;

        public static int title_info = 2131886607;

        public static int title_keep_track = 2131886608;

        public static int title_log_retention = 2131886609;

        public static int title_loglevel = 2131886610;

        public static int title_maptype = 2131886611;

        public static int title_brinotor_status = 2131886612;

        public static int title_newVersion = 2131886613;

        public static int title_nmea_ip = 2131886614;

        public static int title_nmea_port = 2131886615;

        public static int title_onstart = 2131886616;

        public static int title_respect_exclusion_zones = 2131886617;

        public static int title_respect_exclusion_zones_off = 2131886618;

        public static int title_respect_exclusion_zones_on = 2131886619;

        public static int title_sensitivity = 2131886620;

        public static int title_show_circles = 2131886621;

        public static int title_show_circles_off = 2131886622;

        public static int title_show_circles_on = 2131886623;

        public static int title_show_depth = 2131886624;

        public static int title_show_tutorial = 2131886625;

        public static int title_start_with_track = 2131886626;

        public static int title_use_gps_accuracy = 2131886627;

        public static int title_use_gps_accuracy_off = 2131886628;

        public static int title_use_gps_accuracy_on = 2131886629;

        public static int title_use_lastanchorpos = 2131886630;

        public static int title_use_nmea_gps = 2131886631;

        public static int toast_login_ok = 2131886632;

        public static int toast_pwdchanged_ok = 2131886633;

        public static int toast_register_ok = 2131886634;

        public static int toast_unregister_ok = 2131886635;

        public static int toggleAlert = 2131886636;

        public static int toggleAnchor = 2131886637;

        public static int toggleTrack = 2131886638;

        public static int too_many_attempts = 2131886639;

        public static int tracking_now_disabled = 2131886641;

        public static int tracking_now_enabled = 2131886642;

        public static int transmit = 2131886643;

        public static int transmitting = 2131886644;

        public static int txIntervall = 2131886645;

        public static int tx_terminated = 2131886646;

        public static int txtCurrentPos = 2131886647;

        public static int txtCurrentPosDec = 2131886648;

        public static int txtLastUpdate = 2131886649;

        public static int txt_anchor_here = 2131886650;

        public static int txt_bearing = 2131886651;

        public static int txt_disclaimer = 2131886652;

        public static int txt_distance = 2131886653;

        public static int txt_ds = 2131886654;

        public static int txt_gpsdisabled = 2131886655;

        public static int txt_quit = 2131886656;

        public static int txt_radius = 2131886657;

        public static int txt_useOldAnchorpos = 2131886658;

        public static int units = 2131886659;

        public static int unregister = 2131886661;

        public static int useLastAnchorPos_off = 2131886662;

        public static int useLastAnchorPos_on = 2131886663;

        public static int userid = 2131886664;

        public static int username_missing = 2131886665;

        public static int versions_history = 2131886668;

        public static int waiting_for_transmitter = 2131886669;

        public static int warning = 2131886670;

        public static int webpassword = 2131886672;

        public static int website = 2131886673;

        public static int webupdate_interval = 2131886674;

        public static int xzone_msg = 2131886677;

        public static int xzone_name = 2131886678;

        public static int xzone_noname = 2131886679;

        public static int xzone_title = 2131886680;

        public static int yes = 2131886681;
    }

    public static final class style {

        private style() {}

        public static int DialogEdit = 2131951919;

        public static int DialogLabel = 2131951921;

        public static int DialogLabelAbove = 2131951922;

        public static int DialogTitle = 2131951923;

        public static int DialogTitleBackground = 2131951924;

        public static int ExclusionText = 2131951925;

        public static int ThemeOverlay_Anchorsentry_FullscreenContainer = 2131952314;

        public static int Theme_Anchorsentry = 2131952203;

        public static int Theme_Anchorsentry_AppBarOverlay = 2131952204;

        public static int Theme_Anchorsentry_Fullscreen = 2131952205;

        public static int Theme_Anchorsentry_NoActionBar = 2131952206;

        public static int Theme_Anchorsentry_PopupOverlay = 2131952207;

        public static int Theme_UserDialog = 2131952313;

        public static int Widget_Theme_Anchorsentry_ActionBar_Fullscreen = 2131952813;

        public static int Widget_Theme_Anchorsentry_ButtonBar_Fullscreen = 2131952814;

        public static int Widget_Theme_Anchorsentry_MyView = 2131952815;
    }

    public static final class styleable {

        private styleable() {}

        public static int[] FullscreenAttrs = new int[] {
            2130772550, 2130772551
        };

        public static int FullscreenAttrs_fullscreenBackgroundColor = 0;

        public static int FullscreenAttrs_fullscreenTextColor = 1;

        public static int[] ImageButton3D = new int[] {
        };
    }

    public static final class xml {

        private xml() {}

        public static int file_paths = 2132082688;

        public static int network_security_config = 2132082690;

        public static int settings = 2132082691;
    }
}
