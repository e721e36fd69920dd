/*
 * Value holding an optional product id; of builds the implementation.
 */
package chat.event;

import androidx.annotation.Nullable;

public abstract class ProductData {
    @Nullable
    public abstract Integer productId();

    public static ProductData of(Integer id) {
        return new ProductDataImpl(id);
    }
}
