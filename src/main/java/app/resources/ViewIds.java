/*
 * Publishes int view identifiers as public static final fields in two runs. The first run holds
 * literal values under lettered names such as viewIdA3 and viewIdLowerK7; the second copies each
 * descriptive name from the R.id field of the same name. There are no methods and no mutable
 * state, and being abstract only prevents direct instantiation. The literal run is made of
 * constant expressions, so its values are compiled into each caller and can appear as switch case
 * labels. The R-backed run follows R.id and fails to compile if an entry there is removed or
 * renamed.
 */
package app.resources;

import com.telsatix.jusheng.R;

public abstract class ViewIds {

    /**
     * Lettered fields come in groups named by a letter: a bare base name followed by numeric
     * suffixes. This base value 2131361985 is below Integer.MAX_VALUE (2147483647), as any int
     * literal must be for the declaration to compile.
     */
    public static final int viewIdA = 2131361985;

    /**
     * Within a group the values rise with the suffix, but by uneven steps. viewIdA0 is 176 above
     * viewIdA (2131362161 − 2131361985), while viewIdA1 is 241 above viewIdA0, so no suffix value
     * can be worked out from its neighbours.
     */
    public static final int viewIdA0 = 2131362161;

    /**
     * viewIdA1 (2131362402) is only 5 above viewIdLowerZ1 (2131362397). Values at the same suffix
     * in different groups can therefore sit much closer together than neighbouring suffixes within
     * one group.
     */
    public static final int viewIdA1 = 2131362402;

    public static final int viewIdA2 = 2131362533;

    /**
     * viewIdA3 is 208 above viewIdA2. Every value here is written out by hand, and none is
     * computed from another field.
     */
    public static final int viewIdA3 = 2131362741;

    public static final int viewIdA4 = 2131362990;

    public static final int viewIdA5 = 2131363222;

    public static final int viewIdA6 = 2131363423;

    public static final int viewIdA7 = 2131363698;

    /**
     * Adjacent base names can differ by just one: viewIdB is viewIdA + 1. Groups A through E each
     * carry suffixes 0 to 7, nine fields per group, while the later uppercase groups have fewer.
     */
    public static final int viewIdB = 2131361986;

    public static final int viewIdB0 = 2131362162;

    public static final int viewIdB1 = 2131362405;

    public static final int viewIdB2 = 2131362535;

    public static final int viewIdB3 = 2131362749;

    public static final int viewIdB4 = 2131363006;

    public static final int viewIdB5 = 2131363223;

    public static final int viewIdB6 = 2131363430;

    public static final int viewIdB7 = 2131363699;

    /**
     * viewIdC continues at 2131361987, one above viewIdB. The gap then widens, since viewIdD is 3
     * higher, so a letter's place in the alphabet does not predict its value.
     */
    public static final int viewIdC = 2131361987;

    public static final int viewIdC0 = 2131362163;

    public static final int viewIdC1 = 2131362406;

    public static final int viewIdC2 = 2131362536;

    public static final int viewIdC3 = 2131362752;

    public static final int viewIdC4 = 2131363031;

    public static final int viewIdC5 = 2131363228;

    public static final int viewIdC6 = 2131363441;

    /**
     * As a public static final int, viewIdC7 cannot be reassigned, and any write to it, inside or
     * outside the class, is a compile-time error.
     */
    public static final int viewIdC7 = 2131363700;

    /**
     * These literals are copied into callers at compile time. Editing one here leaves already
     * compiled callers holding the old number until they are recompiled too.
     */
    public static final int viewIdD = 2131361990;

    public static final int viewIdD0 = 2131362164;

    public static final int viewIdD1 = 2131362407;

    public static final int viewIdD2 = 2131362537;

    public static final int viewIdD3 = 2131362753;

    public static final int viewIdD4 = 2131363032;

    public static final int viewIdD5 = 2131363234;

    public static final int viewIdD6 = 2131363447;

    /**
     * The suffix-7 fields of groups A to E are consecutive: viewIdA7 through viewIdE7 hold
     * 2131363698 up to 2131363702. viewIdE7 is the largest value among all the lettered fields.
     */
    public static final int viewIdD7 = 2131363701;

    public static final int viewIdE = 2131361991;

    public static final int viewIdE0 = 2131362174;

    public static final int viewIdE1 = 2131362408;

    public static final int viewIdE2 = 2131362538;

    public static final int viewIdE3 = 2131362756;

    public static final int viewIdE4 = 2131363033;

    public static final int viewIdE5 = 2131363236;

    public static final int viewIdE6 = 2131363449;

    public static final int viewIdE7 = 2131363702;

    /**
     * Group F is the first to stop at suffix 6, with eight fields, so a reference to viewIdF7
     * would fail to compile. Its top value, viewIdF6 (2131363450), is one above viewIdE6.
     */
    public static final int viewIdF = 2131361994;

    public static final int viewIdF0 = 2131362175;

    public static final int viewIdF1 = 2131362409;

    public static final int viewIdF2 = 2131362539;

    public static final int viewIdF3 = 2131362782;

    public static final int viewIdF4 = 2131363034;

    public static final int viewIdF5 = 2131363240;

    public static final int viewIdF6 = 2131363450;

    /**
     * Every uppercase group from G to Z, like F, runs from the base name through suffix 6 only.
     * viewIdG6 (2131363451) is one above viewIdF6, continuing the step-of-one pattern at the
     * suffix-6 level.
     */
    public static final int viewIdG = 2131361997;

    public static final int viewIdG0 = 2131362182;

    public static final int viewIdG1 = 2131362412;

    public static final int viewIdG2 = 2131362540;

    public static final int viewIdG3 = 2131362783;

    public static final int viewIdG4 = 2131363075;

    public static final int viewIdG5 = 2131363253;

    public static final int viewIdG6 = 2131363451;

    /**
     * viewIdH starts the next group at 2131361998, one above viewIdG (2131361997), after group G's
     * eight fields.
     */
    public static final int viewIdH = 2131361998;

    public static final int viewIdH0 = 2131362184;

    public static final int viewIdH1 = 2131362414;

    public static final int viewIdH2 = 2131362541;

    public static final int viewIdH3 = 2131362786;

    public static final int viewIdH4 = 2131363079;

