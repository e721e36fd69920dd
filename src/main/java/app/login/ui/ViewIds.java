/*
 * Gathers int constants under one class for callers to read by name, with no methods or state. Two
 * kinds sit side by side: letter-named fields fixed to integer literals, and descriptive fields
 * copied from R.id. Only the second kind follows R when the resources are regenerated; the first
 * stays as written until edited by hand. Every field is static final and is read directly through
 * the class name.
 */
package app.login.ui;

import com.telsatix.jusheng.R;

/**
 * Being abstract, it cannot be created with new, and it declares no abstract members, so it serves
 * only as a holder for its static fields.
 */
public abstract class ViewIds {
    /**
     * Each literal here is a constant expression, so Java copies its value into every class that
     * reads it when that class is compiled. Changing a number therefore takes effect only in
     * callers that are rebuilt; any caller left alone keeps the old value. These literals have no
     * link to R, so a regeneration of R.id does not move them and they must be kept in step by
     * hand.
     */
    public static final int viewA = 2131362581;
    /**
     * Upper-case names come in pairs, a bare letter and the same letter with a trailing 0, each
     * pair holding two different literals. Within each column the values rise from A to Z, so a
     * new entry can be placed by comparing numbers with its neighbours.
     */
    public static final int viewA0 = 2131363116;
    public static final int viewB = 2131362606;
    public static final int viewB0 = 2131363156;
    public static final int viewC = 2131362649;
    public static final int viewC0 = 2131363157;
    public static final int viewD = 2131362650;
    public static final int viewD0 = 2131363164;
    public static final int viewE = 2131362651;
    public static final int viewE0 = 2131363165;
    public static final int viewF = 2131362652;
    public static final int viewF0 = 2131363193;
    public static final int viewG = 2131362735;
    public static final int viewG0 = 2131363197;
    public static final int viewH = 2131362736;
    public static final int viewH0 = 2131363198;
    public static final int viewI = 2131362738;
    public static final int viewI0 = 2131363199;
    public static final int viewJ = 2131362739;
    public static final int viewJ0 = 2131363200;
    public static final int viewK = 2131362740;
    public static final int viewK0 = 2131363201;
    public static final int viewL = 2131362742;
    public static final int viewL0 = 2131363202;
    public static final int viewM = 2131362743;
    public static final int viewM0 = 2131363225;
    public static final int viewN = 2131362750;
    public static final int viewN0 = 2131363272;
    public static final int viewO = 2131362918;
    public static final int viewO0 = 2131363294;
    public static final int viewP = 2131362925;
    public static final int viewP0 = 2131363324;
    public static final int viewQ = 2131362927;
    public static final int viewQ0 = 2131363329;
    public static final int viewR = 2131362931;
    public static final int viewR0 = 2131363361;
    public static final int viewS = 2131362970;
    public static final int viewS0 = 2131363362;
    public static final int viewT = 2131363008;
    public static final int viewT0 = 2131363363;
    public static final int viewU = 2131363009;
    public static final int viewU0 = 2131363368;
    public static final int viewV = 2131363010;
    public static final int viewV0 = 2131363450;
    public static final int viewW = 2131363011;
    public static final int viewW0 = 2131363456;
    public static final int viewX = 2131363012;
    public static final int viewX0 = 2131363477;
    public static final int viewY = 2131363013;
    public static final int viewY0 = 2131363532;
    public static final int viewZ = 2131363014;
    public static final int viewZ0 = 2131363563;
    /**
     * Lower-case letters follow the same naming scheme, but A through G carry a third field ending
     * in 1, while H onward stops at the field ending in 0. The bare lower-case values all sit
     * below the bare upper-case ones, and each column again rises from A to Z.
     */
    public static final int viewLowerA = 2131361964;
    public static final int viewLowerA0 = 2131363015;
    /**
     * The fields ending in 1 hold the largest literals in the class, from viewLowerA1 up to
     * viewLowerG1.
     */
    public static final int viewLowerA1 = 2131363630;
    public static final int viewLowerB = 2131361965;
    public static final int viewLowerB0 = 2131363016;
    public static final int viewLowerB1 = 2131363634;
    public static final int viewLowerC = 2131361966;
    public static final int viewLowerC0 = 2131363017;
    public static final int viewLowerC1 = 2131363642;
    public static final int viewLowerD = 2131361987;
    public static final int viewLowerD0 = 2131363018;
    public static final int viewLowerD1 = 2131363703;
    public static final int viewLowerE = 2131361990;
    public static final int viewLowerE0 = 2131363019;
    public static final int viewLowerE1 = 2131363704;
    public static final int viewLowerF = 2131361993;
    public static final int viewLowerF0 = 2131363020;
    public static final int viewLowerF1 = 2131363706;
    public static final int viewLowerG = 2131362138;
    public static final int viewLowerG0 = 2131363052;
    public static final int viewLowerG1 = 2131363707;
    public static final int viewLowerH = 2131362146;
    /**
     * From here down each lower-case letter has just two fields, so code that expects a
     * viewLowerH1 or later will not compile.
     */
    public static final int viewLowerH0 = 2131363053;
    public static final int viewLowerI = 2131362147;
    public static final int viewLowerI0 = 2131363054;
    public static final int viewLowerJ = 2131362169;
    public static final int viewLowerJ0 = 2131363055;
    public static final int viewLowerK = 2131362170;
    public static final int viewLowerK0 = 2131363056;
    public static final int viewLowerL = 2131362172;
    public static final int viewLowerL0 = 2131363057;
    public static final int viewLowerM = 2131362176;
    public static final int viewLowerM0 = 2131363058;
    public static final int viewLowerN = 2131362206;
    public static final int viewLowerN0 = 2131363059;
    public static final int viewLowerO = 2131362210;
    public static final int viewLowerO0 = 2131363060;
    public static final int viewLowerP = 2131362342;
    public static final int viewLowerP0 = 2131363061;
    public static final int viewLowerQ = 2131362413;
    public static final int viewLowerQ0 = 2131363067;
    public static final int viewLowerR = 2131362466;
    public static final int viewLowerR0 = 2131363068;
    public static final int viewLowerS = 2131362485;
    public static final int viewLowerS0 = 2131363072;
    public static final int viewLowerT = 2131362486;
    public static final int viewLowerT0 = 2131363073;
    public static final int viewLowerU = 2131362487;
    public static final int viewLowerU0 = 2131363074;
    public static final int viewLowerV = 2131362492;
    public static final int viewLowerV0 = 2131363077;
    public static final int viewLowerW = 2131362493;
    public static final int viewLowerW0 = 2131363078;
    public static final int viewLowerX = 2131362561;
    public static final int viewLowerX0 = 2131363080;
    public static final int viewLowerY = 2131362564;
    public static final int viewLowerY0 = 2131363082;
    public static final int viewLowerZ = 2131362567;
    public static final int viewLowerZ0 = 2131363083;

