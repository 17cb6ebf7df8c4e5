/*
 * Routes store, pricing, coupon, order and payment requests to handlers. price reprices each menu
 * line from the stored product, its checked options and its sub-level product, and enforces the
 * minimum amount when a store is named. It also adds one delivery fee from fee and lists the
 * store's reached discounts and any coupon as negative values. feeCheck returns that result, and
 * createOrder copies it into the order and derives the payable from it. A cash order is settled at
 * once; others stay waitingPay until a POST to payments/:orderId settles them. A coupon's used
 * count rises only for a placed cash order or a successful payment POST.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import server.StandInServer.Fail;
import server.StandInServer.Raw;
import server.StandInServer.Req;

import static server.StandInServer.iso;

/**
 * Menu, checkout and payment endpoints: a store's products, the fee and discount check,
 * coupon usage, placing an order, cancelling orders waiting for payment, the Pi wallet callback
 * (the order's own state: the wallet app is one we lack, nothing pays here) and, in place of the
 * card host we lack, a plain payment page whose script settles
 * the order here and hands it to the app's JS bridge ("callback.onResult") as the real page does.
 */
final class Checkout {
    private Checkout() {}

    static void register(StandInServer s) {
        s.route("GET", "toBuyStoreProducts", r -> storeProducts(s, r));
        s.route("GET", "toBuyStoreProducts/:toBuyStoreProductId", r -> s.need("toBuyStoreProducts", r.path.get("toBuyStoreProductId"), "商品"));
        s.route("POST", "toBuyDiscounts/discountFeeCheck", r -> feeCheck(s, r));
        s.route("POST", "deliveries/systemGroupBuyDeliveryFeeCheck", r -> feeCheck(s, r)); // a system group buy member's cart, same rules
        s.route("POST", "toBuyStores/:storeId/velneZo", r -> buyerAtStore(s, r));
        s.route("POST", "toBuyCoupons/checkUsage", r -> couponUsage(s, r));
        s.route("POST", "toBuyOrders", r -> createOrder(s, r));
        s.route("GET", "toBuyOrders/:orderId", r -> ownOrder(s, r));
        s.route("PATCH", "toBuyOrders/cancelWaitingPayAndError", r -> cancelWaitingPay(s, r));
        s.route("POST", "toBuyOrders/:orderId/callbackToAppPageFromPiWallet", r -> piWalletCallback(s, r));
        s.route("GET", "payments/:orderId", r -> paymentPage(s, r));
        s.route("POST", "payments/:orderId", r -> pay(s, r));
    }

    // ---- menu ----