    public static final int viewIdH5 = 2131363260;

    public static final int viewIdH6 = 2131363457;

    /**
     * Any lettered field can be a case label in a switch on an int, since each is a constant
     * variable. Two labels with equal values in one switch are a compile-time error, so values
     * must stay distinct within any switch that uses them.
     */
    public static final int viewIdI = 2131362001;

    public static final int viewIdI0 = 2131362188;

    public static final int viewIdI1 = 2131362415;

    public static final int viewIdI2 = 2131362542;

    public static final int viewIdI3 = 2131362788;

    public static final int viewIdI4 = 2131363084;

    public static final int viewIdI5 = 2131363261;

    /**
     * viewIdI6 (2131363474) is 17 above viewIdH6 (2131363457), while viewIdJ6 adds only 2 more, so
     * the suffix-6 steps are irregular.
     */
    public static final int viewIdI6 = 2131363474;

    public static final int viewIdJ = 2131362002;

    public static final int viewIdJ0 = 2131362193;

    public static final int viewIdJ1 = 2131362416;

    public static final int viewIdJ2 = 2131362543;

    public static final int viewIdJ3 = 2131362793;

    public static final int viewIdJ4 = 2131363085;

    public static final int viewIdJ5 = 2131363263;

    public static final int viewIdJ6 = 2131363476;

    /**
     * Group K shows the ordering within a group: 2131362003, 2131362194, 2131362417, 2131362544,
     * 2131362794, 2131363090, 2131363264 and 2131363496 for the base and suffixes 0 to 6, strictly
     * increasing.
     */
    public static final int viewIdK = 2131362003;

    public static final int viewIdK0 = 2131362194;

    public static final int viewIdK1 = 2131362417;

    public static final int viewIdK2 = 2131362544;

    public static final int viewIdK3 = 2131362794;

    public static final int viewIdK4 = 2131363090;

    public static final int viewIdK5 = 2131363264;

    /**
     * viewIdK6 through viewIdN6 run 2131363496, 2131363499, 2131363500 and 2131363501, in steps of
     * 3, 1 and 1.
     */
    public static final int viewIdK6 = 2131363496;

    public static final int viewIdL = 2131362004;

    public static final int viewIdL0 = 2131362197;

    public static final int viewIdL1 = 2131362426;

    public static final int viewIdL2 = 2131362547;

    public static final int viewIdL3 = 2131362795;

    public static final int viewIdL4 = 2131363096;

    public static final int viewIdL5 = 2131363265;

    public static final int viewIdL6 = 2131363499;

    public static final int viewIdM = 2131362005;

    public static final int viewIdM0 = 2131362198;

    public static final int viewIdM1 = 2131362428;

    public static final int viewIdM2 = 2131362555;

    public static final int viewIdM3 = 2131362797;

    public static final int viewIdM4 = 2131363097;

    public static final int viewIdM5 = 2131363272;

    public static final int viewIdM6 = 2131363500;

    /**
     * Base values of the uppercase groups increase with the letter, from viewIdA (2131361985) up
     * to viewIdZ (2131362064), though the gaps vary; from viewIdN (2131362006) to viewIdO the step
     * is 2.
     */
    public static final int viewIdN = 2131362006;

    public static final int viewIdN0 = 2131362201;

    public static final int viewIdN1 = 2131362429;

    public static final int viewIdN2 = 2131362556;

    public static final int viewIdN3 = 2131362798;

    public static final int viewIdN4 = 2131363104;

    public static final int viewIdN5 = 2131363286;

    public static final int viewIdN6 = 2131363501;

    public static final int viewIdO = 2131362008;

    public static final int viewIdO0 = 2131362216;

    public static final int viewIdO1 = 2131362430;

    public static final int viewIdO2 = 2131362557;

    public static final int viewIdO3 = 2131362810;

    public static final int viewIdO4 = 2131363115;

    public static final int viewIdO5 = 2131363288;

    /**
     * Declaration order and value order disagree. viewIdO6 (2131363505) is declared before viewIdP
     * (2131362016), which is far smaller, because the fields are declared group by group rather
     * than by value.
     */
    public static final int viewIdO6 = 2131363505;

    public static final int viewIdP = 2131362016;

    public static final int viewIdP0 = 2131362226;

    public static final int viewIdP1 = 2131362431;

    public static final int viewIdP2 = 2131362560;

    public static final int viewIdP3 = 2131362812;

    public static final int viewIdP4 = 2131363120;

    public static final int viewIdP5 = 2131363292;

    public static final int viewIdP6 = 2131363508;

    /**
     * viewIdQ0 (2131362227) is one above viewIdP0 (2131362226). At the suffix-0 level the
     * uppercase values also climb letter by letter, from viewIdA0 (2131362161) to viewIdZ0
     * (2131362245).
     */
    public static final int viewIdQ = 2131362017;

    public static final int viewIdQ0 = 2131362227;

    public static final int viewIdQ1 = 2131362432;

    public static final int viewIdQ2 = 2131362562;

    public static final int viewIdQ3 = 2131362816;

    public static final int viewIdQ4 = 2131363122;

    public static final int viewIdQ5 = 2131363293;

    public static final int viewIdQ6 = 2131363529;

    public static final int viewIdR = 2131362018;

    public static final int viewIdR0 = 2131362228;

    public static final int viewIdR1 = 2131362433;

    public static final int viewIdR2 = 2131362563;

    public static final int viewIdR3 = 2131362817;

    public static final int viewIdR4 = 2131363123;

    public static final int viewIdR5 = 2131363294;

    /**
     * viewIdR6 (2131363532) is 3 above viewIdQ6 (2131363529) and 2 below viewIdS6 (2131363534).
     */
    public static final int viewIdR6 = 2131363532;

    public static final int viewIdS = 2131362020;

    public static final int viewIdS0 = 2131362230;

    public static final int viewIdS1 = 2131362436;

    public static final int viewIdS2 = 2131362565;

    public static final int viewIdS3 = 2131362881;

    public static final int viewIdS4 = 2131363124;

    public static final int viewIdS5 = 2131363295;

    public static final int viewIdS6 = 2131363534;

    /**
     * A field name carries no numeric meaning. viewIdT3 is 2131362882 and viewIdS3 is 2131362881,
     * yet viewIdR3 (2131362817) lies 64 below viewIdS3, so distances between letters at one suffix
     * vary widely.
     */
    public static final int viewIdT = 2131362021;

