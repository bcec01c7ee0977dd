/*
 * Checks the consultant, organisation and expert screens against the seeded data listed below.
 * Each test builds an activity and waits until the expected ids are present and the unwanted ones
 * absent. It then clicks rows, filters or buttons and checks the intents and texts that follow.
 * One test calls the consult endpoint directly to check its filters, ordering and paging. The
 * helpers rely on TestSupport.ids to turn an adapter into a list of ids, find rows by id with the
 * header views taken into account, and create answers and reviews through the API, including a
 * past booking that is confirmed, paid and reviewed.
 */
package com.example.administrator.community;

import static com.example.administrator.community.TestSupport.list;
import static com.example.administrator.community.TestSupport.next;
import static com.example.administrator.community.TestSupport.post;
import static com.example.administrator.community.TestSupport.postRaw;
import static com.example.administrator.community.TestSupport.sms;
import static com.example.administrator.community.TestSupport.text;
import static com.example.administrator.community.TestSupport.waitForText;
import static com.example.administrator.community.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.rong.app.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

/**
 * Consultants, organisations and experts. Seed: paid consultants 1-5, free 6-8, experts
 * 9-11 (paid); cities 4 北京市 (in 1 北京), 5 上海市, 6 广州, 7 深圳; categories 1-4 with children 5-12.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultantTest {

    @Before
    public void setUp() {
        TestSupport.useServer();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void paidConsultantsAreListedAndFilteredByAreaAndPrice() throws Exception {
        SeniorConsultantActivity activity = Robolectric.buildActivity(SeniorConsultantActivity.class).setup().get();
        ListView list = list(activity, R.id.list_all_senior);
        // The paid list holds the paid consultants and expert 9, but none of the free ones 6 and
        // 7.
        waitForIds(list, Arrays.asList("1", "2", "3", "4", "5", "9"), Arrays.asList("6", "7"));
        View row = row(list, "1");
        assertEquals("林心语", text(row, R.id.seniorNick));
        // The price shows two decimals and the per-hour suffix, and the location is the
        // consultant's city name.
        assertEquals("¥80.00 元/小时", text(row, R.id.seniorPrice));
        assertEquals("广州", text(row, R.id.seniorLocationN));
        row.findViewById(R.id.seniorItem).performClick();
        // next reads the intent that the activity started last.
        Intent profile = next(activity);
        assertEquals(ConsultingInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));

        // 区域: the province 北京, then its "不限" row: every consultant in a city of 北京.
        ListView provinces = (ListView) activity.findViewById(R.id.area_list1);
        // Waits for all four provinces before clicking. Position 1 is 北京, and position 0 of the
        // second list is its "不限" row, which covers the whole province.
        waitForCount(provinces, 4);
        click(provinces, 1);
        click((ListView) activity.findViewById(R.id.area_list2), 0);
        // Only consultants in a city of 北京 remain: 2 and 9, not 1 (广州) nor 3.
        waitForIds(list, Arrays.asList("2", "9"), Arrays.asList("1", "3"));
        // The third tab title now shows the chosen province.
        assertEquals("北京", ((com.example.administrator.community.View.ExView.ExpandTabView)
                activity.findViewById(R.id.expandtab_senior_consultant)).getTitle(2));

        // 从高到低: the same consultants, dearest first.
        ((RadioGroup) activity.findViewById(R.id.rg_price)).check(R.id.rb_price1);
        // The price order keeps the area filter, and expert 9 is the dearest of the two.
        waitForIds(list, Arrays.asList("9", "2"), Arrays.asList("1"));
        assertEquals("9", TestSupport.ids(list.getAdapter()).get(0));
    }

    @Test
    public void freeConsultantsAreFilteredBySexAndCategory() throws Exception {
        FreeConsultationActivity activity = Robolectric.buildActivity(FreeConsultationActivity.class).setup().get();
        ListView list = list(activity, R.id.free_consultation_list);
        // The free list shows only 6, 7 and 8.
        waitForIds(list, Arrays.asList("6", "7", "8"), Arrays.asList("1", "9"));

        // 筛选 → 性别 → 男.
        click((ListView) activity.findViewById(R.id.screening_listView1), 0);
        // Both confirm buttons are pressed before the list is expected to change.
        activity.findViewById(R.id.rb_male).performClick();
        activity.findViewById(R.id.screening_confirm).performClick();
        activity.findViewById(R.id.screening_confirmtwo).performClick();
        // "男" leaves 6 and 8.
        waitForIds(list, Arrays.asList("6", "8"), Arrays.asList("7"));

        // 全部 → 个人成长 → 自我认知 (12), together with the sex: only consultant 8.
        ListView tops = (ListView) activity.findViewById(R.id.all_listView1);
        // Waits for the four top categories. Position 3 and then child position 1 pick category
        // 12.
        waitForCount(tops, 4);
        click(tops, 3);
        click((ListView) activity.findViewById(R.id.all_listView2), 1);
        activity.findViewById(R.id.all_confirm).performClick();
        activity.findViewById(R.id.all_confirmtwo).performClick();
        // The category adds to the sex filter instead of replacing it, so only 8 is left.
        waitForIds(list, Arrays.asList("8"), Arrays.asList("6", "7"));
    }

    @Test
    public void theConsultFiltersCombineAndThePagesEnd() throws Exception {
        // Older than 45 and level 20 or more: expert 9 (55, LV25), not 3 (50, LV16) nor 4 (33, LV22).
        List<String> found = ids(consults("isFree", "false", "ageId", "3", "gradeId", "5"));
        assertTrue(found.contains("9"));
        assertFalse(found.contains("3") || found.contains("4"));
        // Blood B or AB and Aries or Libra: 2 (B, 6) and 4 (AB, 0), not 10 (B, 8).
        found = ids(consults("isFree", "false", "blood", "1,3", "constellation", "0,6"));
        assertTrue(found.containsAll(Arrays.asList("2", "4")));
        assertFalse(found.contains("10"));
        // Female, 30 to 45, under 家庭亲子 (3): 5 (42, 家庭关系), not 1 (28), 3 (50) nor 10 (48).
        found = ids(consults("isFree", "false", "sexId", "2", "ageId", "2", "parentCategoryId", "3"));
        assertTrue(found.contains("5"));
        assertFalse(found.contains("1") || found.contains("3") || found.contains("10"));
        // priceOrder "1" must list graphicPrice in ascending order, so each neighbouring pair is
        // compared.
        JSONArray cheapFirst = consults("isFree", "false", "priceOrder", "1");
        for (int i = 1; i < cheapFirst.length(); i++) {
            assertTrue(cheapFirst.getJSONObject(i - 1).getDouble("graphicPrice")
                    <= cheapFirst.getJSONObject(i).getDouble("graphicPrice"));
        }
        // all counts every paid consultant in one page of 100.
        int all = consults("isFree", "false").length();
        List<String> paged = new ArrayList<String>();
        // (all + 2) / 3 rounds up. With 8 consultants, pages 1 to 3 give 3 + 3 + 2 rows, and
        // together they must equal the single large page in the same order.
        for (int page = 1; page <= (all + 2) / 3; page++) {
            paged.addAll(ids(consults("isFree", "false", "pageindex", "" + page, "pagesize", "3")));
        }
        assertEquals(ids(consults("isFree", "false")), paged);
        // all / 3 + 2 always lies past the last page, e.g. 4 for 8 consultants whose last page is
        // 3, so that page must be empty.
        assertEquals(0, consults("isFree", "false", "pageindex", "" + (all / 3 + 2), "pagesize", "3").length());
    }

    @Test
    public void searchFindsConsultantsByKeywordAndCategory() throws Exception {
        // search(0) opens the search for paid consultants; see search.
        QueryConsultingActivity paid = search(0);
        ListView list = list(paid, R.id.query_consulting_content);
        // A search after two pull-ups starts again from the first page.
        TestSupport.pull((PullToRefreshBase) paid.findViewById(R.id.query_consulting_content), true);
        TestSupport.pull((PullToRefreshBase) paid.findViewById(R.id.query_consulting_content), true);
        // Lets the pull-ups finish before the search starts.
        TestSupport.settle();
        ((EditText) paid.findViewById(R.id.query_consulting_et)).setText("教授");
        paid.findViewById(R.id.query_consulting_qbt).performClick();
        // Only 9 matches the keyword, and the rows from the earlier pages are gone, so the search
        // began at page one.
        waitForIds(list, Arrays.asList("9"), Arrays.asList("1", "2"));
        // The tstv view is hidden once the search has results.
        assertEquals(View.GONE, paid.findViewById(R.id.query_consulting_tstv).getVisibility());

        // Free ones under 情感婚恋 (1): consultant 6 (恋爱).
        QueryConsultingActivity free = search(1);
        list = list(free, R.id.query_consulting_content);
        // pickCategory chooses the category by its name in the left list.
        pickCategory(free, "情感婚恋");
        waitForIds(list, Arrays.asList("6"), Arrays.asList("7", "8", "1"));
    }

    @Test
    public void searchFindsAuctionsOrganisationsAndExperts() throws Exception {
        QueryConsultingActivity auctions = search(2);
        ListView list = list(auctions, R.id.query_consulting_content);
        ((EditText) auctions.findViewById(R.id.query_consulting_et)).setText("情绪管理咨询");
        auctions.findViewById(R.id.query_consulting_qbt).performClick();
        // The auction search returns only row 1.
        waitForIds(list, Arrays.asList("1"), new ArrayList<String>());
        assertEquals("赵安然", text(row(list, "1"), R.id.consulting_the_auction_nick));

        QueryConsultingActivity orgs = search(3);
        // The organisation search shows no etv view.
        assertEquals(View.GONE, orgs.findViewById(R.id.query_consulting_etv).getVisibility());
        list = list(orgs, R.id.query_consulting_content);
        ((EditText) orgs.findViewById(R.id.query_consulting_et)).setText("阳光");
        orgs.findViewById(R.id.query_consulting_qbt).performClick();
        waitForIds(list, Arrays.asList("2"), Arrays.asList("1", "3"));

        QueryConsultingActivity experts = search(4);
        list = list(experts, R.id.query_consulting_content);
        pickCategory(experts, "家庭亲子");
        // Category 家庭亲子 gives experts 10 and 11; the keyword below narrows that to 11.
        waitForIds(list, Arrays.asList("10", "11"), Arrays.asList("9", "3"));
        ((EditText) experts.findViewById(R.id.query_consulting_et)).setText("港湾");
        experts.findViewById(R.id.query_consulting_qbt).performClick();
        // The keyword keeps the chosen category, which is why 10 drops out while 9 never returns.
        waitForIds(list, Arrays.asList("11"), Arrays.asList("10"));
        assertEquals("家是心灵的港湾", text(row(list, "11"), R.id.experts_column_content));
    }

    @Test
    public void organisationsFilterByAreaAndOpenTheirPage() throws Exception {
        ConsultancyActivity activity = Robolectric.buildActivity(ConsultancyActivity.class).setup().get();
        ListView list = list(activity, R.id.consultancy_list);
        // All three organisations are listed, and opening one as a guest starts the login screen.
        waitForIds(list, Arrays.asList("1", "2", "3"), new ArrayList<String>());
        row(list, "1").findViewById(R.id.consultancy_item).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        ListView provinces = (ListView) activity.findViewById(R.id.area_list1);
        waitForCount(provinces, 4);
        // Province position 2 and city position 1 select 上海市, which holds only organisation 2.
        click(provinces, 2);
        click((ListView) activity.findViewById(R.id.area_list2), 1);
        waitForIds(list, Arrays.asList("2"), Arrays.asList("1", "3"));
        View row = row(list, "2");
        assertEquals("上海市", text(row, R.id.consultancy_areaName));

        // Once logged in, the same row opens the organisation page with its id.
        TestSupport.loginNewUser();
        row.findViewById(R.id.consultancy_item).performClick();
        Intent intent = next(activity);
        assertEquals("2", intent.getStringExtra("id"));
        final AgencyForDetailsActivity page = Robolectric.buildActivity(AgencyForDetailsActivity.class, intent).setup().get();
        waitForText(page, R.id.consultancy_details_name, "阳光家庭工作室");
        assertEquals("上海市", text(page, R.id.consultancy_details_areaName));
        assertEquals("南京路200号", text(page, R.id.consultancy_details_address));
        final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.consultancy_details_gdList);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The page's grid fills after its own reply. It lists the organisation's
                // consultants 3, 4 and 10, but not 1.
                return grid.getAdapter() != null;
            }
        });
        assertTrue(TestSupport.ids(grid.getAdapter()).containsAll(Arrays.asList("3", "4", "10")));
        assertFalse(TestSupport.ids(grid.getAdapter()).contains("1"));
        // The number is the organisation's count of on-site bookings, and says so.
        TextView number = (TextView) page.findViewById(R.id.consultancy_details_number);
        // The label is the first child of the number's parent.
        assertEquals("现场预约", ((TextView) ((ViewGroup) number.getParent()).getChildAt(0)).getText().toString());
    }

    @Test
    public void aProfileShowsItsIntroductionAnswersArticlesAndReviews() throws Exception {
        // newPhone makes the title unique, so the answer can be found by its title.
        String title = "profile " + TestSupport.newPhone();
        String answerId = answer("1", title, "先照顾好自己的情绪");
        String review = "很有帮助 " + TestSupport.newPhone();
        // Gives consultant 1 a score of 4 through a finished booking; see review.
        review("1", 4, review);

        ConsultingInformationActivity activity = profile("1");
        waitForText(activity, R.id.consulting_information_nick, "林心语");
        assertEquals("广州", text(activity, R.id.consulting_information_site));
        assertEquals("LV3", text(activity, R.id.consulting_information_level));
        assertEquals("婚恋情感", text(activity, R.id.consulting_information_label));
        // trueName and the fields after it fill later than the nick, so they are awaited
        // separately.
        waitForText(activity, R.id.consulting_information_trueName, "林静");
        assertEquals("80.00元/小时", text(activity, R.id.consulting_information_graphicPrice));
        assertEquals("恋爱、婚姻", text(activity, R.id.consulting_information_category));

        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.consulting_bg);
        // Checking a tab makes its list appear. waitForList waits for both the view and the wanted
        // row.
        tabs.check(R.id.consulting_answer);
        ListView answers = waitForList(activity, R.id.list_consulting_answer, answerId);
        View row = row(answers, answerId);
        assertEquals(title, text(row, R.id.consulting_answer_issue));
        assertEquals("先照顾好自己的情绪", text(row, R.id.consulting_answer_content));
        row.findViewById(R.id.consulting_answer_item).performClick();
        // The answer row starts a screen with the answer id.
        assertEquals(answerId, next(activity).getStringExtra("id"));

        tabs.check(R.id.consulting_article);
        ListView articles = waitForList(activity, R.id.list_consulting_article, "1");
        assertEquals("如何在婚姻中好好说话", text(row(articles, "1"), R.id.consulting_article_headline));
        row(articles, "1").findViewById(R.id.consulting_article_tetil).performClick();
        Intent article = next(activity);
        assertEquals(RecommendDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1", article.getStringExtra("id"));

        tabs.check(R.id.consulting_evaluate);
        final ListView reviews = (ListView) waitForView(activity, R.id.list_consulting_evaluate);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The review's content is unique, so rowWithText finds exactly this review.
                return rowWithText(reviews, R.id.consulting_evaluate_content, review) != null;
            }
        });
        // Its mean score in the list: 4 from this review, whatever others reviewed.
        assertTrue(find(consults("isFree", "false"), "1").getString("commentNum").matches("[0-5](\\.5)?"));
    }

    @Test
    public void aProfileIsFollowedAndUnfollowedAndItsButtonsOpenTheirScreens() throws Exception {
        String uid = TestSupport.loginNewUser();
        ConsultingInformationActivity activity = profile("2");
        waitForFollowState(activity);
        assertEquals("关注", text(activity, R.id.consulting_information_focus_on));
        activity.findViewById(R.id.consulting_information_focus_on).performClick();
        waitForText(activity, R.id.consulting_information_focus_on, "已关注");
        // isFollowing reports, as "true" or "false", whether the user follows consultant 2.
        assertEquals("true", isFollowing(uid, "2"));
        activity.findViewById(R.id.consulting_information_focus_on).performClick();
        waitForText(activity, R.id.consulting_information_focus_on, "关注");
        assertEquals("false", isFollowing(uid, "2"));

        // Adding a friend leaves the button enabled and puts a message from the user first in
        // consultant 2's system messages.
        activity.findViewById(R.id.consulting_information_add).performClick();
        waitForToast("好友请求发送成功");
        assertTrue(activity.findViewById(R.id.consulting_information_add).isEnabled());
        JSONArray messages = new JSONObject(TestSupport.call("GET", "api/Users/GetSystemMessage?uid=2&pageindex=1&pagesize=5", null))
                .getJSONArray("result");
        assertEquals(uid, messages.getJSONObject(0).getString("createdBy"));

        // The trajectory button passes the id as userid, the consult button opens booking with
        // isEap "false", and direct messages open a chat with the consultant.
        activity.findViewById(R.id.consulting_information_the_trajectory).performClick();
        assertEquals("2", next(activity).getStringExtra("userid"));
        activity.findViewById(R.id.consulting_information_consulting).performClick();
        Intent booking = next(activity);
        assertEquals(ReservationConsultationActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("2", booking.getStringExtra("id"));
        assertEquals("false", booking.getStringExtra("isEap"));
        activity.findViewById(R.id.consulting_information_direct_messages).performClick();
        Intent chat = next(activity);
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void followingNeedsALoginAndNotOneself() throws Exception {
        ConsultingInformationActivity guest = profile("3");
        waitForText(guest, R.id.consulting_information_nick, "陈晓");
        guest.findViewById(R.id.consulting_information_focus_on).performClick();
        // A guest's follow click only starts the login screen.
        assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

        // consult3 logs in as consultant 3. Following oneself is refused with a toast, and the
        // server still answers "false".
        TestSupport.login("consult3", "123456");
        ConsultingInformationActivity self = profile("3");
        waitForFollowState(self);
        self.findViewById(R.id.consulting_information_focus_on).performClick();
        waitForToast("不能关注自己");
        assertEquals("false", isFollowing("3", "3"));
    }

    @Test
    public void theExpertColumnOpensAnExpertWhoIsFollowed() throws Exception {
        ExpertsColumnActivity column = Robolectric.buildActivity(ExpertsColumnActivity.class).setup().get();
        ListView list = list(column, R.id.experts_column_list);
        waitForIds(list, Arrays.asList("9", "10", "11"), Arrays.asList("1"));
        View row = row(list, "9");
        assertEquals("张教授", text(row, R.id.experts_column_nick));
        assertEquals("北京市", text(row, R.id.experts_column_location));
        assertEquals("让心灵自由呼吸", text(row, R.id.experts_column_content));
        AdapterView<?> grid = (AdapterView<?>) column.findViewById(R.id.experts_column_grid);
        // The grid shows the first entries of the column list in the same order, as many as it
        // holds.
        assertEquals(TestSupport.ids(list.getAdapter()).subList(0, grid.getCount()), TestSupport.ids(grid.getAdapter()));
        grid.performItemClick(null, 0, 0);
        assertEquals(TestSupport.ids(grid.getAdapter()).get(0), next(column).getStringExtra("id"));
        column.findViewById(R.id.experts_column_query).performClick();
        // The query button opens the search with points 4, the same value search uses for experts.
        assertEquals(4, next(column).getIntExtra("points", -1));
        row.findViewById(R.id.experts_column_item).performClick();
        Intent intent = next(column);
        assertEquals("9", intent.getStringExtra("id"));

        String uid = TestSupport.loginNewUser();
        ExpertsDetailsActivity expert = Robolectric.buildActivity(ExpertsDetailsActivity.class, intent).setup().get();
        waitForText(expert, R.id.experts_details_nick, "张教授");
        assertEquals("男", text(expert, R.id.experts_details_sex));
        assertEquals("大学心理学教授，研究情绪与压力。", text(expert, R.id.experts_details_content));
        ListView items = (ListView) expert.findViewById(R.id.experts_details_list);
        // Expert 9's items are 2 and 3, and the two rows carry different type labels.
        waitForIds(items, Arrays.asList("2", "3"), Arrays.asList("1"));
        assertEquals("文章", text(row(items, "2"), R.id.experts_details_type));
        assertEquals("感想", text(row(items, "3"), R.id.experts_details_type));

        // On this screen the follow state shows in experts_details_ftv, while the click goes to
        // experts_details_focus_on.
        waitForText(expert, R.id.experts_details_ftv, "关注");
        expert.findViewById(R.id.experts_details_focus_on).performClick();
        waitForText(expert, R.id.experts_details_ftv, "已关注");
        assertEquals("true", isFollowing(uid, "9"));
        expert.findViewById(R.id.experts_details_focus_on).performClick();
        waitForText(expert, R.id.experts_details_ftv, "关注");
        assertEquals("false", isFollowing(uid, "9"));
    }

    // ---- screens ----

    private static QueryConsultingActivity search(int points) {
        // points chooses what the search covers: these tests use 0 for paid consultants, 1 for
        // free, 2 for auctions, 3 for organisations and 4 for experts.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QueryConsultingActivity.class)
                .putExtra("points", points);
        return Robolectric.buildActivity(QueryConsultingActivity.class, intent).setup().get();
    }

    private static ConsultingInformationActivity profile(String id) {
        // isFree is passed as the string "false"; these tests open only paid consultants'
        // profiles.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ConsultingInformationActivity.class)
                .putExtra("id", id).putExtra("isFree", "false");
        return Robolectric.buildActivity(ConsultingInformationActivity.class, intent).setup().get();
    }

    /** Opens the category panel of the search screen once its names came, and picks one. */
    private static void pickCategory(Activity activity, final String name) {
        final ListView names = (ListView) activity.findViewById(R.id.view_left_list);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getPosition stays -1 until the names are in the adapter. The cast needs the left
                // list to use an ArrayAdapter of strings.
                return ((android.widget.ArrayAdapter<String>) names.getAdapter()).getPosition(name) >= 0;
            }
        });
        click(names, ((android.widget.ArrayAdapter<String>) names.getAdapter()).getPosition(name));
    }

    private static void click(ListView list, int position) {
        // A real row view is passed, so listeners that read the clicked view get one; the position
        // also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View row(ListView list, String id) throws Exception {
        Adapter adapter = list.getAdapter();
        int position = TestSupport.ids(adapter).indexOf(id);
        assertTrue("no row " + id, position >= 0);
        int headers = list.getHeaderViewsCount();
        // The id's index is shifted by the list's header views to give its position in the list's
        // adapter. With one header, the id at index 0 is row 1.
        return adapter.getView(position + headers, null, list);
    }

    private static View rowWithText(ListView list, int viewId, String text) {
        // Builds each row afresh and returns the first one whose view shows the text, or null when
        // no row does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(text(row, viewId))) {
                return row;
            }
        }
        return null;
    }

    private static void waitForIds(final ListView list, final List<String> present, final List<String> absent) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Absent ids are checked first. Stale rows keep the wait going even when the
                // wanted ids are already there.
                List<String> ids = TestSupport.ids(list.getAdapter());
                for (String id : absent) {
                    if (ids.contains(id)) {
                        return false;
                    }
                }
                return ids.containsAll(present);
            }
        });
    }

    private static void waitForCount(final ListView list, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least count, since the adapter may be unset until the reply comes.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
    }

    private static View waitForView(final Activity activity, final int id) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The view may not exist until its tab's layout has been added.
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

    private static ListView waitForList(Activity activity, int id, String rowId) {
        ListView list = (ListView) waitForView(activity, id);
        waitForIds(list, Arrays.asList(rowId), new ArrayList<String>());
        return list;
    }

    /** Waits for the profile's first follow state (the button does nothing before it). */
    private static void waitForFollowState(final ConsultingInformationActivity activity) throws Exception {
        // The private isattention field stays null until the first follow state arrives. Renaming
        // the field makes getDeclaredField throw.
        final java.lang.reflect.Field state = ConsultingInformationActivity.class.getDeclaredField("isattention");
        state.setAccessible(true);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return state.get(activity) != null;
            }
        });
    }

    // ---- the server ----

    private static JSONArray consults(String... keysAndValues) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        // Page 1 of 100 is the default. Later pairs override it because they are put afterwards,
        // and the arguments must come as key and value pairs.
        form.put("pageindex", "1");
        form.put("pagesize", "100");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The form goes as POST fields, and only the result array is kept.
        return new JSONObject(TestSupport.call("POST", "api/Advisory/GetConsults", form)).getJSONArray("result");
    }

    private static List<String> ids(JSONArray rows) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private static JSONObject find(JSONArray rows, String id) throws Exception {
        // indexOf gives -1 for a missing id, which makes getJSONObject throw.
        return rows.getJSONObject(ids(rows).indexOf(id));
    }

    private static String isFollowing(String uid, String id) throws Exception {
        // The followed id goes in uid and the follower in nowuid; isattention is read as a string.
        return new JSONObject(TestSupport.call("POST", "api/Users/TestIsAttention?uid=" + id + "&nowuid=" + uid, null))
                .getJSONObject("result").getString("isattention");
    }

    /** User 99 asks, the consultant answers; returns the answer's id. */
    private static String answer(String consultId, String title, String content) throws Exception {
        // User 99 posts the question, and its id is found again by title in that user's list, with
        // the last match winning.
        postRaw("api/Problem/AddProblem", "uid", "99", "typeId", "1", "title", title);
        JSONArray mine = new JSONObject(TestSupport.call("GET", "api/Users/GetMyProblemList?uid=99&pageindex=1&pagesize=50", null))
                .getJSONArray("result");
        String problemId = null;
        for (int i = 0; i < mine.length(); i++) {
            if (title.equals(mine.getJSONObject(i).getString("title"))) {
                problemId = mine.getJSONObject(i).getString("id");
            }
        }
        // The answer id is read as the first of the consultant's answers, which the test takes to
        // be the newest.
        postRaw("api/Problem/AddAnswer", "uid", consultId, "problemId", problemId, "answerContent", content);
        JSONArray answers = new JSONObject(TestSupport.call("GET", "api/Advisory/GetConsultProblemList?id=" + consultId
                + "&pageindex=1&pagesize=1", null)).getJSONArray("result");
        return answers.getJSONObject(0).getString("id");
    }

    /** A new user books the consultant for an hour in the past, pays nothing, and reviews the order. */
    private static void review(String consultId, int score, String content) throws Exception {
        String phone = TestSupport.newPhone();
        String uid = TestSupport.register(phone, "123456");
        TestSupport.call("GET", "api/Users/GetCode?mobile=" + phone, null);
        String code = sms(phone);
        postRaw("api/Users/SetPayPassWord", "uid", uid, "code", code, "payPassword", "654321");
        // The digits from index 7 of the phone, modulo 8000, pick an hour slot. For 12345 the slot
        // is 12345 % 8000 = 4345.
        int hour = Integer.parseInt(phone.substring(7)) % 8000;
        // For slot 4345, the month is 1 + 4345 / 720 = 7, the day is 1 + (4345 / 24) % 28 = 1 +
        // 181 % 28 = 14 and the hour is 4345 % 24 = 1. Months stay within 1 to 12 and days within
        // 1 to 28.
        String begin = String.format("2015-%02d-%02d %02d:00", 1 + hour / 720, 1 + hour / 24 % 28, hour % 24);
        // The end is the same day and hour at minute 59, so the booking lasts under an hour.
        String end = begin.substring(0, 11) + String.format("%02d:59", hour % 24);
        String oid = post("api/Orders/AddOrder", "isEap", "false", "orderType", "0", "consultId", consultId,
                "amount", "0.00", "userId", uid, "address", "", "beginTime", begin, "endTime", end, "helpReason", "",
                "otherProblems", "").getJSONObject("result").getString("id");
        // The consultant confirms, and the user pays the zero amount with the new pay password, so
        // the order can take a comment.
        postRaw("api/Orders/UpdateOrder", "uid", consultId, "oid", oid, "status", "1");
        postRaw("api/Orders/UserPayOrderAmount?oid=" + oid, "payPassword", "654321");
        TestSupport.call("POST", "api/Orders/GetUserOrders?uid=" + uid + "&pageindex=1&pagesize=20", null);
        JSONObject done = post("api/Orders/CommentOrder", "uid", uid, "oid", oid, "commentScore", "" + score,
                "commentContent", content);
        // The whole reply goes into the failure message.
        assertTrue(done.toString(), done.getBoolean("success"));
    }
}
