/*
 * Gson type token for an ArrayList of ProductItemStub, keeping the generic type past erasure.
 */
package app.product;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProductItemListType extends TypeToken<ArrayList<ProductItemStub>> {}
