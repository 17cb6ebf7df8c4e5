package app.product;

/**
 * Empty type used as the element type of ProductItemListType.
 */
public class ProductItemStub {
}
