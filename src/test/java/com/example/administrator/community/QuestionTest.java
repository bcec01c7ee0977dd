/*
 * Exercises the question-and-answer screens under Robolectric against the server that
 * TestSupport.call reaches. Each test first prepares data straight through the server helpers at
 * the bottom: ask always asks as the seeded ASKER, and answer answers as a freshly registered
 * user. It then logs in, builds a screen, waits for the asynchronous load, clicks, and checks both
 * the views and what the server now reports. The screen helpers share one pattern: position finds
 * a row by id, and waitForRow, waitForCount and waitForText poll until a load has landed. Titles
 * carry a fresh newPhone value, so find can pick a test's own question out of every question on
 * the server.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.pull;
import static com.example.administrator.community.TestSupport.result;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.administrator.community.Bean.AskQuestionsInfo;
import com.example.administrator.community.Bean.AskforDatailsFragmentInfo;
import com.example.administrator.community.Bean.MyQuestionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.ui.widget.UIActionSheetDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /** The seeded user with points to ask with (asking costs the config ProblemAddPoint: 5). */
    private static final String ASKER = "99";

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        // JUnit runs @After methods even when a test fails, so settle follows every test.
        TestSupport.settle();
    }

    @Test
    public void theListShowsQuestionsAndOpensOneOrTheAskForm() throws Exception {
        // A unique title, so find and position can pick this question out of everything already on
        // the server.
        String title = "browse " + TestSupport.newPhone();
        String id = ask(title);
        String solved = ask("solved " + TestSupport.newPhone());
        // A second question gets one answer from a new user, and that answer is adopted. This
        // gives a solved row with one answer to set beside the open one.
        adopt(answer(solved, TestSupport.register(TestSupport.newPhone(), "123456"), "好"));
        final NavbarActivity home = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        // The navigation grid fills after a load, so it is polled before its item 3 is clicked to
        // reach the question list.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) home.findViewById(R.id.nav_gv);
                return grid != null && grid.getCount() > 0;
            }
        });
        ((GridView) home.findViewById(R.id.nav_gv)).performItemClick(null, 3, 0);
        // Built from the Intent the grid click recorded, so the test checks the screen the home
        // page really opens.
        AskQuestionsActivity activity = Robolectric.buildActivity(AskQuestionsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Rows are read from the inner ListView, whose adapter also holds the pull-to-refresh
        // header; position skips that header by type.
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_my_topic)).getRefreshableView();
        waitForRow(list, id);

        int open = position(list.getAdapter(), id);
        View row = list.getAdapter().getView(open, null, list);
        assertEquals(title, text(row, R.id.ask_questions_content));
        // The seeded asker's nickname. The new question has no answers yet and no solved badge.
        assertEquals("提问达人", text(row, R.id.ask_questions_nick));
        assertEquals("0", text(row, R.id.ask_questions_number));
        assertEquals(View.GONE, row.findViewById(R.id.ask_questions_state).getVisibility());
        // The same row view, recycled for the solved question, shows its badge again.
        row = list.getAdapter().getView(position(list.getAdapter(), solved), row, list);
        // The old row is passed back as the convertView. The adapter must therefore set the badge
        // and the count on every bind, not only when a fresh view is inflated.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ask_questions_state).getVisibility());
        assertEquals("1", text(row, R.id.ask_questions_number));

        // A fresh row is taken for the open question, since the recycled one now shows the solved
        // question.
        row = list.getAdapter().getView(open, null, list);
        // Tapping the row body opens the question's page with its id; tapping the avatar opens the
        // asker's profile.
        row.findViewById(R.id.ask_questions_item).performClick();
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskForDetailsActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(id, question.getStringExtra("id"));
        final Activity screen = activity;
        row.findViewById(R.id.ask_questions_head).performClick();
        // The profile is not started at once. peekNextStartedActivity polls without taking the
        // Intent, which leaves it for getNextStartedActivity.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent asker = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), asker.getComponent().getClassName());
        assertEquals(ASKER, asker.getStringExtra("id"));
        // The top-right control opens the ask form.
        activity.findViewById(R.id.tv_top_right).performClick();
        assertEquals(AddAskQuestionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askingSpendsThePointsAndListsTheQuestion() throws Exception {
        // Logs in as the seeded asker, who has points to spend.
        TestSupport.login("13800000099", "123456");
        // Points are read before asking, so the check is relative and holds whatever earlier tests
        // spent.
        int points = points(ASKER);
        AddAskQuestionsActivity activity = openAskForm();
        // The form shows the cost of asking, 5.
        assertEquals("5", text(activity, R.id.add_ask_questions_jf));
        // Tag position 1 is 职场, which then shows on the form and becomes the question's typeName.
        chooseTag(activity, 1);
        assertEquals("职场", text(activity, R.id.add_ask_questions_tg));
        String title = "ask " + TestSupport.newPhone();
        ((EditText) activity.findViewById(R.id.add_ask_questions_title)).setText(title);
        activity.findViewById(R.id.add_ask_questions_confirm).performClick();
        // The toast comes after the server's reply, hence waitForToast rather than reading the
        // latest toast.
        waitForToast("提问成功");

        // On success the form opens the question list and finishes itself.
        assertEquals(AskQuestionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(points - 5, points(ASKER));
        // The newest point-log entry records the charge as -5.
        assertEquals("-5", result("api/Users/GetPointLog?uid=" + ASKER + "&pageindex=1&pagesize=20")
                .getJSONObject(0).getString("point"));
        JSONObject row = find(questions(), "title", title);
        assertEquals("职场", row.getString("typeName"));
        assertEquals(ASKER, row.getString("userId"));
    }

    @Test
    public void anEmptyFormIsRefusedAndTooFewPointsOffersRecharging() throws Exception {
        // A fresh user starts with 0 points, as asserted at the end, which is below the cost of 5.
        String uid = TestSupport.loginNewUser();
        AddAskQuestionsActivity activity = openAskForm();
        View confirm = activity.findViewById(R.id.add_ask_questions_confirm);
        // The checks run in order. With nothing filled in, the missing title is reported first;
        // with a title but no tag, the missing tag.
        confirm.performClick();
        assertEquals("未填写问题", ShadowToast.getTextOfLatestToast());
        String title = "poor " + TestSupport.newPhone();
        ((EditText) activity.findViewById(R.id.add_ask_questions_title)).setText(title);
        confirm.performClick();
        assertEquals("未选择标签", ShadowToast.getTextOfLatestToast());

        chooseTag(activity, 0);
        // The form is now complete, so the refusal comes from the server and its toast has to be
        // awaited.
        confirm.performClick();
        waitForToast("积分不足");
        // After the refusal an action sheet offers recharging; its first item opens
        // RechargeActivity.
        UIActionSheetDialog sheet = (UIActionSheetDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The refused question cost nothing and was not stored.
        assertEquals(0, points(uid));
        assertFalse(questions().toString().contains(title));
    }

    @Test
    public void aQuestionsPageShowsItsAnswersByPagesAndTakesAnAnswer() throws Exception {
        String title = "page " + TestSupport.newPhone();
        String id = ask(title);
        String other = TestSupport.register(TestSupport.newPhone(), "123456");
        // Eleven answers, one more than the first page of 10, so the second page has exactly one
        // row.
        for (int i = 1; i <= 11; i++) {
            answer(id, other, "回答" + i);
        }
        // The question is viewed by another new user, not by the asker.
        TestSupport.loginNewUser();
        final AskForDetailsActivity activity = Robolectric.buildActivity(AskForDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        final ListView answers = (ListView) activity.findViewById(R.id.ask_for_datails_myList);
        waitForCount(answers, 10);
        assertEquals(title, text(activity, R.id.ask_for_datails_title));
        assertEquals("提问达人", text(activity, R.id.ask_for_datails_nickName));
        // Answers come newest first, so the last one posted heads the first page.
        assertEquals("回答11", ((AskforDatailsFragmentInfo) answers.getAdapter().getItem(0)).getAnswerContent());

        // A pull with true loads the next page and appends its single row, giving 10 + 1 = 11.
        pull((PullToRefreshBase) activity.findViewById(R.id.ask_for_datails_pull), true);
        waitForCount(answers, 11);
        // Page 3 is empty and changes no row: wait for its question reply (it sets the face's
        // listener anew and asks for that page), so it cannot come after the answer below.
        final View face = activity.findViewById(R.id.ask_for_datails_face);
        final View.OnClickListener before = shadowOf(face).getOnClickListener();
        pull((PullToRefreshBase) activity.findViewById(R.id.ask_for_datails_pull), true);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(face).getOnClickListener() != before;
            }
        });
        // Still 11: the empty third page appended nothing.
        waitForCount(answers, 11);

        // Answering on page 2 reloads the answers from the first page.
        activity.findViewById(R.id.ask_for_datails_add).performClick();
        // The add button opens a dialog whose text is posted when dialog_answer is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("我的回答");
        dialog.findViewById(R.id.dialog_answer).performClick();
        // After the post the answers reload from page 1. The new answer comes first and the list
        // shrinks back to one page of 10.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.getAdapter().getCount() > 0
                        && "我的回答".equals(((AskforDatailsFragmentInfo) answers.getAdapter().getItem(0)).getAnswerContent());
            }
        });
        assertEquals(10, answers.getAdapter().getCount());
        // The dialog is dismissed after posting, and the server now holds 11 + 1 = 12 answers.
        assertFalse(dialog.isShowing());
        assertEquals(12, answers(id).length());
    }

    @Test
    public void anAnswersPageLikesOnceFavouritesAndReports() throws Exception {
        // The answer is written by one new user and viewed by another. The page therefore offers
        // like and favourite, not adopt.
        String id = ask("like " + TestSupport.newPhone());
        String answerId = answer(id, TestSupport.register(TestSupport.newPhone(), "123456"), "多运动");
        String uid = TestSupport.loginNewUser();
        AnswerTheDetailsActivity activity = openAnswer(answerId);
        assertEquals("多运动", text(activity, R.id.ask_for_datails_content));
        assertEquals("点赞", text(activity, R.id.ask_tv_thumb));

        // The first tap likes. The second only shows a toast, and as likeNumber 1 shows, the like
        // is not counted again.
        activity.findViewById(R.id.ask_ll_thumb).performClick();
        waitForText(activity, R.id.ask_tv_thumb, "已点赞");
        activity.findViewById(R.id.ask_ll_thumb).performClick();
        waitForToast("已点赞");
        JSONObject info = answerInfo(answerId, uid);
        assertEquals("true", info.getString("isLike"));
        assertEquals(1, answers(id).getJSONObject(0).getInt("likeNumber"));

        // The favourite control toggles: the first tap adds the answer to the user's favourites
        // and the second removes it.
        activity.findViewById(R.id.ask_ll_collection).performClick();
        waitForText(activity, R.id.ask_tv_collection, "已收藏");
        assertEquals(answerId, favourites(uid).getJSONObject(0).getString("answerId"));
        activity.findViewById(R.id.ask_ll_collection).performClick();
        waitForText(activity, R.id.ask_tv_collection, "收藏");
        assertEquals(0, favourites(uid).length());

        // Reporting goes through an action sheet. Item 0 opens ReportActivity with type "1" and
        // the answer's id as replyId.
        activity.findViewById(R.id.answer_report).performClick();
        UIActionSheetDialog sheet = (UIActionSheetDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.action_sheet_items)).getChildAt(0).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(answerId, report.getStringExtra("replyId"));
    }

    @Test
    public void theAskerAdoptsOneAnswerAndTheQuestionIsSolved() throws Exception {
        String id = ask("adopt " + TestSupport.newPhone());
        // Two answers to one question, so that a second adoption can be tried.
        String other = TestSupport.register(TestSupport.newPhone(), "123456");
        String first = answer(id, other, "第一个");
        String second = answer(id, other, "第二个");
        // Logged in as the asker, whose id matches the userid extra that openAnswer sends, the
        // favourite control reads 采纳 instead of 收藏.
        TestSupport.login("13800000099", "123456");
        AnswerTheDetailsActivity activity = openAnswer(first);
        assertEquals("采纳", text(activity, R.id.ask_tv_collection));
        activity.findViewById(R.id.ask_ll_collection).performClick();
        waitForText(activity, R.id.ask_tv_collection, "已采纳");

        // Adopting marks both the answer and its question; the question's isSolve turns true.
        assertEquals("true", answerInfo(first, ASKER).getString("isAdoption"));
        assertEquals("true", find(questions(), "id", id).getString("isSolve"));
        // A question has one adopted answer.
        JSONObject again = new JSONObject(TestSupport.call("POST", "api/Problem/AnswerIsAdoption?answerid=" + second, null));
        // A second adoption on the same question is refused and leaves that answer unadopted.
        assertFalse(again.getBoolean("success"));
        assertEquals("false", answerInfo(second, ASKER).getString("isAdoption"));
    }

    @Test
    public void myQuestionsShowTheLatestAnswerAndOpenTheQuestion() throws Exception {
        // One answered and one unanswered question, both asked by the asker.
        String answered = ask("mine answered " + TestSupport.newPhone());
        String phone = TestSupport.newPhone();
        // A newly registered user's nickname is their phone number, as the row check below shows.
        answer(answered, TestSupport.register(phone, "123456"), "早睡早起");
        String open = ask("mine open " + TestSupport.newPhone());
        TestSupport.login("13800000099", "123456");
        // Opened for the asker's id, passed as userid.
        MyQuestionListActivity activity = Robolectric.buildActivity(MyQuestionListActivity.class,
                new Intent().putExtra("userid", ASKER)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_my_topic)).getRefreshableView();
        // Waits for the question asked last; the answered one is then read from the same list.
        waitForRow(list, open);

        // A row with an answer shows that answer's author and text.
        View row = list.getAdapter().getView(position(list.getAdapter(), answered), null, list);
        assertEquals(phone, text(row, R.id.ask_questions_nick));
        assertEquals("早睡早起", text(row, R.id.ask_questions_content));
        row = list.getAdapter().getView(position(list.getAdapter(), open), null, list);
        // A row without an answer hides the nickname.
        assertEquals(View.GONE, row.findViewById(R.id.ask_questions_nick).getVisibility());

        // performItemClick takes the adapter position that position returns, with the header
        // counted.
        list.performItemClick(null, position(list.getAdapter(), answered), 0);
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskForDetailsActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(answered, question.getStringExtra("id"));
    }

    @Test
    public void theFavouriteAnswersTabListsThemAndOpensOne() throws Exception {
        String answerId = answer(ask("fav " + TestSupport.newPhone()),
                TestSupport.register(TestSupport.newPhone(), "123456"), "收藏的回答");
        String uid = TestSupport.loginNewUser();
        // The favourite is added straight through the server rather than through a screen.
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", uid);
        form.put("answerId", answerId);
        TestSupport.call("POST", "api/Problem/AddAnswerFavorite", form);

        MyCollectionListActivity activity = Robolectric.buildActivity(MyCollectionListActivity.class).setup().get();
        // The second tab's control switches the pager to page 1, the favourite answers.
        activity.findViewById(R.id.ll_collection_question).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Pager page 1 is the second fragment the manager holds.
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_my_topic)).getRefreshableView();
        // One data row besides the header; getItem(1) then skips the header at position 0.
        waitForCount(list, 1);
        // The row's title is the answer's text.
        assertEquals("收藏的回答", ((MyQuestionInfo) list.getAdapter().getItem(1)).getTitle());

        list.performItemClick(null, 1, 0);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerTheDetailsActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(answerId, answer.getStringExtra("id"));
    }

    // ---- the app's screens

    private static AddAskQuestionsActivity openAskForm() {
        final AddAskQuestionsActivity activity = Robolectric.buildActivity(AddAskQuestionsActivity.class).setup().get();
        // The form is ready once the tag arrow has its listener and the cost label has text, both
        // of which are set after a load.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.add_ask_questions_arrow).hasOnClickListeners()
                        && text(activity, R.id.add_ask_questions_jf).length() > 0;
            }
        });
        return activity;
    }

    /** Picks the tag at this position in the tag dialog and confirms. */
    private static void chooseTag(AddAskQuestionsActivity activity, int position) {
        // The arrow opens the tag dialog; position is the cell's index in its grid.
        activity.findViewById(R.id.add_ask_questions_arrow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridView1);
        grid.performItemClick(null, position, position);
        // The grid takes the choice when it redraws the chosen cell, in the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.findViewById(R.id.dialog_affirm).performClick();
    }

    private static AnswerTheDetailsActivity openAnswer(String answerId) {
        // userid is always ASKER. Which controls the page offers depends on whether that is the
        // logged-in user.
        AnswerTheDetailsActivity activity = Robolectric.buildActivity(AnswerTheDetailsActivity.class,
                new Intent().putExtra("id", answerId).putExtra("userid", ASKER)).setup().get();
        // Any text in the collection label means the answer's info has loaded.
        waitForText(activity, R.id.ask_tv_collection, null);
        return activity;
    }

    /** The position of the row with this id in a list (its header counted). */
    private static int position(Adapter adapter, String id) {
        // Scans every adapter position, the header included. Null items, or items of any other
        // type, never match.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AskQuestionsInfo && id.equals(((AskQuestionsInfo) item).getId())
                    || item instanceof MyQuestionInfo && id.equals(((MyQuestionInfo) item).getId())) {
                return i;
            }
        }
        // Throws instead of returning -1, so any value it does return is a real position.
        throw new AssertionError("no row " + id);
    }

    /** Waits until the list shows the row with this id. */
    private static void waitForRow(final ListView list, final String id) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // position throws while the row is missing. The comparison is reached only
                    // once the row is found, and it is then always true.
                    return position(list.getAdapter(), id) >= 0;
                } catch (AssertionError notYet) {
                    return false;
                }
            }
        });
    }

    /** Waits until the list holds this many rows (headers and footers aside). */
    private static void waitForCount(final ListView list, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until it is set. Header and footer rows are subtracted, so
                // count means data rows only.
                return list.getAdapter() != null && list.getAdapter().getCount()
                        - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** Waits for this label; null: for any label. */
    private static void waitForText(final Activity activity, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = text(activity, id);
                return text == null ? shown.length() > 0 : text.equals(shown);
            }
        });
    }

    // ---- the server

    /** The seeded asker asks a question of type 1; returns its id. */
    private static String ask(String title) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", ASKER);
        form.put("typeId", "1");
        form.put("title", title);
        // Success is asserted here, so a failed post fails at this point and not at a later
        // lookup.
        assertTrue(new JSONObject(TestSupport.call("POST", "api/Problem/AddProblem", form)).getBoolean("success"));
        // The question's id is taken from the full list, found by its unique title.
        return find(questions(), "title", title).getString("id");
    }

    /** The user answers the question; returns the answer's id. */
    private static String answer(String problemId, String uid, String content) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", uid);
        form.put("problemId", problemId);
        form.put("answerContent", content);
        // Success is asserted here, so a failed post fails at this point and not at a later
        // lookup.
        assertTrue(new JSONObject(TestSupport.call("POST", "api/Problem/AddAnswer", form)).getBoolean("success"));
        // Found by its content, so the content must be unique among that question's answers.
        return find(answers(problemId), "answerContent", content).getString("id");
    }

    private static void adopt(String answerId) throws Exception {
        // Adopts through the server, with the answer id in the query and no form.
        assertTrue(new JSONObject(TestSupport.call("POST", "api/Problem/AnswerIsAdoption?answerid=" + answerId, null))
                .getBoolean("success"));
    }

    private static JSONArray questions() throws Exception {
        // A page size of 1000 fetches every question in one call.
        return result("api/Problem/QueryProblem?pageindex=1&pagesize=1000");
    }

    private static JSONArray answers(String problemId) throws Exception {
        // All the answers of one question in one page.
        return result("api/Problem/GetProblemInfo/" + problemId + "?pageindex=1&pagesize=1000");
    }

    private static JSONArray favourites(String uid) throws Exception {
        return result("api/Users/GetAnswerFavorite?uid=" + uid + "&pageindex=1&pagesize=20");
    }

    private static JSONObject answerInfo(String answerId, String uid) throws Exception {
        // The answer's info as seen by uid, carrying isLike and isAdoption.
        return new JSONObject(TestSupport.call("GET", "api/Problem/GetAnswerInfo/" + answerId + "?uid=" + uid, null))
                .getJSONObject("result");
    }

    private static int points(String uid) throws Exception {
        // The user's current points, read from their info.
        return new JSONObject(TestSupport.call("GET", "api/Users/GetUserInfo/" + uid, null))
                .getJSONObject("result").getInt("point");
    }

    private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            // Compares as strings through getString and returns the first matching row.
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        // Throws when no row matches, so a missing row fails the test.
        throw new AssertionError("no row with " + key + " " + value);
    }
}
