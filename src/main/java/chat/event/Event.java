/*
 * Immutable event value holding an optional integer code, a required payload, a priority and
 * optional product data. The three factories all build EventImpl, choosing default or very-low
 * priority and setting either a code or product data, never both.
 */
package chat.event;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Priority;

public abstract class Event {
    @Nullable
    public abstract Integer code();

    public abstract Object payload();

    public abstract Priority priority();

    @Nullable
    public abstract ProductData productData();

    public static Event of(int eventCode, Object payload) {
        return new EventImpl(eventCode, payload, Priority.DEFAULT, null);
    }

    public static Event withProductData(Object payload, ProductData productData) {
        return new EventImpl(null, payload, Priority.DEFAULT, productData);
    }

    public static Event lowPriority(int code, Object payload) {
        return new EventImpl(code, payload, Priority.VERY_LOW, null);
    }
}
