/*
 * Handles one file upload response. On success, the parsed FileObject id and the request's type
 * and description are written into the given stub, but only when the uploaded path matches the
 * request's path.
 */
package app.store.upload;

import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageGridActivity;
import com.norladex.comCommunity.model.file.FileObject;

import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.JsonObjectCallback;
import app.product.ImageItem;
import app.product.ProductItemStub;

import org.json.JSONObject;

public class UploadResultCallback implements JsonObjectCallback {
  public final String path;
  public final ImageItem request;
  public final ProductItemStub listener;

  public UploadResultCallback(UploadStoreImageGridActivity activity, String path, ImageItem request, ProductItemStub listener) {
    this.path = path;
    this.request = request;
    this.listener = listener;
  }

  @Override
  public void onResult(Boolean isSuccess, JSONObject json, ApiError error) {
    if (isSuccess) {
      try {
        FileObject object = new FileObject(json);
        if (path.equals(request.path.replace("file://", ""))) {
          listener.image = object.objectId;
          listener.type = request.type;
          listener.description = request.description;
        }
      } catch (Exception e) {
        // A parse failure, like an unsuccessful response, leaves the stub unchanged.
        e.printStackTrace();
      }
    }
  }
}
