/*
 * Holds view ids as static int constants, split the same way as the drawable ids: literal numbers
 * under letter-and-suffix names, then values read from the generated R.id class under the names
 * callers use. Nothing here changes at runtime and the class has no methods.
 */
package app.hall.module;

import com.telsatix.jusheng.R;

/**
 * View resource ids.
 */
public abstract class ViewIds {
    /**
     * Each literal is a compile-time constant copied into every class that reads it, so a changed
     * number reaches callers only after they are recompiled. Gaps mean a value cannot be computed
     * from its letter: VIEW_X is 2131362554 and VIEW_Y jumps to 2131362572, then VIEW_Z to
     * 2131362630.
     */
    public static final int VIEW_A = 2131362435;
    public static final int VIEW_B = 2131362501;
    public static final int VIEW_C = 2131362512;
    public static final int VIEW_D = 2131362513;
    public static final int VIEW_E = 2131362517;
    public static final int VIEW_F = 2131362518;
    public static final int VIEW_G = 2131362521;
    public static final int VIEW_H = 2131362522;
    public static final int VIEW_I = 2131362523;
    public static final int VIEW_J = 2131362525;
    public static final int VIEW_K = 2131362526;
    public static final int VIEW_L = 2131362527;
    public static final int VIEW_M = 2131362528;
    public static final int VIEW_N = 2131362529;
    public static final int VIEW_O = 2131362534;
    public static final int VIEW_P = 2131362545;
    public static final int VIEW_Q = 2131362546;
    public static final int VIEW_R = 2131362548;
    public static final int VIEW_S = 2131362549;
    public static final int VIEW_T = 2131362550;
    public static final int VIEW_U = 2131362551;
    public static final int VIEW_V = 2131362552;
    public static final int VIEW_W = 2131362553;
    public static final int VIEW_X = 2131362554;
    public static final int VIEW_Y = 2131362572;
    public static final int VIEW_Z = 2131362630;
    /**
     * The lowercase run lies below the uppercase one and spreads much wider, from VIEW_LOWER_A at
     * 2131361878 up to VIEW_LOWER_Z at 2131362434, one below VIEW_A at 2131362435.
     */
    public static final int VIEW_LOWER_A = 2131361878;
    public static final int VIEW_LOWER_B = 2131361913;
    public static final int VIEW_LOWER_C = 2131361920;
    public static final int VIEW_LOWER_D = 2131361928;
    public static final int VIEW_LOWER_E = 2131361929;
    public static final int VIEW_LOWER_F = 2131361930;
    public static final int VIEW_LOWER_G = 2131361987;
    public static final int VIEW_LOWER_H = 2131362011;
    public static final int VIEW_LOWER_I = 2131362012;
    public static final int VIEW_LOWER_J = 2131362013;
    public static final int VIEW_LOWER_K = 2131362029;
    public static final int VIEW_LOWER_L = 2131362080;
    public static final int VIEW_LOWER_M = 2131362107;
    public static final int VIEW_LOWER_N = 2131362158;
    public static final int VIEW_LOWER_O = 2131362180;
    public static final int VIEW_LOWER_P = 2131362197;
    public static final int VIEW_LOWER_Q = 2131362208;
    public static final int VIEW_LOWER_R = 2131362233;
    public static final int VIEW_LOWER_S = 2131362238;
    public static final int VIEW_LOWER_T = 2131362266;
    public static final int VIEW_LOWER_U = 2131362311;
    public static final int VIEW_LOWER_V = 2131362322;
    public static final int VIEW_LOWER_W = 2131362325;
    public static final int VIEW_LOWER_X = 2131362410;
    public static final int VIEW_LOWER_Y = 2131362427;
    public static final int VIEW_LOWER_Z = 2131362434;
    /**
     * Only A through D have a suffix-1 slot in this group; from E0 on each letter has just its 0
     * slot, so code pairing the two suffixes by letter must stop at D.
     */
    public static final int VIEW_A0 = 2131363093;
    public static final int VIEW_A1 = 2131363629;
    public static final int VIEW_B0 = 2131363094;
    public static final int VIEW_B1 = 2131363632;
    public static final int VIEW_C0 = 2131363095;
    public static final int VIEW_C1 = 2131363640;
    public static final int VIEW_D0 = 2131363111;
    public static final int VIEW_D1 = 2131363641;
    public static final int VIEW_E0 = 2131363112;
    public static final int VIEW_F0 = 2131363113;
    public static final int VIEW_G0 = 2131363121;
    public static final int VIEW_H0 = 2131363168;
    public static final int VIEW_I0 = 2131363241;
    public static final int VIEW_J0 = 2131363242;
    public static final int VIEW_K0 = 2131363243;
    public static final int VIEW_L0 = 2131363244;
    public static final int VIEW_M0 = 2131363245;
    public static final int VIEW_N0 = 2131363246;
    public static final int VIEW_O0 = 2131363257;
    public static final int VIEW_P0 = 2131363258;
    public static final int VIEW_Q0 = 2131363267;
    public static final int VIEW_R0 = 2131363273;
    public static final int VIEW_S0 = 2131363274;
    public static final int VIEW_T0 = 2131363275;
    public static final int VIEW_U0 = 2131363276;
    public static final int VIEW_V0 = 2131363277;
    public static final int VIEW_W0 = 2131363278;
    public static final int VIEW_X0 = 2131363279;
    public static final int VIEW_Y0 = 2131363280;
    public static final int VIEW_Z0 = 2131363294;
    /**
     * Every lowercase letter a through z has both a 0 and a 1 slot, and the 0-band ends at
     * LOWER_Z0 2131363092, one below VIEW_A0 at 2131363093.
     */
    public static final int VIEW_LOWER_A0 = 2131362695;
    public static final int VIEW_LOWER_A1 = 2131363372;
    public static final int VIEW_LOWER_B0 = 2131362696;
    public static final int VIEW_LOWER_B1 = 2131363373;
    public static final int VIEW_LOWER_C0 = 2131362697;
    public static final int VIEW_LOWER_C1 = 2131363374;
    public static final int VIEW_LOWER_D0 = 2131362698;
    public static final int VIEW_LOWER_D1 = 2131363377;
    public static final int VIEW_LOWER_E0 = 2131362699;
    public static final int VIEW_LOWER_E1 = 2131363425;
    public static final int VIEW_LOWER_F0 = 2131362718;
    public static final int VIEW_LOWER_F1 = 2131363426;
    public static final int VIEW_LOWER_G0 = 2131362726;
    public static final int VIEW_LOWER_G1 = 2131363427;
    public static final int VIEW_LOWER_H0 = 2131362728;
    public static final int VIEW_LOWER_H1 = 2131363428;
    public static final int VIEW_LOWER_I0 = 2131362729;
    public static final int VIEW_LOWER_I1 = 2131363429;
    public static final int VIEW_LOWER_J0 = 2131362744;
    public static final int VIEW_LOWER_J1 = 2131363430;
    public static final int VIEW_LOWER_K0 = 2131362745;
    public static final int VIEW_LOWER_K1 = 2131363433;
    public static final int VIEW_LOWER_L0 = 2131362746;
    public static final int VIEW_LOWER_L1 = 2131363434;
    public static final int VIEW_LOWER_M0 = 2131362790;
    public static final int VIEW_LOWER_M1 = 2131363435;
    public static final int VIEW_LOWER_N0 = 2131362791;
    public static final int VIEW_LOWER_N1 = 2131363436;
    public static final int VIEW_LOWER_O0 = 2131362922;
    public static final int VIEW_LOWER_O1 = 2131363437;
    public static final int VIEW_LOWER_P0 = 2131362923;
    public static final int VIEW_LOWER_P1 = 2131363438;
    public static final int VIEW_LOWER_Q0 = 2131362924;
    public static final int VIEW_LOWER_Q1 = 2131363439;
    public static final int VIEW_LOWER_R0 = 2131362926;
    public static final int VIEW_LOWER_R1 = 2131363440;
    public static final int VIEW_LOWER_S0 = 2131362930;
    public static final int VIEW_LOWER_S1 = 2131363450;
    public static final int VIEW_LOWER_T0 = 2131362931;
    /**
     * LOWER_T1 is 2131363453 and LOWER_U1 jumps to 2131363527, so the 1-band has gaps as well and
     * cannot be indexed by letter.
     */
    public static final int VIEW_LOWER_T1 = 2131363453;
    public static final int VIEW_LOWER_U0 = 2131362932;
    public static final int VIEW_LOWER_U1 = 2131363527;
    public static final int VIEW_LOWER_V0 = 2131362951;
    public static final int VIEW_LOWER_V1 = 2131363528;
    public static final int VIEW_LOWER_W0 = 2131363005;
    public static final int VIEW_LOWER_W1 = 2131363545;
    public static final int VIEW_LOWER_X0 = 2131363028;
    public static final int VIEW_LOWER_X1 = 2131363570;
    public static final int VIEW_LOWER_Y0 = 2131363030;
    public static final int VIEW_LOWER_Y1 = 2131363622;
    public static final int VIEW_LOWER_Z0 = 2131363092;
    public static final int VIEW_LOWER_Z1 = 2131363628;

    // Names the callers use, from aapt's R.
    public static final int THANKS_CARD = R.id.THANKS_CARD;
    /**
     * The THANKS constants read upper-case R.id names, so the matching layout ids carry these
     * exact upper-case names; they resolve at build time, and renaming or removing such an id
     * stops this class from compiling.
     */
    public static final int THANKS_CLOSE = R.id.THANKS_CLOSE;
    public static final int THANKS_CONTENT_SCROLL = R.id.THANKS_CONTENT_SCROLL;
    public static final int THANKS_DANMAKU = R.id.THANKS_DANMAKU;
    public static final int THANKS_FLOWER = R.id.THANKS_FLOWER;
    /**
     * These fields copy their R.id names exactly; since R.id holds one entry per id name across
     * all layouts, each constant matches every view declared with that name, in whichever layout
     * it appears.
     */
    public static final int checkBox = R.id.checkBox;
    public static final int nameTv = R.id.nameTv;
    public static final int sizeTv = R.id.sizeTv;
    public static final int timeTv = R.id.timeTv;
    public static final int typeTv = R.id.typeTv;
}
