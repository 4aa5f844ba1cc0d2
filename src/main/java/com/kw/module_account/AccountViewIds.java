/*
 * Collects named int ids in one holder class with no methods and no state beyond its public static
 * final fields. The first fields hold integer literals and are named view, then a letter, then an
 * optional digit 0, 1 or 2. The later fields copy fields of R classes, from either this module's R
 * or com.kw.lib_common.R. The literal fields are constant variables, so code that reads them takes
 * the number in when it is compiled. Editing one of them here therefore reaches that code only
 * after it is rebuilt.
 */
package com.kw.module_account;

/**
 * The class is final, and every member is static, so each id is read as AccountViewIds.name.
 */
public final class AccountViewIds {
    /**
     * Order the names as viewa to viewz, then viewA to viewZ, then the suffix-0, suffix-1 and
     * suffix-2 names, with lowercase before uppercase in each group. In that order the literals
     * strictly rise, so no two literal fields share a number.
     */
    public static final int viewA = 2131296340;

    /**
     * viewA0 continues straight on from the lowercase suffix-0 run: viewz0 is 2131296617 and
     * viewA0 is 2131296618.
     */
    public static final int viewA0 = 2131296618;

    /**
     * The suffix-1 run starts above the suffix-0 run's top. viewZ0 is 2131296895 and viewa1 is
     * 2131296923, and viewA1 at 2131297108 follows viewz1 at 2131297107.
     */
    public static final int viewA1 = 2131297108;

    public static final int viewB = 2131296341;

    public static final int viewB0 = 2131296619;

    public static final int viewB1 = 2131297109;

    public static final int viewC = 2131296342;

    public static final int viewC0 = 2131296621;

    public static final int viewC1 = 2131297110;

    public static final int viewD = 2131296343;

    public static final int viewD0 = 2131296640;

    public static final int viewD1 = 2131297111;

    public static final int viewE = 2131296344;

    public static final int viewE0 = 2131296641;

    public static final int viewE1 = 2131297112;

    public static final int viewF = 2131296345;

    public static final int viewF0 = 2131296657;

    public static final int viewF1 = 2131297113;

    public static final int viewG = 2131296346;

    public static final int viewG0 = 2131296658;

    public static final int viewG1 = 2131297114;

    /**
     * viewH is 2131296348, two above viewG's 2131296346, so no field here holds 2131296347.
     */
    public static final int viewH = 2131296348;

    public static final int viewH0 = 2131296661;

    public static final int viewH1 = 2131297115;

    public static final int viewI = 2131296349;

    public static final int viewI0 = 2131296664;

    public static final int viewI1 = 2131297138;

    public static final int viewJ = 2131296350;

    public static final int viewJ0 = 2131296878;

    public static final int viewJ1 = 2131297140;

    public static final int viewK = 2131296351;

    public static final int viewK0 = 2131296879;

    public static final int viewK1 = 2131297145;

    public static final int viewL = 2131296352;

    public static final int viewL0 = 2131296880;

    public static final int viewL1 = 2131297146;

    public static final int viewM = 2131296353;

    public static final int viewM0 = 2131296881;

    public static final int viewM1 = 2131297147;

    public static final int viewN = 2131296354;

    public static final int viewN0 = 2131296882;

    public static final int viewN1 = 2131297148;

    public static final int viewO = 2131296355;

    public static final int viewO0 = 2131296883;

    public static final int viewO1 = 2131297151;

    public static final int viewP = 2131296356;

    public static final int viewP0 = 2131296884;

    public static final int viewP1 = 2131297152;

    public static final int viewQ = 2131296357;

    public static final int viewQ0 = 2131296885;

    public static final int viewQ1 = 2131297153;

    public static final int viewR = 2131296358;

    public static final int viewR0 = 2131296886;

    public static final int viewR1 = 2131297154;

    public static final int viewS = 2131296359;

    public static final int viewS0 = 2131296887;

    public static final int viewS1 = 2131297169;

    public static final int viewT = 2131296360;

    public static final int viewT0 = 2131296889;

    public static final int viewT1 = 2131297170;

    public static final int viewU = 2131296361;

    public static final int viewU0 = 2131296890;

    public static final int viewU1 = 2131297182;

    public static final int viewV = 2131296362;

    public static final int viewV0 = 2131296891;

    public static final int viewV1 = 2131297194;

    public static final int viewW = 2131296363;

    public static final int viewW0 = 2131296892;

    public static final int viewW1 = 2131297196;

    public static final int viewX = 2131296364;

    public static final int viewX0 = 2131296893;

    public static final int viewX1 = 2131297277;

    public static final int viewY = 2131296365;

    public static final int viewY0 = 2131296894;

    public static final int viewY1 = 2131297289;

    /**
     * viewZ, at 2131296366, is the top of the plain uppercase run, and viewa0, at 2131296367,
     * carries on from it.
     */
    public static final int viewZ = 2131296366;

    public static final int viewZ0 = 2131296895;

    public static final int viewZ1 = 2131297296;

