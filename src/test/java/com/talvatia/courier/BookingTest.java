/*
 * Exercises box booking end to end on Robolectric: a courier logs in, reaches booking from Home,
 * picks a city by feeding a result back into the screen, opens a cabinet's order screen, adjusts
 * sizes and confirms, then follows the orders, detail, bill and voucher screens. The static
 * helpers chain as tabs, reserveIn, order, bookOneMiddle and myOrders; each waits on network
 * replies with AppRun.waitFor and opens the started screen with AppRun.follow. Assertions also
 * read the backend's couriers, cabinets, charges and requests, so balances, free box counts and
 * refunds are checked on the server side as well as on screen. Balances are in hundredths of a
 * yuan: a 1.50 yuan middle box moves a balance by 150.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.activity.BillByMonthActivity;
import com.talvatia.courier.activity.BoxReserveActivity;
import com.talvatia.courier.activity.CitySelectActivity;
import com.talvatia.courier.activity.CreateOrderActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.OrderDetailActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.RechargeDetailActivity;
import com.talvatia.courier.activity.RechargeListActivity;
import com.talvatia.courier.activity.ResultOrderActivity;
import com.talvatia.courier.activity.TicketAct;
import com.talvatia.courier.activity.WebViewActivity;
import com.talvatia.courier.model.LocationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.network.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in afresh with one of two seeded phones; 13800000002 holds a zero balance, which
 * the recharge test relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** Logs the courier in and returns the tabs screen. */
    static Activity tabs(String phone) throws Exception {
        Activity login = LoginTest.login(phone, "123456");
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
        Activity tabs = AppRun.follow(next[0]);
        // The tabs are returned only once that text shows, so later taps act on loaded views.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(tabs.getWindow().getDecorView()).contains("未取件")));
        return tabs;
    }

    static String texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    static long balance(String loginId) {
        // The backend keeps each courier's balance as a string keyed by login id, so it is parsed
        // before arithmetic.
        return Long.parseLong(AppRun.backend.couriers.get(loginId).get("balance"));
    }

    /** Taps the view and opens the screen it starts. */
    static Activity tap(Activity from, View view) throws Exception {
        // The click comes first; the poll then waits for whatever screen it starts, and follow
        // builds that activity.
        view.performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(from)) != null));
        return AppRun.follow(next[0]);
    }

    /** Home's 箱格预订, then the city picked on CitySelectActivity (as its result hands it back). */
    static Activity reserveIn(Activity tabs, String cityNm, String cityCd) throws Exception {
        Activity reserve = tap(tabs, tabs.findViewById(R.id.rl_5));
        assertEquals(BoxReserveActivity.class, reserve.getClass());
        // locationDialog is handed on so pickCity can confirm it when it is showing, or else tap
        // the city row.
        pickCity(reserve, ((BoxReserveActivity) reserve).locationDialog, cityNm, cityCd);
        return reserve;
    }

    /** The city picked on CitySelectActivity, started from the screen's no-location dialog or else its city row. */
    static void pickCity(Activity screen, Dialog noLocation, String cityNm, String cityCd) throws Exception {
        // a list for a city kept from before may still be on its way: let it land first
        assertTrue(AppRun.waitFor(() -> ApiClient.httpClient.dispatcher().runningCallsCount() == 0));
        // Lets the posted reply reach the screen before checking whether the no-location dialog is
        // up.
        AppRun.idle();
        if (noLocation != null && noLocation.isShowing()) {
            noLocation.findViewById(R.id.confirm).performClick();
        } else {
            screen.findViewById(R.id.locationLay).performClick();
        }
        // The CitySelectActivity intent is only read, never launched; receiveResult delivers
        // RESULT_OK with the LocationModel under "_model" as that screen's reply would.
        Intent asked = AppRun.nextScreen(screen);
        assertEquals(CitySelectActivity.class.getName(), asked.getComponent().getClassName());
        LocationModel city = new LocationModel();
        city.cityNm = cityNm;
        city.cityCd = cityCd;
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("_model", city));
    }

    /** The 预订 button of the cabinet's row on the booking list opens CreateOrderActivity, prices loaded. */
    static CreateOrderActivity order(Activity reserve, String areaNm) throws Exception {
        // The cabinet's row is found in the booking list's adapter by its area name, waiting until
        // it loads.
        View row = row(((BoxReserveActivity) reserve).cabinetAdapter, ((BoxReserveActivity) reserve).listView, areaNm);
        CreateOrderActivity order = (CreateOrderActivity) tap(reserve, row.findViewById(R.id.orderBtn));
        // A middle fee above zero means prices have arrived, before any click depends on them.
        assertTrue(AppRun.waitFor(() -> order.boxModel.boxFeeMiddle > 0));
        return order;
    }

    /** Leaves one middle box chosen (each size starts at 1), submits and confirms; returns the result screen. */
    static Activity bookOneMiddle(CreateOrderActivity order) throws Exception {
        order.findViewById(R.id.big_remove).performClick();
        order.findViewById(R.id.small_remove).performClick();
        // Waits until the screen has read the courier's balance, so submit is not judged against
        // an unloaded value.
        assertTrue(AppRun.waitFor(() -> order.balance > 0));
        order.findViewById(R.id.submit).performClick();
        // The confirm dialog must show one middle box's price, 1.50 yuan.
        assertTrue(AppRun.texts(order.submitDialog.getWindow().getDecorView()).contains("¥ 1.50元"));
        return tap(order, order.submitDialog.findViewById(R.id.option_confirm));
    }

    static Activity myOrders(Activity result) throws Exception {
        assertEquals(ResultOrderActivity.class, result.getClass());
        Activity orders = tap(result, result.findViewById(R.id.toOrderListBtn));
        assertEquals(MyOrderListActivity.class, orders.getClass());
        return orders;
    }

    /** The row of a list adapter whose texts hold the text (waiting for it to load). */
    static View row(android.widget.Adapter rows, ListView list, String text) throws Exception {
        View[] row = new View[1];
        // Each poll builds rows anew with a null convertView; on a match the last built view is
        // returned, and if none matches in time the assertion fails naming the text.
        assertTrue("no row " + text, AppRun.waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                row[0] = rows.getView(i, null, list);
                if (AppRun.texts(row[0]).contains(text)) return true;
            }
            return false;
        }));
        return row[0];
    }

    static View row(RecyclerView list, String text) throws Exception {
        assertTrue(AppRun.waitFor(() -> {
            // Measuring and laying out at 1000 by 4000 makes the RecyclerView bind child views for
            // the rows that have loaded since the last pass, as no real layout pass happens here.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) if (AppRun.texts(list.getChildAt(i)).contains(text)) return true;
            return false;
        }));
        // A second scan returns the matching child; the error covers a row that vanished between
        // the two scans.
        for (int i = 0; i < list.getChildCount(); i++) if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text);
    }

    @Test
    public void bookOneMiddleBoxChargesItsPriceAndShowsInMyBookings() throws Exception {
        Activity tabs = tabs("13800000001");
        long before = balance("13800000001");
        Activity result = bookOneMiddle(order(reserveIn(tabs, "北京市", "110100"), "阳光花园"));
        // One middle box costs 150, so the balance must drop by exactly that.
        assertEquals(before - 150, balance("13800000001"));

        Activity orders = myOrders(result);
        View row = row(orders.findViewById(R.id.recycler_view), "阳光花园");
        assertTrue(AppRun.texts(row).contains("预订成功：1个"));
        Activity detail = tap(orders, row);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertTrue(AppRun.waitFor(() -> texts(detail).contains("金额：¥ 1.50元")));
        assertTrue(texts(detail).contains("预订箱格数：大箱0 中箱1 小箱0"));
        // the older order screen shows the box's state
        Activity older = AppRun.follow(new Intent(detail.getIntent()).setClass(detail, com.talvatia.courier.activity.MyCabinetBoxOrderActivity.class));
        assertTrue(AppRun.waitFor(() -> texts(older).contains("预订中")));
        // the rules link of 我的预订 opens the stand-in's page
        orders.findViewById(R.id.right_view).performClick();
        Intent rules = AppRun.nextScreen(orders);
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page must be served from the backend's own address.
        assertTrue(rules.getStringExtra("_url").startsWith(AppRun.backend().url()));
    }

    @Test
    public void cancellingABookedBoxFreesItAndRefundsItsPrice() throws Exception {
        Activity tabs = tabs("13800000001");
        long before = balance("13800000001");
        // The first cabinet record is the one whose middle count changes when 阳光花园 is booked; the
        // map is live, so later reads see the server's updates.
        Map<String, String> h1001 = AppRun.backend().cabinets.get(0);
        int freeMiddle = Integer.parseInt(h1001.get("boxNumMiddle"));
        bookOneMiddle(order(reserveIn(tabs, "北京市", "110100"), "阳光花园"));
        // Mine's 我的预订
        Activity orders = ContractTest.mine(tabs, R.id.myOrderTv);
        assertEquals(MyOrderListActivity.class, orders.getClass());
        assertEquals(freeMiddle - 1, Integer.parseInt(h1001.get("boxNumMiddle")));
        OrderDetailActivity detail = (OrderDetailActivity) tap(orders, row(orders.findViewById(R.id.recycler_view), "阳光花园"));
        ListView boxes = detail.listView;
        android.widget.BaseAdapter rows = detail.adapter;
        // The detail's adapter fills after a reply; one row is expected for the single booked box.
        assertTrue(AppRun.waitFor(() -> rows.getCount() == 1));
        // The row is built fresh, and its cancel button raises an AlertDialog whose positive
        // button confirms.
        rows.getView(0, null, boxes).findViewById(R.id.cancel_order).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The refund must restore the balance exactly, and the freed box must return to the
        // cabinet's count.
        assertTrue(AppRun.waitFor(() -> balance("13800000001") == before));
        assertEquals(freeMiddle, Integer.parseInt(h1001.get("boxNumMiddle")));
        // Rebuilds the row on each poll so the new status text is seen.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows.getView(0, null, boxes)).contains("已取消")));
        // its refund opens in the bill's detail
        rows.getView(0, null, boxes).findViewById(R.id.box_status).performClick();
        assertTrue(detail.tipDialog.isShowing());
        android.text.Spanned message = (android.text.Spanned) detail.tipDialog.messageTv.getText();
        // The label "订单编号：" is 5 characters, so adding 5 to its index takes the refund number that
        // follows it.
        String refundNo = message.toString().substring(message.toString().indexOf("订单编号：") + 5);
        // Clicks the first ClickableSpan directly, as a tap on that text would, which starts the
        // bill detail.
        message.getSpans(0, message.length(), android.text.style.ClickableSpan.class)[0].onClick(detail.tipDialog.messageTv);
        Intent bill = AppRun.nextScreen(detail);
        assertEquals(RechargeDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(refundNo, bill.getStringExtra("_refundOrderNo"));
        // The backend must hold a refund charge of 150 whose note names the same refund number.
        assertTrue(AppRun.backend().charges.stream().anyMatch(c -> "bookRefund".equals(c.get("kind"))
                && c.get("note").contains(refundNo) && "150".equals(c.get("amount"))));
        // the month's bills: the refund is received, the booking counted once
        RechargeListActivity bills = (RechargeListActivity) ContractTest.mine(tabs, R.id.tradeTv);
        // The bill totals arrive from the server, so this waits for the text.
        assertTrue(AppRun.waitFor(() -> "1.50元".equals(bills.rechargeTv.getText().toString())));
        bills.findViewById(R.id.percentImg).performClick();
        BillByMonthActivity month = (BillByMonthActivity) AppRun.follow(AppRun.nextScreen(bills));
        assertTrue(AppRun.waitFor(() -> "箱格预订: 1个".equals(month.boxOrderView.getText().toString())));
    }

    @Test
    public void twoBookingsAtTwoCabinetsBothShowWithTheirPrices() throws Exception {
        Activity tabs = tabs("13800000001");
        bookOneMiddle(order(reserveIn(tabs, "北京市", "110100"), "阳光花园"));
        // reserveIn runs again from the same tabs for another city, so the second booking goes
        // through a new booking screen and cabinet.
        Activity orders = myOrders(bookOneMiddle(order(reserveIn(tabs, "上海市", "310100"), "青年公寓")));
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        row(list, "阳光花园");
        Activity second = tap(orders, row(list, "青年公寓"));
        assertTrue(AppRun.waitFor(() -> texts(second).contains("金额：¥ 1.50元")));
        // The courier starts at 12850; two middle boxes at 150 each leave 12550.
        assertEquals(12850 - 300, balance("13800000001"));
    }

    @Test
    public void anOrderWithNoBoxChosenIsRefusedOnTheScreen() throws Exception {
        CreateOrderActivity order = order(reserveIn(tabs("13800000001"), "北京市", "110100"), "阳光花园");
        order.findViewById(R.id.big_remove).performClick();
        order.findViewById(R.id.mid_remove).performClick();
        // Each size starts at 1, so three removals leave no box chosen.
        order.findViewById(R.id.small_remove).performClick();
        int sent = AppRun.backend().requests.size();
        order.findViewById(R.id.submit).performClick();
        assertEquals("至少选择一个箱子", ShadowToast.getTextOfLatestToast());
        // Waits for running HTTP calls to finish, so any request the submit started would be
        // recorded before the check.
        assertTrue(AppRun.waitFor(() -> ApiClient.httpClient.dispatcher().runningCallsCount() == 0));
        assertTrue(AppRun.backend().requests.subList(sent, AppRun.backend().requests.size()).stream()
                .noneMatch(r -> "bookBox".equals(r.get("action"))));
    }

    @Test
    public void anEmptyBalanceTakesTheRouteToRecharge() throws Exception {
        Activity tabs = tabs("13800000002");
        // the cabinet row's 预订 on Home
        RecyclerView homeList = tabs.findViewById(R.id.recyclerView_1);
        // Home's own row button opens the order screen directly, skipping the city pick.
        CreateOrderActivity order = (CreateOrderActivity) tap(tabs, row(homeList, "青年公寓").findViewById(R.id.order_btn));
        assertTrue(AppRun.waitFor(() -> order.boxModel.boxFeeMiddle > 0));
        order.findViewById(R.id.submit).performClick();
        // With a zero balance submit shows bookDialog, not submitDialog, and no charge is made.
        assertTrue(order.bookDialog.isShowing());
        assertTrue(AppRun.texts(order.bookDialog.getWindow().getDecorView()).contains("余额不足"));
        Activity recharge = tap(order, order.bookDialog.findViewById(R.id.option_confirm));
        assertEquals(RechargeActivity.class, recharge.getClass());
        assertEquals(0, balance("13800000002"));
    }

    @Test
    public void theVouchersScreenListsTheCouriersVouchersAndHomeCountsThem() throws Exception {
        Activity tabs = tabs("13800000001");
        com.talvatia.courier.view.RedPointView badge = tabs.findViewById(R.id.red_point_6);
        // The Home badge count of 3 matches the three vouchers listed below.
        assertTrue(AppRun.waitFor(() -> "3".equals(badge.text)));
        Activity tickets = tap(tabs, tabs.findViewById(R.id.rl_6));
        assertEquals(TicketAct.class, tickets.getClass());
        RecyclerView list = tickets.findViewById(R.id.recycler_view);
        row(list, "阳光花园投递抵用券");
        row(list, "翠湖小区投递抵用券");
        View all = row(list, "通用预订抵用券");
        assertTrue(AppRun.texts(all).contains("抵扣3.00元"));
        assertTrue(AppRun.texts(all).contains("有效期至 2027-06-30"));
    }
}