    public static final int viewIdT0 = 2131362231;

    public static final int viewIdT1 = 2131362437;

    public static final int viewIdT2 = 2131362573;

    public static final int viewIdT3 = 2131362882;

    public static final int viewIdT4 = 2131363125;

    public static final int viewIdT5 = 2131363296;

    public static final int viewIdT6 = 2131363535;

    public static final int viewIdU = 2131362022;

    public static final int viewIdU0 = 2131362234;

    public static final int viewIdU1 = 2131362438;

    public static final int viewIdU2 = 2131362582;

    public static final int viewIdU3 = 2131362883;

    public static final int viewIdU4 = 2131363126;

    public static final int viewIdU5 = 2131363297;

    /**
     * viewIdU6 holds 2131363539. The uppercase suffix-6 values, from viewIdA6 (2131363423) to
     * viewIdZ6 (2131363558), span 135.
     */
    public static final int viewIdU6 = 2131363539;

    public static final int viewIdV = 2131362024;

    public static final int viewIdV0 = 2131362235;

    public static final int viewIdV1 = 2131362439;

    public static final int viewIdV2 = 2131362583;

    public static final int viewIdV3 = 2131362884;

    public static final int viewIdV4 = 2131363128;

    public static final int viewIdV5 = 2131363298;

    public static final int viewIdV6 = 2131363543;

    /**
     * Between viewIdV and viewIdW the base value jumps by 8 (2131362024 to 2131362032), while
     * viewIdX sits only 4 above viewIdW.
     */
    public static final int viewIdW = 2131362032;

    public static final int viewIdW0 = 2131362236;

    public static final int viewIdW1 = 2131362452;

    public static final int viewIdW2 = 2131362584;

    public static final int viewIdW3 = 2131362885;

    public static final int viewIdW4 = 2131363129;

    public static final int viewIdW5 = 2131363299;

    public static final int viewIdW6 = 2131363544;

    public static final int viewIdX = 2131362036;

    public static final int viewIdX0 = 2131362239;

    public static final int viewIdX1 = 2131362458;

    public static final int viewIdX2 = 2131362585;

    public static final int viewIdX3 = 2131362886;

    public static final int viewIdX4 = 2131363154;

    public static final int viewIdX5 = 2131363311;

    public static final int viewIdX6 = 2131363545;

    /**
     * viewIdY (2131362042) is 6 above viewIdX (2131362036), and viewIdZ then lies 22 above
     * viewIdY.
     */
    public static final int viewIdY = 2131362042;

    public static final int viewIdY0 = 2131362241;

    public static final int viewIdY1 = 2131362459;

    public static final int viewIdY2 = 2131362598;

    public static final int viewIdY3 = 2131362890;

    public static final int viewIdY4 = 2131363157;

    public static final int viewIdY5 = 2131363316;

    public static final int viewIdY6 = 2131363551;

    /**
     * viewIdZ ends the uppercase base run at 2131362064. The next larger value among all lettered
     * fields is viewIdLowerA0 at 2131362066.
     */
    public static final int viewIdZ = 2131362064;

    public static final int viewIdZ0 = 2131362245;

    public static final int viewIdZ1 = 2131362460;

    public static final int viewIdZ2 = 2131362599;

    public static final int viewIdZ3 = 2131362914;

    public static final int viewIdZ4 = 2131363158;

    public static final int viewIdZ5 = 2131363322;

    public static final int viewIdZ6 = 2131363558;

    /**
     * The Lower groups repeat the lettered scheme with their own values. viewIdLowerA is
     * 2131361837, 148 below viewIdA, and is the smallest lettered value, so the span from here to
     * viewIdE7 is 1865.
     */
    public static final int viewIdLowerA = 2131361837;

    /**
     * viewIdLowerA0 (2131362066) sits 2 above viewIdZ. At this suffix the Lower values come just
     * below the uppercase ones: viewIdLowerZ0 is 2131362160 and viewIdA0 is 2131362161.
     */
    public static final int viewIdLowerA0 = 2131362066;

    public static final int viewIdLowerA1 = 2131362246;

    public static final int viewIdLowerA2 = 2131362463;

    public static final int viewIdLowerA3 = 2131362600;

    public static final int viewIdLowerA4 = 2131362921;

    public static final int viewIdLowerA5 = 2131363159;

    public static final int viewIdLowerA6 = 2131363324;

    /**
     * viewIdLowerA7 (2131363562) is 4 above viewIdZ6 (2131363558). Unlike uppercase F to Z, every
     * Lower group includes suffix 7, so each has nine fields.
     */
    public static final int viewIdLowerA7 = 2131363562;

    public static final int viewIdLowerB = 2131361872;

    public static final int viewIdLowerB0 = 2131362069;

    public static final int viewIdLowerB1 = 2131362247;

    public static final int viewIdLowerB2 = 2131362467;

    public static final int viewIdLowerB3 = 2131362601;

    public static final int viewIdLowerB4 = 2131362927;

    public static final int viewIdLowerB5 = 2131363160;

    public static final int viewIdLowerB6 = 2131363325;

    /**
     * viewIdLowerB7 (2131363608) is 46 above viewIdLowerA7 (2131363562), the widest gap between
     * neighbouring Lower suffix-7 values. From viewIdLowerP7 to viewIdLowerU7 the step is one.
     */
    public static final int viewIdLowerB7 = 2131363608;

    public static final int viewIdLowerC = 2131361910;

    public static final int viewIdLowerC0 = 2131362074;

    public static final int viewIdLowerC1 = 2131362248;

    public static final int viewIdLowerC2 = 2131362470;

    public static final int viewIdLowerC3 = 2131362602;

    public static final int viewIdLowerC4 = 2131362928;

    public static final int viewIdLowerC5 = 2131363161;

    public static final int viewIdLowerC6 = 2131363326;

    public static final int viewIdLowerC7 = 2131363624;

    /**
     * viewIdLowerD is only 2 above viewIdLowerC (2131361912 against 2131361910), while
     * viewIdLowerC is 38 above viewIdLowerB. The Lower base values increase letter by letter but
     * are spaced unevenly.
     */
    public static final int viewIdLowerD = 2131361912;

