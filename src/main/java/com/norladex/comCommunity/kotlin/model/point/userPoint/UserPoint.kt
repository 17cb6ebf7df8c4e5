/*
 * Holds point totals and Points counts; only availableAmount lacks a default, so callers must pass
 * it.
 */
package com.norladex.comCommunity.kotlin.model.point.userPoint

import com.norladex.comCommunity.kotlin.model.BaseDataClass

data class UserPoint (
		var total: Double = 0.0,
		var availableAmount: Double,
		var points: Points = Points(0, 0)
): BaseDataClass()
