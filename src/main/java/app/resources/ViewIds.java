package app.resources;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it.
 * A changed value only takes effect where those callers are recompiled. All values lie between
 * 0x7F0A002D and 0x7F0A0776. So in Android's 0xPPTTEEEE id form they share package 0x7F and type
 * 0x0A, and differ only in the low 16-bit entry. The top byte 0x7F keeps every value positive as a
 * Java int. No two fields hold the same value.
 */
public abstract class ViewIds {

    /**
     * Declaration order groups the fields by letter, but numeric order doesn't. Sorted by value,
     * the fields run viewIdLowerA to viewIdLowerZ, then viewIdA to viewIdZ, then viewIdLowerA0 to
     * viewIdLowerZ0, then viewIdA0 to viewIdZ0, and so on up to suffix 7. Within each letter the
     * value rises with the suffix. Here 2131361985 is 0x7F0A0000 (2131361792) plus 193, which is
     * 0xC1, so this is 0x7F0A00C1.
     */
    public static final int viewIdA = 2131361985;

    /**
     * 2131362161 is 0x7F0A0171, above viewIdA (0x7F0A00C1) and below viewIdA1 (0x7F0A0262). Each
     * suffix step for a letter moves past every lowercase and uppercase field of the step before.
     */
    public static final int viewIdA0 = 2131362161;

    public static final int viewIdA1 = 2131362402;

    public static final int viewIdA2 = 2131362533;

    public static final int viewIdA3 = 2131362741;

    public static final int viewIdA4 = 2131362990;

    public static final int viewIdA5 = 2131363222;

    /**
     * 0x7F0A065F sits directly above viewIdLowerZ6 at 0x7F0A065E. In each suffix block the
     * lowercase run ends just below the uppercase run.
     */
    public static final int viewIdA6 = 2131363423;

    /**
     * viewIdA7 through viewIdE7 are 0x7F0A0772 to 0x7F0A0776 with no gaps. They are the five
     * largest values in this class.
     */
    public static final int viewIdA7 = 2131363698;

    public static final int viewIdB = 2131361986;

    public static final int viewIdB0 = 2131362162;

    public static final int viewIdB1 = 2131362405;

    public static final int viewIdB2 = 2131362535;

    public static final int viewIdB3 = 2131362749;

    public static final int viewIdB4 = 2131363006;

    public static final int viewIdB5 = 2131363223;

    public static final int viewIdB6 = 2131363430;

    public static final int viewIdB7 = 2131363699;

    public static final int viewIdC = 2131361987;

    public static final int viewIdC0 = 2131362163;

    public static final int viewIdC1 = 2131362406;

    public static final int viewIdC2 = 2131362536;

    public static final int viewIdC3 = 2131362752;

    public static final int viewIdC4 = 2131363031;

    public static final int viewIdC5 = 2131363228;

    public static final int viewIdC6 = 2131363441;

    public static final int viewIdC7 = 2131363700;

    public static final int viewIdD = 2131361990;

    public static final int viewIdD0 = 2131362164;

    public static final int viewIdD1 = 2131362407;

    public static final int viewIdD2 = 2131362537;

    public static final int viewIdD3 = 2131362753;

    public static final int viewIdD4 = 2131363032;

    public static final int viewIdD5 = 2131363234;

    public static final int viewIdD6 = 2131363447;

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
     * Suffix 7 exists only for A to E among the uppercase letters; F through Z stop at 6. Every
     * lowercase letter has suffixes 0 through 7.
     */
    public static final int viewIdF = 2131361994;

    public static final int viewIdF0 = 2131362175;

    public static final int viewIdF1 = 2131362409;

    public static final int viewIdF2 = 2131362539;

    /**
     * 0x7F0A03DE, and viewIdG3 is the next entry at 0x7F0A03DF. But viewIdE3 is 0x7F0A03C4, 26
     * lower, so neighbouring letters aren't always adjacent ids.
     */
    public static final int viewIdF3 = 2131362782;

    public static final int viewIdF4 = 2131363034;

    public static final int viewIdF5 = 2131363240;

    public static final int viewIdF6 = 2131363450;

    public static final int viewIdG = 2131361997;

    public static final int viewIdG0 = 2131362182;

    public static final int viewIdG1 = 2131362412;

    public static final int viewIdG2 = 2131362540;

    public static final int viewIdG3 = 2131362783;

    public static final int viewIdG4 = 2131363075;

    public static final int viewIdG5 = 2131363253;

    public static final int viewIdG6 = 2131363451;

    public static final int viewIdH = 2131361998;

    public static final int viewIdH0 = 2131362184;

    public static final int viewIdH1 = 2131362414;

    public static final int viewIdH2 = 2131362541;

    public static final int viewIdH3 = 2131362786;

    public static final int viewIdH4 = 2131363079;

    public static final int viewIdH5 = 2131363260;

    public static final int viewIdH6 = 2131363457;

    public static final int viewIdI = 2131362001;

    public static final int viewIdI0 = 2131362188;

    public static final int viewIdI1 = 2131362415;

    public static final int viewIdI2 = 2131362542;

    public static final int viewIdI3 = 2131362788;

    public static final int viewIdI4 = 2131363084;

    public static final int viewIdI5 = 2131363261;

    public static final int viewIdI6 = 2131363474;

    public static final int viewIdJ = 2131362002;

    public static final int viewIdJ0 = 2131362193;

