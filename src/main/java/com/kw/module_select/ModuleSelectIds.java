/*
 * Holds int constants in two groups: fields with literal values, named by a letter plus an
 * optional digit suffix, and fields that copy the member of R.id with the same name. Nothing here
 * computes or changes state; other code only reads the fields. The literal values form one
 * strictly increasing sequence, so no two are equal. The order runs lowercase base names a to z,
 * then uppercase A to Z, then the 0 suffixes (lowercase before uppercase), then the 1 suffixes,
 * then the 2 suffixes.
 */
package com.kw.module_select;

/**
 * View ids used by this module.
 */
public final class ModuleSelectIds {

  /**
   * These are static final ints with literal initializers, so Java treats them as compile-time
   * constants. The compiler copies each value into every class that reads it, so a changed value
   * only reaches those classes once they are recompiled. The fields can also serve as switch case
   * labels.
   */
  public static final int resIdA = 2131296584;

  /**
   * The suffix-0 fields pick up the increasing order just after the last lowercase suffix-0 field:
   * resIdA0 is one above resIdLowerZ0.
   */
  public static final int resIdA0 = 2131296849;

  public static final int resIdA1 = 2131297144;

  public static final int resIdA2 = 2131297452;

  public static final int resIdB = 2131296585;

  public static final int resIdB0 = 2131296853;

  public static final int resIdB1 = 2131297149;

  public static final int resIdB2 = 2131297457;

  public static final int resIdC = 2131296591;

  public static final int resIdC0 = 2131296854;

  public static final int resIdC1 = 2131297150;

  public static final int resIdC2 = 2131297470;

  public static final int resIdD = 2131296640;

  public static final int resIdD0 = 2131296898;

  public static final int resIdD1 = 2131297161;

  public static final int resIdD2 = 2131297473;

  public static final int resIdE = 2131296641;

  public static final int resIdE0 = 2131296899;

  public static final int resIdE1 = 2131297162;

  public static final int resIdE2 = 2131297489;

  /**
   * From F through Z the uppercase groups stop at suffix 1. Only A to E have a suffix-2 field, so
   * there are 26 uppercase base, 26 suffix-0 and 26 suffix-1 fields but just 5 suffix-2 fields.
   */
  public static final int resIdF = 2131296661;

  public static final int resIdF0 = 2131296900;

  public static final int resIdF1 = 2131297163;

  public static final int resIdG = 2131296674;

  public static final int resIdG0 = 2131296901;

  public static final int resIdG1 = 2131297164;

  public static final int resIdH = 2131296675;

  public static final int resIdH0 = 2131296902;

  public static final int resIdH1 = 2131297165;

  public static final int resIdI = 2131296691;

  public static final int resIdI0 = 2131296903;

  public static final int resIdI1 = 2131297166;

  public static final int resIdJ = 2131296692;

  public static final int resIdJ0 = 2131296904;

  public static final int resIdJ1 = 2131297167;

  public static final int resIdK = 2131296695;

  public static final int resIdK0 = 2131296905;

  public static final int resIdK1 = 2131297168;

  public static final int resIdL = 2131296698;

  public static final int resIdL0 = 2131296906;

  public static final int resIdL1 = 2131297177;

  public static final int resIdM = 2131296699;

  public static final int resIdM0 = 2131296907;

  public static final int resIdM1 = 2131297178;

  public static final int resIdN = 2131296701;

  public static final int resIdN0 = 2131296908;

  public static final int resIdN1 = 2131297183;

  public static final int resIdO = 2131296703;

  public static final int resIdO0 = 2131296909;

  public static final int resIdO1 = 2131297187;

  public static final int resIdP = 2131296708;

  public static final int resIdP0 = 2131296910;

  public static final int resIdP1 = 2131297188;

  public static final int resIdQ = 2131296710;

  public static final int resIdQ0 = 2131296911;

  public static final int resIdQ1 = 2131297189;

  public static final int resIdR = 2131296711;

  public static final int resIdR0 = 2131296912;

  public static final int resIdR1 = 2131297191;

  public static final int resIdS = 2131296714;

  public static final int resIdS0 = 2131296913;

  public static final int resIdS1 = 2131297197;

  public static final int resIdT = 2131296715;

  public static final int resIdT0 = 2131296914;

  public static final int resIdT1 = 2131297210;

  public static final int resIdU = 2131296716;

  public static final int resIdU0 = 2131296919;

  public static final int resIdU1 = 2131297223;

  public static final int resIdV = 2131296718;

  public static final int resIdV0 = 2131296920;

  public static final int resIdV1 = 2131297244;

  public static final int resIdW = 2131296738;

  public static final int resIdW0 = 2131296921;

  public static final int resIdW1 = 2131297245;

  public static final int resIdX = 2131296753;

  public static final int resIdX0 = 2131296922;