    public static final int viewIdLowerD0 = 2131362079;

    public static final int viewIdLowerD1 = 2131362253;

    public static final int viewIdLowerD2 = 2131362471;

    public static final int viewIdLowerD3 = 2131362608;

    public static final int viewIdLowerD4 = 2131362929;

    public static final int viewIdLowerD5 = 2131363162;

    public static final int viewIdLowerD6 = 2131363327;

    public static final int viewIdLowerD7 = 2131363625;

    public static final int viewIdLowerE = 2131361915;

    public static final int viewIdLowerE0 = 2131362106;

    public static final int viewIdLowerE1 = 2131362258;

    public static final int viewIdLowerE2 = 2131362477;

    public static final int viewIdLowerE3 = 2131362609;

    public static final int viewIdLowerE4 = 2131362931;

    public static final int viewIdLowerE5 = 2131363163;

    public static final int viewIdLowerE6 = 2131363328;

    public static final int viewIdLowerE7 = 2131363633;

    /**
     * viewIdLowerF (2131361921) is 6 above viewIdLowerE (2131361915) and 10 below viewIdLowerG
     * (2131361931).
     */
    public static final int viewIdLowerF = 2131361921;

    public static final int viewIdLowerF0 = 2131362109;

    public static final int viewIdLowerF1 = 2131362264;

    public static final int viewIdLowerF2 = 2131362481;

    public static final int viewIdLowerF3 = 2131362610;

    public static final int viewIdLowerF4 = 2131362947;

    public static final int viewIdLowerF5 = 2131363164;

    public static final int viewIdLowerF6 = 2131363330;

    public static final int viewIdLowerF7 = 2131363635;

    public static final int viewIdLowerG = 2131361931;

    public static final int viewIdLowerG0 = 2131362110;

    public static final int viewIdLowerG1 = 2131362265;

    public static final int viewIdLowerG2 = 2131362482;

    public static final int viewIdLowerG3 = 2131362612;

    public static final int viewIdLowerG4 = 2131362948;

    public static final int viewIdLowerG5 = 2131363165;

    public static final int viewIdLowerG6 = 2131363331;

    public static final int viewIdLowerG7 = 2131363636;

    public static final int viewIdLowerH = 2131361938;

    public static final int viewIdLowerH0 = 2131362120;

    public static final int viewIdLowerH1 = 2131362267;

    public static final int viewIdLowerH2 = 2131362483;

    public static final int viewIdLowerH3 = 2131362622;

    public static final int viewIdLowerH4 = 2131362949;

    public static final int viewIdLowerH5 = 2131363179;

    public static final int viewIdLowerH6 = 2131363332;

    public static final int viewIdLowerH7 = 2131363638;

    /**
     * viewIdLowerI, viewIdLowerJ and viewIdLowerK hold the consecutive values 2131361948,
     * 2131361949 and 2131361950.
     */
    public static final int viewIdLowerI = 2131361948;

    public static final int viewIdLowerI0 = 2131362121;

    public static final int viewIdLowerI1 = 2131362283;

    public static final int viewIdLowerI2 = 2131362484;

    public static final int viewIdLowerI3 = 2131362623;

    public static final int viewIdLowerI4 = 2131362950;

    public static final int viewIdLowerI5 = 2131363180;

    public static final int viewIdLowerI6 = 2131363333;

    public static final int viewIdLowerI7 = 2131363639;

    public static final int viewIdLowerJ = 2131361949;

    public static final int viewIdLowerJ0 = 2131362126;

    public static final int viewIdLowerJ1 = 2131362295;

    public static final int viewIdLowerJ2 = 2131362490;

    public static final int viewIdLowerJ3 = 2131362629;

    public static final int viewIdLowerJ4 = 2131362952;

    public static final int viewIdLowerJ5 = 2131363181;

    public static final int viewIdLowerJ6 = 2131363334;

    public static final int viewIdLowerJ7 = 2131363643;

    public static final int viewIdLowerK = 2131361950;

    public static final int viewIdLowerK0 = 2131362127;

    public static final int viewIdLowerK1 = 2131362297;

    public static final int viewIdLowerK2 = 2131362499;

    public static final int viewIdLowerK3 = 2131362631;

    public static final int viewIdLowerK4 = 2131362953;

    public static final int viewIdLowerK5 = 2131363182;

    public static final int viewIdLowerK6 = 2131363337;

    public static final int viewIdLowerK7 = 2131363647;

    /**
     * viewIdLowerL (2131361954) and viewIdLowerM (2131361955) are consecutive, and viewIdLowerL is
     * 4 above viewIdLowerK.
     */
    public static final int viewIdLowerL = 2131361954;

    public static final int viewIdLowerL0 = 2131362130;

    public static final int viewIdLowerL1 = 2131362306;

    public static final int viewIdLowerL2 = 2131362500;

    public static final int viewIdLowerL3 = 2131362634;

    public static final int viewIdLowerL4 = 2131362954;

    public static final int viewIdLowerL5 = 2131363183;

    public static final int viewIdLowerL6 = 2131363339;

    public static final int viewIdLowerL7 = 2131363650;

    public static final int viewIdLowerM = 2131361955;

    public static final int viewIdLowerM0 = 2131362131;

    public static final int viewIdLowerM1 = 2131362312;

    public static final int viewIdLowerM2 = 2131362502;

    public static final int viewIdLowerM3 = 2131362635;

    public static final int viewIdLowerM4 = 2131362955;

    public static final int viewIdLowerM5 = 2131363185;

    public static final int viewIdLowerM6 = 2131363342;

    public static final int viewIdLowerM7 = 2131363651;

    /**
     * viewIdLowerN through viewIdLowerZ form an unbroken run of thirteen base values, 2131361972
     * up to 2131361984, each one above the last. viewIdLowerM (2131361955) lies 17 below this run.
     */
    public static final int viewIdLowerN = 2131361972;

    public static final int viewIdLowerN0 = 2131362132;

    public static final int viewIdLowerN1 = 2131362318;

    public static final int viewIdLowerN2 = 2131362503;

    public static final int viewIdLowerN3 = 2131362663;

    public static final int viewIdLowerN4 = 2131362959;

    public static final int viewIdLowerN5 = 2131363190;

