/*
 * Checks two CreditCardUtil helpers. A card stays unexpired until its tokenLife date has passed,
 * and a card built with no arguments also counts as unexpired. The brand icon follows the digits
 * given, and 6011 gets the add-card icon.
 */
package payment.util

import com.norladex.comCommunity.R
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditCardUtilTest {
    @Test
    fun aCardExpiresWhenItsTokenLifeHasPassed() {
        // The one-second and one-minute margins keep both dates clear of the moment the check
        // runs.
        assertFalse(CreditCardUtil.isCardNotExpired(CreditCard(tokenLife = Date(System.currentTimeMillis() - 1000))))
        assertTrue(CreditCardUtil.isCardNotExpired(CreditCard(tokenLife = Date(System.currentTimeMillis() + 60000))))
        assertTrue(CreditCardUtil.isCardNotExpired(CreditCard()))
    }

    @Test
    fun brandComesFromTheFirstSixDigits() {
        assertEquals(R.drawable.ic_visa, CreditCardUtil.getCardBrandIcon("411111"))
        assertEquals(R.drawable.ic_jcb, CreditCardUtil.getCardBrandIcon("353011"))
        assertEquals(R.drawable.ic_master, CreditCardUtil.getCardBrandIcon("222100"))
        assertEquals(R.drawable.ic_btn_add_creditcard, CreditCardUtil.getCardBrandIcon("6011"))
    }
}
