/*
 * Robolectric tests that drive the courier app's parcel screens through their views, against a
 * backend whose parcels, cabinets, couriers and request log the tests read and change through
 * AppRun.backend(). A test logs in to the home tab, taps a view and follows the intent that tap
 * starts, and repeats this screen by screen. It then checks what the screen shows and how the
 * backend's state moved, such as a parcel's status, a cabinet's box count, or a courier's SMS
 * count or balance. Replies arrive asynchronously, so every check of loaded data polls through
 * AppRun.waitFor and asserts that the wait succeeded.
 */
package com.talvatia.courier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.activity.BasePackageActivity;
import com.talvatia.courier.activity.CitySelectActivity;
import com.talvatia.courier.activity.EmptyCabinetSearchActivity;
import com.talvatia.courier.activity.PackageMyPostActivity;
import com.talvatia.courier.activity.PackageOverdueActivity;
import com.talvatia.courier.activity.PackageSearchActivity;
import com.talvatia.courier.activity.PackageSearchTakeActivity;
import com.talvatia.courier.activity.PackageTakeActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.model.PostModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parcel lists: overdue per cabinet, my delivered parcels, taken parcels, search, empty cabinets by city. */
@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {

    /**
     * Collects all text under the activity's window through AppRun.texts; tests check it with
     * contains, so a match on part of a label is enough.
     */
    static String texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    /** The home tab once the courier's cabinets are listed. */
    static Activity home(String phone) throws Exception {
        Activity tabs;
        // The seeded courier 13800000001 goes through LoginTest.loginToTabs. Any other phone logs
        // in with password 123456 and follows the first screen the login starts once one appears.
        if ("13800000001".equals(phone)) {
            tabs = LoginTest.loginToTabs();
        } else {
            Activity login = LoginTest.login(phone, "123456");
            // One-element array so the lambda handed to waitFor can store the intent it found; a
            // local variable can't be assigned from inside a lambda.
            Intent[] next = new Intent[1];
            assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login)) != null));
            tabs = AppRun.follow(next[0]);
        }
        // The tab counts as ready only once the overdue counter view exists, so callers can read
        // R.id.overdue_pkg right away.
        assertTrue(AppRun.waitFor(() -> tabs.findViewById(R.id.overdue_pkg) != null));
        return tabs;
    }

    /** Taps the view and opens the screen it starts. */
    static Activity open(Activity from, View view) throws Exception {
        // The next screen is polled for rather than read once, because it may be started only
        // after the click's reply comes back.
        AppRun.onScreen(view).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(from)) != null));
        return AppRun.follow(next[0]);
    }

    /** 投递记录 from the home tab, both tabs loaded. */
    static PackageMyPostActivity myPosts(Activity tabs) throws Exception {
        PackageMyPostActivity posts = (PackageMyPostActivity) open(tabs, tabs.findViewById(R.id.rl_1));
        // Returning before tabSwitchPending clears could let row() or listed() read the list while
        // the screen still marks a tab switch as pending.
        assertTrue(AppRun.waitFor(() -> !posts.tabSwitchPending));
        return posts;
    }

    /** The search screen from 投递记录. */
    static Activity search() throws Exception {
        // Always starts from the seeded courier, and asserts that the search icon on 投递记录 opens
        // PackageSearchActivity rather than another screen.
        PackageMyPostActivity posts = myPosts(home("13800000001"));
        Activity search = open(posts, posts.findViewById(R.id.searchIv));
        assertEquals(PackageSearchActivity.class, search.getClass());
        return search;
    }

    /** The first view under root whose text is the given one. */
    static View withText(View root, String text) {
        // Depth first, with children in order, so the first match in layout order wins. The match
        // is on the whole text, not a substring, and null is returned when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list showing the waybill number, scrolled into view. */
    static View row(Activity list, String postNo) throws Exception {
        // The cast requires a BasePackageActivity. The waybill is first found in postList, the
        // screen's data, and only then among the laid-out views.
        BasePackageActivity screen = (BasePackageActivity) list;
        int[] position = {-1};
        assertTrue(postNo + " not listed", AppRun.waitFor(() -> {
            for (int i = 0; i < screen.postList.size(); i++) {
                // There is no break, so if a waybill number appears twice the last index wins.
                if (postNo.equals(screen.postList.get(i).postNo)) position[0] = i;
            }
            return position[0] >= 0;
        }));
        // setSelection counts header rows, so the data index is shifted by the header count: data
        // index 3 with one header selects list position 4.
        screen.listView.setSelection(position[0] + screen.listView.getHeaderViewsCount());
        View[] row = new View[1];
        assertTrue(AppRun.waitFor(() -> {
            // getChildAt indexes only the rows on screen, so the first visible position is
            // subtracted: position 4 with first visible 2 gives child 2. The wait repeats until
            // layout puts a row there that shows the waybill number.
            int index = position[0] + screen.listView.getHeaderViewsCount() - screen.listView.getFirstVisiblePosition();
            row[0] = index >= 0 && index < screen.listView.getChildCount() ? screen.listView.getChildAt(index) : null;
            return row[0] != null && withText(row[0], postNo) != null;
        }));
        return row[0];
    }

    /** The waybill numbers the list holds. */
    static String listed(Activity list) {
        StringBuilder postNos = new StringBuilder();
        // Each number is followed by one space, so two parcels give "A B " with a trailing space
        // and an empty list gives "". The assertions compare against exactly this form.
        for (PostModel post : ((BasePackageActivity) list).postList) postNos.append(post.postNo).append(' ');
        return postNos.toString();
    }

    /** The dialog showing the text, once it shows. */
    static Dialog shown(String text) throws Exception {
        Dialog[] dialog = new Dialog[1];
        // Scans every dialog Robolectric has recorded and keeps the first one still showing whose
        // window text contains the text. The text also serves as the assertion message if the wait
        // times out.
        assertTrue(text, AppRun.waitFor(() -> (dialog[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && AppRun.texts(d.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null));
        return dialog[0];
    }

    static Map<String, String> parcel(String pkgId) throws Exception {
        // Looks a parcel map up by pkgId. get() throws NoSuchElementException when no parcel
        // matches, so an unknown id fails the test.
        return AppRun.backend().parcels.stream().filter(p -> pkgId.equals(p.get("pkgId"))).findFirst().get();
    }

    @Test
    public void theOverdueListOfACabinetNamesItsSeededParcels() throws Exception {
        Activity tabs = home("13800000001");
        TextView overdue = tabs.findViewById(R.id.overdue_pkg);
        // The seeded data gives this courier one overdue parcel, and the home tab shows the count
        // inside the label itself.
        assertEquals("逾期（1）", overdue.getText().toString());
        Activity list = open(tabs, overdue);
        assertEquals(PackageOverdueActivity.class, list.getClass());
        View row = row(list, "YT100000001");
        assertTrue(texts(list).contains("逾期包裹"));
        assertTrue(AppRun.texts(row).contains("13900000011"));
        // the parcels of H1001 still in their boxes but not overdue are not listed
        assertEquals("YT100000001 ", listed(list));

        // Finishing the overdue list returns to the home tab before its not-taken-out counter is
        // tapped.
        list.finish();
        Activity unpicked = open(tabs, tabs.findViewById(R.id.no_take_out_pkg));
        assertTrue(AppRun.texts(row(unpicked, "ST300000006")).contains("13900000016"));
        // not the parcel picked up, nor those of the other cabinet
        assertEquals("YT100000001 YT100000002 YT100000005 ST300000006 ", listed(unpicked));
    }

    @Test
    public void aParcelJustDeliveredShowsInMyDeliveriesAndASearchByPhoneFindsIt() throws Exception {
        Activity tabs = home("13800000001");
        // a delivery into a box adds a delivered parcel to the shared state like this
        Map<String, String> delivered = new LinkedHashMap<>();
        // Each pair becomes one key of the parcel map, in this order. An empty pickTm leaves the
        // parcel not taken out, which the search below shows as 状态：未取件.
        for (String[] kv : new String[][]{{"loginId", "13800000001"}, {"pkgId", "P9001"}, {"postNo", "YT199999991"},
                {"rcvMobile", "13900000099"}, {"hostId", "H1002"}, {"boxNo", "4"}, {"boxType", "3"}, {"pkgAmt", "40"},
                {"pkgStat", "00"}, {"inputTm", "2026-12-16 10:00:00"}, {"pickTm", ""}}) {
            delivered.put(kv[0], kv[1]);
        }
        // The parcel is added before 投递记录 opens, so the screen's first fetch already includes it.
        AppRun.backend().parcels.add(delivered);

        PackageMyPostActivity posts = myPosts(tabs);
        assertTrue(AppRun.texts(row(posts, "YT199999991")).contains("13900000099"));
        assertTrue(AppRun.texts(row(posts, "ZT200000004")).contains("翠湖小区（翠湖小区北门）"));
        // The tab labels carry counts for this courier after the addition: seven parcels not taken
        // out and one overdue.
        assertEquals("未取件（7）", ((TextView) posts.findViewById(R.id.noTakeOutRb)).getText().toString());
        assertEquals("逾期（1）", ((TextView) posts.findViewById(R.id.overdueRb)).getText().toString());

        Activity search = open(posts, posts.findViewById(R.id.searchIv));
        assertEquals(PackageSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.searchEt)).setText("13900000099");
        // right_view is the 搜索 button of the title bar. Here the search is by recipient phone, and
        // only the added parcel matches it.
        search.findViewById(R.id.right_view).performClick();
        assertTrue(AppRun.texts(row(search, "YT199999991")).contains("状态：未取件"));
        assertEquals("YT199999991 ", listed(search));
    }

    @Test
    public void aSearchNeedsTextAndAnUnknownWaybillFindsNothing() throws Exception {
        Activity search = search();
        // the title bar shows whole: 返回, the field, 扫码 and 搜索
        for (int id : new int[] {R.id.left_view, R.id.searchEt, R.id.scanImg, R.id.right_view}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            View view = AppRun.onScreen(search.findViewById(id));
            // getGlobalVisibleRect returns false when nothing of the view shows and a shorter rect
            // when it is clipped, so an equal height means the view is on screen from top to
            // bottom.
            assertTrue(view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight());
        }
        // Requests are counted from this point, so the check below sees only those sent by this
        // test's two searches.
        int sent = AppRun.backend().requests.size();
        ((EditText) search.findViewById(R.id.searchEt)).setText("   ");
        // Text of three spaces counts as empty. The 请输入搜索条件 toast is shown at once, so it is
        // checked without a wait.
        search.findViewById(R.id.right_view).performClick();
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.searchEt)).setText("ZZ000000000");
        search.findViewById(R.id.right_view).performClick();
        assertTrue(AppRun.waitFor(() -> "未搜索到相关包裹".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((PackageSearchActivity) search).postList.size());
        // Exactly one searchPkg request went out: the blank search sent none and the unknown
        // waybill sent one.
        assertEquals(1, AppRun.backend().requests.subList(sent, AppRun.backend().requests.size()).stream()
                .filter(r -> "searchPkg".equals(r.get("action"))).count());
    }

    @Test
    public void theScanButtonOpensTheBarCodeScannerWhoseResultIsSearched() throws Exception {
        Activity search = search();
        // With the camera permission granted beforehand, the tap is expected to start the scanner
        // directly rather than ask for the permission.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        search.findViewById(R.id.scanImg).performClick();
        Intent scan = AppRun.nextScreen(search);
        assertEquals(ScanZXingActivity.class.getName(), scan.getComponent().getClassName());
        // no scanAction: the scanner reads a waybill's bar code rather than logging in to a cabinet
        assertFalse(scan.getBooleanExtra(ScanZXingActivity.SCAN_ACTION, false));

        // Hands back the scanner's answer as RESULT_OK with SCAN_RESULT. The screen puts the code
        // into the field and searches it without another tap.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanZXingActivity.SCAN_RESULT, "ZT200000004"));
        assertEquals("ZT200000004", ((EditText) search.findViewById(R.id.searchEt)).getText().toString());
        assertTrue(AppRun.texts(row(search, "ZT200000004")).contains("13900000014"));
        assertEquals("ZT200000004 ", listed(search));
    }

    @Test
    public void theOlderSearchScreenSearchesTheWaybillItsScannerReturns() throws Exception {
        LoginTest.loginToTabs();
        // Started directly with the waybill as the key extra; the screen lists that parcel by
        // itself, without a tap.
        Activity take = AppRun.follow(new Intent(RuntimeEnvironment.getApplication(), PackageSearchTakeActivity.class)
                .putExtra("key", "YT100000002"));
        assertTrue(AppRun.waitFor(() -> "YT100000002 ".equals(listed(take))));
        ((PackageSearchTakeActivity) take).onPermissionGranted(new String[] {Manifest.permission.CAMERA});
        Intent scan = AppRun.nextScreen(take);
        assertEquals(ScanZXingActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(take).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanZXingActivity.SCAN_RESULT, "YT100000001"));
        // The scanned waybill replaces the earlier result rather than adding to it.
        assertTrue(AppRun.waitFor(() -> "YT100000001 ".equals(listed(take))));
    }

    @Test
    public void aRemoteOpenTakesAPickedUpParcelBackAndFreesItsBox() throws Exception {
        Activity tabs = home("13800000001");
        PackageMyPostActivity posts = myPosts(tabs);
        // On 投递记录, right_view opens PackageTakeActivity, the list of parcels already taken out.
        Activity taken = open(posts, posts.findViewById(R.id.right_view));
        assertEquals(PackageTakeActivity.class, taken.getClass());
        View row = row(taken, "YT100000003");
        assertTrue(texts(taken).contains("取件时间：2026-12-14 18:20:00"));

        // openBoxRanged first asks for confirmation in a dialog that names box 8.
        row.findViewById(R.id.openBoxRanged).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("8号箱门"));
        confirm.findViewById(R.id.confirm).performClick();
        Dialog result = shown("开箱成功！8号箱门已打开，请取出包裹");
        // After the open, the backend holds a new pkgStat for P0003 and a changed small-box count
        // for the first cabinet.
        assertEquals("03", parcel("P0003").get("pkgStat"));
        assertEquals("10", AppRun.backend().cabinets.get(0).get("boxNumSmall"));

        // listed again, the parcel has left the picked-up list and shows among the taken-back ones
        result.findViewById(R.id.confirm).performClick();
        // searchIv lists again under the current filter, and the parcel no longer matches it.
        taken.findViewById(R.id.searchIv).performClick();
        // The result of this wait is ignored; the assertEquals after it gives a clearer failure
        // message.
        AppRun.waitFor(() -> listed(taken).isEmpty());
        assertEquals("", listed(taken));
        ((android.widget.Spinner) taken.findViewById(R.id.sp_st)).setSelection(2);
        AppRun.waitFor(() -> listed(taken).equals("YT100000003 YT100000008 "));
        assertEquals("YT100000003 YT100000008 ", listed(taken));
    }

    @Test
    public void theRecipientsPhoneChangesOnlyToAnotherNumberAndTheRecipientCanBeMarked() throws Exception {
        PackageMyPostActivity posts = myPosts(home("13800000001"));
        // modify_img on the row opens the dialog that changes the recipient's phone.
        row(posts, "YT100000002").findViewById(R.id.modify_img).performClick();
        Dialog change = shown("修改收件人手机号");
        EditText phone = change.findViewById(R.id.change_phone_et);
        phone.setText("13900000012");
        // Typing the current number is refused by the dialog itself with a toast, so the check
        // needs no wait.
        change.findViewById(R.id.change_phone_confirm_btn).performClick();
        assertEquals("不能和原手机号相同", ShadowToast.getTextOfLatestToast());
        phone.setText("13911112222");
        change.findViewById(R.id.change_phone_confirm_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(posts.listView).contains("已修改")));
        // The backend keeps the previous number as oldMobile next to the new rcvMobile.
        assertEquals("13911112222", parcel("P0002").get("rcvMobile"));
        assertEquals("13900000012", parcel("P0002").get("oldMobile"));

        row(posts, "YT100000002").findViewById(R.id.mark_img).performClick();
        shown("已标记该包裹，可在列表中查看标记状态。");
        // sign is already 1 in the screen's own postList by the time the dialog shows.
        assertEquals("1", posts.postList.stream().filter(p -> "YT100000002".equals(p.postNo)).findFirst().get().sign);
        // listed again, the recipient stays marked
        posts.reload();
        assertTrue(AppRun.waitFor(() -> "13911112222".equals(posts.postList.stream()
                .filter(p -> "YT100000002".equals(p.postNo)).findFirst().get().phone)));
        assertEquals("1", posts.postList.stream().filter(p -> "YT100000002".equals(p.postNo)).findFirst().get().sign);
    }

    @Test
    public void aResendFromTheSmsPacketCostsOneSms() throws Exception {
        Activity tabs = home("13800000001");
        PackageMyPostActivity posts = myPosts(tabs);
        // repeat_sms holds the label repeat_sms_tv. Its background must be a ColorDrawable for the
        // cast below.
        View resend = row(posts, "ZT200000004").findViewById(R.id.repeat_sms);
        // its label reads on the colour the list paints the button
        assertTrue(((android.graphics.drawable.ColorDrawable) resend.getBackground()).getColor()
                != ((TextView) resend.findViewById(R.id.repeat_sms_tv)).getCurrentTextColor());
        resend.performClick();
        // The confirm dialog states 20 SMS left, and after okBtn the backend's msgPkgRemainQty
        // goes from 20 to 19.
        shown("剩余可发短信：20条").findViewById(R.id.okBtn).performClick();
        assertTrue(AppRun.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("19", AppRun.backend().couriers.get("13800000001").get("msgPkgRemainQty"));
    }

    @Test
    public void aResendWithNoSmsLeftIsPaidFromTheWallet() throws Exception {
        PackageMyPostActivity posts = myPosts(home("13800000001"));
        // the courier has used up the SMS packet
        AppRun.backend().couriers.get("13800000001").put("msgPkgRemainQty", "0");
        // The balance is stored as a whole-number string. The dialog charges 0.10元 and the balance
        // falls by 10, so one unit is 0.01 yuan.
        long before = Long.parseLong(AppRun.backend().couriers.get("13800000001").get("balance"));
        row(posts, "ZT200000004").findViewById(R.id.repeat_sms).performClick();
        Dialog pay = shown("短信重发（余额支付）");
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("支付金额：0.10元"));
        pay.findViewById(R.id.okBtn).performClick();
        assertTrue(AppRun.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before - 10, Long.parseLong(AppRun.backend().couriers.get("13800000001").get("balance")));
    }

    @Test
    public void aResendWithNoSmsLeftAndAnEmptyWalletOffersRechargeOrAPacket() throws Exception {
        // Courier 13800000002 has no SMS left and too small a balance, so the dialog reports 余额不足.
        Activity tabs = home("13800000002");
        PackageMyPostActivity posts = myPosts(tabs);
        int sent = AppRun.backend().requests.size();
        row(posts, "JD400000001").findViewById(R.id.repeat_sms).performClick();
        Dialog pay = shown("短信重发（余额不足）");
        assertTrue(AppRun.texts(pay.getWindow().getDecorView()).contains("支付金额：0.10元"));
        pay.findViewById(R.id.okBtn).performClick();
        // With too little balance, okBtn starts RechargeActivity instead of paying.
        assertEquals(RechargeActivity.class.getName(), AppRun.nextScreen(posts).getComponent().getClassName());

        row(posts, "JD400000001").findViewById(R.id.repeat_sms).performClick();
        // The same dialog's other button, to_buy_sms_packet, starts BuySMSPacketAct.
        shown("短信重发（余额不足）").findViewById(R.id.to_buy_sms_packet).performClick();
        assertEquals(BuySMSPacketAct.class.getName(), AppRun.nextScreen(posts).getComponent().getClassName());
        // Neither path sent a kdyPkgReSms request, so no SMS was resent and nothing was charged.
        assertTrue(AppRun.backend().requests.subList(sent, AppRun.backend().requests.size()).stream()
                .noneMatch(r -> "kdyPkgReSms".equals(r.get("action"))));
    }

    @Test
    public void changingTheCityListsThatCitysCabinets() throws Exception {
        Activity tabs = home("13800000001");
        // rl_2 on the home tab opens the empty-cabinet search.
        EmptyCabinetSearchActivity search = (EmptyCabinetSearchActivity) open(tabs, tabs.findViewById(R.id.rl_2));
        // no location fix and no city chosen yet: the screen asks for a city
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("定位失败"));
        // Confirming the dialog starts the city list, which pickCity then follows.
        ask.findViewById(R.id.confirm).performClick();
        // each city under its letter
        assertEquals("B北京市G广州市H杭州市S上海市深圳市", pickCity(search, "上海市"));

        // Shanghai's cabinets load, with 青年公寓 among them, and the field shows the chosen city;
        // 阳光花园 is not among them.
        assertTrue(AppRun.waitFor(() -> texts(search).contains("青年公寓")));
        assertEquals("上海市", ((TextView) search.findViewById(R.id.location_tv)).getText().toString());
        assertFalse(texts(search).contains("阳光花园"));

        // a city with no cabinet says so
        search.findViewById(R.id.locationLay).performClick();
        pickCity(search, "广州市");
        TextView remind = search.findViewById(R.id.remindTv);
        // remindTv becomes visible only for a city with no cabinet.
        assertTrue(AppRun.waitFor(remind::isShown));
        assertEquals("该城市暂无快递柜", AppRun.onScreen(remind).getText().toString());
    }

    /** Picks the city in the list that the cabinet search has just opened, and hands it back; returns the list's
     * letters and cities. */
    static String pickCity(Activity search, String city) throws Exception {
        // The city list is the screen the search started last. Its intent is kept so the result
        // can be handed back as the answer to that same request.
        Intent pick = AppRun.nextScreen(search);
        Activity cities = AppRun.follow(pick);
        assertEquals(CitySelectActivity.class, cities.getClass());
        // Waits until the city list shows a row with the city's exact text.
        assertTrue(AppRun.waitFor(() -> withText(cities.getWindow().getDecorView(), city) != null));
        RecyclerView list = cities.findViewById(R.id.extrusion_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        StringBuilder index = new StringBuilder();
        // Binds every adapter position into a fresh holder instead of reading rows on screen, so
        // rows scrolled out of view count too. A letter is appended only while visible, so each
        // letter appears once before its group, as in S上海市深圳市.
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            TextView letter = row.itemView.findViewById(R.id.letterTv);
            index.append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "")
                    .append(((TextView) row.itemView.findViewById(R.id.cityTv)).getText());
        }
        withText(cities.getWindow().getDecorView(), city).performClick();
        // Tapping a city finishes the list with a result.
        assertTrue(cities.isFinishing());
        // Delivers the city list's result intent to the search screen as the answer to the pick
        // intent.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        return index.toString();
    }
}
