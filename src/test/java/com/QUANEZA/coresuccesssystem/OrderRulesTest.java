package com.QUANEZA.coresuccesssystem;

import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.QUANEZA.coresuccesssystem.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rules under J5 to J7: order prices, points and free shipping. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    private static OrderProductList line(String name, int price, int pv, int amount) {
        return new OrderProductList(price * amount, new Product("1", "C1", name, "", price, pv, amount, true, ""), amount);
    }

    private static OrderManager order(boolean pickup, OrderProductList... lines) {
        OrderManager manager = OrderManager.getInstance();
        manager.setLists(new ArrayList<>(Arrays.asList(lines)));
        manager.setPickupAtStore(pickup);
        manager.calculatePrice();
        return manager;
    }

    @Test
    public void pricesPointsAndFreeShipping() {
        OrderManager manager = order(false, line("Vitamin C", 1000, 20, 2), line("Zinc", 500, 5, 3));
        assertEquals(3500, manager.getSubTotal());
        assertEquals(55, manager.getTotalPoint());
        assertEquals(6580, order(false, line("Protein", 6500, 50, 1)).getTotal());
        assertEquals(6501, order(false, line("Protein", 6501, 50, 1)).getTotal());
        assertEquals(1000, order(true, line("Vitamin C", 1000, 20, 1)).getTotal());
        assertEquals(1000, order(false, line("EasyShip Vitamin", 1000, 20, 1)).getTotal());
        assertEquals(1000, order(false, line("Easy Vitamin Ship", 1000, 20, 1)).getTotal());
        assertEquals(1080, order(false, line("Easy Vitamin", 1000, 20, 1)).getTotal());
        assertFalse(manager.isFreeShip());
    }
}
