package app.hall.module;

/**
 * Drawable resource ids.
 */
public abstract class DrawableIds {
    /**
     * These are compile-time constants, so javac copies each value into every caller; after a
     * change here, dependent classes must be recompiled or they keep the old number.
     */
    public static final int DRAWABLE_A = 2131231197;
    public static final int DRAWABLE_B = 2131231198;
    public static final int DRAWABLE_C = 2131231199;
    public static final int DRAWABLE_D = 2131231200;
    public static final int DRAWABLE_E = 2131231201;
    /**
     * The ids are not contiguous: E is 2131231201 but F is 2131231211, so stepping from one
     * letter's id to the next by adding one is wrong.
     */
    public static final int DRAWABLE_F = 2131231211;
    public static final int DRAWABLE_G = 2131231213;
    public static final int DRAWABLE_H = 2131231217;
    public static final int DRAWABLE_I = 2131231218;
    public static final int DRAWABLE_J = 2131231219;
    public static final int DRAWABLE_K = 2131231220;
    public static final int DRAWABLE_L = 2131231221;
    public static final int DRAWABLE_M = 2131231224;
    public static final int DRAWABLE_N = 2131231225;
    public static final int DRAWABLE_O = 2131231226;
    public static final int DRAWABLE_P = 2131231228;
    public static final int DRAWABLE_Q = 2131231230;
    public static final int DRAWABLE_R = 2131231231;
    public static final int DRAWABLE_S = 2131231232;
    public static final int DRAWABLE_T = 2131231233;
    public static final int DRAWABLE_U = 2131231234;
    public static final int DRAWABLE_V = 2131231235;
    public static final int DRAWABLE_W = 2131231236;
    public static final int DRAWABLE_X = 2131231237;
    public static final int DRAWABLE_Y = 2131231238;
    public static final int DRAWABLE_Z = 2131231239;
    /**
     * Numeric order does not follow name order: LOWER_A (2131231155) is below A (2131231197), so
     * never derive one constant from another by its position in the alphabet.
     */
    public static final int DRAWABLE_LOWER_A = 2131231155;
    public static final int DRAWABLE_LOWER_B = 2131231156;
    public static final int DRAWABLE_LOWER_C = 2131231157;
    public static final int DRAWABLE_LOWER_D = 2131231159;
    public static final int DRAWABLE_LOWER_E = 2131231161;
    public static final int DRAWABLE_LOWER_F = 2131231162;
    public static final int DRAWABLE_LOWER_G = 2131231163;
    public static final int DRAWABLE_LOWER_H = 2131231164;
    public static final int DRAWABLE_LOWER_I = 2131231165;
    public static final int DRAWABLE_LOWER_J = 2131231170;
    public static final int DRAWABLE_LOWER_K = 2131231171;
    public static final int DRAWABLE_LOWER_L = 2131231172;
    public static final int DRAWABLE_LOWER_M = 2131231177;
    public static final int DRAWABLE_LOWER_N = 2131231179;
    public static final int DRAWABLE_LOWER_O = 2131231185;
    public static final int DRAWABLE_LOWER_P = 2131231186;
    public static final int DRAWABLE_LOWER_Q = 2131231187;
    public static final int DRAWABLE_LOWER_R = 2131231188;
    public static final int DRAWABLE_LOWER_S = 2131231189;
    public static final int DRAWABLE_LOWER_T = 2131231190;
    public static final int DRAWABLE_LOWER_U = 2131231191;
    public static final int DRAWABLE_LOWER_V = 2131231192;
    public static final int DRAWABLE_LOWER_W = 2131231193;
    public static final int DRAWABLE_LOWER_X = 2131231194;
    public static final int DRAWABLE_LOWER_Y = 2131231195;
    public static final int DRAWABLE_LOWER_Z = 2131231196;
    /**
     * The 0 and 1 variants sit in separate blocks with no fixed gap. A1 minus A0 is 61 (2131231335
     * - 2131231274), but F1 minus F0 is 60 (2131231340 - 2131231280), so a 1 id cannot be computed
     * from its 0 id.
     */
    public static final int DRAWABLE_A0 = 2131231274;
    public static final int DRAWABLE_A1 = 2131231335;
    public static final int DRAWABLE_B0 = 2131231275;
    public static final int DRAWABLE_B1 = 2131231336;
    public static final int DRAWABLE_C0 = 2131231276;
    public static final int DRAWABLE_C1 = 2131231337;
    public static final int DRAWABLE_D0 = 2131231277;
    public static final int DRAWABLE_D1 = 2131231338;
    public static final int DRAWABLE_E0 = 2131231278;
    public static final int DRAWABLE_E1 = 2131231339;
    public static final int DRAWABLE_F0 = 2131231280;
    public static final int DRAWABLE_F1 = 2131231340;
    public static final int DRAWABLE_G0 = 2131231281;
    public static final int DRAWABLE_G1 = 2131231341;
    public static final int DRAWABLE_H0 = 2131231282;
    public static final int DRAWABLE_H1 = 2131231342;
    public static final int DRAWABLE_I0 = 2131231283;
    public static final int DRAWABLE_I1 = 2131231343;
    public static final int DRAWABLE_J0 = 2131231284;
    public static final int DRAWABLE_J1 = 2131231344;
    public static final int DRAWABLE_K0 = 2131231285;
    public static final int DRAWABLE_K1 = 2131231345;
    public static final int DRAWABLE_L0 = 2131231286;
    public static final int DRAWABLE_L1 = 2131231346;
    public static final int DRAWABLE_M0 = 2131231287;
    public static final int DRAWABLE_M1 = 2131231347;
    public static final int DRAWABLE_N0 = 2131231288;
    public static final int DRAWABLE_N1 = 2131231348;
    public static final int DRAWABLE_O0 = 2131231289;
    public static final int DRAWABLE_O1 = 2131231349;
    public static final int DRAWABLE_P0 = 2131231290;
    public static final int DRAWABLE_P1 = 2131231350;
    public static final int DRAWABLE_Q0 = 2131231291;
    public static final int DRAWABLE_Q1 = 2131231351;
    public static final int DRAWABLE_R0 = 2131231292;
    public static final int DRAWABLE_R1 = 2131231352;
    public static final int DRAWABLE_S0 = 2131231293;
    public static final int DRAWABLE_S1 = 2131231353;
    public static final int DRAWABLE_T0 = 2131231294;
    public static final int DRAWABLE_T1 = 2131231354;
    public static final int DRAWABLE_U0 = 2131231295;
    public static final int DRAWABLE_U1 = 2131231355;
    public static final int DRAWABLE_V0 = 2131231296;
    public static final int DRAWABLE_V1 = 2131231356;
    public static final int DRAWABLE_W0 = 2131231297;
    public static final int DRAWABLE_W1 = 2131231357;
    public static final int DRAWABLE_X0 = 2131231298;
    public static final int DRAWABLE_X1 = 2131231358;
    public static final int DRAWABLE_Y0 = 2131231299;
    public static final int DRAWABLE_Y1 = 2131231359;
    public static final int DRAWABLE_Z0 = 2131231300;
    public static final int DRAWABLE_Z1 = 2131231360;
    /**
     * Lowercase letters run three variants, each in its own block: LOWER_A0 2131231240, LOWER_A1
     * 2131231301, LOWER_A2 2131231361. The gaps differ between letters, so each variant must be
     * looked up by name.
     */
    public static final int DRAWABLE_LOWER_A0 = 2131231240;
    public static final int DRAWABLE_LOWER_A1 = 2131231301;
    public static final int DRAWABLE_LOWER_A2 = 2131231361;
    public static final int DRAWABLE_LOWER_B0 = 2131231241;
    public static final int DRAWABLE_LOWER_B1 = 2131231302;
    public static final int DRAWABLE_LOWER_B2 = 2131231362;
    public static final int DRAWABLE_LOWER_C0 = 2131231242;
    public static final int DRAWABLE_LOWER_C1 = 2131231303;
    public static final int DRAWABLE_LOWER_C2 = 2131231363;
    public static final int DRAWABLE_LOWER_D0 = 2131231243;
    public static final int DRAWABLE_LOWER_D1 = 2131231305;
    public static final int DRAWABLE_LOWER_D2 = 2131231364;
    public static final int DRAWABLE_LOWER_E0 = 2131231244;
    public static final int DRAWABLE_LOWER_E1 = 2131231306;
    public static final int DRAWABLE_LOWER_E2 = 2131231365;
    public static final int DRAWABLE_LOWER_F0 = 2131231245;
    public static final int DRAWABLE_LOWER_F1 = 2131231309;
    public static final int DRAWABLE_LOWER_F2 = 2131231366;
    public static final int DRAWABLE_LOWER_G0 = 2131231246;
    public static final int DRAWABLE_LOWER_G1 = 2131231310;
    public static final int DRAWABLE_LOWER_G2 = 2131231367;
    public static final int DRAWABLE_LOWER_H0 = 2131231247;
    public static final int DRAWABLE_LOWER_H1 = 2131231311;
    public static final int DRAWABLE_LOWER_H2 = 2131231368;
    public static final int DRAWABLE_LOWER_I0 = 2131231248;
    public static final int DRAWABLE_LOWER_I1 = 2131231312;
    public static final int DRAWABLE_LOWER_I2 = 2131231369;
    public static final int DRAWABLE_LOWER_J0 = 2131231250;
    public static final int DRAWABLE_LOWER_J1 = 2131231313;
    public static final int DRAWABLE_LOWER_J2 = 2131231370;
    public static final int DRAWABLE_LOWER_K0 = 2131231253;
    public static final int DRAWABLE_LOWER_K1 = 2131231314;
    public static final int DRAWABLE_LOWER_K2 = 2131231371;
    public static final int DRAWABLE_LOWER_L0 = 2131231254;
    public static final int DRAWABLE_LOWER_L1 = 2131231315;
    public static final int DRAWABLE_LOWER_L2 = 2131231372;
    public static final int DRAWABLE_LOWER_M0 = 2131231257;
    public static final int DRAWABLE_LOWER_M1 = 2131231316;
    public static final int DRAWABLE_LOWER_M2 = 2131231373;
    public static final int DRAWABLE_LOWER_N0 = 2131231258;
    public static final int DRAWABLE_LOWER_N1 = 2131231317;
    public static final int DRAWABLE_LOWER_N2 = 2131231374;
    public static final int DRAWABLE_LOWER_O0 = 2131231259;
    public static final int DRAWABLE_LOWER_O1 = 2131231318;
    public static final int DRAWABLE_LOWER_O2 = 2131231375;
    public static final int DRAWABLE_LOWER_P0 = 2131231260;
    public static final int DRAWABLE_LOWER_P1 = 2131231319;
    public static final int DRAWABLE_LOWER_P2 = 2131231376;
    public static final int DRAWABLE_LOWER_Q0 = 2131231261;
    public static final int DRAWABLE_LOWER_Q1 = 2131231320;
    public static final int DRAWABLE_LOWER_Q2 = 2131231377;
    public static final int DRAWABLE_LOWER_R0 = 2131231262;
    public static final int DRAWABLE_LOWER_R1 = 2131231321;
    public static final int DRAWABLE_LOWER_R2 = 2131231378;
    public static final int DRAWABLE_LOWER_S0 = 2131231263;
    public static final int DRAWABLE_LOWER_S1 = 2131231322;
    public static final int DRAWABLE_LOWER_S2 = 2131231379;
    public static final int DRAWABLE_LOWER_T0 = 2131231265;
    public static final int DRAWABLE_LOWER_T1 = 2131231323;
    public static final int DRAWABLE_LOWER_T2 = 2131231380;
    public static final int DRAWABLE_LOWER_U0 = 2131231266;
    public static final int DRAWABLE_LOWER_U1 = 2131231325;
    public static final int DRAWABLE_LOWER_U2 = 2131231381;
    /**
     * The 2 series stops at LOWER_U2; LOWER_V through LOWER_Z define only 0 and 1, so code walking
     * the letters must not expect a 2 variant past U.
     */
    public static final int DRAWABLE_LOWER_V0 = 2131231267;
    public static final int DRAWABLE_LOWER_V1 = 2131231326;
    public static final int DRAWABLE_LOWER_W0 = 2131231268;
    public static final int DRAWABLE_LOWER_W1 = 2131231327;
    public static final int DRAWABLE_LOWER_X0 = 2131231270;
    public static final int DRAWABLE_LOWER_X1 = 2131231328;
    public static final int DRAWABLE_LOWER_Y0 = 2131231272;
    public static final int DRAWABLE_LOWER_Y1 = 2131231330;
    public static final int DRAWABLE_LOWER_Z0 = 2131231273;
    public static final int DRAWABLE_LOWER_Z1 = 2131231331;
}
