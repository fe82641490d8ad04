/*
 * Robolectric tests of the help list, the service centre, feedback sending and the feedback
 * history, run against the stub server. Each test signs in a new account first. Screens are
 * reached by tapping views, and open checks and builds the started activity. send posts a message
 * through a fresh feedback screen and waits until it closes, so the history helpers find it. The
 * two text overloads read a TextView from a row or from a screen's decor view, and waitUntil pumps
 * the main looper for up to 10 s until the condition holds.
 */
package com.landavo.vpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.landavo.vpn.TestEnv.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landavo.stub.StubServer;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.ui.HelpActivity;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.MineActivity;
import com.landavo.vpn.ui.setting.FeedBackActivity;
import com.landavo.vpn.ui.setting.HistoryFeedBackActivity;
import com.landavo.vpn.ui.setting.ServiceCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Help, service centre, feedback: sent, listed with replies, edited. */
@RunWith(AppTestRunner.class)
public class SupportTest {
    private Intent home;

    @Before
    public void signIn() throws Exception {
        // A unique address per test, so no test sees another test's feedback history.
        home = TestEnv.signIn("support" + System.nanoTime() + "@example.com", "secret123");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void helpAnswerOpensAndClosesOnTap() throws Exception {
        HelpActivity help = open(homeScreen().findViewById(R.id.left_tv_help), HelpActivity.class);
        String[] titles = help.getResources().getStringArray(R.array.array_title);
        RecyclerView list = help.findViewById(R.id.help_recycleview);
        // One row per entry of array_title. Row 1 is compared with index 1 of both array_title and
        // array_content, so the two arrays must stay in the same order.
        assertEquals(titles.length, list.getAdapter().getItemCount());

        View row = list.getChildAt(1);
        TextView answer = row.findViewById(R.id.item_help_tv_content);
        assertEquals(titles[1], ((TextView) row.findViewById(R.id.item_help_tv_title)).getText().toString());
        assertEquals(help.getResources().getStringArray(R.array.array_content)[1], answer.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        // Each tap on the title layout toggles the answer: shown with the arrow rotated 180, then
        // hidden with the arrow back at 0.
        row.findViewById(R.id.item_help_title_layout).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(180f, row.findViewById(R.id.item_help_iv_down).getRotation(), 0f);
        row.findViewById(R.id.item_help_title_layout).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(0f, row.findViewById(R.id.item_help_iv_down).getRotation(), 0f);

        // an open row scrolled away and reused for another entry shows that entry closed
        row.findViewById(R.id.item_help_title_layout).performClick();
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(row), 2);
        // Binding position 2 straight into the expanded holder mimics recycling. The cast to a
        // ViewHolder-typed adapter is the reason for the unchecked suppression on this test.
        assertEquals(titles[2], ((TextView) row.findViewById(R.id.item_help_tv_title)).getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(0f, row.findViewById(R.id.item_help_iv_down).getRotation(), 0f);
    }

    @Test
    @Config(qualifiers = "h900dp") // room for the four rows
    public void serviceCentreListsContactsAndCopiesOne() throws Exception {
        MineActivity mine = open(homeScreen().findViewById(R.id.home_lin_mine), MineActivity.class);
        ServiceCenterActivity centre = open(mine.findViewById(R.id.mine_service_center), ServiceCenterActivity.class);
        ListView list = centre.findViewById(R.id.service_lv);
        // The contact rows come from the server on another thread, so the test waits for all four
        // to be laid out.
        waitUntil(() -> list.getChildCount() == 4);

        View qq = list.getChildAt(0);
        assertEquals("QQ客服", text(qq, R.id.item_service_tv_name));
        assertEquals("800012345", text(qq, R.id.item_service_tv_num));
        // Index 0 of getCompoundDrawables is the left (start) drawable, which only this kind of
        // contact row sets.
        assertNotNull(((TextView) qq.findViewById(R.id.item_service_tv_num)).getCompoundDrawables()[0]);
        assertEquals("support@localhost", text(list.getChildAt(2), R.id.item_service_tv_num));
        // the avatar comes from the row's picUrl (Glide)
        waitUntil(() -> ((ImageView) qq.findViewById(R.id.item_service_iv_head)).getDrawable() != null);
        // the e-mail row reused for the phone contact keeps none of the e-mail's icon, colour or picture
        waitUntil(() -> ((ImageView) list.getChildAt(2).findViewById(R.id.item_service_iv_head)).getDrawable() != null);
        // Passing row 2 as convertView for position 3 reuses the e-mail row's view for the phone
        // contact, as scrolling would.
        View reused = list.getAdapter().getView(3, list.getChildAt(2), list);
        TextView number = reused.findViewById(R.id.item_service_tv_num);
        assertEquals("4008001234", number.getText().toString());
        // All four slots (left, top, right, bottom) must be cleared, and the text colour reset to
        // the opaque 0xFF333333, or the reused row would keep e-mail styling.
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(number.getCompoundDrawables()));
        assertEquals(0xFF333333, number.getCurrentTextColor());
        assertNull(((ImageView) reused.findViewById(R.id.item_service_iv_head)).getDrawable());

        // The copy area of row 1 puts that row's number on the clipboard and confirms with the
        // num_copy toast.
        list.getChildAt(1).findViewById(R.id.item_service_rel_copy).performClick();
        ClipboardManager clipboard = centre.getSystemService(ClipboardManager.class);
        assertEquals("landavo_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedCustomToast(centre.getString(R.string.num_copy), R.id.toast_tv));
    }

    @Test
    public void sendsFeedbackFromServiceCentre() throws Exception {
        ServiceCenterActivity centre = open(homeScreen().findViewById(R.id.left_tv_service), ServiceCenterActivity.class);
        FeedBackActivity feedback = open(centre.findViewById(R.id.service_feedback_rel), FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_iv_content)).setText("Tokyo drops hourly");
        // The counter shows characters left. "Tokyo drops hourly" is 18 characters, so 200 − 18 =
        // 182.
        assertEquals("182/200", text(feedback, R.id.feedback_tv_content_count));
        feedback.findViewById(R.id.feedback_btn_ok).performClick();
        // The screen finishes only after the server accepts the message, and the success toast is
        // checked after that.
        waitUntil(feedback::isFinishing);
        assertTrue(ShadowToast.showedCustomToast(feedback.getString(R.string.sumit_success), R.id.toast_tv));
    }

    @Test
    public void emptyFeedbackIsRefusedAndLongTextCut() throws Exception {
        FeedBackActivity feedback = newFeedback();
        feedback.findViewById(R.id.feedback_btn_ok).performClick();
        // An empty field is stopped on the device, and the refusal toast appears right after the
        // click, with no waiting.
        assertTrue(ShadowToast.showedCustomToast(feedback.getString(R.string.input_not_null), R.id.toast_tv));

        EditText content = feedback.findViewById(R.id.feedback_iv_content);
        // A 250-character string of 'x' is cut to 200, so the counter reaches 0/200.
        content.setText(new String(new char[250]).replace('\0', 'x'));
        assertEquals(200, content.length());
        assertEquals("0/200", text(feedback, R.id.feedback_tv_content_count));

        // blanks pass the app's check; the server's refusal is shown and the screen stays
        content.setText("   ");
        tap(feedback.findViewById(R.id.feedback_btn_ok));
        // The expected toast text is the stub server's own refusal message, so any change to that
        // message must be matched here.
        waitUntil(() -> ShadowToast.showedCustomToast("反馈内容不能为空", R.id.toast_tv));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void historyListsFeedbackWithReplyWithinChosenDates() throws Exception {
        send("Kyoto node is slow");
        // The stub attaches the reply to the stored message before the history loads, so the first
        // load already has it.
        StubServer.answerFeedback("Kyoto node is slow", "Moved to a faster line");
        HistoryFeedBackActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.feedback_type_listview);
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Kyoto node is slow", text(row, R.id.item__feedback_tv_content));
        assertEquals("Moved to a faster line", text(row, R.id.item__feedback_tv_answer));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item__feedback_tv_answer).getVisibility());

