/*
 * Holds two mutable integer counters, file and commentary, both zero by default.
 */
package com.norladex.comCommunity.kotlin.model.point.userPoint

data class Points (
		var file: Int = 0,
		var commentary: Int = 0
		)
