/*
 * Package-private ProductData storing a possibly-null product id. Equality compares only the id,
 * with null equal to null, and the hash and text form are built from the id alone.
 */
package chat.event;

final class ProductDataImpl extends ProductData {

    private final Integer productId;

    ProductDataImpl(Integer productId) {
        this.productId = productId;
    }

    @Override
    public Integer productId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProductData) {
            ProductData that = (ProductData) o;
            return (this.productId == null ? that.productId() == null : this.productId.equals(that.productId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as EventImpl.hashCode; with a null id the result is 1 * 1000003 ^ 0 =
        // 1000003.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (productId == null) ? 0 : productId.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "ProductData{"
                + "productId=" + productId
                + "}";
    }

}