    /**
     * The plain lowercase names open the whole numeric order: viewa, at 2131296312, is the
     * smallest literal in the class.
     */
    public static final int viewa = 2131296312;

    public static final int viewa0 = 2131296367;

    public static final int viewa1 = 2131296923;

    /**
     * Only viewa through viewk have a suffix-2 field. viewa2, at 2131297365, lies above every
     * suffix-1 literal, the highest of which is viewZ1 at 2131297296.
     */
    public static final int viewa2 = 2131297365;

    public static final int viewb = 2131296313;

    public static final int viewb0 = 2131296368;

    public static final int viewb1 = 2131296937;

    public static final int viewb2 = 2131297366;

    public static final int viewc = 2131296314;

    public static final int viewc0 = 2131296369;

    public static final int viewc1 = 2131296938;

    public static final int viewc2 = 2131297370;

    public static final int viewd = 2131296315;

    public static final int viewd0 = 2131296370;

    public static final int viewd1 = 2131296939;

    public static final int viewd2 = 2131297372;

    public static final int viewe = 2131296316;

    public static final int viewe0 = 2131296371;

    public static final int viewe1 = 2131296940;

    public static final int viewe2 = 2131297374;

    public static final int viewf = 2131296317;

    public static final int viewf0 = 2131296372;

    public static final int viewf1 = 2131296941;

    public static final int viewf2 = 2131297377;

    public static final int viewg = 2131296318;

    public static final int viewg0 = 2131296373;

    public static final int viewg1 = 2131296942;

    public static final int viewg2 = 2131297378;

    public static final int viewh = 2131296319;

    public static final int viewh0 = 2131296374;

    public static final int viewh1 = 2131296943;

    public static final int viewh2 = 2131297437;

    public static final int viewi = 2131296320;

    public static final int viewi0 = 2131296375;

    public static final int viewi1 = 2131296944;

    public static final int viewi2 = 2131297473;

    public static final int viewj = 2131296321;

    public static final int viewj0 = 2131296376;

    public static final int viewj1 = 2131296945;

    public static final int viewj2 = 2131297494;

    public static final int viewk = 2131296322;

    /**
     * viewk0 jumps to 2131296401 from viewj0's 2131296376, and no field here uses a value in
     * between.
     */
    public static final int viewk0 = 2131296401;

    public static final int viewk1 = 2131296946;

    /**
     * viewk2, at 2131297499, is the largest literal in the class.
     */
    public static final int viewk2 = 2131297499;

    public static final int viewl = 2131296324;

    public static final int viewl0 = 2131296402;

    public static final int viewl1 = 2131296947;

    public static final int viewm = 2131296325;

    public static final int viewm0 = 2131296403;

    public static final int viewm1 = 2131296950;

    public static final int viewn = 2131296326;

    public static final int viewn0 = 2131296404;

    public static final int viewn1 = 2131296951;

    public static final int viewo = 2131296327;

    public static final int viewo0 = 2131296407;

    public static final int viewo1 = 2131296952;

    public static final int viewp = 2131296328;

    public static final int viewp0 = 2131296430;

    /**
     * viewp1, at 2131297068, is the first suffix-1 value above 2131297000. viewa1 to viewo1 all
     * lie below it, ending at viewo1's 2131296952.
     */
    public static final int viewp1 = 2131297068;

    public static final int viewq = 2131296329;

    public static final int viewq0 = 2131296468;

    public static final int viewq1 = 2131297069;

    public static final int viewr = 2131296330;

    public static final int viewr0 = 2131296506;

    public static final int viewr1 = 2131297070;

    public static final int views = 2131296331;

    public static final int views0 = 2131296511;

    public static final int views1 = 2131297071;

    public static final int viewt = 2131296332;

    public static final int viewt0 = 2131296588;

    public static final int viewt1 = 2131297072;

    public static final int viewu = 2131296333;

    public static final int viewu0 = 2131296591;

    public static final int viewu1 = 2131297073;

    public static final int viewv = 2131296334;

    public static final int viewv0 = 2131296593;

    public static final int viewv1 = 2131297074;

    public static final int vieww = 2131296335;

    public static final int vieww0 = 2131296614;

    public static final int vieww1 = 2131297104;

    public static final int viewx = 2131296336;

    public static final int viewx0 = 2131296615;

    public static final int viewx1 = 2131297105;

    public static final int viewy = 2131296338;

    public static final int viewy0 = 2131296616;

    public static final int viewy1 = 2131297106;

    public static final int viewz = 2131296339;

    public static final int viewz0 = 2131296617;

    /**
     * viewz1 is the last literal field; every field after it takes its value from an R class
     * instead.
     */
    public static final int viewz1 = 2131297107;

