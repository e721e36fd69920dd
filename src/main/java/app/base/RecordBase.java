package app.base;

/**
 * Base of the value classes written as records (java.lang.Record desugared): equality, hash and
 * text come from their fields.
 */
public abstract class RecordBase {
    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
