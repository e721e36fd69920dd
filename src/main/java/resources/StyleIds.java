package resources;

/** Generated style resource ids. */
public abstract class StyleIds {
    /**
     * The upper half is 0x7f14, so 2132017152 plus 6 gives 2132017158.
     */
    public static final int style7f140006 = 2132017158;
    public static final int style7f1403a3 = 2132018083;
}
