/*
 * Checks that SmsPayment.getOrder builds SMS orders for the prices 2 and 4, and that it throws
 * IllegalArgumentException for any other price or for malformed ids.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SmsPaymentTest {
    @Test
    public void ordersForTheGamesTwoPricesComeFromDcnBin() {
        // Price 2 gives a single free order whose free content equals the fee message; price 4
        // changes the fee message.
        OrderInfo order = SmsPayment.getOrder("180", "001", "00", null, 2);
        assertEquals("12340000", order.feeNumber);
        assertEquals("MJ02CBGTx", order.feeMessage);
        assertEquals("本次购买将收取信息费2元，不含通信费。", order.description);
        assertEquals(1, order.count);
        assertTrue(order.isFree);
        assertEquals("12340001", order.freeNumber);
        assertEquals(order.feeMessage, order.freeContent);
        assertEquals("MJ04CBGTx", SmsPayment.getOrder("180", "001", "00", null, 4).feeMessage);
    }

    @Test
    public void invalidPricesAndIdsAreRefused() {
        // Each index is one bad case: the prices 3, 32 and 6, a two-character first id, and a
        // non-digit in the second id. If a case is accepted, fail names it.
        String[][] ids = {{"180", "001"}, {"180", "001"}, {"18", "001"}, {"180", "0a1"}, {"180", "001"}};
        int[] prices = {3, 32, 2, 2, 6};
        for (int i = 0; i < ids.length; i++) {
            try {
                SmsPayment.getOrder(ids[i][0], ids[i][1], "00", null, prices[i]);
                fail(ids[i][0] + ids[i][1] + " " + prices[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
