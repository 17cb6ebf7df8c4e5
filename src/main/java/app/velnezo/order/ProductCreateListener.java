/*
 * Turns the product-create answer into a saved draft. The draft is built from productCode and the
 * result's success flag and then passed to saveDraft, whose answer goes to page.onDraftSaved.
 */
package app.velnezo.order;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.CouponUseResult;
import app.community.storage.ToBuyApi;
import app.auth.ApiResult;

public class ProductCreateListener implements ResultCallback {
	public final ReceiverPrefs page;
	public final String productCode;
	public ProductCreateListener(ReceiverPrefs r, String c) {
		page = r;
		productCode = c;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		ApiResult r = (ApiResult) result;
		CouponUseResult.Draft draft = page.buildDraft(productCode, r.success);
		page.getRootHelper().showLoading();
		ToBuyApi.saveDraft(draft, (codeBarCode, checkError, savedItem) -> page.onDraftSaved(codeBarCode, checkError, savedItem));
		page.getRootHelper().hideLoading();
	}
}