    /** The store's products; productNames (a JSON array) keeps only those, for re-checking a cart. */
    static Object storeProducts(StandInServer s, Req r) {
        JsonArray names = r.str("productNames").startsWith("[") ? JsonParser.parseString(r.str("productNames")).getAsJsonArray() : null;
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("toBuyStoreProducts")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("toBuyStore").getAsString().equals(r.str("toBuyStore"))) continue;
            if (names != null && !names.contains(p.get("name"))) continue;
            out.add(p);
        }
        return out;
    }

    // ---- pricing ----

    /** Priced order: details (products at the store's prices), amounts, the fee in the region, reached discounts and coupon (as an order's, negative). */
    static JsonObject price(StandInServer s, Req r, String storeId, JsonObject region) throws Fail {
        JsonArray menu = r.params.getAsJsonArray("menu");
        String couponCode = r.str("couponCode");
        JsonArray details = new JsonArray();
        int amount = 0;
        for (JsonElement e : menu) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = s.need("toBuyStoreProducts", line.get("toBuyStoreProductId").getAsString(), "商品");
            if (!product.get("toBuyStore").getAsString().equals(storeId)) throw new Fail(400, "商品不屬於此店家");
            if (product.has("isSoldOut") && product.get("isSoldOut").getAsBoolean()) throw new Fail(400, product.get("name").getAsString() + " 已售完");
            int count = line.has("count") ? line.get("count").getAsInt() : 1;
            int unit = product.get("basicPrice").getAsInt();
            JsonArray customizations = pricedOptions(product, line.getAsJsonArray("customizations"));
            unit += optionCost(customizations);
            JsonObject detail = new JsonObject();
            if (line.has("sublevelToBuyStoreProducts")) {
                JsonObject sub = line.getAsJsonArray("sublevelToBuyStoreProducts").get(0).getAsJsonObject();
                JsonObject subProduct = subLevel(product, sub.get("toBuyStoreProductId").getAsString());
                JsonArray subOptions = pricedOptions(subProduct, sub.getAsJsonArray("customizations"));
                unit += subProduct.get("basicPrice").getAsInt() + optionCost(subOptions);
                JsonObject pickedSub = new JsonObject();
                pickedSub.add("name", subProduct.get("name"));
                pickedSub.add("basicPrice", subProduct.get("basicPrice"));
                pickedSub.add("toBuyStoreProductId", subProduct.get("objectId"));
                pickedSub.add("customizations", subOptions);
                JsonArray subs = new JsonArray();
                subs.add(pickedSub);
                detail.add("sublevelToBuyStoreProducts", subs);
            }
            detail.add("name", product.get("name"));
            detail.add("toBuyStoreProductId", product.get("objectId"));
            detail.add("basicPrice", product.get("basicPrice"));
            detail.addProperty("sellingPrice", unit);
            detail.addProperty("count", count);
            detail.addProperty("comment", line.has("comment") ? line.get("comment").getAsString() : "");
            detail.add("customizations", customizations);
            details.add(detail);
            amount += unit * count;
        }
        JsonObject settings = s.data.getAsJsonObject("checkout");
        int minimum = settings.get("minimumAmount").getAsInt();
        if (!storeId.isEmpty() && amount < minimum) { // no store named ("anybody"): the platform's fee lines, no cart
            throw new Fail(400, "未達外送最低消費金額 NT$" + minimum + "（目前 NT$" + amount + "）");
        }
        JsonObject out = new JsonObject();
        out.add("details", details);
        out.addProperty("productAmount", amount);
        JsonObject fee = new JsonObject();
        fee.addProperty("type", "shipment");
        fee.addProperty("category", "distance");
        fee.addProperty("title", "外送費");
        fee.addProperty("value", fee(s, s.find("toBuyStores", storeId), region, r.params.has("systemGroupBuyId")));
        JsonArray shipments = new JsonArray();
        shipments.add(fee);
        out.add("shipments", shipments);
        JsonArray storeDiscounts = new JsonArray();
        JsonArray shipmentDiscounts = new JsonArray();
        for (JsonElement e : s.table("toBuyDiscounts")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("toBuyStore").getAsString().equals(storeId) || d.get("conditionValue").getAsInt() > amount) continue;
            JsonObject reached = d.deepCopy(); // an order's discount takes off: negative (the store's rule keeps its own)
            reached.addProperty("value", -d.get("value").getAsInt());
            (d.get("category").getAsString().equals("shipment") ? shipmentDiscounts : storeDiscounts).add(reached);
        }
        out.add("storeDiscounts", storeDiscounts);
        out.add("shipmentDiscounts", shipmentDiscounts);
        if (!couponCode.isEmpty()) {
            JsonObject coupon = usableCoupon(s, couponCode, amount, storeId);
            JsonObject discount = new JsonObject();
            discount.addProperty("category", "coupon");
            discount.addProperty("type", "coupon");
            discount.addProperty("valueType", "amount");
            discount.add("title", coupon.get("title"));
            discount.add("displayTitle", coupon.get("title"));
            discount.addProperty("value", -coupon.get("discountValue").getAsInt());
            discount.add("conditionValue", coupon.get("conditionValue"));
            out.add("couponDiscount", discount);
        }
        return out;
    }

    /**
     * The delivery fee of a store in a region by the one rule the app's screens show before ordering
     * (ThemeUtils.calculateShipmentFee: PURCHASE_INFO's initial fee, the store's and the region's changes,
     * times the place's multiple; the seeded regions have no distance stages). A store delivering itself
     * charges its own fee; a system group buy's member none (their checkout shows none).
     */
    static int fee(StandInServer s, JsonObject store, JsonObject region, boolean systemGroupBuy) {
        if (systemGroupBuy) return 0;
        if (store != null && store.has("isDeliveryByStore") && store.get("isDeliveryByStore").getAsBoolean()) return store.getAsJsonArray("shipments").get(0).getAsJsonObject().get("value").getAsInt();
        int fee = 0;
        for (JsonElement e : s.table("systemSettings")) {
            if (e.getAsJsonObject().get("key").getAsString().equals("PURCHASE_INFO")) fee = e.getAsJsonObject().getAsJsonObject("value").get("shipmentFeeInit").getAsInt();
        }
        for (JsonObject o : new JsonObject[] {store, region}) if (o != null && o.has("shipmentChangeNum")) fee += o.get("shipmentChangeNum").getAsInt();
        return (int) Math.ceil(fee * s.data.get("shipmentMultiple").getAsDouble());
    }

    /** The line's options checked against the product's: names the store has, required ones picked; store costs. */
    static JsonArray pricedOptions(JsonObject product, JsonArray picked) throws Fail {
        JsonArray out = new JsonArray();
        String name = product.get("name").getAsString();
        for (JsonElement oe : product.getAsJsonArray("customizations")) {
            JsonObject option = oe.getAsJsonObject();
            JsonObject chosen = null;
            for (JsonElement pe : picked == null ? new JsonArray() : picked) {
                if (pe.getAsJsonObject().get("toBuyCustomizationItemId").getAsString().equals(option.get("objectId").getAsString())) {
                    chosen = pe.getAsJsonObject();
                }
            }
            int total = 0;
            JsonArray items = new JsonArray();
            for (JsonElement ie : chosen == null ? new JsonArray() : chosen.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                int count = item.get("count").getAsInt();
                if (count <= 0) continue;
                JsonObject storeItem = null;
                for (JsonElement se : option.getAsJsonArray("items")) {
                    if (se.getAsJsonObject().get("name").equals(item.get("name"))) storeItem = se.getAsJsonObject();
                }
                if (storeItem == null) throw new Fail(400, name + " 的「" + option.get("title").getAsString() + "」沒有 " + item.get("name").getAsString());
                JsonObject priced = new JsonObject();
                priced.add("name", storeItem.get("name"));
                priced.addProperty("count", count);
                priced.add("addCost", storeItem.get("addCost"));
                items.add(priced);
                total += count;
            }
            boolean single = option.get("selectType").getAsString().equals("single");
            int min = option.has("quantityMin") ? option.get("quantityMin").getAsInt() : 0;
            int max = option.has("quantityMax") ? option.get("quantityMax").getAsInt() : 0;
            if ((single && total != 1) || total < min || (max > 0 && total > max)) {
                throw new Fail(400, name + " 請選擇「" + option.get("title").getAsString() + "」");
            }
            if (total == 0) continue;
            JsonObject o = new JsonObject();
            o.add("toBuyCustomizationItemId", option.get("objectId"));
            o.add("title", option.get("title"));
            o.add("selectType", option.get("selectType"));
            o.add("items", items);
            out.add(o);
        }
        return out;
    }

    static int optionCost(JsonArray options) {
        int cost = 0;
        for (JsonElement o : options) {
            for (JsonElement i : o.getAsJsonObject().getAsJsonArray("items")) {
                cost += i.getAsJsonObject().get("count").getAsInt() * i.getAsJsonObject().get("addCost").getAsInt();
            }
        }
        return cost;
    }

    static JsonObject subLevel(JsonObject product, String id) throws Fail {
        for (JsonElement e : product.has("sublevelToBuyStoreProducts") ? product.getAsJsonArray("sublevelToBuyStoreProducts") : new JsonArray()) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(400, product.get("name").getAsString() + " 沒有這個規格");
    }

    /** Fee, discounts and coupon for the cart: types names the store and the region ({type:"toBuyStore"|"region",objectId}). */
    static Object feeCheck(StandInServer s, Req r) throws Fail {
        r.user();
        String storeId = "";
        JsonObject region = null;
        for (JsonElement t : r.params.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("type").getAsString().equals("toBuyStore")) storeId = t.getAsJsonObject().get("objectId").getAsString();
            if (t.getAsJsonObject().get("type").getAsString().equals("region")) region = s.find("regions", t.getAsJsonObject().get("objectId").getAsString());
        }
        return price(s, r, storeId, region);
    }

    /** The buyer's checkout at a store (the system group buy's): a signed-in buyer may buy at a store there is. */
    static Object buyerAtStore(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user(), out = new JsonObject(), buyer = new JsonObject();
        s.need("toBuyStores", r.path.get("storeId"), "店家");
        buyer.add("fullname", user.get("fullname"));
        buyer.add("phone", user.get("phone"));
        out.addProperty("allowBuy", true);
        out.addProperty("denyReason", "");
        out.add("user", buyer);
        return out;
    }

    // ---- coupons ----

    static JsonObject coupon(StandInServer s, String code) throws Fail {
        for (JsonElement e : s.table("toBuyCoupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        throw new Fail(404, "查無此優惠券");
    }

    /** Why this coupon can't be used on this amount, or "" when it can. */
    static String denyReason(JsonObject coupon, int amount) {
        if (!coupon.get("status").getAsString().equals("active")
                || StandInServer.millis(coupon.get("end").getAsString()) < System.currentTimeMillis()) return "優惠券已失效";
        if (coupon.get("used").getAsInt() >= coupon.get("max").getAsInt()) return "優惠券已用完";
        if (amount < coupon.get("conditionValue").getAsInt()) return "消費滿 NT$" + coupon.get("conditionValue").getAsInt() + " 才能使用此優惠券";
        return "";
    }

    /** Why this coupon can't be used at this store (outside its effectiveStoreGroups), or "" when it can. */
    static String storeReason(JsonObject coupon, String storeId) {
        if (!coupon.has("effectiveStoreGroups")) return "";
        for (JsonElement g : coupon.getAsJsonArray("effectiveStoreGroups")) {
            for (JsonElement st : g.getAsJsonObject().getAsJsonArray("toBuyStores")) {
                if (st.getAsJsonObject().get("objectId").getAsString().equals(storeId)) return "";
            }
        }
        return "此優惠券不適用於此店家";
    }

    static JsonObject usableCoupon(StandInServer s, String code, int amount, String storeId) throws Fail {
        JsonObject coupon = coupon(s, code);
        String reason = denyReason(coupon, amount);
        if (reason.isEmpty()) reason = storeReason(coupon, storeId);
        if (!reason.isEmpty()) throw new Fail(400, reason);
        return coupon;
    }

    /** {allowUse, denyReason, coupon} for the code on an order of presentCost. */
    static Object couponUsage(StandInServer s, Req r) throws Fail {
        r.user();
        JsonObject coupon = coupon(s, r.str("code"));
        String reason = denyReason(coupon, r.num("presentCost", 0));
        if (reason.isEmpty()) reason = storeReason(coupon, r.str("toBuyStoreId"));
        JsonObject out = new JsonObject();
        out.addProperty("allowUse", reason.isEmpty());
        out.addProperty("denyReason", reason);
        JsonObject shown = coupon.deepCopy();
        shown.addProperty("allowUse", reason.isEmpty());
        out.add("coupon", shown);
        return out;
    }

    // ---- orders ----

    /** Places the order: cash is established at once; card and Pi wallet wait for their payment. */
    static Object createOrder(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        if (r.str("receiverName").isEmpty() || r.str("receiverPhone").isEmpty()) throw new Fail(400, "請填寫收件人姓名與電話");
        String storeId = r.str("toBuyStoreId");
        String couponCode = r.str("couponCode");
        JsonObject landmark = s.find("landmarks", r.str("landmarkId")), region = landmark == null ? null : s.find("regions", landmark.get("region").getAsString());
        JsonObject priced = price(s, r, storeId, region);
        String method = r.str("payMethod").isEmpty() ? "cash" : r.str("payMethod");
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "D" + StandInServer.digits(10));
        order.addProperty("type", "general");
        order.addProperty("buyerId", user.get("objectId").getAsString());
        JsonObject buyer = new JsonObject();
        buyer.add("name", user.get("fullname"));
        buyer.add("phone", user.get("phone"));
        int shipped = 0;
        for (JsonElement e : s.table("toBuyOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (user.get("objectId").equals(o.get("buyerId")) && o.get("status").getAsString().equals("finish")) shipped++;
        }
        buyer.addProperty("shippedOrderCount", shipped);
        order.add("buyer", buyer);
        JsonObject receiver = new JsonObject();
        receiver.addProperty("name", r.str("receiverName"));
        receiver.addProperty("phone", r.str("receiverPhone"));
        order.add("receiver", receiver);
        order.addProperty("toBuyStoreId", storeId);
        JsonObject origin = new JsonObject(); // the store and the landmark's region, read by the order's page
        origin.add("toBuyStore", s.find("toBuyStores", storeId));
        if (region != null) origin.add("region", region);
        order.add("originRef", origin);
        order.addProperty("expectedTime", r.str("expectedTime"));
        order.addProperty("description", r.str("remarks"));
        for (String key : new String[] {"details", "productAmount", "shipments", "storeDiscounts", "shipmentDiscounts"}) {
            order.add(key, priced.get(key));
        }
        int discount = priced.has("couponDiscount") ? -priced.getAsJsonObject("couponDiscount").get("value").getAsInt() : 0, shipCut = 0;
        for (JsonElement d : priced.getAsJsonArray("storeDiscounts")) discount -= d.getAsJsonObject().get("value").getAsInt();
        int fee = priced.getAsJsonArray("shipments").get(0).getAsJsonObject().get("value").getAsInt();
        for (JsonElement d : priced.getAsJsonArray("shipmentDiscounts")) shipCut -= d.getAsJsonObject().get("value").getAsInt();
        int payable = Math.max(0, priced.get("productAmount").getAsInt() + fee - Math.min(fee, shipCut) - discount);
        order.addProperty("couponCode", couponCode);
        order.addProperty("discountNum", discount);
        order.addProperty("amountPayable", payable);
        JsonObject pay = new JsonObject();
        pay.addProperty("method", method);
        pay.addProperty("amountPayable", payable);
        order.add("pay", pay);
        JsonObject total = new JsonObject(); // what the user still pays the courier: a cash order its payable, a card or wallet order nothing
        total.addProperty("cashFromUser", method.equals("cash") ? payable : 0);
        total.addProperty("userAmountPayable", payable);
        order.add("total", total);
        JsonObject progress = new JsonObject(); // ordered and established as it is placed
        progress.addProperty("orderDate", iso(System.currentTimeMillis()));
        progress.addProperty("establishedDate", progress.get("orderDate").getAsString());
        order.add("progressLog", progress);
        if (method.equals("cash")) {
            settle(order, true);
        } else {
            order.addProperty("status", "waitingPay");
        }
        s.insert("toBuyOrders", order);
        JsonObject groupBuy = s.find("groupBuys", r.str("groupBuyId")); // a group buy's order is the group buy's
        if (groupBuy != null) {
            groupBuy.getAsJsonObject("originRef").add("toBuyOrder", order);
            groupBuy.addProperty("orderCreated", true);
        }
        if (method.equals("cash") && !couponCode.isEmpty()) useCoupon(s, couponCode);
        if (method.equals("card")) {
            order.addProperty("paymentHtml", paymentHtml(s, order));
        } else if (method.equals("piWallet")) {
            JsonObject wallet = new JsonObject();
            // the wallet app's link (an app we lack: the order stays unpaid here)
            wallet.addProperty("android_scheme", "intent://order/" + order.get("objectId").getAsString());
            order.add("piWalletUrl", wallet);
        }
        // the app reads the placed order under "toBuyOrder" (ToBuyOrderCallback)
        JsonObject answer = new JsonObject();
        answer.add("toBuyOrder", order);
        return answer;
    }

    static void useCoupon(StandInServer s, String code) throws Fail {
        JsonObject coupon = coupon(s, code);
        coupon.addProperty("used", coupon.get("used").getAsInt() + 1);
    }

    /** Marks a paid (established) or refused (failed) order, with the result the app shows. */
    static void settle(JsonObject order, boolean paid) {
        order.addProperty("status", paid ? "established" : "failed");
        JsonObject result = new JsonObject();
        result.addProperty("code", paid ? "0" : "CARD_DECLINED");
        result.addProperty("codeText", paid ? "成功" : "授權失敗");
        result.addProperty("message", paid ? "訂單成立" : "信用卡授權失敗，請改用其他卡片");
        order.add("result", result);
        order.remove("paymentHtml");
    }

    static JsonObject ownOrder(StandInServer s, Req r) throws Fail {
        JsonObject order = s.need("toBuyOrders", r.path.get("orderId"), "訂單");
        if (!r.user().get("objectId").equals(order.get("buyerId"))) throw new Fail(403, "無權查看此訂單");
        return order;
    }

    /** Cancels the user's orders still waiting for payment and counts them. */
    static Object cancelWaitingPay(StandInServer s, Req r) throws Fail {
        JsonObject user = r.user();
        int waiting = 0;
        int failed = 0;
        int coupons = 0;
        for (JsonElement e : s.table("toBuyOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (!user.get("objectId").equals(o.get("buyerId"))) continue;
            String status = o.get("status").getAsString();
            if (!status.equals("waitingPay") && !status.equals("failed")) continue;
            if (status.equals("waitingPay")) waiting++;
            else failed++;
            if (!o.get("couponCode").getAsString().isEmpty()) coupons++;
            o.addProperty("status", "cancelled");
            o.remove("paymentHtml");
            o.addProperty("updatedAt", iso(System.currentTimeMillis()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("toBuyOrderWaitingPayCount", waiting);
        out.addProperty("toBuyOrderErrorStatusStateTransitionCount", failed);
        out.addProperty("toBuyOrderUseCouponCount", coupons);
        return out;
    }

    /** The Pi wallet order's state as the wallet's return page reports it. */
    static Object piWalletCallback(StandInServer s, Req r) throws Fail {
        JsonObject order = ownOrder(s, r);
        JsonObject out = new JsonObject();
        out.add("toBuyOrderId", order.get("objectId"));
        out.add("status", order.get("status"));
        return out;
    }

    // ---- the payment host we lack ----

    static String paymentHtml(StandInServer s, JsonObject order) {
        String url = s.baseUrl() + "payments/" + order.get("objectId").getAsString();
        return "<html><head><meta charset=\"utf-8\"><title>信用卡付款</title></head><body>"
                + "<p>付款金額 NT$" + order.get("amountPayable").getAsInt() + "</p>"
                + "<form id=\"pay\"><input id=\"cardNo\" placeholder=\"卡號\"><button>付款</button></form>"
                + "<script>document.getElementById('pay').onsubmit=function(e){e.preventDefault();"
                + "var x=new XMLHttpRequest();x.open('POST','" + url + "');x.setRequestHeader('Content-Type','application/json');"
                + "x.onload=function(){var a=JSON.parse(x.responseText).result;"
                + "if(a.isSuccess){callback.onResult(JSON.stringify(a.result));}else{callback.showToast(a.errorMessage);}};"
                + "x.send(JSON.stringify({cardNo:document.getElementById('cardNo').value}));};</script></body></html>";
    }

    /** The page itself, for a browser (GET). */
    static Object paymentPage(StandInServer s, Req r) throws Fail {
        return new Raw("text/html; charset=utf-8", paymentHtml(s, s.need("toBuyOrders", r.path.get("orderId"), "訂單")));
    }

    /** Settles a waiting order: a card number ending in 0002 is declined, others are paid. */
    static Object pay(StandInServer s, Req r) throws Fail {
        JsonObject order = s.need("toBuyOrders", r.path.get("orderId"), "訂單");
        if (!order.get("status").getAsString().equals("waitingPay")) throw new Fail(400, "此訂單不在待付款狀態");
        String cardNo = r.str("cardNo").replaceAll("\\D", "");
        if (cardNo.length() < 12) throw new Fail(400, "請輸入正確的卡號");
        boolean paid = !cardNo.endsWith("0002");
        settle(order, paid);
        if (paid) {
            order.getAsJsonObject("pay").addProperty("creditCardLDsply", cardNo.substring(cardNo.length() - 4));
            if (!order.get("couponCode").getAsString().isEmpty()) useCoupon(s, order.get("couponCode").getAsString());
        }
        return order;
    }
}