    // Names the callers use, from aapt's R.
    public static final int accountInput = R.id.accountInput;
    /**
     * Unlike the literals above, these initialisers read R.id, so each field carries whatever
     * value the build assigns to that resource name. Each field takes exactly the name of the R.id
     * entry it copies, so a rename or removal in the resources surfaces here as a compile error
     * rather than as a stale number.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int actionText1 = R.id.actionText1;
    public static final int actionText2 = R.id.actionText2;
    public static final int actionText3 = R.id.actionText3;
    public static final int actionText4 = R.id.actionText4;
    public static final int actionText5 = R.id.actionText5;
    public static final int actionText6 = R.id.actionText6;
    /**
     * Names are ordered by character code, not by plain alphabet, which is why actionsLayout
     * follows actionText6: upper-case T sorts before lower-case s.
     */
    public static final int actionsLayout = R.id.actionsLayout;
    public static final int agreementText = R.id.agreementText;
    public static final int avatarIcon = R.id.avatarIcon;
    public static final int avatarView = R.id.avatarView;
    public static final int backButton = R.id.backButton;
    public static final int bottomBar = R.id.bottomBar;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int cancelButton = R.id.cancelButton;
    public static final int captchaHintText = R.id.captchaHintText;
    public static final int captchaInput = R.id.captchaInput;
    public static final int captchaLayout = R.id.captchaLayout;
    public static final int captchaText = R.id.captchaText;
    public static final int clearButton = R.id.clearButton;
    public static final int closeButton = R.id.closeButton;
    public static final int closeText = R.id.closeText;
    public static final int codeInput = R.id.codeInput;
    public static final int codeLabel = R.id.codeLabel;
    public static final int codeLayout = R.id.codeLayout;
    public static final int confirmButton = R.id.confirmButton;
    public static final int confirmTitle = R.id.confirmTitle;
    public static final int container = R.id.container;
    public static final int contentLayout = R.id.contentLayout;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int dividerText = R.id.dividerText;
    public static final int footerLayout = R.id.footerLayout;
    public static final int formLayout = R.id.formLayout;
    public static final int headerArtwork = R.id.headerArtwork;
    public static final int inputField = R.id.inputField;
    public static final int labelText = R.id.labelText;
    public static final int loginButton = R.id.loginButton;
    public static final int logoImage = R.id.logoImage;
    public static final int logoView = R.id.logoView;
    public static final int messageText = R.id.messageText;
    public static final int nameInput = R.id.nameInput;
    public static final int nickInput = R.id.nickInput;
    public static final int nickLayout = R.id.nickLayout;
    public static final int panelBackground = R.id.panelBackground;
    public static final int passwordInput = R.id.passwordInput;
    public static final int passwordLayout = R.id.passwordLayout;
    public static final int phoneCodeIcon = R.id.phoneCodeIcon;
    public static final int phoneCodeLayout = R.id.phoneCodeLayout;
    public static final int phoneCodeText = R.id.phoneCodeText;
    public static final int phoneContainer = R.id.phoneContainer;
    public static final int phoneLabel = R.id.phoneLabel;
    public static final int phoneLayout = R.id.phoneLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int searchInput = R.id.searchInput;
    public static final int secondaryClearButton = R.id.secondaryClearButton;
    public static final int secondaryInput = R.id.secondaryInput;
    /**
     * The same character-code order puts sideBar before sidebarTips, since upper-case B sorts
     * before lower-case b.
     */
    public static final int sideBar = R.id.sideBar;
    public static final int sidebarTips = R.id.sidebarTips;
    public static final int socialButton = R.id.socialButton;
    public static final int statusText = R.id.statusText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int tipsIcon = R.id.tipsIcon;
    public static final int tipsLayout = R.id.tipsLayout;
    public static final int tipsText = R.id.tipsText;
    public static final int titleBarLayout = R.id.titleBarLayout;
    public static final int titleText = R.id.titleText;
    public static final int toggleButton = R.id.toggleButton;
    public static final int verifyCodeInput = R.id.verifyCodeInput;
    public static final int verifyHintText = R.id.verifyHintText;
    /**
     * A new field here needs a matching id in the resources first, because a reference to an R.id
     * name that does not exist fails to compile.
     */
    public static final int verifyText = R.id.verifyText;
}
