/*
 * Drives the psychological-test screens under Robolectric against the server that TestSupport.call
 * reaches, and checks what they show against that server's own JSON. Each test builds an activity
 * and uses waitFor to poll until its asynchronous load has filled a view. It then clicks, and
 * builds the next screen from the Intent the shadow recorded, so the list, detail, question and
 * result screens are met in the order a user meets them. The helpers at the end talk to the server
 * directly: logs builds the answer array, post and comment have it scored, and myResults and
 * result read the reply's "result" array.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.rows;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitFor;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.app.ui.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class PsyTestTest {

    /** The seeded stress test: four questions, options scored 0-3 in order. */
    private static final String STRESS = "1";

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void theTileListsTheTestsAndARowOpensItsPage() throws Exception {
        // The list fills asynchronously, so its row count is polled with waitFor rather than read
        // as soon as setup() returns.
        final PsychologicalTestActivity list = Robolectric.buildActivity(PsychologicalTestActivity.class).setup().get();
        // Reads the same page of 20 straight from the server, so the rows are compared with the
        // reply and not with fixed names.
        final JSONArray tests = result("GET", "api/Test/GetTestList?pageindex=1&pagesize=20", null);
        final BaseAdapter adapter = rows((PullToRefreshListView) list.findViewById(R.id.list));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == tests.length();
            }
        });
        // Row 1 is the second test. Its title and the id on the Intent must both come from the
        // second JSON entry.
        View row = adapter.getView(1, null, null);
        assertEquals(tests.getJSONObject(1).getString("name"),
                ((TextView) row.findViewById(R.id.psychological_test_title_text)).getText().toString());
        row.findViewById(R.id.heart_test_item).performClick();
        // getNextStartedActivity takes the recorded Intent off the queue, so each later call sees
        // only activities started after it.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(tests.getJSONObject(1).getString("id"), open.getStringExtra("id"));

        // A guest who starts the test is sent to log in; a user gets the questions.
        final PsyTestDetailActivity detail = Robolectric.buildActivity(PsyTestDetailActivity.class, open).setup().get();
        // The detail page loads the test named by the id extra; an empty name means the reply has
        // not arrived yet.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.psy_test_name_text).length() > 0;
            }
        });
        assertEquals(tests.getJSONObject(1).getString("name"), text(detail, R.id.psy_test_name_text));
        assertEquals(tests.getJSONObject(1).getString("summary"), text(detail, R.id.psy_test_summary_text));
        detail.findViewById(R.id.start_psy_test_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The same detail activity is clicked again after logging in. So the start button checks
        // the login state on each click, not only when the screen was created.
        TestSupport.loginNewUser();
        detail.findViewById(R.id.start_psy_test_btn).performClick();
        // The question screen gets both the id and the name from the detail page.
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals(PsyTestQuestionActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(tests.getJSONObject(1).getString("id"), start.getStringExtra("id"));
        assertEquals(tests.getJSONObject(1).getString("name"), start.getStringExtra("name"));
    }

    @Test
    public void answeringEveryQuestionShowsTheServersScore() throws Exception {
        String uid = TestSupport.loginNewUser();
        // Started directly with the extras the detail page would send, which skips the list and
        // detail screens.
        final PsyTestQuestionActivity questions = Robolectric.buildActivity(PsyTestQuestionActivity.class,
                new Intent().putExtra("id", STRESS).putExtra("name", "压力指数测试")).setup().get();
        final ListView options = (ListView) questions.findViewById(R.id.psy_test_answer_list);
        // The options adapter is set only once the questions arrive; until then the texts and
        // counts mean nothing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return options.getAdapter() != null;
            }
        });
        // Progress reads current/total, here question 1 of the seeded test's 4.
        assertEquals("答题进度：1/4", text(questions, R.id.psy_test_progress_text));
        assertEquals("1.最近你会因为小事烦躁吗？", text(questions, R.id.psy_question_text));
        assertEquals(4, options.getAdapter().getCount());
        // Options D, C, B, A: 3 + 2 + 1 + 0.
        for (int i = 0; i < 3; i++) {
            // Position 3 - i picks D, C and B for questions 1, 2 and 3. Each click moves on at
            // once, since progress 4/4 is asserted straight after the loop with no wait.
            options.performItemClick(null, 3 - i, 3 - i);
        }
        assertEquals("答题进度：4/4", text(questions, R.id.psy_test_progress_text));
        assertEquals("4.你会觉得身体疲惫却停不下来吗？", text(questions, R.id.psy_question_text));
        // Answering the last question finishes the screen. It starts the result screen with mark
        // "1" and the four answers as a JSON array in logs.
        options.performItemClick(null, 0, 0);
        assertTrue(questions.isFinishing());
        Intent done = shadowOf(questions).getNextStartedActivity();
        assertEquals("1", done.getStringExtra("mark"));
        assertEquals(4, new JSONArray(done.getStringExtra("logs")).length());

        // The result screen sends those logs to be scored, so its text appears only after the
        // reply. The score 6 lies in the second band, whose bottom is 5.
        final PsyTestResultActivity result = Robolectric.buildActivity(PsyTestResultActivity.class, done).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(result, R.id.psy_test_result_text).length() > 0;
            }
        });
        assertEquals("你的得分是:6", text(result, R.id.psy_test_result_text));
        assertEquals("你有一些压力，注意劳逸结合，适当放松。", text(result, R.id.psy_test_summary_text));
        // Scoring also keeps the result for the user: the fresh user now has exactly one, with
        // score "6" and the band's title.
        JSONArray mine = myResults(uid);
        assertEquals(1, mine.length());
        assertEquals("6", mine.getJSONObject(0).getString("score"));
        assertEquals("压力适中", mine.getJSONObject(0).getString("title"));
    }

    @Test
    public void aResultRetakesAndSharesButNotBeforeItLoads() throws Exception {
        String uid = TestSupport.loginNewUser();
        // Built by hand in the mark "1" shape: testId and logs to score, plus id and name for a
        // retake. Every pair picks the first option, worth 0, so the score is 0 and the band is
        // the lowest.
        final PsyTestResultActivity result = Robolectric.buildActivity(PsyTestResultActivity.class, new Intent()
                .putExtra("testId", STRESS).putExtra("logs", logs("11", "111", "12", "121", "13", "131", "14", "141"))
                .putExtra("id", STRESS).putExtra("name", "压力指数测试").putExtra("mark", "1")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(result, R.id.psy_test_result_text).length() > 0;
            }
        });
        assertEquals("你的得分是:0", text(result, R.id.psy_test_result_text));
        assertEquals("压力较小", myResults(uid).getJSONObject(0).getString("title"));
        result.findViewById(R.id.test_again_btn).performClick();
        // Retaking starts a screen with the test's id, STRESS.
        assertEquals(STRESS, shadowOf(result).getNextStartedActivity().getStringExtra("id"));

        // The first platform reports success in a toast that can come later, hence waitForToast.
        // The second platform's toast is read at once.
        shareTo(result, R.id.pop_qq_LL);
        waitForToast("QQ 分享成功啦");
        shareTo(result, R.id.pop_sina_LL);
        assertEquals("请先下载新浪微博客户端!", ShadowToast.getTextOfLatestToast());

        // A stored result that isn't there: the screen stays empty and its buttons do nothing.
        ShadowToast.reset();
        // Only id and mark "0" are given, the same shape MyTestListActivity sends for a kept
        // result.
        final PsyTestResultActivity none = Robolectric.buildActivity(PsyTestResultActivity.class,
                new Intent().putExtra("id", "999999").putExtra("mark", "0")).setup().get();
        // No view gets text when the fetch fails, so the loading dialog closing is the only sign
        // that the load has ended.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        none.findViewById(R.id.test_again_btn).performClick();
        shareTo(none, R.id.pop_qq_LL);
        // Idling the main looper first runs anything the clicks posted. So the null checks below
        // cannot pass just because that work was still queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(none).getNextStartedActivity());
        // ShadowToast.reset cleared the earlier share toasts, so null here means these clicks
        // showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(none, R.id.psy_test_result_text));
    }

    @Test
    public void myTestsListMyResultsNewestFirstAndOpenOne() throws Exception {
        // Another user's result is stored first. A list that ignored the uid would then show three
        // rows instead of two.
        String other = TestSupport.loginNewUser();
        // Every pair picks option 4, worth 3, for 12 in all: the score asserted on the second row.
        evaluate(other, STRESS, "11", "114", "12", "124", "13", "134", "14", "144");
        String uid = TestSupport.loginNewUser();
        evaluate(uid, STRESS, "11", "114", "12", "124", "13", "134", "14", "144");
        // The second test is taken last, so newest-first puts it in row 0. Its kept score is 3.
        String latest = evaluate(uid, "2", "21", "211", "22", "222", "23", "233");

        // Opened with no extras, it lists only the results of the user logged in last, uid.
        final MyTestListActivity list = Robolectric.buildActivity(MyTestListActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.lv_my_topic);
        final BaseAdapter adapter = rows(view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == 2;
            }
        });
        View row = adapter.getView(0, null, null);
        assertEquals("睡眠质量测试", ((TextView) row.findViewById(R.id.tv_my_test_title)).getText().toString());
        assertEquals("睡眠欠佳", ((TextView) row.findViewById(R.id.tv_my_test_type)).getText().toString());
        assertEquals("你的得分：3", ((TextView) row.findViewById(R.id.tv_my_test_score)).getText().toString());
        // Row 1 holds the older stress result, 4 × 3 = 12.
        assertEquals("你的得分：12", ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_my_test_score)).getText().toString());

        ListView rowsView = view.getRefreshableView();
        // Position 1 of the refreshable view lands on the newest result, as the check of its id
        // against latest shows.
        rowsView.performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // A kept result is opened with mark "0" and its own id, with no logs.
        assertEquals("0", open.getStringExtra("mark"));
        assertEquals(latest, open.getStringExtra("id"));
        final PsyTestResultActivity result = Robolectric.buildActivity(PsyTestResultActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(result, R.id.psy_test_result_text).length() > 0;
            }
        });
        assertEquals("睡眠质量测试", text(result, R.id.psy_test_name_text));
        assertEquals("你的得分是:3", text(result, R.id.psy_test_result_text));
        result.findViewById(R.id.test_again_btn).performClick();
        // A retake from a kept result uses that result's test, "2", not the stress test.
        assertEquals("2", shadowOf(result).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void scoringTakesEveryQuestionsOwnOptionAndBandsIncludeTheirEdges() throws Exception {
        String uid = TestSupport.loginNewUser();
        // 1 + 1 + 1 + 1 = 4 is the top of the first band, 1 + 1 + 1 + 2 = 5 the bottom of the second.
        assertEquals("压力较小", comment(uid, STRESS, logs("11", "112", "12", "122", "13", "132", "14", "142")).getString("title"));
        // Only the last option changes, from "142" to "143". That adds 1, giving 5, which crosses
        // into the second band.
        assertEquals("压力适中", comment(uid, STRESS, logs("11", "112", "12", "122", "13", "132", "14", "143")).getString("title"));
        // A question left out, or answered with another question's option, is refused and not kept.
        assertEquals("false", post(uid, STRESS, logs("11", "112", "12", "122", "13", "132")).getString("success"));
        // Option "112" belongs to question "11", so giving it as the answer to question "14" is
        // refused.
        assertEquals("false", post(uid, STRESS, logs("11", "112", "12", "122", "13", "132", "14", "112")).getString("success"));
        // Only the two scored submissions were kept; the two refused ones added nothing.
        assertEquals(2, myResults(uid).length());
        // Pages count from 1; past the end there is nothing.
        assertEquals(1, result("GET", "api/Users/GetTestEvaluateList?uid=" + uid + "&pageindex=2&pagesize=1", null).length());
        assertEquals(0, result("GET", "api/Users/GetTestEvaluateList?uid=" + uid + "&pageindex=3&pagesize=1", null).length());
    }

    /** Opens the share panel and taps one of its platforms. */
    private static void shareTo(PsyTestResultActivity activity, int platform) {
        // The share panel is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        activity.findViewById(R.id.share_test_btn).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(platform).performClick();
    }

    /**
     * Takes ids in pairs, question then option: ("11", "111") gives
     * [{"questionId":"11","optionId":"111"}]. The count must be even; an odd one throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String logs(String... questionAndOption) throws Exception {
        JSONArray logs = new JSONArray();
        for (int i = 0; i < questionAndOption.length; i += 2) {
            logs.put(new JSONObject().put("questionId", questionAndOption[i]).put("optionId", questionAndOption[i + 1]));
        }
        return logs.toString();
    }

    /**
     * Returns the whole reply, so a caller can read success even when the scoring is refused.
     */
    private static JSONObject post(String uid, String testId, String logs) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("uid", uid);
        form.put("testId", testId);
        form.put("logs", logs);
        return new JSONObject(TestSupport.call("POST", "api/Test/GetTestEvaluate", form));
    }

    /**
     * Takes the result object of a successful scoring, which carries the band's title.
     */
    private static JSONObject comment(String uid, String testId, String logs) throws Exception {
        return post(uid, testId, logs).getJSONObject("result");
    }

    /** Scores these answers for the user on the server; returns the kept result's id. */
    private static String evaluate(String uid, String testId, String... questionAndOption) throws Exception {
        comment(uid, testId, logs(questionAndOption));
        return myResults(uid).getJSONObject(0).getString("id");
    }

    /**
     * The first page of up to 20 results, newest first, as the list assertions above rely on.
     */
    private static JSONArray myResults(String uid) throws Exception {
        return result("GET", "api/Users/GetTestEvaluateList?uid=" + uid + "&pageindex=1&pagesize=20", null);
    }

    private static JSONArray result(String method, String path, Map<String, String> form) throws Exception {
        // Unwraps the reply's "result" array; a reply without one throws JSONException.
        return new JSONObject(TestSupport.call(method, path, form)).getJSONArray("result");
    }
}