    public static final int viewIdLowerN6 = 2131363345;

    public static final int viewIdLowerN7 = 2131363665;

    public static final int viewIdLowerO = 2131361973;

    public static final int viewIdLowerO0 = 2131362133;

    public static final int viewIdLowerO1 = 2131362320;

    public static final int viewIdLowerO2 = 2131362504;

    public static final int viewIdLowerO3 = 2131362668;

    public static final int viewIdLowerO4 = 2131362963;

    public static final int viewIdLowerO5 = 2131363191;

    public static final int viewIdLowerO6 = 2131363346;

    public static final int viewIdLowerO7 = 2131363666;

    public static final int viewIdLowerP = 2131361974;

    public static final int viewIdLowerP0 = 2131362135;

    public static final int viewIdLowerP1 = 2131362321;

    public static final int viewIdLowerP2 = 2131362505;

    public static final int viewIdLowerP3 = 2131362671;

    /**
     * viewIdLowerP4 (2131362964) is one above viewIdLowerO4 (2131362963). At suffix 4 the Lower
     * values run from viewIdLowerA4 (2131362921) to viewIdLowerZ4 (2131362989).
     */
    public static final int viewIdLowerP4 = 2131362964;

    public static final int viewIdLowerP5 = 2131363193;

    public static final int viewIdLowerP6 = 2131363349;

    public static final int viewIdLowerP7 = 2131363681;

    public static final int viewIdLowerQ = 2131361975;

    public static final int viewIdLowerQ0 = 2131362136;

    public static final int viewIdLowerQ1 = 2131362322;

    public static final int viewIdLowerQ2 = 2131362506;

    public static final int viewIdLowerQ3 = 2131362672;

    public static final int viewIdLowerQ4 = 2131362965;

    public static final int viewIdLowerQ5 = 2131363194;

    public static final int viewIdLowerQ6 = 2131363353;

    public static final int viewIdLowerQ7 = 2131363682;

    public static final int viewIdLowerR = 2131361976;

    public static final int viewIdLowerR0 = 2131362137;

    public static final int viewIdLowerR1 = 2131362324;

    public static final int viewIdLowerR2 = 2131362507;

    public static final int viewIdLowerR3 = 2131362677;

    public static final int viewIdLowerR4 = 2131362967;

    public static final int viewIdLowerR5 = 2131363195;

    public static final int viewIdLowerR6 = 2131363375;

    public static final int viewIdLowerR7 = 2131363683;

    /**
     * At suffix 3 the Lower values also move in uneven steps: viewIdLowerS3 is 2131362678, one
     * above viewIdLowerR3 (2131362677), while viewIdLowerT3 is 3 higher at 2131362681.
     */
    public static final int viewIdLowerS = 2131361977;

    public static final int viewIdLowerS0 = 2131362138;

    public static final int viewIdLowerS1 = 2131362325;

    public static final int viewIdLowerS2 = 2131362508;

    public static final int viewIdLowerS3 = 2131362678;

    public static final int viewIdLowerS4 = 2131362968;

    public static final int viewIdLowerS5 = 2131363196;

    public static final int viewIdLowerS6 = 2131363376;

    public static final int viewIdLowerS7 = 2131363684;

    public static final int viewIdLowerT = 2131361978;

    public static final int viewIdLowerT0 = 2131362140;

    public static final int viewIdLowerT1 = 2131362329;

    public static final int viewIdLowerT2 = 2131362510;

    public static final int viewIdLowerT3 = 2131362681;

    public static final int viewIdLowerT4 = 2131362969;

    public static final int viewIdLowerT5 = 2131363203;

    public static final int viewIdLowerT6 = 2131363386;

    public static final int viewIdLowerT7 = 2131363685;

    public static final int viewIdLowerU = 2131361979;

    public static final int viewIdLowerU0 = 2131362142;

    public static final int viewIdLowerU1 = 2131362333;

    public static final int viewIdLowerU2 = 2131362511;

    public static final int viewIdLowerU3 = 2131362692;

    public static final int viewIdLowerU4 = 2131362971;

    /**
     * viewIdLowerU5 (2131363204) is 1 above viewIdLowerT5 (2131363203), while viewIdLowerT5 is 7
     * above viewIdLowerS5 (2131363196).
     */
    public static final int viewIdLowerU5 = 2131363204;

    public static final int viewIdLowerU6 = 2131363387;

    public static final int viewIdLowerU7 = 2131363686;

    public static final int viewIdLowerV = 2131361980;

    public static final int viewIdLowerV0 = 2131362156;

    public static final int viewIdLowerV1 = 2131362334;

    public static final int viewIdLowerV2 = 2131362519;

    public static final int viewIdLowerV3 = 2131362708;

    public static final int viewIdLowerV4 = 2131362972;

    public static final int viewIdLowerV5 = 2131363205;

    public static final int viewIdLowerV6 = 2131363397;

    /**
     * viewIdLowerV7 (2131363689) lies 3 above viewIdLowerU7 (2131363686). The Lower suffix-7
     * values then rise to viewIdLowerZ7 (2131363697), one below viewIdA7.
     */
    public static final int viewIdLowerV7 = 2131363689;

    public static final int viewIdLowerW = 2131361981;

    public static final int viewIdLowerW0 = 2131362157;

    public static final int viewIdLowerW1 = 2131362337;

    public static final int viewIdLowerW2 = 2131362520;

    public static final int viewIdLowerW3 = 2131362715;

    public static final int viewIdLowerW4 = 2131362973;

    public static final int viewIdLowerW5 = 2131363206;

    public static final int viewIdLowerW6 = 2131363399;

    public static final int viewIdLowerW7 = 2131363694;

    public static final int viewIdLowerX = 2131361982;

    public static final int viewIdLowerX0 = 2131362158;

    public static final int viewIdLowerX1 = 2131362341;

    public static final int viewIdLowerX2 = 2131362530;

    public static final int viewIdLowerX3 = 2131362717;

    public static final int viewIdLowerX4 = 2131362974;

    public static final int viewIdLowerX5 = 2131363207;

    public static final int viewIdLowerX6 = 2131363405;

    public static final int viewIdLowerX7 = 2131363695;

    public static final int viewIdLowerY = 2131361983;

    public static final int viewIdLowerY0 = 2131362159;

