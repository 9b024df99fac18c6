/*
 * Calls WalletRepository.recharge(2) from the Dagger graph and checks the order the backend
 * creates. Its pay URL is built from host 0 and the order id, and its amount is 4.99. The guest
 * token's balance stays at 100, and a recharge_click event is tracked.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.repository.WalletRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 15: WalletRepository.recharge. */
@RunWith(RobolectricTestRunner::class)
class WalletRechargeTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()

    @Test
    fun rechargeReturnsAnUnpaidOrderWithItsPayUrlAndTracksRechargeClick() = runBlocking {
        app.startup.join()
        val order = app.graph<WalletRepository>("walletRepositoryProvider").recharge(2)
        // Host 0, since nothing in this test makes it fail.
        assertEquals("${backend.url(0)}/pay/${order.orderId}", order.payUrl)
        assertEquals(4.99, order.amount, 0.0)
        assertEquals(100, backend.coins(AppPreferences(app).tokenOnce()!!)) // unpaid: no coins added
        // The click event is sent off the caller's thread, so flush is repeated until the backend
        // has it.
        until({ app.tracker.flush() }) { app.sent("recharge_click").isNotEmpty() }
    }
}