        // a range ending before today holds nothing
        tap(history.findViewById(R.id.feedback_tv_check));
        // The date range picker is a PopupWindow, so it is reached through the application shadow
        // and not through the activity's views.
        View picker = shadowOf(TestEnv.app()).getLatestPopupWindow().getContentView();
        picker.findViewById(R.id.date_tv_end).performClick();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2020, 4, 20);
        // DatePicker months are zero-based: month 4 is displayed as 05.
        assertEquals("2020-05-20", text(picker, R.id.date_tv_end));
        picker.findViewById(R.id.date_tv_confirm).performClick();
        // tv_reload becoming visible marks the empty result. The adapter then holds no items.
        waitUntil(() -> history.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void historyRowOpensFeedbackToEdit() throws Exception {
        send("Seoul node refuses UDP");
        HistoryFeedBackActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.feedback_type_listview);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item__feedback_tv_answer).getVisibility());

        list.getChildAt(0).performClick();
        // The row click starts the editor for a result. That same request intent is later passed
        // to receiveResult, so history matches the answer to its request.
        Intent request = TestEnv.nextStartedActivity(1000);
        FeedBackActivity edit = Robolectric.buildActivity(FeedBackActivity.class, request).setup().get();
        EditText content = edit.findViewById(R.id.feedback_iv_content);
        assertEquals("Seoul node refuses UDP", content.getText().toString());
        // The editor labels its button with reedit instead of the send label.
        assertEquals(edit.getString(R.string.reedit), text(edit, R.id.feedback_btn_ok));
        content.setText("Seoul node refuses UDP after 22:00");
        edit.findViewById(R.id.feedback_btn_ok).performClick();
        waitUntil(edit::isFinishing);
        assertTrue(ShadowToast.showedCustomToast(edit.getString(R.string.edit_success), R.id.toast_tv));

        // back on the list (request 1): reloaded with the edited text, still one entry
        shadowOf(history).receiveResult(request, shadowOf(edit).getResultCode(), null);
        // Handing back the editor's result code makes history reload. Exactly one row with the new
        // ending shows that the edit replaced the entry and did not add one.
        waitUntil(() -> list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.item__feedback_tv_content).endsWith("22:00"));
    }

    private Activity homeScreen() {
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** FeedBackActivity as the service centre starts it. */
    private static FeedBackActivity newFeedback() {
        // A bare intent with no extras opens the feedback form empty, for a new message, unlike
        // the editor built from the history row's intent.
        return Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(TestEnv.app(), FeedBackActivity.class)).setup().get();
    }

    private static void send(String message) throws Exception {
        FeedBackActivity feedback = newFeedback();
        ((EditText) feedback.findViewById(R.id.feedback_iv_content)).setText(message);
        feedback.findViewById(R.id.feedback_btn_ok).performClick();
        // Finishing only after the server accepts, so returning here means the message is stored
        // before any history is opened.
        waitUntil(feedback::isFinishing);
    }

    private static HistoryFeedBackActivity openHistory() throws Exception {
        // History is reached through the link on a new feedback screen, as a user would reach it.
        return open(newFeedback().findViewById(R.id.tv_feedback_history), HistoryFeedBackActivity.class);
    }

    /** Taps a button and builds the screen it starts. */
    private static <T extends Activity> T open(View button, Class<T> screen) throws Exception {
        tap(button);
        Intent next = TestEnv.nextStartedActivity(2000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Looking up from the decor view finds the id anywhere in the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main looper in real time (server answers come from other threads) until cond holds. */
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // Ten seconds is the limit, after which TestEnv.waitFor fails the test.
        TestEnv.waitFor("the screen", cond, 10000);
    }
}
