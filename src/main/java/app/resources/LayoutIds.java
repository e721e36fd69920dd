package app.resources;

/**
 * The values are 0x7F030002 and 0x7F030004, so entry 0x0003 between them goes unused.
 */
public abstract class LayoutIds {

    public static final int firstLayoutId = 2130903042;

    public static final int secondLayoutId = 2130903044;
}