    public static final int viewIdJ1 = 2131362416;

    public static final int viewIdJ2 = 2131362543;

    public static final int viewIdJ3 = 2131362793;

    public static final int viewIdJ4 = 2131363085;

    public static final int viewIdJ5 = 2131363263;

    public static final int viewIdJ6 = 2131363476;

    public static final int viewIdK = 2131362003;

    public static final int viewIdK0 = 2131362194;

    public static final int viewIdK1 = 2131362417;

    public static final int viewIdK2 = 2131362544;

    public static final int viewIdK3 = 2131362794;

    public static final int viewIdK4 = 2131363090;

    public static final int viewIdK5 = 2131363264;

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

    public static final int viewIdO6 = 2131363505;

    public static final int viewIdP = 2131362016;

    public static final int viewIdP0 = 2131362226;

    public static final int viewIdP1 = 2131362431;

    public static final int viewIdP2 = 2131362560;

    public static final int viewIdP3 = 2131362812;

    public static final int viewIdP4 = 2131363120;

    public static final int viewIdP5 = 2131363292;

    public static final int viewIdP6 = 2131363508;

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

    public static final int viewIdR6 = 2131363532;

    public static final int viewIdS = 2131362020;

    public static final int viewIdS0 = 2131362230;

    public static final int viewIdS1 = 2131362436;

    public static final int viewIdS2 = 2131362565;

    public static final int viewIdS3 = 2131362881;

    public static final int viewIdS4 = 2131363124;

    public static final int viewIdS5 = 2131363295;

    public static final int viewIdS6 = 2131363534;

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

    public static final int viewIdU6 = 2131363539;

    public static final int viewIdV = 2131362024;

    public static final int viewIdV0 = 2131362235;

    public static final int viewIdV1 = 2131362439;

    public static final int viewIdV2 = 2131362583;

    public static final int viewIdV3 = 2131362884;

    public static final int viewIdV4 = 2131363128;

    public static final int viewIdV5 = 2131363298;

    public static final int viewIdV6 = 2131363543;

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

    public static final int viewIdY = 2131362042;

    public static final int viewIdY0 = 2131362241;

    public static final int viewIdY1 = 2131362459;

    public static final int viewIdY2 = 2131362598;

    public static final int viewIdY3 = 2131362890;

    public static final int viewIdY4 = 2131363157;

    public static final int viewIdY5 = 2131363316;

    public static final int viewIdY6 = 2131363551;

    /**
     * viewIdZ is 0x7F0A0110, the largest unsuffixed uppercase value. The next value in numeric
     * order is viewIdLowerA0 at 0x7F0A0112, not viewIdZ0, which is 0x7F0A01C5.
     */
    public static final int viewIdZ = 2131362064;

    public static final int viewIdZ0 = 2131362245;

    public static final int viewIdZ1 = 2131362460;

    public static final int viewIdZ2 = 2131362599;

    public static final int viewIdZ3 = 2131362914;

    public static final int viewIdZ4 = 2131363158;

    public static final int viewIdZ5 = 2131363322;

    /**
     * 0x7F0A06E6, the largest suffix-6 value. viewIdLowerA7 follows at 0x7F0A06EA, four entries
     * higher.
     */
    public static final int viewIdZ6 = 2131363558;

    /**
     * 2131361837 minus 0x7F0A0000 is 45, so this is 0x7F0A002D, the smallest value in the class.
     * It lies below every uppercase field despite being declared after them.
     */
    public static final int viewIdLowerA = 2131361837;

    public static final int viewIdLowerA0 = 2131362066;

    public static final int viewIdLowerA1 = 2131362246;

    public static final int viewIdLowerA2 = 2131362463;

    public static final int viewIdLowerA3 = 2131362600;

    public static final int viewIdLowerA4 = 2131362921;

    public static final int viewIdLowerA5 = 2131363159;

    public static final int viewIdLowerA6 = 2131363324;

    /**
     * 0x7F0A06EA, then viewIdLowerB7 jumps to 0x7F0A0718. The suffix-7 lowercase ids are the most
     * widely spaced run in the class.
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

    public static final int viewIdLowerY6 = 2131363421;

    public static final int viewIdLowerY7 = 2131363696;

    /**
     * viewIdLowerZ is 0x7F0A00C0, one below viewIdA at 0x7F0A00C1. Likewise viewIdLowerZ0
     * (0x7F0A0170) meets viewIdA0 (0x7F0A0171), and viewIdLowerZ7 (0x7F0A0771) meets viewIdA7
     * (0x7F0A0772).
     */
    public static final int viewIdLowerZ = 2131361984;

    public static final int viewIdLowerZ0 = 2131362160;

    /**
     * 0x7F0A025D, five below viewIdA1 at 0x7F0A0262. So the lowercase and uppercase runs of a
     * suffix don't always touch.
     */
    public static final int viewIdLowerZ1 = 2131362397;

    public static final int viewIdLowerZ2 = 2131362532;

    public static final int viewIdLowerZ3 = 2131362730;

    public static final int viewIdLowerZ4 = 2131362989;

    public static final int viewIdLowerZ5 = 2131363210;

    public static final int viewIdLowerZ6 = 2131363422;

    /**
     * 0x7F0A0771, the largest lowercase value, one below viewIdA7.
     */
    public static final int viewIdLowerZ7 = 2131363697;
}