    public static final int viewIdLowerY1 = 2131362342;

    public static final int viewIdLowerY2 = 2131362531;

    public static final int viewIdLowerY3 = 2131362725;

    public static final int viewIdLowerY4 = 2131362981;

    public static final int viewIdLowerY5 = 2131363208;

    /**
     * viewIdLowerY6 (2131363421) is 16 above viewIdLowerX6 (2131363405) and only 2 below viewIdA6
     * (2131363423).
     */
    public static final int viewIdLowerY6 = 2131363421;

    public static final int viewIdLowerY7 = 2131363696;

    /**
     * viewIdLowerZ (2131361984) is the highest Lower base and sits just below viewIdA
     * (2131361985). In numeric order, therefore, every Lower base comes before every uppercase
     * base.
     */
    public static final int viewIdLowerZ = 2131361984;

    public static final int viewIdLowerZ0 = 2131362160;

    public static final int viewIdLowerZ1 = 2131362397;

    public static final int viewIdLowerZ2 = 2131362532;

    public static final int viewIdLowerZ3 = 2131362730;

    public static final int viewIdLowerZ4 = 2131362989;

    public static final int viewIdLowerZ5 = 2131363210;

    public static final int viewIdLowerZ6 = 2131363422;

    /**
     * viewIdLowerZ7 closes the literal run. Nothing in this class relates these literals to the
     * R.id values that follow.
     */
    public static final int viewIdLowerZ7 = 2131363697;

