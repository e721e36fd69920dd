/*
 * Package-private implementation reached only through Event's factories. It stores the four
 * values, rejects a null payload or priority, and defines value equality, hashing and a text form
 * over all four fields.
 */
package chat.event;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Priority;

final class EventImpl extends Event {

    private final Integer code;

    private final Object payload;

    private final Priority priority;

    @Nullable
    private final ProductData productData;

    /**
     * Only payload and priority are null-checked, which lets equals and hashCode dereference them
     * directly. Code and productData may be null, as Event.withProductData passes a null code.
     */
    EventImpl(Integer code, Object payload, Priority priority, @Nullable ProductData productData) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public Object payload() {
        return payload;
    }

    @Override
    public Priority priority() {
        return priority;
    }

    @Override
    @Nullable
    public ProductData productData() {
        return productData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Event is compared through its accessors, not only another EventImpl; a null code or
        // productData equals only a null on the other side.
        if (o instanceof Event) {
            Event that = (Event) o;
            return (this.code == null ? that.code() == null : this.code.equals(that.code()))
                    && (this.payload.equals(that.payload()))
                    && (this.priority.equals(that.priority()))
                    && (this.productData == null ? that.productData() == null : this.productData.equals(that.productData()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in its hash, with null
        // counted as 0. It uses the same fields as equals, so equal events hash equally.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (code == null) ? 0 : code.hashCode();
        h$ *= 1000003;
        h$ ^= payload.hashCode();
        h$ *= 1000003;
        h$ ^= priority.hashCode();
        h$ *= 1000003;
        h$ ^= (productData == null) ? 0 : productData.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority + ", "
                + "productData=" + productData
                + "}";
    }

}
