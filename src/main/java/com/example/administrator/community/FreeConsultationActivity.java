/*
 * Shows a paged, filterable list of consultants. Four filter panels in an ExpandTabView and
 * pull-down or pull-up gestures on the list change shared query fields and the page number, then
 * call getData. getData posts all those fields to the consult endpoint. freeConsultationHandler
 * parses each reply and appends the rows to loadingList, which is the adapter's backing list. A
 * filter change or pull-down clears that list and resets page to 1, so results always start over.
 * A pull-up appends the next page.
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.community.Adapter.FreeConsultationAdapter;
import com.example.administrator.community.Bean.FreeConsultationInfo;
import com.example.administrator.community.Bean.StringInfo;
import com.example.administrator.community.Bean.ViewAllInfo;
import com.example.administrator.community.View.ExView.ExpandTabView;
import com.example.administrator.community.View.ExView.ViewAll;
import com.example.administrator.community.View.ExView.ViewArea;
import com.example.administrator.community.View.ExView.ViewPrice;
import com.example.administrator.community.View.ExView.ViewScreening;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestNormalMore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由咨询
 */
public class FreeConsultationActivity extends Activity {
	/** 自由咨询列表 */
	private PullToRefreshListView free_consultation_list;
	/** 返回 */
	private ImageView free_consultation_return;
	/** 查询 */
	private LinearLayout free_consultation_query;
	/** 筛选栏 */
	private ExpandTabView expandtab_free_consultation;
	/**
	 * Backing list handed to the adapter. It is cleared on every filter change or pull-down, and
	 * each reply appends one page to it.
	 */
	private List<FreeConsultationInfo> loadingList = new ArrayList<FreeConsultationInfo>();

	private FreeConsultationAdapter freeConsultationAdapter;
	/**
	 * Rebuilt for each non-empty reply. Rows are added to loadingList only after every row in the
	 * reply parses.
	 */
	private List<FreeConsultationInfo> freeConsultationInfoList;