  public static final int resIdX1 = 2131297247;

  public static final int resIdY = 2131296754;

  public static final int resIdY0 = 2131296924;

  public static final int resIdY1 = 2131297248;

  public static final int resIdZ = 2131296755;

  public static final int resIdZ0 = 2131296925;

  public static final int resIdZ1 = 2131297251;

  /**
   * Every lowercase letter has all four fields (base, 0, 1 and 2). The lowercase base values are
   * the smallest literals in the class: resIdLowerZ is one below resIdA.
   */
  public static final int resIdLowerA = 2131296377;

  public static final int resIdLowerA0 = 2131296756;

  public static final int resIdLowerA1 = 2131296926;

  public static final int resIdLowerA2 = 2131297254;

  public static final int resIdLowerB = 2131296378;

  public static final int resIdLowerB0 = 2131296757;

  public static final int resIdLowerB1 = 2131296927;

  public static final int resIdLowerB2 = 2131297256;

  public static final int resIdLowerC = 2131296379;

  public static final int resIdLowerC0 = 2131296758;

  public static final int resIdLowerC1 = 2131296928;

  public static final int resIdLowerC2 = 2131297257;

  public static final int resIdLowerD = 2131296381;

  public static final int resIdLowerD0 = 2131296759;

  public static final int resIdLowerD1 = 2131296931;

  public static final int resIdLowerD2 = 2131297270;

  public static final int resIdLowerE = 2131296382;

  public static final int resIdLowerE0 = 2131296760;

  public static final int resIdLowerE1 = 2131296932;

  public static final int resIdLowerE2 = 2131297271;

  public static final int resIdLowerF = 2131296384;

  public static final int resIdLowerF0 = 2131296761;

  public static final int resIdLowerF1 = 2131296933;

  public static final int resIdLowerF2 = 2131297273;

  public static final int resIdLowerG = 2131296385;

  public static final int resIdLowerG0 = 2131296762;

  public static final int resIdLowerG1 = 2131296935;

  public static final int resIdLowerG2 = 2131297275;

  public static final int resIdLowerH = 2131296387;

  public static final int resIdLowerH0 = 2131296775;

  public static final int resIdLowerH1 = 2131296948;

  public static final int resIdLowerH2 = 2131297278;

  public static final int resIdLowerI = 2131296388;

  public static final int resIdLowerI0 = 2131296779;

  public static final int resIdLowerI1 = 2131296949;

  public static final int resIdLowerI2 = 2131297279;

  public static final int resIdLowerJ = 2131296395;

  public static final int resIdLowerJ0 = 2131296806;

  public static final int resIdLowerJ1 = 2131296950;

  public static final int resIdLowerJ2 = 2131297282;

  public static final int resIdLowerK = 2131296396;

  public static final int resIdLowerK0 = 2131296815;

  public static final int resIdLowerK1 = 2131296953;

  public static final int resIdLowerK2 = 2131297284;

  public static final int resIdLowerL = 2131296397;

  public static final int resIdLowerL0 = 2131296816;

  public static final int resIdLowerL1 = 2131296954;

  public static final int resIdLowerL2 = 2131297285;

  public static final int resIdLowerM = 2131296398;

  public static final int resIdLowerM0 = 2131296819;

  public static final int resIdLowerM1 = 2131296956;

  public static final int resIdLowerM2 = 2131297286;

  public static final int resIdLowerN = 2131296399;

  public static final int resIdLowerN0 = 2131296822;

  public static final int resIdLowerN1 = 2131296957;

  public static final int resIdLowerN2 = 2131297298;

  public static final int resIdLowerO = 2131296497;

  public static final int resIdLowerO0 = 2131296833;

  public static final int resIdLowerO1 = 2131296958;

  public static final int resIdLowerO2 = 2131297300;

  public static final int resIdLowerP = 2131296504;

  public static final int resIdLowerP0 = 2131296834;

  public static final int resIdLowerP1 = 2131296960;

  public static final int resIdLowerP2 = 2131297301;

  public static final int resIdLowerQ = 2131296515;

  public static final int resIdLowerQ0 = 2131296835;

  public static final int resIdLowerQ1 = 2131296970;

  public static final int resIdLowerQ2 = 2131297302;

  public static final int resIdLowerR = 2131296516;

  public static final int resIdLowerR0 = 2131296836;

  public static final int resIdLowerR1 = 2131297012;

  public static final int resIdLowerR2 = 2131297303;

  public static final int resIdLowerS = 2131296518;

  public static final int resIdLowerS0 = 2131296839;

  public static final int resIdLowerS1 = 2131297078;

  public static final int resIdLowerS2 = 2131297360;

  public static final int resIdLowerT = 2131296519;

  public static final int resIdLowerT0 = 2131296841;

  public static final int resIdLowerT1 = 2131297087;

