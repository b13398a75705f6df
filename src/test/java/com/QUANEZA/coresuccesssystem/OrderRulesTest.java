/*
 * Pins OrderManager's price, point and shipping rules. Each call to order loads lines into the
 * manager from getInstance, sets pickup and runs calculatePrice before any getter is read. The
 * second test confirms an order with no lines and checks one record is written under
 * orders/nonuser.
 */
package com.QUANEZA.coresuccesssystem;

import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.QUANEZA.coresuccesssystem.model.Product;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Order rules: prices, points and free shipping. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    private static OrderProductList line(String name, int price, int pv, int amount) {
        // The line total is passed already multiplied, for example 1000 × 2 = 2000, together with
        // the unit price, points and amount.
        return new OrderProductList(price * amount, new Product("1", "C1", name, "", price, pv, amount, true, ""), amount);
    }

    private static OrderManager order(boolean pickup, OrderProductList... lines) {
        // Each call reconfigures the manager that getInstance returns. The first test relies on
        // this being one shared object, so manager reflects whichever order call ran last.
        OrderManager manager = OrderManager.getInstance();
        manager.setLists(new ArrayList<>(Arrays.asList(lines)));
        manager.setPickupAtStore(pickup);
        manager.calculatePrice();
        return manager;
    }

    @Test
    public void pricesPointsAndFreeShipping() {
        OrderManager manager = order(false, line("Vitamin C", 1000, 20, 2), line("Zinc", 500, 5, 3));
        // 2 × 1000 + 3 × 500 = 3500 subtotal, and 2 × 20 + 3 × 5 = 55 points.
        assertEquals(3500, manager.getSubTotal());
        assertEquals(55, manager.getTotalPoint());
        // A subtotal of 6500 adds 80 shipping, giving 6580. One baht more, 6501, ships free.
        assertEquals(6580, order(false, line("Protein", 6500, 50, 1)).getTotal());
        assertEquals(6501, order(false, line("Protein", 6501, 50, 1)).getTotal());
        assertEquals(1000, order(true, line("Vitamin C", 1000, 20, 1)).getTotal());
        // manager now holds the pickup order, so shipping is 0.
        assertEquals(0, manager.getShipping());
        // Names with both "Easy" and "Ship", in either order, ship free. "Easy Vitamin" alone pays
        // the 80, giving 1080.
        assertEquals(1000, order(false, line("EasyShip Vitamin", 1000, 20, 1)).getTotal());
        assertEquals(1000, order(false, line("Easy Vitamin Ship", 1000, 20, 1)).getTotal());
        assertEquals(1080, order(false, line("Easy Vitamin", 1000, 20, 1)).getTotal());
        // Reads the last order, "Easy Vitamin", which did not qualify for free shipping.
        assertFalse(manager.isFreeShip());
    }

    @Test
    public void confirmWithNoLinesStillWritesTheOrder() throws Exception {
        TestData.reset("{}");
        OrderManager manager = order(false);
        manager.setShippingInfo(new HashMap<>(Collections.singletonMap("name", "Guest")));
        manager.setOnCompleteOrderToFirebase(new OrderManager.OrderManagerListener() {
            // Empty callbacks, because the test only checks what reaches the database.
            public void onCompleteOrderToFirebase(DatabaseError error, DatabaseReference ref, int method) {
            }

            public void onCompleteToUpdateOrderOnFirebase(DatabaseError error, DatabaseReference ref, int method) {
            }

            public void onShippingDataNotFound() {
            }
        });
        manager.confirmOrderToFireBase(OrderManager.CREDIT_CARD_METHOD);
        TestData.idle();
        // With no user signed in, the order is stored under "nonuser", and exactly one entry is
        // expected there.
        assertEquals(1, ((Map) TestData.read("orders/nonuser")).size());
    }
}
