/*
 * Checks the shop order section. A goods item and an order for it are seeded in the stub's shop
 * store, and the drawer's order tabs are read by status. The order is then moved through
 * OrderDetailActivity: confirming payment takes it from status 0 to 1, and closing it takes it to
 * 4. After each step the test waits for the tab lists to reload from the server.
 */
package com.sohu.zhan.zhanmanager.fragment;

import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.next;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.site;
import static com.sohu.zhan.zhanmanager.ZhanSectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;

import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.activity.OrderDetailActivity;
import com.sohu.zhan.zhanmanager.activity.SitemainActivity;
import com.sohu.zhan.zhanmanager.model.SiteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stubserver.ShopEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null until the container holds an OrderFragment whose child fragments exist and one
     * of them, with a view, has the wanted "status_info" argument. That lets waitFor poll it from
     * the moment the section is clicked.
     */
    private static ListView tab(SitemainActivity main, int status) {
        Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(orders instanceof OrderFragment) || orders.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            // Child fragments without a view yet are skipped, because their list cannot be read.
            if (f != null && f.getView() != null && f.getArguments().getInt("status_info") == status) {
                return (ListView) f.getView().findViewById(R.id.order_listview);
            }
        }
        return null;
    }

    @Test
    public void ordersByStatusAndOneMovedOn() throws Exception {
        SiteBean site = site();
        ShopEndpoints.Goods goods = new ShopEndpoints.Goods();
        goods.goods_id = "1";
        goods.store_id = "88";
        goods.goods_name = "手工皂";
        goods.goods_price = 12.5f;
        goods.goods_inventory = 10;
        ShopEndpoints.GOODS.put("1", goods);
        ShopEndpoints.Order order = ShopEndpoints.placeOrder("88", "1", 3, "张三", "13800000000", "北京", "尽快发货");

        ArrayList<SiteBean> sites = new ArrayList<>();
        sites.add(site);
        final SitemainActivity main = Robolectric.buildActivity(SitemainActivity.class, new Intent()
                .putParcelableArrayListExtra("site_info_list", sites).putExtra("site_info", site)).setup().get();
        main.findViewById(R.id.group_order).performClick();
        // Both tabs must be present and have finished loading, with no footer, before their counts
        // mean anything.
        waitFor(() -> tab(main, 0) != null && tab(main, 0).getFooterViewsCount() == 0
                && tab(main, 1) != null && tab(main, 1).getFooterViewsCount() == 0);
        assertEquals(1, tab(main, 0).getAdapter().getCount());
        assertEquals(0, tab(main, 1).getAdapter().getCount());

        // "waiting for payment" -> the detail confirms the payment: the order moves to "to ship"
        tab(main, 0).performItemClick(null, 0, 0);
        final OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals("确认收款", ((Button) detail.findViewById(R.id.order_ok)).getText().toString());
        detail.findViewById(R.id.order_ok).performClick();
        waitFor(detail::isFinishing);
        // The seeded order object itself is updated by the stub, so its status can be read
        // directly.
        assertEquals(1, order.order_status);
        // Tab 1 is polled until it has reloaded and shows the moved order.
        waitFor(() -> tab(main, 1).getFooterViewsCount() == 0 && tab(main, 1).getAdapter().getCount() == 1);
        assertEquals(0, tab(main, 0).getAdapter().getCount());

        // "to ship": the buyer's number opens the dialer; closing the order fails it
        tab(main, 1).performItemClick(null, 0, 0);
        final OrderDetailActivity close = next(main, OrderDetailActivity.class);
        close.findViewById(R.id.order_phone).performClick();
        Intent dial = shadowOf(close).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // The close button sits in the action bar's custom view, and pressing it opens a
        // confirmation dialog.
        close.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_order_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(close::isFinishing);
        // Closing sets status 4, which tab 1 no longer lists.
        assertEquals(4, order.order_status);
        waitFor(() -> tab(main, 1).getAdapter().getCount() == 0);
    }
}