  public static final int resIdLowerT2 = 2131297393;

  public static final int resIdLowerU = 2131296520;

  public static final int resIdLowerU0 = 2131296842;

  public static final int resIdLowerU1 = 2131297109;

  public static final int resIdLowerU2 = 2131297406;

  public static final int resIdLowerV = 2131296522;

  public static final int resIdLowerV0 = 2131296843;

  public static final int resIdLowerV1 = 2131297129;

  public static final int resIdLowerV2 = 2131297407;

  public static final int resIdLowerW = 2131296529;

  public static final int resIdLowerW0 = 2131296844;

  public static final int resIdLowerW1 = 2131297130;

  public static final int resIdLowerW2 = 2131297408;

  public static final int resIdLowerX = 2131296540;

  public static final int resIdLowerX0 = 2131296845;

  public static final int resIdLowerX1 = 2131297139;

  public static final int resIdLowerX2 = 2131297439;

  public static final int resIdLowerY = 2131296579;

  public static final int resIdLowerY0 = 2131296847;

  public static final int resIdLowerY1 = 2131297142;

  public static final int resIdLowerY2 = 2131297440;

  public static final int resIdLowerZ = 2131296583;

  public static final int resIdLowerZ0 = 2131296848;

  public static final int resIdLowerZ1 = 2131297143;

  public static final int resIdLowerZ2 = 2131297444;

    // Read by name; each value is the linked R value.
    public static final int banner = R.id.banner;
    /**
     * These fields, banner included, are tied to R.id by name. Removing or renaming a resource id
     * stops this class compiling until the field here is changed to match, rather than failing at
     * run time.
     */
    public static final int bannerImage = R.id.bannerImage;
    public static final int cardListTitle = R.id.cardListTitle;
    public static final int courseListTitle = R.id.courseListTitle;
    public static final int horizontalListMore = R.id.horizontalListMore;
    public static final int horizontalListTitle = R.id.horizontalListTitle;
    public static final int ivHeadPortrait = R.id.ivHeadPortrait;
    public static final int ivIcon = R.id.ivIcon;
    public static final int ivLiveIcon = R.id.ivLiveIcon;
    public static final int itemContainer = R.id.itemContainer;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemIndicator = R.id.itemIndicator;
    public static final int itemName = R.id.itemName;
    public static final int listMore = R.id.listMore;
    public static final int listTitle = R.id.listTitle;
    public static final int recyclerView = R.id.recyclerView;
    public static final int tvCourseAction = R.id.tvCourseAction;
    public static final int tvCourseInfo = R.id.tvCourseInfo;
    public static final int tvCourseName = R.id.tvCourseName;
    public static final int tvCourseState = R.id.tvCourseState;
    public static final int tvName = R.id.tvName;
    public static final int viewDivider = R.id.viewDivider;
    public static final int evaAvatar = R.id.evaAvatar;
    public static final int evaName = R.id.evaName;
    public static final int evaRating = R.id.evaRating;
    public static final int evaTime = R.id.evaTime;
    public static final int evaContent = R.id.evaContent;
    public static final int evaReplyLayout = R.id.evaReplyLayout;
    public static final int evaReply = R.id.evaReply;
    public static final int evaLikeContainer = R.id.evaLikeContainer;
    public static final int evaShop = R.id.evaShop;
    public static final int evaShopTag = R.id.evaShopTag;
    public static final int evaNoReply = R.id.evaNoReply;
    public static final int evaLike = R.id.evaLike;
    public static final int chatAvatar = R.id.chatAvatar;
    public static final int chatBackground = R.id.chatBackground;
    public static final int chatContent = R.id.chatContent;
    public static final int chatEmoticon = R.id.chatEmoticon;
    public static final int chatName = R.id.chatName;
    public static final int chatTime = R.id.chatTime;
    public static final int iconImage = R.id.iconImage;
    public static final int courseImage = R.id.courseImage;
    public static final int courseInfo = R.id.courseInfo;
    public static final int courseName = R.id.courseName;
    public static final int courseTypeText = R.id.courseTypeText;
    public static final int integralPriceText = R.id.integralPriceText;
    public static final int integralSeparator = R.id.integralSeparator;
    public static final int liveStateImage = R.id.liveStateImage;
    public static final int liveStateLayout = R.id.liveStateLayout;
    public static final int liveStateText = R.id.liveStateText;
    public static final int priceLayout = R.id.priceLayout;
    public static final int priceText = R.id.priceText;
    public static final int priceUnit = R.id.priceUnit;
    public static final int promoteView = R.id.promoteView;
    public static final int rankImage = R.id.rankImage;
    public static final int rankText = R.id.rankText;
    public static final int searchResultText = R.id.searchResultText;
    public static final int stateText = R.id.stateText;
    public static final int subjectName = R.id.subjectName;
}