    // Read by name; each value is the linked R value. The balance screen's 余额明细 link is the
    // base title bar's right text, the popup buttons are HintPop's, title_back is the base back button.
    public static final int account_act_balance_detail = com.kw.lib_common.R.id.common_act_title_main_right;
    public static final int hint_pop_left = com.kw.lib_common.R.id.common_pop_hint_left;
    public static final int hint_pop_right = com.kw.lib_common.R.id.common_pop_hint_right;
    public static final int title_back = com.kw.lib_common.R.id.toolbar_back;
    /**
     * Unqualified R resolves to com.kw.module_account.R, because the file sits in that package and
     * imports nothing. The four fields just above name com.kw.lib_common.R in full instead.
     */
    public static final int account_act_integral_back = R.id.account_act_integral_back;
    public static final int account_act_integral_main = R.id.account_act_integral_main;
    public static final int account_act_integral_tab = R.id.account_act_integral_tab;
    public static final int account_act_integral_viewpager = R.id.account_act_integral_viewpager;
    /**
     * Each R-linked initialiser needs its id to exist in the generated R class. If a layout drops
     * or renames that id, this file stops compiling at the matching line.
     */
    public static final int account_act_money = R.id.account_act_money;
    public static final int account_act_top_up = R.id.account_act_top_up;
    public static final int account_viewpager = R.id.account_viewpager;
    public static final int account_recyclerview = R.id.account_recyclerview;
    public static final int account_refresh_layout = R.id.account_refresh_layout;
    public static final int account_top_up_pay = R.id.account_top_up_pay;
    public static final int account_top_up_recycler = R.id.account_top_up_recycler;
    public static final int account_top_up_root = R.id.account_top_up_root;
    public static final int act_top_up_result_finish = R.id.act_top_up_result_finish;
    public static final int act_top_up_result_num = R.id.act_top_up_result_num;
    public static final int act_top_up_result_price = R.id.act_top_up_result_price;
    public static final int act_top_up_result_time = R.id.act_top_up_result_time;
    public static final int contact_submit = R.id.contact_submit;
    /**
     * This is the module's R.id.content, not the platform's android.R.id.content, which is a
     * separate field.
     */
    public static final int content = R.id.content;
    public static final int content_num = R.id.content_num;
    public static final int integral_num = R.id.integral_num;
    public static final int integral_time = R.id.integral_time;
    public static final int integral_type = R.id.integral_type;
    public static final int phone = R.id.phone;
    public static final int price_layout = R.id.price_layout;
    public static final int price_text = R.id.price_text;
    public static final int price_value = R.id.price_value;
    public static final int tab_title = R.id.tab_title;
    // Views read by name; each value is the linked R value.
    public static final int change_sure = R.id.change_sure;
    /**
     * The change-password ids are plain copies under the same names as their R fields. Only the
     * third carries the _et ending, so that name must be kept exactly as the layout spells it.
     */
    public static final int account_act_change_pwd_old = R.id.account_act_change_pwd_old;
    public static final int account_act_change_pwd_new = R.id.account_act_change_pwd_new;
    public static final int account_act_change_pwd_new_again_et = R.id.account_act_change_pwd_new_again_et;
    // The orders and my-courses screens' views; the order row's two buttons are the ones that
    // OrderListActivity registers for clicks.
    public static final int order_left_btn = R.id.account_order_details_cancel_tv;
    /**
     * Like order_left_btn, this field's name differs from the id it reads,
     * account_order_details_copy_tv. Searching for the layout id therefore misses any code that
     * uses order_right_btn.
     */
    public static final int order_right_btn = R.id.account_order_details_copy_tv;
    public static final int my_course_title_L = R.id.my_course_title_L;
    public static final int select_main_recycler = R.id.select_main_recycler;
    public static final int my_course_refresh = R.id.my_course_refresh;
    public static final int my_course_search = R.id.my_course_search;
    public static final int my_course_filter = R.id.my_course_filter;
    public static final int my_course_search_cancel = R.id.my_course_search_cancel;
    public static final int my_course_back = R.id.my_course_back;
    public static final int my_course_result = R.id.my_course_result;
    public static final int course_type = R.id.course_type;
    public static final int course_img = R.id.course_img;
    public static final int course_name = R.id.course_name;
    public static final int course_subject = R.id.course_subject;
    public static final int course_buy_num = R.id.course_buy_num;
    public static final int course_extra_tag = R.id.course_extra_tag;
    public static final int course_state = R.id.course_state;
    public static final int course_integral_tag = R.id.course_integral_tag;
    /**
     * The order_* fields, from order_time down to order_user_name, are direct copies whose names
     * match their R ids one to one.
     */
    public static final int order_time = R.id.order_time;
    public static final int order_state = R.id.order_state;
    public static final int order_state_img = R.id.order_state_img;
    public static final int order_refund_state = R.id.order_refund_state;
    public static final int order_invoice_state = R.id.order_invoice_state;
    public static final int order_course_name = R.id.order_course_name;
    public static final int order_price = R.id.order_price;
    public static final int order_subject = R.id.order_subject;
    public static final int order_id = R.id.order_id;
    public static final int order_user_name = R.id.order_user_name;
    /**
     * invoice_type and invoice_submit are copies of this module's ids with the same names.
     */
    public static final int invoice_type = R.id.invoice_type;
    public static final int invoice_submit = R.id.invoice_submit;
    /**
     * picker_container is the last field. All the fields in this class are public static final
     * int, so no caller can reassign them.
     */
    public static final int picker_container = R.id.picker_container;
}
