package com.QUANEZA.coresuccesssystem;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingUtil;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.QUANEZA.coresuccesssystem.databinding.FragmentConfirmCheckoutBinding;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.model.Book;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.QUANEZA.coresuccesssystem.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** Rules under J5 to J7: order prices, the confirm screen's binding, the parcels. */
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
        assertEquals(3580, manager.getTotal());
        assertEquals(6580, order(false, line("Protein", 6500, 50, 1)).getTotal());
        assertEquals(6501, order(false, line("Protein", 6501, 50, 1)).getTotal());
        assertEquals(1000, order(true, line("Vitamin C", 1000, 20, 1)).getTotal());
        assertEquals(1000, order(false, line("EasyShip Vitamin", 1000, 20, 1)).getTotal());
        assertEquals(1000, order(false, line("Easy Vitamin Ship", 1000, 20, 1)).getTotal());
        assertEquals(1080, order(false, line("Easy Vitamin", 1000, 20, 1)).getTotal());
        assertFalse(manager.isFreeShip());
    }

    @Test
    public void bindingMapperChecksTheLayoutTag() throws Exception {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_confirm_checkout, null);
        View total = root.findViewById(R.id.tvTotal);
        FragmentConfirmCheckoutBinding binding = DataBindingUtil.bind(root);
        assertSame(total, binding.tvTotal);

        Field field = DataBindingUtil.class.getDeclaredField("sMapper");
        field.setAccessible(true);
        DataBinderMapper mapper = (DataBinderMapper) field.get(null);
        assertEquals(R.layout.fragment_confirm_checkout, mapper.getLayoutId("layout/fragment_confirm_checkout_0"));
        assertEquals(0, mapper.getLayoutId("layout/fragment_checkout_0"));
        assertEquals(0, mapper.getLayoutId(null));
        for (Object tag : new Object[]{"layout/fragment_confirm_checkout_1", null}) {
            View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_confirm_checkout, null);
            view.setTag(tag);
            try {
                mapper.getDataBinder(null, view, R.layout.fragment_confirm_checkout);
                fail("bound a view tagged " + tag);
            } catch (RuntimeException expected) {
                assertEquals(tag == null ? RuntimeException.class : IllegalArgumentException.class, expected.getClass());
            }
        }
    }

    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelsKeepTheirFields() {
        Book book = new Book();
        book.setId("b1");
        book.setTitle("Handbook");
        book.setDescription("About");
        book.setPublisher("CS");
        book.setLevel("Member");
        book.setImageURL("http://img/b.png");
        book.setPublicationURL("http://pdf/b.pdf");
        book.setLastUpdate("2026-12-01");
        Book b = copy(book, Book.CREATOR);
        assertEquals(Arrays.asList("b1", "Handbook", "About", "CS", "Member", "http://img/b.png", "http://pdf/b.pdf", "2026-12-01"),
                Arrays.asList(b.getId(), b.getTitle(), b.getDescription(), b.getPublisher(), b.getLevel(), b.getImageURL(),
                        b.getPublicationURL(), b.getLastUpdate()));

        OrderProductList line = copy(new OrderProductList(3000,
                new Product("7", "A100", "Vitamin C", "http://img/c.png", 1000, 20, 3, true, "2026-12-01"), 3), OrderProductList.CREATOR);
        Product p = line.getProduct();
        assertEquals(Arrays.asList(3000, 3, "7", "A100", "Vitamin C", "http://img/c.png", 1000, 20, 3, true, "2026-12-01"),
                Arrays.asList(line.getSubTotal(), line.getAmount(), p.getAmount(), p.getCode(), p.getName(), p.getImageURL(),
                        p.getPrice(), p.getPv(), p.getOrderAmount(), p.isChecked(), p.getLastUpdate()));
    }
}
