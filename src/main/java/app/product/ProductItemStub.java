package app.product;

/**
 * One uploaded picture as uploadFileApplications takes it (element type of ProductItemListType):
 * its file id, category and caption.
 */
public class ProductItemStub {
    public String image;
    public String type;
    public String description;
}
