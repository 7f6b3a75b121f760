/*
 * Drives the parcel monitor screen under Robolectric after logging in. Each test builds a parcel
 * record and passes it to MonitorFileUtil.monitorClick from the tab screen, then follows the
 * intent that call yields and inspects the screen's views, dialogs and toasts. The backend's
 * MonitorActions area is reached by reflection and holds the list of applications. Tests read that
 * list to see what the screen sent, and fill it beforehand to use up the weekly allowance. The
 * @Before step drops the shared MonitorDao instance, so each test's store opens inside that test's
 * own application.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvatia.courier.activity.MonitorDownActivity;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.utils.MonitorFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import app.common.core.dialog.TipDialog;
import app.courier.core.db.MonitorDao;
import app.courier.core.dialog.ConfirmDialog;
import courier.backend.MonitorActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The parcel's monitor video screen (MonitorDownActivity), opened by MonitorFileUtil.monitorClick for a
 * parcel of the seeded courier: applying with a reason, and the weekly limit of applications.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorDownTest {

    /** Parcel P0002 of the seeded courier (stubs/backend/parcels.tsv), as the parcel list reads it. */
    static PostModel parcel() {
        // A new PostModel on each call, so a test can change its monitor fields without touching
        // the copy another test, or the reopened screen's extra, gets.
        PostModel post = new PostModel();
        post.pkgId = "P0002";
        post.postNo = "YT100000002";
        post.phone = "13900000012";
        post.hostId = "H1001";
        post.boxNo = "7";
        post.inputTm = "2026-12-15 10:30:00";
        post.pkgStat = "00";
        // no monitor applied for yet
        post.monitorState = "3";
        post.monitorButtonState = "1";
        return post;
    }

    /**
     * Reads the backend's private AREAS list by reflection and takes its first MonitorActions
     * entry. If no such entry exists, get() throws NoSuchElementException, so the test fails at
     * once rather than on a null.
     */
    static MonitorActions area() throws Exception {
        List<?> areas = ReflectionHelpers.getField(AppRun.backend(), "AREAS");
        return (MonitorActions) areas.stream().filter(a -> a instanceof MonitorActions).findFirst().get();
    }

    /** The parcel list's monitor button: monitorClick keeps the record and opens the screen. */
    static MonitorDownActivity openFromParcel(Activity tabs) throws Exception {
        // With parcel()'s monitor fields, monitorClick starts a screen; the assertion checks that
        // screen is MonitorDownActivity before the result of follow is cast to it.
        MonitorFileUtil.monitorClick(tabs, parcel());
        Intent next = AppRun.nextScreen(tabs);
        assertEquals(MonitorDownActivity.class.getName(), next.getComponent().getClassName());
        return (MonitorDownActivity) AppRun.follow(next);
    }

    @Before
    public void freshStore() {
        // each test has its own application (and files); the store opens in it
        if (MonitorDao.instance != null) MonitorDao.instance.close();
        MonitorDao.instance = null;
    }

    @Test
    public void applyingWithAReasonShowsTheParcelAsApplyingAtTheNextStart() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        MonitorDownActivity screen = openFromParcel(tabs);
        assertEquals("YT100000002", screen.waybillView.getText().toString());
        assertEquals(View.VISIBLE, screen.reasonPanel.getVisibility());
        // The weekly count arrives asynchronously, so waitFor polls until the text reports three
        // applications left, with none used yet.
        assertTrue(AppRun.waitFor(() -> screen.tipsCountView.getText().toString().contains("还有 3 次")));

        // A reason has to be chosen first; the request button then only opens a confirmation, and
        // the application is sent by the confirm button alone.
        screen.reasonDamaged.performClick();
        screen.requestButton.performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否申请包裹监控", confirm.messageTv.getText().toString());
        confirm.confirmBtn.performClick();
        // The tip dialog appears only once the backend has answered, so the test waits for it
        // rather than reading the latest dialog straight away.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog));
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("监控正在申请中,稍后再来查看", tip.messageTv.getText().toString());
        tip.confirmBtn.performClick();
        assertTrue(screen.isFinishing());

        // Index 0 is the single application this test made, because each test starts with a fresh
        // area; its content is the text behind the damaged-parcel reason.
        MonitorActions.Application application = area().applications.get(0);
        assertEquals("P0002", application.pkgId);
        assertEquals("包裹破损", application.content);

        // the record the screen kept: the next start shows the parcel as applying, no reasons to pick
        Intent again = new Intent(RuntimeEnvironment.getApplication(), MonitorDownActivity.class)
                .putExtra("key_model", parcel());
        // The parcel extra is unchanged (monitorState is still "3"), so the applying state the new
        // screen shows comes from the record it kept locally and not from the parcel.
        MonitorDownActivity reopened = Robolectric.buildActivity(MonitorDownActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, reopened.requestContainer.getVisibility());
        assertEquals(View.GONE, reopened.reasonPanel.getVisibility());
    }

    @Test
    public void noApplicationsLeftThisWeekHidesTheButtonAndRefusesTheTap() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        // Adds three applications dated today under login id 13800000001, for two parcels with
        // P0001 repeated. The count then reads zero, so a repeated parcel still uses up a turn.
        for (String pkgId : new String[]{"P0001", "P0002", "P0001"}) {
            MonitorActions.Application used = new MonitorActions.Application();
            used.loginId = "13800000001";
            used.pkgId = pkgId;
            used.content = "其他";
            used.day = LocalDate.now();
            area().applications.add(used);
        }
        MonitorDownActivity screen = openFromParcel(tabs);
        assertTrue(AppRun.waitFor(() -> screen.tipsCountView.getText().toString().contains("还有 0 次")));
        // performClick below still runs the button's listener even though the bar is hidden, so
        // the refusal being checked is the screen's own count check.
        assertEquals(View.GONE, screen.bottomBar.getVisibility());

        // The latest dialog is kept before the tap; it is still the latest afterwards, so no
        // confirmation opened, and the list size staying at 3 shows nothing was sent.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.requestButton.performClick();
        assertEquals("您本周已经没有次数。", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(3, area().applications.size());
    }

    @Test
    public void clipsTheServerNoLongerFindsLeaveTheirSlotsEmpty() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        PostModel post = parcel();
        // the monitor was granted: two input clips and one pick-up clip recorded by the cabinet
        post.monitorState = "1";
        post.monitorButtonState = "2";
        // Only three clip keys are given: two input and one pick-up. The second pick-up slot
        // therefore has no clip at all, while the other three get no address back.
        post.listPush = new java.util.ArrayList<>(java.util.Arrays.asList("H1001/P0002/in-1", "H1001/P0002/in-2"));
        post.listPick = new java.util.ArrayList<>(java.util.Arrays.asList("H1001/P0002/out-1"));
        MonitorFileUtil.monitorClick(tabs, post);
        MonitorDownActivity screen = (MonitorDownActivity) AppRun.follow(AppRun.nextScreen(tabs));

        // no clip on the phone yet: it asks for each clip's address; the stand-in has none
        assertTrue(AppRun.waitFor(() -> screen.videoPanel.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.requestContainer.getVisibility());
        // All four slots, including the pick-up slot with no key, must show their empty view,
        // because no address came back for any clip.
        for (View empty : new View[]{screen.inputOneEmpty, screen.inputTwoEmpty, screen.pickUpOneEmpty, screen.pickUpTwoEmpty}) {
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
        assertEquals(View.GONE, screen.inputOneImage.getVisibility());
        // a slot without a clip does not open the player
        screen.inputOneLayout.performClick();
        // A null next screen means the tap on the empty slot started no activity.
        assertEquals(null, AppRun.nextScreen(screen));
    }

    @Test
    public void reapplyingFromTheParcelMarksItApplyingWithoutOpeningTheScreen() throws Exception {
        Activity tabs = LoginTest.loginToTabs();
        // An application for P0002 dated today is already on record. With these monitor fields,
        // monitorClick reapplies straight from the parcel list, shows a toast and opens no screen.
        // The list size staying at 1 shows that no second entry was added.
        MonitorActions.Application earlier = new MonitorActions.Application();
        earlier.loginId = "13800000001";
        earlier.pkgId = "P0002";
        earlier.content = "少拿包裹";
        earlier.day = LocalDate.now();
        area().applications.add(earlier);
        PostModel post = parcel();
        post.monitorState = "2";
        post.monitorButtonState = "2";
        MonitorFileUtil.monitorClick(tabs, post);
        assertTrue(AppRun.waitFor(() -> "已重新申请，请稍后查看".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, AppRun.nextScreen(tabs));
        assertEquals(1, area().applications.size());

        // opened later, it shows the parcel as applying
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MonitorDownActivity.class).putExtra("key_model", parcel());
        // As in the first test, the reopened screen reads its applying state from the locally kept
        // record, because parcel() still carries monitorState "3".
        MonitorDownActivity screen = Robolectric.buildActivity(MonitorDownActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.requestContainer.getVisibility());
        assertEquals(View.GONE, screen.reasonPanel.getVisibility());
    }
}
