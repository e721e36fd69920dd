package app.call;

/** Which video the 1:1 call screen shows full size: swapping is active once remote video exists. */
public final class ViewSwap {
    public boolean active;
    public boolean swapped;
}