	private ViewAll viewAll;
	private ViewPrice viewPrice;
	private ViewArea viewArea;
	private ViewScreening viewScreening;
	/**
	 * Index in this list is the tab index of the filter bar. getPositon and the setTitle calls in
	 * initVaule depend on the order all, price, area, screening.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String url = "api/Advisory/GetConsults";
	/** 是否免费 */
	private boolean isFree = true;
	/** 一级分类id(多个以,分隔) */
	private String categoryId = "";
	/** 城市id(为0查询全部) */
	private String cityId = "0";
	/** 性别id(为0查询全部,1:男,2:女) */
	private String sexId = "0";
	/** 年龄id(为0查询全部,1:30岁以下,2:30-45岁,3:45岁以上) */
	private String ageId = "0";
	/** 等级id(为0查询全部,1:5级以下,2:5-10级,3:10-15级,4:15-20级,5:20级以上) */
	private String gradeId = "0";
	/** 血型(多个以,分隔) */
	private String blood = "";
	/** 星座(多个以,分隔) */
	private String constellation = "";
	/** 价格排序(1:从低到高,2:从高到低) */
	private int priceOrder = 0;
	/** 当前页数 */
	private int page = 1;
	/** 当前页显示的记录条数 */
	private int pageSize = 10;
	/** 父级分类Id */
	private String parentCategoryId = "";
	/** 检索关键字 */
	private String keyword = "";
	/** loading dialog **/
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView creates the four filter views before initVaule registers
		// them and initListener attaches to them. implementEventListView creates the adapter
		// before getData, because replies and listeners call notifyDataSetChanged on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_consultation);
		dialog = new LoadingDialog(this);
		initView();
		initVaule();
		initListener();
		implementEventListView();
		getData();
	}

	private void initVaule() {
		mViewArray.add(viewAll);
		mViewArray.add(viewPrice);
		mViewArray.add(viewArea);
		mViewArray.add(viewScreening);
		ArrayList<String> mTextArray = new ArrayList<String>();
		// Four placeholder titles, one per panel. They are replaced straight away by each panel's
		// own getShowText.
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		mTextArray.add("");
		expandtab_free_consultation.setValue(mTextArray, mViewArray);
		expandtab_free_consultation.setTitle(viewAll.getShowText(), 0);
		expandtab_free_consultation.setTitle(viewPrice.getShowText(), 1);
		expandtab_free_consultation.setTitle(viewArea.getShowText(), 2);
		expandtab_free_consultation.setTitle(viewScreening.getShowText(), 3);
	}

	private void initListener() {
		viewAll.setOnSelectListener(new ViewAll.OnSelectListener() {

			@Override
			public void getValue(String showText, List<ViewAllInfo> checkList) {
				// Collapses the panel and updates tab 0's title. It then restarts paging from page
				// 1 with a cleared list.
				onRefresh(viewAll, showText);
				loadingList.clear();
				page = 1;
				StringBuffer stringBuffer = new StringBuffer();
				// Joins the selected ids with commas and drops the trailing comma. For ids 3 and 7
				// this gives "3,7," and then "3,7". An empty selection sends an empty string.
				if (checkList.size() != 0) {
					for (int i = 0; i < checkList.size(); i++) {
						stringBuffer.append(checkList.get(i).getId()).append(",");
					}
					categoryId = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
				} else {
					categoryId = "";
				}
				getData();
				// Runs before the reply arrives, so the emptied list shows until the handler
				// appends the new rows.
				freeConsultationAdapter.notifyDataSetChanged();
			}
		});

		viewArea.setOnSelectListener(new ViewArea.OnSelectListener() {

			@Override
			public void getValue(String showText, String cid) {
				onRefresh(viewArea, showText);
				loadingList.clear();
				page = 1;
				cityId = cid;
				getData();
				freeConsultationAdapter.notifyDataSetChanged();
			}
		});

		viewPrice.setOnSelectListener(new ViewPrice.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewPrice, showText);
				loadingList.clear();
				page = 1;
				// Only these two texts set priceOrder and request data. Any other text leaves
				// priceOrder unchanged and sends no request, although the list has already been
				// cleared.
				if (showText.equals("从低到高")) {
					priceOrder = 1;
					getData();
					freeConsultationAdapter.notifyDataSetChanged();
				} else if (showText.equals("从高到低")) {
					priceOrder = 2;
					getData();
					freeConsultationAdapter.notifyDataSetChanged();
				}
			}
		});

		viewScreening.setOnSelectListener(new ViewScreening.OnSelectListener() {

			@Override
			public void getValue(String showText, String sexText, String ageText, String levelText,
					List<StringInfo> checkList, List<StringInfo> checkLists) {
				onRefresh(viewScreening, showText);
				loadingList.clear();
				page = 1;
				// Maps the chosen label to the numeric ids documented on the fields. Any label not
				// matched, including an empty one, becomes "0", meaning no filter.
				if (sexText.equals("男")) {
					sexId = "1";
				} else if (sexText.equals("女")) {
					sexId = "2";
				} else {
					sexId = "0";
				}

				if (ageText.equals("30岁以下")) {
					ageId = "1";
				} else if (ageText.equals("30至45岁")) {
					ageId = "2";
				} else if (ageText.equals("45岁以上")) {
					ageId = "3";
				} else {
					ageId = "0";
				}

				if (levelText.equals("5级以下")) {
					gradeId = "1";
				} else if (levelText.equals("5至10级")) {
					gradeId = "2";
				} else if (levelText.equals("10至15级")) {
					gradeId = "3";
				} else if (levelText.equals("15至20级")) {
					gradeId = "4";
				} else if (levelText.equals("20级以上")) {
					gradeId = "5";
				} else {
					gradeId = "0";
				}

				StringBuffer strbu = new StringBuffer();
				// Same comma join as the category filter. Blood types come from the first list and
				// constellations from the second.
				if (checkList.size() != 0) {
					for (int i = 0; i < checkList.size(); i++) {
						strbu.append(checkList.get(i).getId()).append(",");
					}
					blood = strbu.deleteCharAt(strbu.length() - 1).toString();
				} else {
					blood = "";
				}

				StringBuffer strb = new StringBuffer();
				if (checkLists.size() != 0) {
					for (int i = 0; i < checkLists.size(); i++) {
						strb.append(checkLists.get(i).getId()).append(",");
					}
					constellation = strb.deleteCharAt(strb.length() - 1).toString();
				} else {
					constellation = "";
				}
				getData();
				freeConsultationAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		free_consultation_list = (PullToRefreshListView) findViewById(R.id.free_consultation_list);
		free_consultation_return = (ImageView) findViewById(R.id.free_consultation_return);
		free_consultation_query = (LinearLayout) findViewById(R.id.free_consultation_query);
		expandtab_free_consultation = (ExpandTabView) findViewById(R.id.expandtab_free_consultation);
		viewAll = new ViewAll(this);
		viewPrice = new ViewPrice(this);
		viewArea = new ViewArea(this);
		viewScreening = new ViewScreening(this);

		// Wires the back and query buttons here, since their views were just looked up.
		implementEvent();

	}

	private void implementEvent() {
		/** 返回 */
		free_consultation_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 查询 */
		free_consultation_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the search screen with an int extra "points" of 1.
				startActivity(new Intent(FreeConsultationActivity.this, QueryConsultingActivity.class).putExtra(
						"points", 1));
			}
		});
	}

	private void implementEventListView() {
		// BOTH allows pull-down to reload from page 1 and pull-up to load the next page.
		free_consultation_list.setMode(PullToRefreshBase.Mode.BOTH);
		new Tools().init(free_consultation_list);
		freeConsultationAdapter = new FreeConsultationAdapter(this, loadingList);
		free_consultation_list.setAdapter(freeConsultationAdapter);
		free_consultation_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadingList.clear();
				page = 1;
				getData();
				// The refresh indicator is closed after a fixed delay by FinishRefresh, not when
				// the reply arrives.
				new FinishRefresh().execute();
				freeConsultationAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request and is lowered again if there is no
				// network or the reply holds no usable rows.
				page++;
				getData();
				new FinishRefresh().execute();
				freeConsultationAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sleeps one second off the UI thread, then calls onRefreshComplete on the UI thread in
	 * onPostExecute. An interrupt only shortens the wait.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			free_consultation_list.onRefreshComplete();
		}
	}

	public void getData() {
		// With no network nothing is sent. A page raised by pull-up is lowered back, so the next
		// pull-up asks for the same page again.
		if (!ActivityUtil.isNetWorkAvailable(this)) {
			WinToast.toast(this, R.string.network_error_info);
			if (page > 1) {
				page--;
			}
		} else {
			// The loading dialog is shown only for a first-page load, not when appending later
			// pages.
			if (page == 1) {
				if (dialog != null) {
					dialog.show();
				}
			}
			// Hashtable throws on null values, so every string field put here must be non-null.
			// All of them start as non-null strings.
			Map<String, String> map = new Hashtable<String, String>();
			map.put("isFree", isFree + "");
			map.put("categoryId", categoryId);
			map.put("cityId", cityId);
			map.put("sexId", sexId + "");
			map.put("ageId", ageId + "");
			map.put("gradeId", gradeId + "");
			map.put("blood", blood);
			map.put("constellation", constellation);
			map.put("priceOrder", priceOrder + "");
			// Pages are 1-based; page 1 is the first page.
			map.put("pageindex", page + "");
			map.put("pagesize", pageSize + "");
			map.put("parentCategoryId", parentCategoryId);
			map.put("keyword", keyword);
			// The handler given to this constructor is where this file handles replies with what
			// 1.
			new RequestNormalMore(freeConsultationHandler);
			RequestNormalMore.postResult(url, this, dialog, map, 1);
		}
	}

	private Handler freeConsultationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Matches the 1 passed as the last argument of postResult. The reply text is expected
			// in msg.obj.
			case 1:
				String result = (String) msg.obj;
				Log.e("========", "=====result-" + result);
				try {
					JSONObject jsObject = new JSONObject(result);
					// Reads the "result" array. A missing key or malformed text goes to the catch
					// block.
					JSONArray jsonArray = jsObject.getJSONArray("result");
					if (jsonArray.length() != 0) {
						freeConsultationInfoList = new ArrayList<FreeConsultationInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							FreeConsultationInfo freeConsultationInfo = new FreeConsultationInfo();
							// Uses getString for every field, so a single row missing any key
							// throws JSONException. The whole page is then dropped, because
							// nothing is added until after the loop.
							freeConsultationInfo.setIsFree(jsonObject.getString("isFree"));
							freeConsultationInfo.setId(jsonObject.getString("id"));
							freeConsultationInfo.setFace(jsonObject.getString("face"));
							freeConsultationInfo.setNickName(jsonObject.getString("nickName"));
							freeConsultationInfo.setSex(jsonObject.getString("sex"));
							freeConsultationInfo.setAge(jsonObject.getString("age"));
							freeConsultationInfo.setBlood(jsonObject.getString("blood"));
							freeConsultationInfo.setConstellation(jsonObject.getString("constellation"));
							freeConsultationInfo.setUsertype(jsonObject.getString("usertype"));
							freeConsultationInfo.setGradeName(jsonObject.getString("gradeName"));
							freeConsultationInfo.setStatus(jsonObject.getString("status"));
							freeConsultationInfo.setCityId(jsonObject.getString("cityId"));
							freeConsultationInfo.setCityName(jsonObject.getString("cityName"));
							freeConsultationInfo.setGraphicPrice(jsonObject.getString("graphicPrice"));
							freeConsultationInfo.setCommentNum(jsonObject.getString("commentNum"));
							freeConsultationInfoList.add(freeConsultationInfo);
						}
						loadingList.addAll(freeConsultationInfoList);
						freeConsultationAdapter.notifyDataSetChanged();
					} else if (page > 1) {
						page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the page number is rolled back the same way, so the page
					// can be requested again.
					if (page > 1) {
						page--;
					}
				}
				break;

			default:
				break;
			}
		};
	};
	private void onRefresh(View view, String showText) {
		// Closes the open filter panel before the title is updated.
		expandtab_free_consultation.onPressBack();
		int position = getPositon(view);
		// Skips views not in mViewArray (position -1) and titles that have not changed.
		if (position >= 0 && !expandtab_free_consultation.getTitle(position).equals(showText)) {
			expandtab_free_consultation.setTitle(showText, position);
		}
	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, not equals, because the panels are matched as instances.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The filter bar is given the back press first. The activity finishes only when
		// onPressBack returns false.
		if (!expandtab_free_consultation.onPressBack()) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog in case a request was still showing it when the activity
		// was destroyed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
