package splitties.material.colors;

public final class R {
  private R() {}

  public static final class color {
    public static int amber_100 = 2131099680;

    public static int amber_200 = 2131099681;

    public static int amber_300 = 2131099682;

    public static int amber_400 = 2131099683;

    public static int amber_50 = 2131099684;

    public static int amber_500 = 2131099685;

    public static int amber_600 = 2131099686;

    public static int amber_700 = 2131099687;

    public static int amber_800 = 2131099688;

    public static int amber_900 = 2131099689;

    public static int amber_a100 = 2131099690;

    public static int amber_a200 = 2131099691;

    public static int amber_a400 = 2131099692;

    public static int amber_a700 = 2131099693;

    public static int blue_100 = 2131099709;

    public static int blue_200 = 2131099710;

    public static int blue_300 = 2131099711;

    public static int blue_400 = 2131099712;

    public static int blue_50 = 2131099713;

    public static int blue_500 = 2131099714;

    public static int blue_600 = 2131099715;

    public static int blue_700 = 2131099716;

    public static int blue_800 = 2131099717;

    public static int blue_900 = 2131099718;

    public static int blue_a100 = 2131099719;

    public static int blue_a200 = 2131099720;

    public static int blue_a400 = 2131099721;

    public static int blue_a700 = 2131099722;

    public static int blue_grey_100 = 2131099724;

    public static int blue_grey_200 = 2131099725;

    public static int blue_grey_300 = 2131099726;

    public static int blue_grey_400 = 2131099727;

    public static int blue_grey_50 = 2131099728;

    public static int blue_grey_500 = 2131099729;

    public static int blue_grey_600 = 2131099730;

    public static int blue_grey_700 = 2131099731;

    public static int blue_grey_800 = 2131099732;

    public static int blue_grey_900 = 2131099733;

    public static int brown_100 = 2131099740;

    public static int brown_200 = 2131099741;

    public static int brown_300 = 2131099742;

    public static int brown_400 = 2131099743;

    public static int brown_50 = 2131099744;

    public static int brown_500 = 2131099745;

    public static int brown_600 = 2131099746;

    public static int brown_700 = 2131099747;

    public static int brown_800 = 2131099748;

    public static int brown_900 = 2131099749;

    public static int cyan_100 = 2131099787;

    public static int cyan_200 = 2131099788;

    public static int cyan_300 = 2131099789;

    public static int cyan_400 = 2131099790;

    public static int cyan_50 = 2131099791;

    public static int cyan_500 = 2131099792;

    public static int cyan_600 = 2131099793;

    public static int cyan_700 = 2131099794;

    public static int cyan_800 = 2131099795;

    public static int cyan_900 = 2131099796;

    public static int cyan_a100 = 2131099797;

    public static int cyan_a200 = 2131099798;

    public static int cyan_a400 = 2131099799;

    public static int cyan_a700 = 2131099800;

    public static int deep_orange_100 = 2131099802;

    public static int deep_orange_200 = 2131099803;

    public static int deep_orange_300 = 2131099804;

    public static int deep_orange_400 = 2131099805;

    public static int deep_orange_50 = 2131099806;

    public static int deep_orange_500 = 2131099807;

    public static int deep_orange_600 = 2131099808;

    public static int deep_orange_700 = 2131099809;

    public static int deep_orange_800 = 2131099810;

    public static int deep_orange_900 = 2131099811;

    public static int deep_orange_a100 = 2131099812;

    public static int deep_orange_a200 = 2131099813;

    public static int deep_orange_a400 = 2131099814;

    public static int deep_orange_a700 = 2131099815;

    public static int deep_purple_100 = 2131099816;

    public static int deep_purple_200 = 2131099817;

    public static int deep_purple_300 = 2131099818;

    public static int deep_purple_400 = 2131099819;

    public static int deep_purple_50 = 2131099820;

    public static int deep_purple_500 = 2131099821;

    public static int deep_purple_600 = 2131099822;

    public static int deep_purple_700 = 2131099823;

    public static int deep_purple_800 = 2131099824;

    public static int deep_purple_900 = 2131099825;

    public static int deep_purple_a100 = 2131099826;

    public static int deep_purple_a200 = 2131099827;

    public static int deep_purple_a400 = 2131099828;

    public static int deep_purple_a700 = 2131099829;

    public static int green_100 = 2131099888;

    public static int green_200 = 2131099889;

    public static int green_300 = 2131099890;

    public static int green_400 = 2131099891;

    public static int green_50 = 2131099892;

    public static int green_500 = 2131099893;

    public static int green_600 = 2131099894;

    public static int green_700 = 2131099895;

    public static int green_800 = 2131099896;

    public static int green_900 = 2131099897;

    public static int green_a100 = 2131099898;

    public static int green_a200 = 2131099899;

    public static int green_a400 = 2131099900;

    public static int green_a700 = 2131099901;

    public static int grey_100 = 2131099902;

    public static int grey_200 = 2131099903;

    public static int grey_300 = 2131099904;

    public static int grey_400 = 2131099905;

    public static int grey_50 = 2131099906;

    public static int grey_500 = 2131099907;

    public static int grey_600 = 2131099908;

    public static int grey_700 = 2131099909;

    public static int grey_800 = 2131099910;

    public static int grey_900 = 2131099911;

    public static int indigo_100 = 2131099915;

    public static int indigo_200 = 2131099916;

    public static int indigo_300 = 2131099917;

    public static int indigo_400 = 2131099918;

    public static int indigo_50 = 2131099919;

    public static int indigo_500 = 2131099920;

    public static int indigo_600 = 2131099921;

    public static int indigo_700 = 2131099922;

    public static int indigo_800 = 2131099923;

    public static int indigo_900 = 2131099924;

    public static int indigo_a100 = 2131099925;