    // Names the callers use, from aapt's R.
    public static final int actionBar = R.id.actionBar;
    /**
     * Each field in this run, starting with actionBar above, copies the R.id field of exactly the
     * same name. If that R.id field is itself a constant variable, the value is inlined into
     * callers and can be a switch case label. Otherwise it is read when ViewIds is initialized and
     * cannot be a case label.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int actionIv = R.id.actionIv;
    public static final int actionLayout = R.id.actionLayout;
    public static final int actionRow = R.id.actionRow;
    public static final int actionText = R.id.actionText;
    public static final int actionTv = R.id.actionTv;
    public static final int addressRow = R.id.addressRow;
    public static final int addressText = R.id.addressText;
    public static final int applyBtn = R.id.applyBtn;
    public static final int arrowIcon = R.id.arrowIcon;
    /**
     * avatar, avatarIcon, avatarImage and avatarView are four distinct fields, each tied to its
     * own R.id entry. The shortest name sorts first because a prefix comes before any longer
     * string that starts with it.
     */
    public static final int avatar = R.id.avatar;
    public static final int avatarIcon = R.id.avatarIcon;
    public static final int avatarImage = R.id.avatarImage;
    public static final int avatarView = R.id.avatarView;
    public static final int backIcon = R.id.backIcon;
    public static final int badge = R.id.badge;
    public static final int badgeFrame = R.id.badgeFrame;
    public static final int badgeText = R.id.badgeText;
    public static final int blurView = R.id.blurView;
    public static final int bottomBar = R.id.bottomBar;
    public static final int bottomImage = R.id.bottomImage;
    public static final int bottomItem = R.id.bottomItem;
    public static final int bottomItemCopy = R.id.bottomItemCopy;
    public static final int bottomItemLabel = R.id.bottomItemLabel;
    public static final int bottomItemValue = R.id.bottomItemValue;
    public static final int bottomNavigation = R.id.bottomNavigation;
    public static final int bubbleAvatar = R.id.bubbleAvatar;
    public static final int bubbleFirst = R.id.bubbleFirst;
    public static final int bubbleFooter = R.id.bubbleFooter;
    public static final int bubbleSecond = R.id.bubbleSecond;
    public static final int bubbleThird = R.id.bubbleThird;
    public static final int cameraButton = R.id.cameraButton;
    public static final int checkBox = R.id.checkBox;
    public static final int checkBoxContainer = R.id.checkBoxContainer;
    public static final int clearIcon = R.id.clearIcon;
    public static final int companyRow = R.id.companyRow;
    public static final int companyText = R.id.companyText;
    /**
     * Removing or renaming an id in R.id makes the matching line here fail to compile. The
     * compiler therefore keeps the two sets of names in step, rather than a mismatch surfacing at
     * run time.
     */
    public static final int constraintLayout = R.id.constraintLayout;
    public static final int contentContainer = R.id.contentContainer;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentPanel = R.id.contentPanel;
    public static final int contentTv = R.id.contentTv;
    public static final int counterOne = R.id.counterOne;
    public static final int counterThree = R.id.counterThree;
    public static final int counterTwo = R.id.counterTwo;
    public static final int dateIcon = R.id.dateIcon;
    public static final int dateLabel = R.id.dateLabel;
    public static final int dateValue = R.id.dateValue;
    public static final int detail = R.id.detail;
    public static final int detailRow = R.id.detailRow;
    public static final int divider = R.id.divider;
    public static final int dividerView = R.id.dividerView;
    /**
     * Entries are sorted by name in character order. That is why eighteenthRow precedes eighthRow
     * (after "eight", 'e' comes before 'h') and why the numbered rows are scattered instead of
     * grouped.
     */
    public static final int eighteenthRow = R.id.eighteenthRow;
    public static final int eighthRow = R.id.eighthRow;
    public static final int eleventhRow = R.id.eleventhRow;
    public static final int emailRow = R.id.emailRow;
    public static final int emojiPanel = R.id.emojiPanel;
    public static final int emptyContainer = R.id.emptyContainer;
    public static final int emptyState = R.id.emptyState;
    public static final int emptyStateView = R.id.emptyStateView;
    public static final int emptyText = R.id.emptyText;
    public static final int errorText = R.id.errorText;
    public static final int extraLayout = R.id.extraLayout;
    public static final int extrasBar = R.id.extrasBar;
    public static final int fifteenthRow = R.id.fifteenthRow;
    public static final int fifthLabel = R.id.fifthLabel;
    public static final int fifthRow = R.id.fifthRow;
    public static final int fifthSwitch = R.id.fifthSwitch;
    public static final int fileIconIv = R.id.fileIconIv;
    public static final int fileNameTv = R.id.fileNameTv;
    public static final int fileSizeTv = R.id.fileSizeTv;
    public static final int firstIcon = R.id.firstIcon;
    public static final int firstLabel = R.id.firstLabel;
    /**
     * firstIcon, firstLabel, firstRow and firstSwitch sit together because they share the prefix
     * "first". Their ordinal siblings, such as secondRow, appear much later under s.
     */
    public static final int firstRow = R.id.firstRow;
    public static final int firstSwitch = R.id.firstSwitch;
    public static final int fontSizeView = R.id.fontSizeView;
    public static final int footer = R.id.footer;
    public static final int footerBarSecond = R.id.footerBarSecond;
    public static final int footerEditText = R.id.footerEditText;
    public static final int footerLayout = R.id.footerLayout;
    public static final int footerRow = R.id.footerRow;
    public static final int footerText = R.id.footerText;
    public static final int footerTitleText = R.id.footerTitleText;
    public static final int formContainer = R.id.formContainer;
    public static final int formEditText = R.id.formEditText;
    public static final int formSubtitle = R.id.formSubtitle;
    public static final int formTitle = R.id.formTitle;
    /**
     * The ordinal row fields cover every ordinal from firstRow through twentyFifthRow, twenty-five
     * in all, but alphabetical placement splits them: fourteenthRow is here, fourthRow two lines
     * below and twelfthRow near the end.
     */
    public static final int fourteenthRow = R.id.fourteenthRow;
    public static final int fourthLabel = R.id.fourthLabel;
    public static final int fourthRow = R.id.fourthRow;
    public static final int fourthSwitch = R.id.fourthSwitch;
    public static final int frameBottom = R.id.frameBottom;
    public static final int frameContainer = R.id.frameContainer;
    public static final int frameOne = R.id.frameOne;
    public static final int frameThree = R.id.frameThree;
    public static final int frameTwo = R.id.frameTwo;
    public static final int galleryButton = R.id.galleryButton;
    public static final int groupRow = R.id.groupRow;
    public static final int headerAvatar = R.id.headerAvatar;
    public static final int headerBanner = R.id.headerBanner;
    public static final int headerBannerContainer = R.id.headerBannerContainer;
    public static final int headerBar = R.id.headerBar;
    public static final int headerIcon = R.id.headerIcon;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerRow = R.id.headerRow;
    public static final int headerSubtitle = R.id.headerSubtitle;
    public static final int headerSubtitleMarker = R.id.headerSubtitleMarker;
    public static final int headerText = R.id.headerText;
    public static final int headerTitle = R.id.headerTitle;
    public static final int headerTitleMarker = R.id.headerTitleMarker;
    public static final int hintText = R.id.hintText;
    public static final int historyContainer = R.id.historyContainer;
    public static final int icon = R.id.icon;
    public static final int iconEnd = R.id.iconEnd;
    public static final int iconStart = R.id.iconStart;
    public static final int iconView = R.id.iconView;
    public static final int imageContainer = R.id.imageContainer;
    public static final int imageLeft = R.id.imageLeft;
    public static final int imageRight = R.id.imageRight;
    public static final int imageView = R.id.imageView;
    public static final int includedFooter = R.id.includedFooter;
    public static final int includedToolbar = R.id.includedToolbar;
    public static final int infoActions = R.id.infoActions;
    public static final int infoPanel = R.id.infoPanel;
    public static final int inputArea = R.id.inputArea;
    public static final int inputDivider = R.id.inputDivider;
    public static final int inputEditText = R.id.inputEditText;
    public static final int inputField = R.id.inputField;
    public static final int inputTitleText = R.id.inputTitleText;
    public static final int insetsViewFirst = R.id.insetsViewFirst;
    public static final int insetsViewSecond = R.id.insetsViewSecond;
    public static final int itemCount = R.id.itemCount;
    public static final int itemDivider = R.id.itemDivider;
    public static final int itemLayout = R.id.itemLayout;
    public static final int itemRowContainer = R.id.itemRowContainer;
    public static final int itemSubtitle = R.id.itemSubtitle;
    public static final int itemTitle = R.id.itemTitle;
    /**
     * labelOne to labelFive are a separate set from firstLabel to fifthLabel. Neither set is
     * derived from the other; each field reads only its own R.id entry.
     */
    public static final int labelFive = R.id.labelFive;
    public static final int labelFour = R.id.labelFour;
    public static final int labelOne = R.id.labelOne;
    public static final int labelSubtitle = R.id.labelSubtitle;
    public static final int labelText = R.id.labelText;
    public static final int labelThree = R.id.labelThree;
    public static final int labelTitle = R.id.labelTitle;
    public static final int labelTwo = R.id.labelTwo;
    public static final int leftFrame = R.id.leftFrame;
    public static final int leftIcon = R.id.leftIcon;
    public static final int listContainer = R.id.listContainer;
    public static final int listView = R.id.listView;
    public static final int loadingView = R.id.loadingView;
    public static final int mediaDivider = R.id.mediaDivider;
    public static final int mediaImage = R.id.mediaImage;
    public static final int memberLayout = R.id.memberLayout;
    public static final int messageInput = R.id.messageInput;
    public static final int micButton = R.id.micButton;
    public static final int micDivider = R.id.micDivider;
    public static final int nameRow = R.id.nameRow;
    public static final int nameText = R.id.nameText;
    public static final int nameTv = R.id.nameTv;
    public static final int nineteenthRow = R.id.nineteenthRow;
    public static final int ninthRow = R.id.ninthRow;
    public static final int note = R.id.note;
    public static final int overlayContainer = R.id.overlayContainer;
    public static final int panel = R.id.panel;
    public static final int panelContainer = R.id.panelContainer;
    /**
     * Sorting puts panelFive before panelFour and panelSix before panelSwitch, so the numbered
     * panels panelOne to panelSix are not adjacent and do not appear in numeric order.
     */
    public static final int panelFive = R.id.panelFive;
    public static final int panelFour = R.id.panelFour;
    public static final int panelImage = R.id.panelImage;
    public static final int panelLeft = R.id.panelLeft;
    public static final int panelOne = R.id.panelOne;
    public static final int panelRight = R.id.panelRight;
    public static final int panelSix = R.id.panelSix;
    public static final int panelSwitch = R.id.panelSwitch;
    public static final int panelThree = R.id.panelThree;
    public static final int panelTop = R.id.panelTop;
    public static final int panelTwo = R.id.panelTwo;
    public static final int panelView = R.id.panelView;
    public static final int phoneRow = R.id.phoneRow;
    public static final int phoneText = R.id.phoneText;
    public static final int progressBar = R.id.progressBar;
    public static final int progressFrame = R.id.progressFrame;
    public static final int progressView = R.id.progressView;
    public static final int recentTags = R.id.recentTags;
    public static final int recyclerBottom = R.id.recyclerBottom;
    public static final int recyclerSecond = R.id.recyclerSecond;
    /**
     * recyclerBottom, recyclerSecond, recyclerView and secondRecyclerView are four separate R.id
     * fields. secondRecyclerView sorts under s, away from the others, because ordering follows the
     * first differing character of the whole name.
     */
    public static final int recyclerView = R.id.recyclerView;
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int resultList = R.id.resultList;
    public static final int rightFrame = R.id.rightFrame;
    public static final int rightIcon = R.id.rightIcon;
    public static final int roleTv = R.id.roleTv;
    public static final int rowAccount = R.id.rowAccount;
    public static final int rowNotification = R.id.rowNotification;
    public static final int rowSubtitle = R.id.rowSubtitle;
    public static final int rowTitle = R.id.rowTitle;
    public static final int searchBarTitle = R.id.searchBarTitle;
    public static final int searchEditText = R.id.searchEditText;
    public static final int searchIcon = R.id.searchIcon;
    /**
     * This shares its simple name with LayoutIds.searchInput, which reads R.layout.search_input
     * instead. Qualify it with the class name wherever both are in scope, since static imports of
     * both make the bare name ambiguous.
     */
    public static final int searchInput = R.id.searchInput;
    public static final int secondAvatarView = R.id.secondAvatarView;
    public static final int secondIcon = R.id.secondIcon;
    public static final int secondLabel = R.id.secondLabel;
    public static final int secondRecyclerView = R.id.secondRecyclerView;
    public static final int secondRow = R.id.secondRow;
    public static final int secondSwitch = R.id.secondSwitch;
    public static final int sectionTitleTv = R.id.sectionTitleTv;
    public static final int sectionTop = R.id.sectionTop;
    public static final int selfTag = R.id.selfTag;
    public static final int sendButton = R.id.sendButton;
    public static final int sender = R.id.sender;
    public static final int senderCopy = R.id.senderCopy;
    public static final int senderNameTv = R.id.senderNameTv;
    public static final int seventeenthRow = R.id.seventeenthRow;
    public static final int seventhRow = R.id.seventhRow;
    public static final int seventhSwitch = R.id.seventhSwitch;
    /**
     * seventhSwitch, just above, completes the ordinal switch fields firstSwitch through
     * seventhSwitch, all seven of which are present. Like the rows, they are spread through the
     * list by alphabetical position.
     */
    public static final int sideBar = R.id.sideBar;
    public static final int sideBarTips = R.id.sideBarTips;
    public static final int sixteenthRow = R.id.sixteenthRow;
    public static final int sixthRow = R.id.sixthRow;
    public static final int sixthSwitch = R.id.sixthSwitch;
    public static final int status = R.id.status;
    public static final int statusIcon = R.id.statusIcon;
    public static final int statusText = R.id.statusText;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitle = R.id.subtitle;
    public static final int subtitleText = R.id.subtitleText;
    public static final int summaryText = R.id.summaryText;
    public static final int switchMain = R.id.switchMain;
    public static final int switchTitleText = R.id.switchTitleText;
    public static final int switchView = R.id.switchView;
    /**
     * Character order puts uppercase before lowercase, so switchView precedes switcher ('V' before
     * 'e'). Below, tabScrollView precedes tabsSubtitleText ('S' before 's').
     */
    public static final int switcher = R.id.switcher;
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabScrollView = R.id.tabScrollView;
    public static final int tabsSubtitleText = R.id.tabsSubtitleText;
    public static final int tabsTitleText = R.id.tabsTitleText;
    public static final int tenthRow = R.id.tenthRow;
    public static final int thirdLabel = R.id.thirdLabel;
    public static final int thirdRow = R.id.thirdRow;
    public static final int thirdSwitch = R.id.thirdSwitch;
    public static final int thirteenthRow = R.id.thirteenthRow;
    public static final int thumbnail = R.id.thumbnail;
    public static final int timeGroupTv = R.id.timeGroupTv;
    public static final int timeText = R.id.timeText;
    public static final int timeTv = R.id.timeTv;
    /**
     * title, titleLeftLayout and titleText are separate from headerTitle, formTitle, itemTitle,
     * labelTitle and rowTitle. A field's position in this list depends only on its own name.
     */
    public static final int title = R.id.title;
    public static final int titleLeftLayout = R.id.titleLeftLayout;
    public static final int titleText = R.id.titleText;
    public static final int toolbarLayout = R.id.toolbarLayout;
    public static final int toolsBar = R.id.toolsBar;
    public static final int topBar = R.id.topBar;
    public static final int topImage = R.id.topImage;
    public static final int topItem = R.id.topItem;
    public static final int topItemCopy = R.id.topItemCopy;
    public static final int topItemLabel = R.id.topItemLabel;
    public static final int topItemValue = R.id.topItemValue;
    public static final int twelfthRow = R.id.twelfthRow;
    public static final int twentiethRow = R.id.twentiethRow;
    /**
     * twentyFifthRow comes before twentyFirstRow because "Fif" sorts ahead of "Fir". The five
     * twenty-something rows therefore appear in the order Fifth, First, Fourth, Second, Third.
     */
    public static final int twentyFifthRow = R.id.twentyFifthRow;
    public static final int twentyFirstRow = R.id.twentyFirstRow;
    public static final int twentyFourthRow = R.id.twentyFourthRow;
    public static final int twentySecondRow = R.id.twentySecondRow;
    public static final int twentyThirdRow = R.id.twentyThirdRow;
    public static final int valueText = R.id.valueText;
    public static final int videoContainer = R.id.videoContainer;
    public static final int viewPager = R.id.viewPager;
    /**
     * voiceContainer ends the R-backed run. Like every entry here, its value comes from the R.id
     * class the build compiles against.
     */
    public static final int voiceContainer = R.id.voiceContainer;
}
