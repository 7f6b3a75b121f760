/*
 * Robolectric tests that drive the SMS packet screens by clicks and then check both what the
 * screens show and the courier map that AppRun.backend() keeps (balance, msgPkgRemainQty).
 * mySmsPacket reaches the packet screen from the home tabs. buy and sendToAll click through a
 * confirm dialog and follow the next started intent to BuyResultAct, which shows the outcome of
 * both purchases and sends. Every step that depends on a load polls with AppRun.waitFor. The tests
 * rely on per-phone starting data: 13800000001 starts with 20 SMS and six parcels listed for
 * reminders, and 13800000002 starts with 0 SMS and an empty wallet.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.activity.smsPacket.BatchSendSMSAct;
import com.talvatia.courier.activity.smsPacket.BuyResultAct;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.activity.smsPacket.view.MySMSPacketAct;
import com.talvatia.courier.activity.smsPacket.view.SendHistoryAct;
import com.talvatia.courier.activity.smsPacket.view.SmsBuyRecordAct;
import com.talvatia.courier.model.SmsRecordModel;
import com.talvatia.courier.model.SMSSendModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS packets: buy a packet from the wallet, bulk pickup reminders from the packet, the history. */
@RunWith(RobolectricTestRunner.class)
public class SmsPacketsTest {

    /** 我的短信包 from the 我的 tab, its counts loaded. */
    static MySMSPacketAct mySmsPacket(String phone) throws Exception {
        // Clicking rb_my switches to the 我的 tab, and idle lets that tab settle before smsPacketTv
        // is looked up and clicked.
        Activity tabs = ParcelsTest.home(phone);
        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        MySMSPacketAct packet = (MySMSPacketAct) ParcelsTest.open(tabs, tabs.findViewById(R.id.smsPacketTv));
        // The expected count comes from the backend map rather than a literal, so the helper works
        // for any phone; waiting for the label to match means the load has finished before callers
        // read it.
        String left = AppRun.backend().couriers.get(phone).get("msgPkgRemainQty");
        assertTrue(AppRun.waitFor(() -> packet.residueSmsNum.getText().toString().equals(left)));
        return packet;
    }

