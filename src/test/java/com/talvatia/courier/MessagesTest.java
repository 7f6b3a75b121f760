/*
 * Exercises the message, feedback and push-notification flows after a login: the notice list and
 * its unread badge, the cabinet feedback list and form, the settings opinion form, fault reports,
 * and how notification taps and pass-through pushes open screens. Helpers read the backend's
 * MessageActions area to check what it stored, recompute the badge, copy a row's model at tap
 * time, and hand a built UMessage to the push SDK's handlers as a delivery or tap would. Push
 * tests first drain the application's queue of started activities so that started() returns only
 * the intent the next step produces.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.courier.activity.EmptyCabinetSearchActivity;
import com.talvatia.courier.activity.FaultFeedBackActivity;
import com.talvatia.courier.activity.FeedbackAddedActivity;
import com.talvatia.courier.activity.FeedbackDetailsActivity;
import com.talvatia.courier.activity.FeedbackListActivity;
import com.talvatia.courier.activity.ImagePreviewActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MessageDetailActivity;
import com.talvatia.courier.activity.MessageManagerActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.ContractInfoActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.RightsAndInterestsAct;
import com.talvatia.courier.activity.StartActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.TicketAct;
import com.talvatia.courier.activity.UserFeedBackActivity;
import com.talvatia.courier.dialog.CustomDialogAct;
import com.talvatia.courier.model.FeedbackModel;
import com.talvatia.courier.push.RomPushAct;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.config.Session;
import app.network.ApiClient;
import courier.backend.MessageActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * AREAS is read by reflection; the first entry that is a MessageActions holds the stored
     * feedbacks and opinions, and get() throws if there is none.
     */
    static MessageActions area() throws Exception {
        List<?> areas = ReflectionHelpers.getField(AppRun.backend(), "AREAS");
        return (MessageActions) areas.stream().filter(a -> a instanceof MessageActions).findFirst().get();
    }

    /**
     * The badge is refreshed first, so the result reflects the current unread count rather than
     * the last time the screen drew it.
     */
    static String badge(TabMenuActivity tabs) {
        TabMenuActivity.updateMessageBadge(tabs.messageBadge, tabs);
        // A hidden badge gives "", which the tests use for no unread notices.
        return tabs.messageBadge.getVisibility() == View.VISIBLE ? tabs.messageBadge.text : "";
    }

    /**
     * Taps the row and returns the intent the detail screen gets. On a device the extras are copied
     * (parcelled) when the activity is started, before the list marks the row read; Robolectric hands on the
     * same object, so the copy is taken at the tap.
     */
    static Intent tapRow(MessageManagerActivity messages, int position) throws Exception {
        // The row's model is serialized before the tap, so the copy keeps its state from before
        // the list marks it read; this needs the model to be Serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(messages.messages.get(position));
        messages.listView.performItemClick(messages.listView.getChildAt(position), position, position);
        // The intent the tap started, whose "_model" extra is then replaced by the copy.
        Intent intent = AppRun.nextScreen(messages);
        return intent.putExtra("_model", (Serializable) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }

    static TabMenuActivity myTab() throws Exception {
        TabMenuActivity tabs = (TabMenuActivity) LoginTest.loginToTabs();
        tabs.findViewById(R.id.rb_my).performClick();
        // Lets the tab switch and its pending main-thread work finish before the caller looks at
        // the screen.
        AppRun.idle();
        return tabs;
    }

    @Test
    public void readingTwoNoticesLowersTheUnreadCountByTwoAndAPictureOpensLarge() throws Exception {
        TabMenuActivity tabs = myTab();
        // Two unread notices before the list is opened.
        assertEquals("2", badge(tabs));
        tabs.findViewById(R.id.right_img).performClick();
        MessageManagerActivity messages = (MessageManagerActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // Three rows in all: the two unread and one already read.
        assertTrue(AppRun.waitFor(() -> messages.listView.getAdapter().getCount() == 3));
        // the title bar shows 返回 and the two tabs, with no title drawn over them
        TextView back = AppRun.onScreen(messages.findViewById(R.id.left_view));
        // The label may be set as text or as hint, so whichever is present is read.
        assertEquals("返回", (back.getText().length() > 0 ? back.getText() : back.getHint()).toString());
        TextView systemTab = AppRun.onScreen(messages.findViewById(R.id.system_message_title));
        TextView selfTab = messages.findViewById(R.id.self_message_title);
        // Only the colour shows which tab is checked, so the two tabs must differ.
        assertTrue("the checked tab looks different", systemTab.getCurrentTextColor() != selfTab.getCurrentTextColor());
        assertTrue(!messages.titleView.isShown());
        // unread first, newest first
        assertEquals("资费调整说明", messages.messages.get(0).title);
        // Unread rows come first, newest first, so these two lead the list.
        assertEquals("系统维护通知", messages.messages.get(1).title);
        // Opening the list alone does not change the unread count.
        assertEquals("2", badge(tabs));

        MessageDetailActivity first = (MessageDetailActivity) AppRun.follow(tapRow(messages, 0));
        assertEquals("资费调整说明", ((TextView) first.findViewById(R.id.msgTitleTv)).getText().toString());
        // Reading one unread notice lowers the badge from 2 to 1.
        assertEquals("1", badge(tabs));

        MessageDetailActivity second = (MessageDetailActivity) AppRun.follow(tapRow(messages, 1));
        assertEquals("系统维护通知", ((TextView) second.findViewById(R.id.msgTitleTv)).getText().toString());
        // Tapping the picture opens a preview of it.
        second.findViewById(R.id.msgImageIv).performClick();
        Intent preview = AppRun.nextScreen(second);
        // The picture address is the backend's base URL plus the notice's file path.
        assertEquals(AppRun.backend.url() + "files/notice-1.png", preview.getStringExtra("pictrueUrl"));
        assertEquals(ImagePreviewActivity.class, AppRun.follow(preview).getClass());
        // After both unread notices are read the badge is hidden.
        assertEquals("", badge(tabs));
    }

    /** Opens 投诉与建议 on the My tab. */
    static FeedbackListActivity feedbackList() throws Exception {
        TabMenuActivity tabs = myTab();
        tabs.findViewById(R.id.feedbackTv).performClick();
        FeedbackListActivity list = (FeedbackListActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // Rows arrive asynchronously, so the helper waits until at least one is listed.
        assertTrue(AppRun.waitFor(() -> list.feedbackAdapter.getCount() > 0));
        return list;
    }

    /** From the feedback list: 新增反馈, pick 阳光花园 in the courier's city, and open the form. */
    static FeedbackAddedActivity feedbackForm(FeedbackListActivity list) throws Exception {
        // the city the courier chose before (there is no location fix without a device)
        Session.getUser().cityCd = "110100";
        Session.getUser().cityNm = "北京市";
        // The top-right button opens the cabinet search used to pick the cabinet for new feedback.
        list.findViewById(R.id.right_view).performClick();
        EmptyCabinetSearchActivity search = (EmptyCabinetSearchActivity) AppRun.follow(AppRun.nextScreen(list));
        ((EditText) search.findViewById(R.id.area_et)).setText("阳光");
        search.findViewById(R.id.searchTv).performClick();
        // The keyword matches exactly one cabinet in the chosen city.
        assertTrue(AppRun.waitFor(() -> search.searchAdapter.getCount() == 1));
        search.listView.performItemClick(null, 1, 1);
        FeedbackAddedActivity form = (FeedbackAddedActivity) AppRun.follow(AppRun.nextScreen(search));
        assertEquals("阳光花园", ((TextView) form.findViewById(R.id.villageNameTv)).getText().toString());
        // The problem types load after the form opens; selecting one earlier would have nothing to
        // pick.
        assertTrue(AppRun.waitFor(() -> form.problemTypes != null));
        return form;
    }

    @Test
    public void aFeedbackForH1001LeadsTheListWithItsCabinet() throws Exception {
        FeedbackListActivity list = feedbackList();
        // The list starts with one existing feedback.
        assertEquals(1, list.feedbackAdapter.getCount());
        FeedbackAddedActivity form = feedbackForm(list);
        ((Spinner) form.findViewById(R.id.problemSp)).setSelection(1);
        ((EditText) form.findViewById(R.id.describeEt)).setText("3号箱门锁不上");
        // A valid type and description let the form submit and close.
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());

        // The list is reloaded by hand so the new entry is fetched.
        list.loadData();
        assertTrue(AppRun.waitFor(() -> list.feedbackAdapter.getCount() == 2));
        list.listView.performItemClick(null, 1, 1);
        FeedbackDetailsActivity details = (FeedbackDetailsActivity) AppRun.follow(AppRun.nextScreen(list));
        assertEquals("阳光花园", ((TextView) details.findViewById(R.id.villageTv)).getText().toString());
        // Spinner position 1 is the type the details screen shows as 取件问题.
        assertEquals("取件问题", ((TextView) details.findViewById(R.id.problemTypeTv)).getText().toString());
        assertEquals("3号箱门锁不上", ((TextView) details.findViewById(R.id.feedbackContentTv)).getText().toString());
        // The newest stored feedback is the one just sent, filed against the cabinet H1001.
        assertEquals("H1001", area().feedbacks.get(0).get("hostId"));
    }

    @Test
    public void aFeedbackWithAnEmptyTextIsRefusedByTheForm() throws Exception {
        FeedbackAddedActivity form = feedbackForm(feedbackList());
        // Requests so far are counted so only those caused by this submit are checked.
        int sent = AppRun.backend.requests.size();
        ((EditText) form.findViewById(R.id.describeEt)).setText("   ");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        // Any call already handed to the HTTP client must finish before the request log is read.
        assertTrue(AppRun.waitFor(() -> ApiClient.httpClient.dispatcher().runningCallsCount() == 0));
        assertTrue(AppRun.backend.requests.subList(sent, AppRun.backend.requests.size()).stream()
                .noneMatch(r -> "kdyHostFeedBackAdd".equals(r.get("action"))));
        // The backend still holds only the one feedback it started with.
        assertEquals(1, area().feedbacks.size());
    }

    @Test
    public void theSettingsOpinionFormSendsPhoneAndMessage() throws Exception {
        Activity settings = TabsTest.settings();
        settings.findViewById(R.id.feedBack_rl).performClick();
        UserFeedBackActivity form = (UserFeedBackActivity) AppRun.follow(AppRun.nextScreen(settings));
        // An empty form is refused with a toast before anything is sent.
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.feedback)).setText("希望增加夜间模式");
        form.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing));
        Map<String, String> opinion = area().opinions.get(0);
        // The phone sent is the logged-in courier's, not something typed on the form.
        assertEquals("13800000001", opinion.get("phone"));
        assertEquals("希望增加夜间模式", opinion.get("msg"));
    }

    @Test
    public void aFaultyBoxReportShowsInTheFeedbackList() throws Exception {
        TabMenuActivity tabs = (TabMenuActivity) LoginTest.loginToTabs();
        // The fault button is looked up only after the tabs have created it.
        assertTrue(AppRun.waitFor(() -> tabs.findViewById(R.id.fault_btn) != null));
        tabs.findViewById(R.id.fault_btn).performClick();
        FaultFeedBackActivity fault = (FaultFeedBackActivity) AppRun.follow(AppRun.nextScreen(tabs));
        // With no fault kind chosen the form refuses first.
        fault.findViewById(R.id.fault_submit_btn).performClick();
        assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) fault.findViewById(R.id.fault_rb6)).setChecked(true);
        fault.findViewById(R.id.fault_submit_btn).performClick();
        // A kind alone is not enough; a description is required next.
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) fault.findViewById(R.id.fault_et)).setText("柜门把手松动");
        ((RadioButton) fault.findViewById(R.id.fault_rb4)).setChecked(true);
        fault.findViewById(R.id.fault_submit_btn).performClick();
        assertTrue(AppRun.waitFor(fault::isFinishing));
        assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());

        tabs.findViewById(R.id.rb_my).performClick();
        AppRun.idle();
        tabs.findViewById(R.id.feedbackTv).performClick();
        FeedbackListActivity list = (FeedbackListActivity) AppRun.follow(AppRun.nextScreen(tabs));
        assertTrue(AppRun.waitFor(() -> list.feedbackAdapter.getCount() == 2));
        // The report shows in the list under the cabinet's area name.
        assertEquals("阳光花园", ((FeedbackModel) list.feedbackAdapter.getItem(0)).areaNm);
        // stored as the kind chosen (its text box kept what was typed)
        assertEquals("网络故障：柜门把手松动", area().feedbacks.get(0).get("feedbackMsg"));
    }

    /** A notification tap as Umeng's SDK hands it to the click handler the app registered. */
    static void tap(String custom, String reserve) throws Exception {
        // The custom value picks the screen a tap opens; after_open "go_custom" routes the tap to
        // the app's custom handling.
        JSONObject body = new JSONObject().put("after_open", "go_custom").put("custom", custom)
                .put("title", "通知").put("text", "内容").put("ticker", "通知");
        // The reserve extra carries extra data for the chosen screen, such as a cabinet id for
        // kind 2.
        JSONObject payload = new JSONObject().put("display_type", "notification").put("msg_id", "m1").put("body", body)
                .put("extra", new JSONObject().put("reserve", reserve));
        UMessage message = new UMessage(payload);
        message.clickOrDismiss = true; // a tap, not a swipe
        // The click handler is the one the app registered with the SDK at startup.
        UHandler handler = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler();
        handler.handleMessage(RuntimeEnvironment.getApplication(), message);
    }

    static Intent started() {
        // Removes and returns the next started intent, or null once the queue is empty; the while
        // loops below call it until null to drain earlier starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPushKindOpensItsScreen() throws Exception {
        LoginTest.loginToTabs();
        while (started() != null) ;
        // Each row pairs a custom kind with the screen a tap of that kind must open.
        Object[][] kinds = {{"0", MyOrderListActivity.class}, {"2", ContractInfoActivity.class},
                {"3", RechargeActivity.class}, {"4", RightsAndInterestsAct.class}, {"5", TicketAct.class},
                {"9", TabMenuActivity.class}};
        for (Object[] kind : kinds) {
            tap((String) kind[0], "H1001");
            Intent next = started();
            assertEquals(((Class<?>) kind[1]).getName(), next.getComponent().getClassName());
            // Only kind 2 passes the reserve value on, as the hostId extra.
            if (kind[0].equals("2")) assertEquals("H1001", next.getStringExtra("hostId"));
        }
    }

    @Test
    public void aTapWhileLoggedOutGoesThroughLoginToItsScreen() throws Exception {
        // A wrong password, so the courier stays logged out.
        LoginTest.login("13800000001", "000000");
        while (started() != null) ;
        // Logged out, the tap goes to the login screen, keeping kind and a notify flag so the
        // login can carry on to the screen.
        tap("3", "");
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The kind was sent as the string "3" but arrives as the int extra 3.
        assertEquals(3, login.getIntExtra("custom", 0));
        assertTrue(login.getBooleanExtra("notify", false));

        // with no process of the app running, the tap starts the app with the kind
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo channel = new ActivityManager.RunningAppProcessInfo();
        channel.processName = "com.talvatia.courier:channel";
        // The only running process is the channel one, so no process of the app itself counts as
        // running.
        shadowOf(manager).setProcesses(List.of(channel));
        tap("4", "");
        Intent start = started();
        // With no app process running, the tap starts the app at its start screen, still carrying
        // kind 4.
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(4, start.getIntExtra("custom", 0));
    }

    @Test
    public void theLoginATapStartsOpensTheTabsOnceAndNotAgainOnReturn() throws Exception {
        LoginTest.loginToTabs();
        while (started() != null) ;
        // A login intent shaped like the one a logged-out tap produces.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("notify", true).putExtra("custom", 3);
        // setup() runs the activity through create, start and resume, as a real launch would.
        org.robolectric.android.controller.ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, tapped).setup();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (next[0] = AppRun.nextScreen(login.get())) != null));
        assertEquals(TabMenuActivity.class.getName(), next[0].getComponent().getClassName());
        // The notify flag is passed on so the tabs screen can continue to the tapped screen.
        assertTrue(next[0].getBooleanExtra("notify", false));
        // back on the login screen later: it stays there
        login.pause().resume();
        // After pause and resume no new screen may start; waitFor gives false when its condition
        // never becomes true.
        assertFalse(AppRun.waitFor(() -> AppRun.nextScreen(login.get()) != null));
    }

    @Test
    public void aPassThroughMessageOfTheDialogKindShowsTheDialog() throws Exception {
        LoginTest.loginToTabs();
        while (started() != null) ;
        // The custom field is itself a JSON string; action "0" asks for the dialog, with a title
        // and content to show.
        JSONObject body = new JSONObject().put("custom", new JSONObject().put("action", "0").put("title", "活动")
                .put("content", "预约箱子立减").toString());
        UMessage message = new UMessage(new JSONObject().put("display_type", "custom").put("msg_id", "m2").put("body", body));
        // A pass-through message goes to the message handler, not the click handler used for taps.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), message);
        // The handler posts its work, so the main looper must run before the dialog screen is
        // started.
        AppRun.idle();
        Intent dialog = started();
        assertEquals(CustomDialogAct.class.getName(), dialog.getComponent().getClassName());
        Activity shown = AppRun.follow(dialog);
        // The dialog screen shows the content text from the push.
        assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("预约箱子立减"));
    }

    @Test
    public void aVendorChannelTapOpensTheStartScreenWithTheKind() throws Exception {
        // The app is started first, as it would be running when the vendor channel delivers.
        AppRun.start();
        String body = new JSONObject().put("msg_id", "v1").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", "3"))
                .put("extra", new JSONObject().put("reserve", "")).toString();
        // The vendor channel hands the whole payload as one JSON string in the "body" extra.
        Intent vendor = new Intent(RuntimeEnvironment.getApplication(), RomPushAct.class).putExtra("body", body);
        RomPushAct act = Robolectric.buildActivity(RomPushAct.class, vendor).setup().get();
        // onMessage is called with the same intent the activity was built with, as the vendor
        // channel would deliver it.
        act.onMessage(vendor);
        AppRun.idle();
        Intent next = AppRun.nextScreen(act);
        // The start screen opens with kind 3 and the notify flag, and the pass-through activity
        // closes itself.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("custom", 0));
        assertTrue(next.getBooleanExtra("notify", false));
        assertTrue(act.isFinishing());
    }
}
