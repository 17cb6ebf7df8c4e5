/*
 * Matches a user's chosen option groups against a store product's customizations and totals an
 * order's price. hasValidOptions pairs each selected group with an unused customization of the
 * same title that passes the quantity, repeat and item-name rules, and it writes the store's
 * addCost into each selected item. calculateTotalPrice then sums the base prices and count ×
 * addCost over the order's option items.
 */
package payment.util

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption
import com.norladex.comCommunity.model.delivery.DeliveryStoreProductOption.SelectType
import com.norladex.comCommunity.model.delivery.OptionItem
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

object DeliveryOptionValidator {

	/**
	 * Checks the selected options against the store product's customizations and applies the store's add-on costs.
	 * @param selectedOptionList A list of option from user's order
	 * @param selectedActiveOptionKeySet Names of option items that cannot be selected
	 */
	@JvmStatic
	fun hasValidOptions(product: DeliveryStoreProduct,
							selectedOptionList: ArrayList<DeliveryOrderProductOption>,
							selectedActiveOptionKeySet: HashSet<String>): Boolean {
		// A copy, so removing matched customizations below leaves product.customizations
		// untouched.
		val sourceCustomizationList = ArrayList<DeliveryStoreProductOption>(product.customizations)

		for (entry in selectedOptionList) {
			// lastOrNull tests from the end, so among customizations that share a title, the last
			// one that passes is used.
			val filtered = sourceCustomizationList.lastOrNull { customizationItem ->
				if (customizationItem.title != entry.title) {
					return@lastOrNull false
				}

				// For example, two items with counts 2 and 1 give 3, which fails a single-select
				// customization.
				val totalQuantity = entry.items.fold(0) { acc, optionItem -> acc + optionItem.count }

				// 單選的選項，選取的數量不能大於 1
				if (customizationItem.selectType == SelectType.single && 1 < totalQuantity) {
					return@lastOrNull false
				}

				// 多選的選項，選取的數量不能大於可以選擇的最大值
				if (customizationItem.selectType == SelectType.multiple &&
					totalQuantity > customizationItem.quantityMax &&
					customizationItem.quantityMax > 0) {
					return@lastOrNull false
				}

				// 多選的選項，選取的數量不能小於可以選擇的最小值
				if (customizationItem.selectType == SelectType.multiple &&
					totalQuantity < customizationItem.quantityMin &&
					customizationItem.quantityMin > 0) {
					return@lastOrNull false
				}

				val hasRepeatableQuantity =
					entry.items.fold(false) { acc, optionItem -> acc || optionItem.count > 1 }

				// 如果所選擇的項目數量大於一份，而且此客製化選項無法重複同一項目選擇，則無效
				if (hasRepeatableQuantity && !customizationItem.isRepeatable) {
					return@lastOrNull false
				}

				// 檢查此次加入的選項項目，是否與可以選擇的選項項目相互匹配，名字需要對應到，價格以商店的為準
				val itemsAddonMapping = HashMap<String, OptionItem>().apply {
					for (item in customizationItem.items) {
						put(item.name, item)
					}
				}

				for (selected in entry.items) {
					// 集合中的選項項目不可選擇
					if (selected.name in selectedActiveOptionKeySet) {
						return@lastOrNull false
					}

					// 套用商店的加價
					val corresponded = itemsAddonMapping[selected.name]
					if (corresponded == null) {
						return@lastOrNull false
					}
					else {
						// The price comes from the store's item, whatever the order item carried.
						selected.addCost = corresponded.addCost
					}
				}

				return@lastOrNull true
			}

			if (filtered != null) {
				// Removing the match means one customization can satisfy only one selected group.
				sourceCustomizationList.remove(filtered)
			}
			else {
				// Any group without a matching customization makes the whole check fail at once.
				return false
			}
		}

		// 檢查是否已完全匹配
		return sourceCustomizationList.filter{
			it.selectType == SelectType.single ||
			it.quantityMin > 0
		}.isEmpty()
	}

	@JvmStatic
	fun calculateTotalPrice(deliveryStoreProduct: DeliveryStoreProduct, orderProduct: DeliveryOrderProduct) : Int {
		var accumulatePrice = 0

		// 基本價格
		accumulatePrice += deliveryStoreProduct.basicPrice + orderProduct.selectedSubLevelToBuyStoreProduct.basicPrice

		// 次階層及主階層的客製化選項
		orderProduct.selectedSubLevelToBuyStoreProduct.customizations.map { it ->
			it.items.map {
				accumulatePrice += it.count * it.addCost
			}
		}

		orderProduct.customizations.map { optionItem ->
			optionItem.items.map { accumulatePrice += it.count * it.addCost }
		}

		return accumulatePrice
	}
}