    public static int indigo_a200 = 2131099926;

    public static int indigo_a400 = 2131099927;

    public static int indigo_a700 = 2131099928;

    public static int light_blue_100 = 2131099929;

    public static int light_blue_200 = 2131099930;

    public static int light_blue_300 = 2131099931;

    public static int light_blue_400 = 2131099932;

    public static int light_blue_50 = 2131099933;

    public static int light_blue_500 = 2131099934;

    public static int light_blue_600 = 2131099935;

    public static int light_blue_700 = 2131099936;

    public static int light_blue_800 = 2131099937;

    public static int light_blue_900 = 2131099938;

    public static int light_blue_a100 = 2131099941;

    public static int light_blue_a200 = 2131099942;

    public static int light_blue_a400 = 2131099943;

    public static int light_blue_a700 = 2131099944;

    public static int light_green_100 = 2131099945;

    public static int light_green_200 = 2131099946;

    public static int light_green_300 = 2131099947;

    public static int light_green_400 = 2131099948;

    public static int light_green_50 = 2131099949;

    public static int light_green_500 = 2131099950;

    public static int light_green_600 = 2131099951;

    public static int light_green_700 = 2131099952;

    public static int light_green_800 = 2131099953;

    public static int light_green_900 = 2131099954;

    public static int light_green_a100 = 2131099955;

    public static int light_green_a200 = 2131099956;

    public static int light_green_a400 = 2131099957;

    public static int light_green_a700 = 2131099958;

    public static int lime_100 = 2131099959;

    public static int lime_200 = 2131099960;

    public static int lime_300 = 2131099961;

    public static int lime_400 = 2131099962;

    public static int lime_50 = 2131099963;

    public static int lime_500 = 2131099964;

    public static int lime_600 = 2131099965;

    public static int lime_700 = 2131099966;

    public static int lime_800 = 2131099967;

    public static int lime_900 = 2131099968;

    public static int lime_a100 = 2131099969;

    public static int lime_a200 = 2131099970;

    public static int lime_a400 = 2131099971;

    public static int lime_a700 = 2131099972;

    public static int orange_100 = 2131100656;

    public static int orange_200 = 2131100657;

    public static int orange_300 = 2131100658;

    public static int orange_400 = 2131100659;

    public static int orange_50 = 2131100660;

    public static int orange_500 = 2131100661;

    public static int orange_600 = 2131100662;

    public static int orange_700 = 2131100663;

    public static int orange_800 = 2131100664;

    public static int orange_900 = 2131100665;

    public static int orange_a100 = 2131100666;

    public static int orange_a200 = 2131100667;

    public static int orange_a400 = 2131100668;

    public static int orange_a700 = 2131100669;

    public static int pink_100 = 2131100671;

    public static int pink_200 = 2131100672;

    public static int pink_300 = 2131100673;

    public static int pink_400 = 2131100674;

    public static int pink_50 = 2131100675;

    public static int pink_500 = 2131100676;

    public static int pink_600 = 2131100677;

    public static int pink_700 = 2131100678;

    public static int pink_800 = 2131100679;

    public static int pink_900 = 2131100680;

    public static int pink_a100 = 2131100681;

    public static int pink_a200 = 2131100682;

    public static int pink_a400 = 2131100683;

    public static int pink_a700 = 2131100684;

    public static int purple_100 = 2131100696;

    public static int purple_200 = 2131100697;

    public static int purple_300 = 2131100698;

    public static int purple_400 = 2131100699;

    public static int purple_50 = 2131100700;

    public static int purple_500 = 2131100701;

    public static int purple_600 = 2131100702;

    public static int purple_700 = 2131100703;

    public static int purple_800 = 2131100704;

    public static int purple_900 = 2131100705;

    public static int purple_a100 = 2131100706;

    public static int purple_a200 = 2131100707;

    public static int purple_a400 = 2131100708;

    public static int purple_a700 = 2131100709;

    public static int red_100 = 2131100713;

    public static int red_200 = 2131100714;

    public static int red_300 = 2131100715;

    public static int red_400 = 2131100716;

    public static int red_50 = 2131100717;

    public static int red_500 = 2131100718;

    public static int red_600 = 2131100719;

    public static int red_700 = 2131100720;

    public static int red_800 = 2131100721;

    public static int red_900 = 2131100722;

    public static int red_a100 = 2131100723;

    public static int red_a200 = 2131100724;

    public static int red_a400 = 2131100725;

    public static int red_a700 = 2131100726;

    public static int teal_100 = 2131100743;

    public static int teal_200 = 2131100744;

    public static int teal_300 = 2131100745;

    public static int teal_400 = 2131100746;

    public static int teal_50 = 2131100747;

    public static int teal_500 = 2131100748;

    public static int teal_600 = 2131100749;

    public static int teal_700 = 2131100750;

    public static int teal_800 = 2131100751;

    public static int teal_900 = 2131100752;

    public static int teal_a100 = 2131100753;

    public static int teal_a200 = 2131100754;

    public static int teal_a400 = 2131100755;

    public static int teal_a700 = 2131100756;

    public static int yellow_100 = 2131100771;

    public static int yellow_200 = 2131100772;

    public static int yellow_300 = 2131100773;

    public static int yellow_400 = 2131100774;

    public static int yellow_50 = 2131100775;

    public static int yellow_500 = 2131100776;

    public static int yellow_600 = 2131100777;

    public static int yellow_700 = 2131100778;

    public static int yellow_800 = 2131100779;

    public static int yellow_900 = 2131100780;

    public static int yellow_a100 = 2131100781;

    public static int yellow_a200 = 2131100782;

    public static int yellow_a400 = 2131100783;

    public static int yellow_a700 = 2131100784;

    private color() {}
  }
}