    /** The item of the recycler view that shows the text. */
    static View item(RecyclerView list, String text) throws Exception {
        // A one-element array lets the lambda hand back a result, since a lambda can only capture
        // effectively final locals.
        View[] item = new View[1];
        assertTrue(AppRun.waitFor(() -> {
            // Only rows currently laid out are children of the RecyclerView, so a row scrolled off
            // screen is not found; if several rows match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (ParcelsTest.withText(list.getChildAt(i), text) != null) item[0] = list.getChildAt(i);
            }
            return item[0] != null;
        }));
        return item[0];
    }

    /** Buys the packet named on the buy screen and returns the result screen. */
    static BuyResultAct buy(BuySMSPacketAct buy, String name) throws Exception {
        // Clicking the row opens a confirm dialog, and its text must name the package as 短信套餐 plus
        // the name before it is confirmed.
        item(buy.recyclerView, name).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("短信套餐" + name));
        confirm.findViewById(R.id.confirmBtn).performClick();
        Intent[] next = new Intent[1];
        // Polls until the buy screen has started another activity, then launches that intent so
        // the result screen can be returned.
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(buy)) != null));
        return (BuyResultAct) AppRun.follow(next[0]);
    }

    /**
     * Long.parseLong throws NumberFormatException if the phone has no balance entry.
     */
    static long wallet(String phone) throws Exception {
        return Long.parseLong(AppRun.backend().couriers.get(phone).get("balance"));
    }

    @Test
    public void twoPacketsBoughtFromTheWalletAddUp() throws Exception {
        MySMSPacketAct packet = mySmsPacket("13800000001");
        assertEquals("20", packet.residueSmsNum.getText().toString());
        BuySMSPacketAct buy = (BuySMSPacketAct) ParcelsTest.open(packet, packet.findViewById(R.id.residue_layout));
        assertTrue(AppRun.waitFor(() -> buy.residueSmsNum.getText().toString().equals("20")));
        long before = wallet("13800000001");

        BuyResultAct first = buy(buy, "100条");
        assertEquals("购买成功，短信余量120条", first.contentTv.getText().toString());
        // Each 100条 purchase costs 800: the balance is before − 800 here and before − 1600 after
        // the second, while the count goes 20 → 120 → 220.
        assertEquals(before - 800, wallet("13800000001"));
        first.findViewById(R.id.back_btn).performClick();
        assertTrue(first.isFinishing());
        // Robolectric does not deliver a result when the result screen finishes, so receiveResult
        // feeds it by hand; the buy screen's refresh to 120 is asserted only after this.
        shadowOf(buy).receiveResult(new Intent(buy, BuyResultAct.class), Activity.RESULT_CANCELED, null);
        assertTrue(AppRun.waitFor(() -> buy.residueSmsNum.getText().toString().equals("120")));

        BuyResultAct second = buy(buy, "100条");
        assertEquals("购买成功，短信余量220条", second.contentTv.getText().toString());
        assertEquals(before - 1600, wallet("13800000001"));
        assertEquals("220", AppRun.backend().couriers.get("13800000001").get("msgPkgRemainQty"));

        // the purchase records of this month list both
        SmsBuyRecordAct records = (SmsBuyRecordAct) ParcelsTest.open(buy, buy.findViewById(R.id.sms_buy_record));
        assertTrue(AppRun.waitFor(() -> records.recordAdapter.getItemCount() == 2));
        // Both records are the same 100-SMS purchase at 800, so checking the one at index 1 covers
        // either.
        assertEquals(100, Integer.parseInt(((SmsRecordModel) records.recordAdapter.getItems().get(1)).equityNum));
        assertEquals(800, ((SmsRecordModel) records.recordAdapter.getItems().get(1)).price);
        // bought today: listed under today's date
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("M月d日"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(records.getWindow().getDecorView()).contains(today)));
    }

    @Test
    public void buyingWithAnEmptyWalletIsRefusedWithTheServersMessage() throws Exception {
        MySMSPacketAct packet = mySmsPacket("13800000002");
        BuySMSPacketAct buy = (BuySMSPacketAct) ParcelsTest.open(packet, packet.findViewById(R.id.residue_layout));
        BuyResultAct result = buy(buy, "100条");
        assertEquals("账户余额不足，请先充值", result.contentTv.getText().toString());
        // The drawable is checked through its source resource id, because the ImageView only holds
        // the loaded drawable.
        assertEquals(R.drawable.recharge_result_fail, shadowOf(result.successImg.getDrawable()).getCreatedFromResId());
        // A refused purchase changes neither the SMS count nor the balance; both stay at zero.
        assertEquals("0", AppRun.backend().couriers.get("13800000002").get("msgPkgRemainQty"));
        assertEquals(0, wallet("13800000002"));
    }

    /** Opens 批量发送, ticks every listed parcel and sends; returns the result screen. */
    static BuyResultAct sendToAll(MySMSPacketAct packet, int parcels) throws Exception {
        BatchSendSMSAct batch = (BatchSendSMSAct) ParcelsTest.open(packet, packet.findViewById(R.id.right_view));
        assertTrue(AppRun.waitFor(() -> batch.adapter.getCount() == parcels));
        ListView list = batch.listView;
        for (int i = 0; i < parcels; i++) {
            // A ListView keeps child views only for visible rows and counts its headers as
            // positions, so each parcel is scrolled into view at i plus the header count.
            list.setSelection(i + list.getHeaderViewsCount());
            int position = i + list.getHeaderViewsCount();
            View[] row = new View[1];
            // The child index is the list position minus the first visible position; the wait
            // covers the layout pass after setSelection.
            assertTrue(AppRun.waitFor(() -> (row[0] = list.getChildAt(position - list.getFirstVisiblePosition())) != null));
            ((CheckBox) row[0].findViewById(R.id.send_sms_cb)).performClick();
        }
        // Sending opens a confirmation dialog, checked by its question text before it is
        // confirmed.
        batch.findViewById(R.id.send_sms_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("是否确认发送短信？"));
        confirm.findViewById(R.id.confirmBtn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(batch)) != null));
        return (BuyResultAct) AppRun.follow(next[0]);
    }

    @Test
    public void remindersForTheParcelsNotPickedUpCostOneSmsEachAndShowInTheHistory() throws Exception {
        MySMSPacketAct packet = mySmsPacket("13800000001");
        BuyResultAct result = sendToAll(packet, 6);
        // Six reminders at one SMS each: 20 − 6 leaves 14, on screen and in the backend.
        assertEquals("发送成功6条，短信余量14条", result.contentTv.getText().toString());
        assertEquals("14", AppRun.backend().couriers.get("13800000001").get("msgPkgRemainQty"));

        SendHistoryAct history = (SendHistoryAct) ParcelsTest.open(packet, packet.findViewById(R.id.today_send_layout));
        assertTrue(AppRun.waitFor(() -> history.adapter.getItemCount() == 6));
        StringBuilder phones = new StringBuilder();
        for (Object sent : history.adapter.getItems()) phones.append(((SMSSendModel) sent).mobile).append(' ');
        // The adapter's order is the expected send order, not the order in which the parcels were
        // ticked.
        assertEquals("13900000017 13900000016 13900000014 13900000015 13900000012 13900000011 ", phones.toString());
        // the newest first, as the list shows it
        assertTrue(AppRun.texts(item(history.recyclerView, "13900000017")).contains("短信包重发取件通知"));

        // one recipient's reminders: the number is checked first
        history.inputEt.setText("1390000001");
        history.findViewById(R.id.image_search).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        AppRun.idle();
        history.inputEt.setText("13900000014");
        history.findViewById(R.id.image_search).performClick();
        assertTrue(AppRun.waitFor(() -> history.adapter.getItemCount() == 1));
        assertEquals("13900000014", ((SMSSendModel) history.adapter.getItems().get(0)).mobile);
    }

    @Test
    public void aDaysRemindersGoToTheParcelsPutInThatDay() throws Exception {
        MySMSPacketAct packet = mySmsPacket("13800000001");
        BatchSendSMSAct batch = (BatchSendSMSAct) ParcelsTest.open(packet, packet.findViewById(R.id.right_view));
        assertTrue(AppRun.waitFor(() -> batch.adapter.getCount() == 6));
        // newest first: P0007, P0006 (12-16), then P0004, P0005, P0002 put in on 12-15 under their day's head
        batch.listView.setSelection(2 + batch.listView.getHeaderViewsCount());
        View[] head = new View[1];
        assertTrue(AppRun.waitFor(() -> (head[0] = ParcelsTest.withText(batch.listView, "12月15日投递包裹")) != null));
        while (head[0].getParent() != batch.listView) head[0] = (View) head[0].getParent();
        head[0].findViewById(R.id.batch_select_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("给12月15日未取包裹发送短信？"));
        confirm.findViewById(R.id.confirmBtn).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(batch)) != null));
        BuyResultAct result = (BuyResultAct) AppRun.follow(next[0]);
        // Only the three parcels put in on 12-15 are sent: 20 − 3 leaves 17.
        assertEquals("发送成功3条，短信余量17条", result.contentTv.getText().toString());
    }

    @Test
    public void remindersWithNoSmsLeftAreRefusedOnTheResultScreen() throws Exception {
        MySMSPacketAct packet = mySmsPacket("13800000002");
        // With 0 SMS left the server refuses the single reminder; the result screen shows the fail
        // image and the count stays at 0.
        BuyResultAct result = sendToAll(packet, 1);
        assertEquals("短信余量不足（剩余0条），请先购买短信包", result.contentTv.getText().toString());
        assertEquals(R.drawable.recharge_result_fail, shadowOf(result.successImg.getDrawable()).getCreatedFromResId());
        assertEquals("0", AppRun.backend().couriers.get("13800000002").get("msgPkgRemainQty"));
    }
}
