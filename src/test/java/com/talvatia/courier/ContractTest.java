/*
 * Drives the cabinet-box contract flows end to end under Robolectric. The static helpers chain
 * together: choose goes from Home to a cabinet's contract chooser, contract picks a size and pays,
 * mine switches to the My tab and taps a row, and info opens the records list and then one
 * cabinet's details. The tests check the screens and the backend state read through
 * BookingTest.balance and AppRun.backend(). They rely on the backend's seeded cabinets, offers and
 * balances, and the @After hook stops heartbeats so nothing keeps running into the next test.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.talvatia.courier.activity.BoxDtlActivity;
import com.talvatia.courier.activity.BoxListActivity;
import com.talvatia.courier.activity.ChooseContractActivity;
import com.talvatia.courier.activity.ContractInfoActivity;
import com.talvatia.courier.activity.ContractListActivity;
import com.talvatia.courier.activity.DiscountContractActivity;
import com.talvatia.courier.activity.RightsAndInterestsAct;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.activity.contract.ContractBoxListAct;
import com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanAct;
import com.talvatia.courier.activity.deliver.BoxSelectAct;
import com.talvatia.courier.activity.deliver.OpenBoxResultAct;
import com.talvatia.courier.pay.PayChooseActivity;
import com.talvatia.courier.pay.PayModeChooseActivity;
import com.talvatia.courier.pay.PayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @After
    public void stopHeartbeats() {
        // Reuses CabinetLoginTest's teardown, so the same heartbeat shutdown runs after every test
        // in this class.
        new CabinetLoginTest().stopHeartbeats();
    }

    /** Home's 箱格承包 → the cabinet's 承包 → ChooseContractActivity with its stock loaded. */
    static ChooseContractActivity choose(Activity tabs, String areaNm) throws Exception {
        Activity list = BookingTest.tap(tabs, tabs.findViewById(R.id.rl_4));
        assertEquals(ContractBoxListAct.class, list.getClass());
        ContractBoxListAct boxes = (ContractBoxListAct) list;
        View row = BookingTest.row(boxes.boxAdapter, boxes.listView, areaNm);
        ChooseContractActivity choose = (ChooseContractActivity) BookingTest.tap(list, row.findViewById(R.id.contractBtn));
        // The chooser fills its adapter from a server reply, so without this wait getCount would
        // still be 0 and the row lookups in contract would fail.
        assertTrue(AppRun.waitFor(() -> choose.contractAdapter.getCount() > 0));
        return choose;
    }

    /** Picks the size's row (小箱/中箱/大箱承包), keeps the months shown and taps 下一步 (balance is the first pay mode). */
    static Activity contract(ChooseContractActivity choose, String name) throws Exception {
        // The row lookup fails the test if no row carries the name, so the loop below only has to
        // find its position.
        View row = BookingTest.row(choose.contractAdapter, choose.contractListView, name);
        // Clicks every position whose rendered texts contain the name, each time passing the first
        // matching view; with the single match the seeded offers give, that is one click.
        for (int i = 0; i < choose.contractAdapter.getCount(); i++) {
            if (AppRun.texts(choose.contractAdapter.getView(i, null, choose.contractListView)).contains(name)) {
                choose.contractListView.performItemClick(row, i, i);
            }
        }
        // Checks the precondition that balance payment is preselected, so 下一步 charges the balance
        // without touching the pay-mode group.
        assertEquals(R.id.yuePayBtn, choose.payModeGroup.getCheckedRadioButtonId());
        return BookingTest.tap(choose, choose.findViewById(R.id.next));
    }

    static Activity mine(Activity tabs, int row) throws Exception {
        // The rows live on the My tab's fragment, so the tab is selected and the looper idled
        // before the row id is looked up.
        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        return BookingTest.tap(tabs, tabs.findViewById(row));
    }

    /** 承包记录 → the cabinet's contract details. */
    static ContractInfoActivity info(Activity tabs, String areaNm) throws Exception {
        ContractListActivity list = (ContractListActivity) mine(tabs, R.id.myContractTv);
        View row = BookingTest.row(list.contractListAdapter, list.listView, areaNm);
        // Keeps the last matching index, or 0 when none match; the row lookup above has already
        // failed the test in that case.
        int position = 0;
        for (int i = 0; i < list.contractListAdapter.getCount(); i++) {
            if (AppRun.texts(list.contractListAdapter.getView(i, null, list.listView)).contains(areaNm)) position = i;
        }
        // the list has a header row above the items
        list.listView.performItemClick(row, position + 1, position + 1);
        // nextScreen gives the intent the list started, and follow turns it into the running
        // activity so its class can be checked.
        Activity info = AppRun.follow(AppRun.nextScreen(list));
        assertEquals(ContractInfoActivity.class, info.getClass());
        return (ContractInfoActivity) info;
    }

    @Test
    public void aSmallBoxContractedForAMonthFromTheBalanceShowsInRecordsAndRights() throws Exception {
        // Both balance checks read the same courier's record from the backend, so the change can
        // be compared with the charge.
        Activity tabs = BookingTest.tabs("13800000001");
        long before = BookingTest.balance("13800000001");
        ChooseContractActivity choose = choose(tabs, "阳光花园");
        Activity result = contract(choose, "小箱承包");
        assertEquals(PayResultActivity.class, result.getClass());
        assertEquals("¥ 20.00元", ((TextView) result.findViewById(R.id.amtTv)).getText().toString());
        // The result screen shows 20.00元 and the balance drops by 2000, so balances are held in
        // hundredths of a yuan (fen).
        assertEquals(before - 2000, BookingTest.balance("13800000001"));

        ContractInfoActivity info = info(tabs, "阳光花园");
        View contract = BookingTest.row(info.contractAdapter, info.listView, "小箱承包");
        assertTrue(AppRun.texts(contract).contains("已支付"));
        Activity boxes = BookingTest.tap(info, info.findViewById(R.id.box_info));
        assertEquals(BoxListActivity.class, boxes.getClass());
        // The box list loads after the screen opens, so the wait ends once the single contracted
        // small box is listed.
        assertTrue(AppRun.waitFor(() -> ((BoxListActivity) boxes).adapter.getCount() == 1));

        Activity rights = mine(tabs, R.id.rightsAndInterestsTv);
        assertEquals(RightsAndInterestsAct.class, rights.getClass());
        RecyclerView usable = rights.findViewById(R.id.recycler_view);
        // the contract (one box, to its end date) beside the vouchers
        BookingTest.row(usable, "有效期至 2027-06-30 23时");
        // A one-month term counts its first day, so it ends the day before the same day of the
        // next month: plusMonths(1) then minusDays(1).
        String end = java.time.LocalDate.now().plusMonths(1).minusDays(1).toString();
        BookingTest.row(usable, "有效期至 " + end + " 23时");
        // its rules link opens the stand-in's page
        rights.findViewById(R.id.right_view).performClick();
        android.content.Intent rules = AppRun.nextScreen(rights);
        assertEquals(com.talvatia.courier.activity.WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page is served from the same backend the app talks to, so its URL must begin
        // with that backend's address.
        assertTrue(rules.getStringExtra("_url").startsWith(AppRun.backend().url()));
    }

    @Test
    public void contractsAtTwoCabinetsShowTheirBoxesEndDatesAndTheParcelInABox() throws Exception {
        Activity tabs = BookingTest.tabs("13800000001");
        // Two contracts at two cabinets, a small box at one and a middle box at the other, so each
        // record row should count just one box.
        contract(choose(tabs, "阳光花园"), "小箱承包");
        contract(choose(tabs, "翠湖小区"), "中箱承包");
        ContractListActivity list = (ContractListActivity) mine(tabs, R.id.myContractTv);
        // Each record row counts the contracted boxes per size, big, middle then small, so one
        // small box reads 0, 0 and 1.
        assertTrue(AppRun.texts(BookingTest.row(list.contractListAdapter, list.listView, "阳光花园")).contains("大箱0 中箱0 小箱1"));
        assertTrue(AppRun.texts(BookingTest.row(list.contractListAdapter, list.listView, "翠湖小区")).contains("大箱0 中箱1 小箱0"));

        ContractInfoActivity info = info(tabs, "翠湖小区");
        // The details show the term as two compact dates joined by "~", so the dashes of the ISO
        // form are removed to match.
        String start = java.time.LocalDate.now().toString().replace("-", "");
        String end = java.time.LocalDate.now().plusMonths(1).minusDays(1).toString().replace("-", "");
        assertTrue(AppRun.texts(BookingTest.row(info.contractAdapter, info.listView, "中箱承包")).contains(start + "~" + end));

        // a middle-box parcel delivered there goes into the contracted box (numbered from 11), free of charge
        ScanZXingActivity scanner = CabinetLoginTest.openScanner(tabs);
        CabinetLoginTest.showCode(scanner, BarcodeFormat.QR_CODE, CabinetLoginTest.qrOf("H1002"));
        BoxSelectAct select = (BoxSelectAct) DeliverTest.next(scanner);
        // The box selection at this cabinet marks its middle size with the one contracted box,
        // "承(1)".
        assertEquals("承(1)", select.middleHoldTv.getText().toString());
        select.findViewById(R.id.middleBoxLayout).performClick();
        long before = BookingTest.balance("13800000001");
        OpenBoxResultAct delivered = DeliverTest.open((BarCodeAndPhoneScanAct) DeliverTest.confirmBox(select), "YT100000100", "13912345678");
        assertEquals("请将包裹放入11号箱子", CabinetLoginTest.text(delivered, R.id.box_num_title));
        // Filling the contracted box is free, so the balance is the same as before the parcel.
        assertEquals(before, BookingTest.balance("13800000001"));
        // the contracted box full, its mark goes, and the next middle parcel pays the cabinet's fee for a free box
        delivered.findViewById(R.id.continue_deliver_btn).performClick();
        BoxSelectAct again = (BoxSelectAct) DeliverTest.next(delivered);
        // With its only contracted box full, the middle size loses its mark, and the next parcel
        // is charged as an ordinary box.
        assertEquals("", again.middleHoldTv.getText().toString());
        again.findViewById(R.id.middleBoxLayout).performClick();
        DeliverTest.open((BarCodeAndPhoneScanAct) DeliverTest.confirmBox(again), "YT880002", "13912345679");
        // The second middle parcel costs the cabinet's middle-box fee, 50 in fen, or 0.50元.
        assertEquals(before - 50, BookingTest.balance("13800000001"));
        // The details screen opened earlier is still running, so its box_info row is tapped again
        // to list the contracted box.
        BoxListActivity boxes = (BoxListActivity) BookingTest.tap(info, info.findViewById(R.id.box_info));
        assertTrue(AppRun.waitFor(() -> boxes.adapter.getCount() == 1));
        boxes.listView.performItemClick(boxes.adapter.getView(0, null, boxes.listView), 0, 0);
        Activity detail = AppRun.follow(AppRun.nextScreen(boxes));
        assertEquals(BoxDtlActivity.class, detail.getClass());
        // The box detail loads the parcel asynchronously; the waybill from the first delivery
        // shows, still marked 未提取 (not picked up).
        assertTrue(AppRun.waitFor(() -> BookingTest.texts(detail).contains("YT100000100")));
        assertTrue(BookingTest.texts(detail).contains("未提取"));
    }

    @Test
    public void aWechatPaymentLeavesTheOrderUnpaidAndTheBalancePaysItLater() throws Exception {
        Activity tabs = BookingTest.tabs("13800000001");
        // An existing small-box contract at this cabinet is what makes the Home row offer the
        // discounted contract.
        contract(choose(tabs, "阳光花园"), "小箱承包");
        long before = BookingTest.balance("13800000001");
        tabs.findViewById(R.id.rb_reserve).performClick();
        tabs.findViewById(R.id.searchIv).performClick();
        // holding a contract there, the home row offers 优惠承包 and 续包
        RecyclerView home = tabs.findViewById(R.id.recyclerView_1);
        View row = BookingTest.row(home, "阳光花园");
        TextView offer = row.findViewById(R.id.contract);
        // The row's button text changes only after the contract data arrives, so the wait ends
        // when it reads 优惠承包.
        assertTrue(AppRun.waitFor(() -> "优惠承包".equals(offer.getText().toString())));
        DiscountContractActivity discount = (DiscountContractActivity) BookingTest.tap(tabs, offer);
        // selectedContractModel is set once the offers load, and 下一步 needs it before it opens the
        // cashier.
        assertTrue(AppRun.waitFor(() -> discount.selectedContractModel != null));
        PayChooseActivity pay = (PayChooseActivity) BookingTest.tap(discount, discount.findViewById(R.id.next));
        // This cashier shows only the WeChat row, which payRows renders as "微信支付 " with its
        // trailing space.
        assertEquals("微信支付 ", payRows(pay));
        pay.findViewById(R.id.wxPayRl).performClick();
        // Robolectric has no WeChat app installed, so tapping WeChat only toasts and the balance
        // stays as it was.
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BookingTest.balance("13800000001"));

        ContractInfoActivity info = info(tabs, "阳光花园");
        // The discounted order is left unpaid, and its 待支付 row carries a pay button that opens the
        // pay-mode chooser.
        View unpaid = BookingTest.row(info.contractAdapter, info.listView, "待支付");
        PayModeChooseActivity again = (PayModeChooseActivity) BookingTest.tap(info, unpaid.findViewById(R.id.pay_btn));
        // This chooser shows three rows: balance, other methods and WeChat, in that order from the
        // top.
        assertEquals("余额支付 其他支付方式 微信支付 ", payRows(again));
        again.findViewById(R.id.wxPayRl).performClick();
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        // Paying from the balance charges the first offer listed: three months at 30.00元 each, or
        // 9000 fen, with the fourth month free.
        Activity result = BookingTest.tap(again, again.findViewById(R.id.fyPayRl));
        assertEquals(PayResultActivity.class, result.getClass());
        // the offer first listed: a big box, pay 3 months (30.00元 a month), get one free
        assertEquals(before - 9000, BookingTest.balance("13800000001"));
    }

    /** The cashier's pay rows that show, by their words, from the top down. */
    static String payRows(Activity cashier) {
        // Walks the siblings of the WeChat row in layout order, skips hidden rows and the amount
        // view, and joins each row's trimmed text with a trailing space.
        StringBuilder rows = new StringBuilder();
        // The pay rows are taken as the children of the WeChat row's parent, so any other row must
        // share that parent to be counted.
        android.view.ViewGroup screen = (android.view.ViewGroup) cashier.findViewById(R.id.wxPayRl).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View row = screen.getChildAt(i);
            if (row.isShown() && row.getId() != R.id.moneyTv) rows.append(AppRun.texts(AppRun.onScreen(row)).trim()).append(' ');
        }
        return rows.toString();
    }

    @Test
    public void theNearbyTabListsTheCitysCabinetsToContract() throws Exception {
        // The Nearby view lists cabinets by city, so choosing 上海市 with its code 310100 must bring
        // up a cabinet that the default view does not need to show.
        Activity tabs = BookingTest.tabs("13800000001");
        ContractBoxListAct list = (ContractBoxListAct) BookingTest.tap(tabs, tabs.findViewById(R.id.rl_4));
        list.nearbyButton.setChecked(true);
        BookingTest.pickCity(list, list.locationDialog, "上海市", "310100");
        View row = BookingTest.row(list.boxAdapter, list.listView, "青年公寓");
        ChooseContractActivity choose = (ChooseContractActivity) BookingTest.tap(list, row.findViewById(R.id.contractBtn));
        // This cabinet offers three contracts, so the chooser's adapter must reach exactly 3, and
        // its box must be the one tapped.
        assertTrue(AppRun.waitFor(() -> choose.contractAdapter.getCount() == 3));
        assertEquals("青年公寓", choose.box.areaNm);
    }

    @Test
    public void anEmptyBalanceIsRefusedWithTheServersMessage() throws Exception {
        // This courier's balance is 0, and the contract is started straight from the Home row's
        // button.
        Activity tabs = BookingTest.tabs("13800000002");
        RecyclerView home = tabs.findViewById(R.id.recyclerView_1);
        View contractButton = BookingTest.row(home, "青年公寓").findViewById(R.id.contract);
        ChooseContractActivity choose = (ChooseContractActivity) BookingTest.tap(tabs, contractButton);
        assertTrue(AppRun.waitFor(() -> choose.contractAdapter.getCount() > 0));
        choose.findViewById(R.id.next).performClick();
        // The refusal comes from the server's reply, so the test waits for its toast rather than
        // reading it at once.
        assertTrue(AppRun.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // A refused order must open no result screen and leave the balance at 0.
        assertEquals(null, AppRun.nextScreen(choose));
        assertEquals(0, BookingTest.balance("13800000002"));
    }

    @Test
    public void fewerMonthsThanTheLeastIsRefusedOnTheScreen() throws Exception {
        ChooseContractActivity choose = choose(BookingTest.tabs("13800000001"), "阳光花园");
        // The count of requests before the tap marks where to start looking for an order request.
        int sent = AppRun.backend().requests.size();
        choose.findViewById(R.id.cycle_remove).performClick();
        // Removing a month at the least cycle of 1 is refused on the screen with a toast, and the
        // count stays at "1".
        assertEquals("抱歉，快递员承包周期不能少于1个月", ShadowToast.getTextOfLatestToast());
        assertEquals("1", choose.cycleNumText.getText().toString());
        // No contractOrderCrt request may appear among those sent after the tap.
        assertFalse(AppRun.backend().requests.subList(sent, AppRun.backend().requests.size()).stream().anyMatch(r -> "contractOrderCrt".equals(r.get("action"))));
    }
}
