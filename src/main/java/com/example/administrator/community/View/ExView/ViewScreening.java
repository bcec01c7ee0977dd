/*
 * Builds a two-level filter panel inside a RelativeLayout. Tapping one of five top rows records
 * the open category in index and shows its detail panel: a group of single-choice buttons, or a
 * multi-select list driven by ViewScreening_twoAdapter. The detail confirm button copies the
 * pending pick into that row's StringInfo content and returns to the top list. The detail remove
 * button clears only that pick. The top-level pair either wipes every category or passes all picks
 * to OnSelectListener. Single picks live in three String fields, and multi picks live in checkList
 * and checkLists.
 */
package com.example.administrator.community.View.ExView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Adapter.ViewScreening_twoAdapter;
import com.example.administrator.community.Bean.StringInfo;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.AllHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * All three constructors end in init, so the view behaves the same whether it is built in code or
 * inflated from XML. The hide and show methods required by ViewBaseAction are empty.
 */
public class ViewScreening extends RelativeLayout implements ViewBaseAction, View.OnClickListener {
    /**
     * Backs the top list with one StringInfo per category. Its id is the index as a string, and
     * its content holds the confirmed text that ViewScreeningAdapter shows beside the name. The
     * confirm handler writes to positions 0 to 4 directly.
     */
    private List<StringInfo> itemTitleList;
    /**
     * In the two multi-select source lists, a row's list position equals its index here. The
     * row-click handlers, the remove loops and the static selection map all rely on that.
     */
    private List<StringInfo> itemBloodList;
    private List<StringInfo> itemSeatList;
    /**
     * Order matters: top-list position 0 to 4 becomes index 1 to 5, and that index picks the panel
     * to open. Reordering this array would desynchronise every switch below.
     */
    private final String[] itemTitle = {"性别","年龄段","等级","血型","星座"};
    /**
     * The four entries here and the twelve below fill the two multi-select lists. Their sizes
     * bound the loops in the remove handler and in syncSelecteds.
     */
    private final String[] itemBlood = {"A型","B型","O型","AB型"};
    private final String[] itemSeat = {"白羊座","金牛座","双子座","巨蟹座","狮子座",
                                        "处女座","天秤座","天蝎座","射手座","摩羯座",
                                        "水瓶座","双鱼座"};
  private Context mContext;
  /**
   * Receives the final picks. It stays null until setOnSelectListener is called, and the top-level
   * confirm button calls it directly, so a listener must be registered before that button can be
   * tapped.
   */
  private OnSelectListener mOnSelectListener;
  private ListView screening_listView1,screening_listView2,screening_listView3;
  private TextView screening_remove,screening_confirm,screening_removetwo,screening_confirmtwo;
  private TextView rb_male,rb_female,age_s,age_ss,age_ssy,level_wy,level_ws,level_ssw,level_swe,level_ery;
  /**
   * The clear-all handler replaces this adapter wholesale. The confirm handler calls
   * notifyDataSetChanged on whichever instance is current at that moment.
   */
  private ViewScreeningAdapter adapter;
  /**
   * Holder of the last tapped multi-select row. Both list click handlers share it, and it is only
   * read within the click that set it.
   */
  private AllHolder mHolder;
  private LinearLayout screening_sex,screening_age,screening_level;
  /**
   * Rebuilt each time a multi-select list is opened or cleared. One field serves both lists, so it
   * refers only to the list most recently opened or cleared.
   */
  private ViewScreening_twoAdapter adapterTwo;
  /**
   * Never reassigned in this class, so getShowText and the listener always receive this initial
   * value.
   */
  private String showText = "筛选";// 默认
  /**
   * Pending single-choice picks, where an empty string means nothing is picked. They reach
   * itemTitleList only when the detail confirm button is pressed, but the listener receives them
   * as they stand.
   */
  private String sexText= "";
  private String ageText= "";
  private String levelText= "";
  /**
   * Checked rows of the first multi-select list, in tap order. It holds the same instances as
   * itemBloodList, so the later remove and contains calls find the exact objects that were added.
   */
  private List<StringInfo> checkList = new ArrayList<>();
  /**
   * Same role for the second multi-select list, holding instances from itemSeatList.
   */
  private List<StringInfo> checkLists = new ArrayList<>();
  /**
   * Tracks which detail panel is open. It is 0 before any top row is tapped, then 1 for
   * screening_sex, 2 for screening_age, 3 for screening_level, 4 for screening_listView2 and 5 for
   * screening_listView3. The remove and confirm switches have no case for 0, so they do nothing
   * then.
   */
  private int index=0;

  /**
   * Code construction path; it ends in init like the other two constructors.
   */
  public ViewScreening(Context context) {
    super(context);
    init(context);
  }

  /**
   * Path used when the view is inflated from XML.
   */
  public ViewScreening(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ViewScreening(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Returns showText, which keeps its initial value because nothing in this class changes it.
   */
  public String getShowText() {
    return showText;
  }
  /**
   * Inflates view_screening with attachToRoot set to true, so the XML children become children of
   * this view. It then looks up every child, builds the three StringInfo lists and installs all
   * click handlers. Every findViewById cast assumes the layout has that id with that widget type.
   */
  private void init(Context context) {
    mContext = context;
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mInflater.inflate(R.layout.view_screening, this, true);
      screening_listView1 = (ListView) findViewById(R.id.screening_listView1);
      screening_listView2 = (ListView) findViewById(R.id.screening_listView2);
      screening_listView3 = (ListView) findViewById(R.id.screening_listView3);
      screening_remove = (TextView) findViewById(R.id.screening_remove);
      screening_confirm = (TextView) findViewById(R.id.screening_confirm);
      screening_removetwo = (TextView) findViewById(R.id.screening_removetwo);
      screening_confirmtwo = (TextView) findViewById(R.id.screening_confirmtwo);
      screening_sex = (LinearLayout) findViewById(R.id.screening_sex);
      screening_age = (LinearLayout) findViewById(R.id.screening_age);
      screening_level = (LinearLayout) findViewById(R.id.screening_level);
      rb_male = (TextView) findViewById(R.id.rb_male);
      // All ten single-choice buttons share this view's own onClick, which dispatches on the view
      // id.
      rb_male.setOnClickListener(this);
      rb_female = (TextView) findViewById(R.id.rb_female);
      rb_female.setOnClickListener(this);
      age_s = (TextView) findViewById(R.id.age_s);
      age_s.setOnClickListener(this);
      age_ss = (TextView) findViewById(R.id.age_ss);
      age_ss.setOnClickListener(this);
      age_ssy = (TextView) findViewById(R.id.age_ssy);
      age_ssy.setOnClickListener(this);
      level_wy = (TextView) findViewById(R.id.level_wy);
      level_wy.setOnClickListener(this);
      level_ws = (TextView) findViewById(R.id.level_ws);
      level_ws.setOnClickListener(this);
      level_ssw = (TextView) findViewById(R.id.level_ssw);
      level_ssw.setOnClickListener(this);
      level_swe = (TextView) findViewById(R.id.level_swe);
      level_swe.setOnClickListener(this);
      level_ery = (TextView) findViewById(R.id.level_ery);
      level_ery.setOnClickListener(this);
      // Title rows start with empty content, so the adapter shows nothing beside each name until
      // that category is confirmed.
      itemTitleList = new ArrayList<>();
      for (int i = 0; i < itemTitle.length; i++) {
          StringInfo stringInfo =new StringInfo();
          stringInfo.setName(itemTitle[i]);
          stringInfo.setId(i+"");
          stringInfo.setContent("");
          itemTitleList.add(stringInfo);
      }
      // Rows in the two multi-select lists set no content. Only their name is read later, when
      // confirm joins the checked names.
      itemBloodList = new ArrayList<>();
      for (int i = 0; i < itemBlood.length; i++) {
          StringInfo stringInfo =new StringInfo();
          stringInfo.setName(itemBlood[i]);
          stringInfo.setId(i+"");
          itemBloodList.add(stringInfo);
      }
      itemSeatList = new ArrayList<>();
      for (int i = 0; i < itemSeat.length; i++) {
          StringInfo stringInfo =new StringInfo();
          stringInfo.setName(itemSeat[i]);
          stringInfo.setId(i+"");
          itemSeatList.add(stringInfo);
      }
      // Debug log of the title count, which is five once the loop above has run.
      Log.e("==========","=============itemTitleList="+itemTitleList.size());
      // 设置adapter
      adapter = new ViewScreeningAdapter(context);
      screening_listView1.setAdapter(adapter);
      adapter.notifyDataSetChanged();
      // Opens the detail panel for the tapped category. It sets index to position plus one, hides
      // the top list and the clear-all/confirm-all buttons, and shows the per-panel remove/confirm
      // pair with the one matching panel. Example: tapping row 3 sets index to 4 and shows
      // screening_listView2.
      screening_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              switch (position){
                  case 0:
                      index=1;
                      // Each case sets the visibility of every panel and button it affects, so the
                      // result does not depend on what was showing before.
                      screening_removetwo.setVisibility(View.GONE);
                      screening_confirmtwo.setVisibility(View.GONE);
                      screening_remove.setVisibility(View.VISIBLE);
                      screening_confirm.setVisibility(View.VISIBLE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_listView1.setVisibility(View.GONE);
                      screening_sex.setVisibility(View.VISIBLE);
                      screening_age.setVisibility(View.GONE);
                      screening_level.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.GONE);
                      break;
                  case 1:
                      index=2;
                      screening_removetwo.setVisibility(View.GONE);
                      screening_confirmtwo.setVisibility(View.GONE);
                      screening_remove.setVisibility(View.VISIBLE);
                      screening_confirm.setVisibility(View.VISIBLE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_sex.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_listView1.setVisibility(View.GONE);
                      screening_age.setVisibility(View.VISIBLE);
                      screening_level.setVisibility(View.GONE);
                      break;
                  case 2:
                      index=3;
                      screening_removetwo.setVisibility(View.GONE);
                      screening_confirmtwo.setVisibility(View.GONE);
                      screening_remove.setVisibility(View.VISIBLE);
                      screening_confirm.setVisibility(View.VISIBLE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_listView1.setVisibility(View.GONE);
                      screening_sex.setVisibility(View.GONE);
                      screening_level.setVisibility(View.VISIBLE);
                      break;
                  case 3:
                      index=4;
                      screening_removetwo.setVisibility(View.GONE);
                      screening_confirmtwo.setVisibility(View.GONE);
                      screening_remove.setVisibility(View.VISIBLE);
                      screening_confirm.setVisibility(View.VISIBLE);
                      screening_level.setVisibility(View.GONE);
                      screening_sex.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_listView1.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.VISIBLE);
                      // A fresh adapter is made on each opening. syncSelecteds runs before
                      // setAdapter, so when rows are drawn the static map reflects this list's
                      // checked rows rather than the other list's.
                      adapterTwo = new ViewScreening_twoAdapter(mContext,itemBloodList,checkList);
                      syncSelecteds(itemBloodList, checkList);
                      screening_listView2.setAdapter(adapterTwo);
                      break;
                  case 4:
                      index=5;
                      screening_removetwo.setVisibility(View.GONE);
                      screening_confirmtwo.setVisibility(View.GONE);
                      screening_remove.setVisibility(View.VISIBLE);
                      screening_confirm.setVisibility(View.VISIBLE);
                      screening_level.setVisibility(View.GONE);
                      screening_sex.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_listView1.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.VISIBLE);
                      // Same as the case above for the second list. checkLists survives between
                      // openings, so rows checked earlier come back checked.
                      adapterTwo = new ViewScreening_twoAdapter(mContext,itemSeatList,checkLists);
                      syncSelecteds(itemSeatList, checkLists);
                      screening_listView3.setAdapter(adapterTwo);
                      break;
              }
          }
      });
      // Toggles one row of the first list. It expects the adapter to have tagged each row view
      // with an AllHolder whose tv_tow_all is checkable. It flips that state, records it in the
      // static map, updates checkList and restyles the row directly without re-binding the list.
      screening_listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              mHolder = (AllHolder) view.getTag();
              mHolder.tv_tow_all.toggle();
              // The selection map is a static field on the adapter class keyed only by row
              // position, so the blood-type list and the constellation list write into the same
              // map; row 2 in one list and row 2 in the other share one entry, so the map is
              // reloaded from the open list's checked items whenever a picker is opened.
              ViewScreening_twoAdapter.isSelecteds.put(position, mHolder.tv_tow_all.isChecked());
              // Checked rows get the background colour, wire text and a visible icon; unchecked
              // rows get panelC, NavbarFont and a hidden icon. The single-choice buttons use the
              // same two styles.
              if (mHolder.tv_tow_all.isChecked()){
                  // add appends, so the text joined on confirm follows tap order.
                  checkList.add(itemBloodList.get(position));
                  mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.background));
                  mHolder. tv_tow_all.setTextColor(getResources().getColor(R.color.wire));
                  mHolder.iv_tow_all.setVisibility(View.VISIBLE);
              }else {
                  // The object removed here comes from itemBloodList.get(position), the same call
                  // that produced the added one, so the list finds it.
                  checkList.remove(itemBloodList.get(position));
                  mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.panelC));
                  mHolder. tv_tow_all.setTextColor(getResources().getColor(R.color.NavbarFont));
                  mHolder.iv_tow_all.setVisibility(View.GONE);
              }
          }
      });
      // Mirror of the handler above for the second list, using itemSeatList and checkLists.
      screening_listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              mHolder = (AllHolder) view.getTag();
              mHolder.tv_tow_all.toggle();
              ViewScreening_twoAdapter.isSelecteds.put(position, mHolder.tv_tow_all.isChecked());
              if (mHolder.tv_tow_all.isChecked()){
                  checkLists.add(itemSeatList.get(position));
                  mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.background));
                  mHolder. tv_tow_all.setTextColor(getResources().getColor(R.color.wire));
                  mHolder.iv_tow_all.setVisibility(View.VISIBLE);
              }else {
                  checkLists.remove(itemSeatList.get(position));
                  mHolder.ll_tow_all.setBackgroundColor(getResources().getColor(R.color.panelC));
                  mHolder. tv_tow_all.setTextColor(getResources().getColor(R.color.NavbarFont));
                  mHolder.iv_tow_all.setVisibility(View.GONE);
              }
          }
      });
      // Clears only the open panel's pending pick. For the button panels it empties the text field
      // and restores the unselected style. The category's confirmed content in itemTitleList is
      // untouched until confirm is pressed again.
      screening_remove.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              switch (index){
                  case 1:
                      sexText = "";
                      rb_male.setBackgroundColor(getResources().getColor(R.color.panelC));
                      rb_male.setTextColor(getResources().getColor(R.color.NavbarFont));
                      rb_female.setBackgroundColor(getResources().getColor(R.color.panelC));
                      rb_female.setTextColor(getResources().getColor(R.color.NavbarFont));
                      break;
                  case 2:
                      ageText = "";
                      age_s.setBackgroundColor(getResources().getColor(R.color.panelC));
                      age_s.setTextColor(getResources().getColor(R.color.NavbarFont));
                      age_ss.setBackgroundColor(getResources().getColor(R.color.panelC));
                      age_ss.setTextColor(getResources().getColor(R.color.NavbarFont));
                      age_ssy.setBackgroundColor(getResources().getColor(R.color.panelC));
                      age_ssy.setTextColor(getResources().getColor(R.color.NavbarFont));
                      break;
                  case 3:
                      levelText = "";
                      level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
                      level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                      level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                      level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                      level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                      level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                      level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                      level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                      level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                      level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
                      break;
                case 4:
                    // Unboxing isSelecteds.get(i) needs an entry for every i below the list size.
                    // index becomes 4 only in the branch that first ran syncSelecteds over keys 0
                    // to 3, so those entries exist. Only checked rows are unset and dropped from
                    // checkList.
                    for (int i = 0; i < itemBloodList.size(); i++) {
                        if(ViewScreening_twoAdapter.isSelecteds.get(i)){
                            ViewScreening_twoAdapter.isSelecteds.put(i, false);
                            checkList.remove(itemBloodList.get(i));
                        }
                    }
                    // A new adapter makes every row redraw from the cleared map and list.
                    adapterTwo = new ViewScreening_twoAdapter(mContext,itemBloodList,checkList);
                    screening_listView2.setAdapter(adapterTwo);
                    break;
                case 5:
                    // Same as above for the second list. index becomes 5 only after syncSelecteds
                    // filled keys 0 to 11.
                    for (int i = 0; i < itemSeatList.size(); i++) {
                        if(ViewScreening_twoAdapter.isSelecteds.get(i)){
                            ViewScreening_twoAdapter.isSelecteds.put(i, false);
                            checkLists.remove(itemSeatList.get(i));
                        }
                    }
                    adapterTwo = new ViewScreening_twoAdapter(mContext,itemSeatList,checkLists);
                    screening_listView3.setAdapter(adapterTwo);
                    break;
              }
          }
      });
      // Clear-all wipes every category's content, all three pending texts and their button styles,
      // and both checked lists, then rebuilds the top adapter so the empty contents show. The
      // static map is left as it is; syncSelecteds reloads it from the now empty lists the next
      // time a multi-select list opens.
      screening_removetwo.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Only content is reset; names and ids stay.
              for (int i = 0; i < itemTitleList.size(); i++) {
                  itemTitleList.get(i).setContent("");
              }
              sexText = "";
              rb_male.setBackgroundColor(getResources().getColor(R.color.panelC));
              rb_male.setTextColor(getResources().getColor(R.color.NavbarFont));
              rb_female.setBackgroundColor(getResources().getColor(R.color.panelC));
              rb_female.setTextColor(getResources().getColor(R.color.NavbarFont));
              ageText = "";
              age_s.setBackgroundColor(getResources().getColor(R.color.panelC));
              age_s.setTextColor(getResources().getColor(R.color.NavbarFont));
              age_ss.setBackgroundColor(getResources().getColor(R.color.panelC));
              age_ss.setTextColor(getResources().getColor(R.color.NavbarFont));
              age_ssy.setBackgroundColor(getResources().getColor(R.color.panelC));
              age_ssy.setTextColor(getResources().getColor(R.color.NavbarFont));
              levelText = "";
              level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
              level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
              checkList.clear();
              checkLists.clear();
              // A new adapter makes every top row re-read the cleared content.
              adapter = new ViewScreeningAdapter(mContext);
              screening_listView1.setAdapter(adapter);
              adapter.notifyDataSetChanged();
          }
      });
      // Commits the open panel's pick into its title row, then returns to the top list with the
      // clear-all/confirm-all buttons. notifyDataSetChanged makes the new content appear in the
      // list.
      screening_confirm.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              switch (index){
                  case 1:
                      // Row 0 takes sexText as is, so an empty pick leaves the row with no
                      // content.
                      itemTitleList.get(0).setContent(sexText);
                      screening_listView1.setVisibility(View.VISIBLE);
                      screening_sex.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_level.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_removetwo.setVisibility(View.VISIBLE);
                      screening_confirmtwo.setVisibility(View.VISIBLE);
                      screening_remove.setVisibility(View.GONE);
                      screening_confirm.setVisibility(View.GONE);
                      adapter.notifyDataSetChanged();
                      break;
                  case 2:
                      itemTitleList.get(1).setContent(ageText);
                      screening_listView1.setVisibility(View.VISIBLE);
                      screening_sex.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_level.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_removetwo.setVisibility(View.VISIBLE);
                      screening_confirmtwo.setVisibility(View.VISIBLE);
                      screening_remove.setVisibility(View.GONE);
                      screening_confirm.setVisibility(View.GONE);
                      adapter.notifyDataSetChanged();
                      break;
                  case 3:
                      itemTitleList.get(2).setContent(levelText);
                      screening_listView1.setVisibility(View.VISIBLE);
                      screening_sex.setVisibility(View.GONE);
                      screening_age.setVisibility(View.GONE);
                      screening_level.setVisibility(View.GONE);
                      screening_listView2.setVisibility(View.GONE);
                      screening_listView3.setVisibility(View.GONE);
                      screening_removetwo.setVisibility(View.VISIBLE);
                      screening_confirmtwo.setVisibility(View.VISIBLE);
                      screening_remove.setVisibility(View.GONE);
                      screening_confirm.setVisibility(View.GONE);
                      adapter.notifyDataSetChanged();
                      break;
                case 4:
                    // Rebuilds row 3's content from checkList by joining names with 、. Example:
                    // tapping A型 then O型 gives A型 after the first pass and A型、O型 after the second.
                    // An empty checkList leaves the content empty. The reset to "" comes first so
                    // the first name starts a new string instead of extending the old one.
                    itemTitleList.get(3).setContent("");
                    for (int i = 0; i < checkList.size(); i++) {
                        if (itemTitleList.get(3).getContent().equals("")||itemTitleList.get(3).getContent()==null){
                            itemTitleList.get(3).setContent(checkList.get(i).getName());
                        }else {
                            itemTitleList.get(3).setContent(itemTitleList.get(3).getContent()+"、"+checkList.get(i).getName());
                        }
                    }
                    // From here on, this case matches cases 1 to 3: the top list comes back, and
                    // the detail panels and per-panel buttons are hidden.
                    screening_listView1.setVisibility(View.VISIBLE);
                    screening_sex.setVisibility(View.GONE);
                    screening_age.setVisibility(View.GONE);
                    screening_level.setVisibility(View.GONE);
                    screening_listView2.setVisibility(View.GONE);
                    screening_listView3.setVisibility(View.GONE);
                    screening_removetwo.setVisibility(View.VISIBLE);
                    screening_confirmtwo.setVisibility(View.VISIBLE);
                    screening_remove.setVisibility(View.GONE);
                    screening_confirm.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    // Same join for the second list, written into row 4.
                    itemTitleList.get(4).setContent("");
                    for (int i = 0; i < checkLists.size(); i++) {
                        if (itemTitleList.get(4).getContent().equals("")||itemTitleList.get(4).getContent()==null){
                            itemTitleList.get(4).setContent(checkLists.get(i).getName());
                        }else {
                            itemTitleList.get(4).setContent(itemTitleList.get(4).getContent()+"、"+checkLists.get(i).getName());
                        }
                    }
                    screening_listView1.setVisibility(View.VISIBLE);
                    screening_sex.setVisibility(View.GONE);
                    screening_age.setVisibility(View.GONE);
                    screening_level.setVisibility(View.GONE);
                    screening_listView2.setVisibility(View.GONE);
                    screening_listView3.setVisibility(View.GONE);
                    screening_removetwo.setVisibility(View.VISIBLE);
                    screening_confirmtwo.setVisibility(View.VISIBLE);
                    screening_remove.setVisibility(View.GONE);
                    screening_confirm.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
              }
          }
      });
      screening_confirmtwo.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Passes showText and the three texts as last picked, whether or not they were
              // confirmed. It also passes checkList and checkLists themselves, so later taps in
              // this view keep changing the lists the listener holds.
              mOnSelectListener.getValue(showText,sexText,ageText,levelText,checkList,checkLists);
          }
      });
  }

  /**
   * Keeps a single listener; a later call replaces the earlier one.
   */
  public void setOnSelectListener(OnSelectListener onSelectListener) {
    mOnSelectListener = onSelectListener;
  }
  /**
   * Overwrites keys 0 to items.size()-1 of the shared map with whether each item is in checked.
   * Keys above that range, left by the longer list, are not read by the loops in this class while
   * the shorter list is open.
   */
  private void syncSelecteds(List<StringInfo> items, List<StringInfo> checked) {
    for (int i = 0; i < items.size(); i++) {
      ViewScreening_twoAdapter.isSelecteds.put(i, checked.contains(items.get(i)));
    }
  }
  /**
   * Called only from the top-level confirm button. bloods and seats are checkList and checkLists,
   * in tap order.
   */
  public interface OnSelectListener{
      void getValue(String showItem, String sexText, String ageText, String levelText, List<StringInfo> bloods, List<StringInfo> seats);
  }
  /**
   * Empty implementation required by ViewBaseAction.
   */
  @Override
  public void hide() {
  }

  /**
   * Empty implementation required by ViewBaseAction.
   */
  @Override
  public void show() {
  }
    /**
     * Single-choice handler for the ten buttons. It stores the tapped button's text as its group's
     * pending pick, styles that button as selected and resets its siblings, so at most one button
     * per group looks selected. Ids not listed fall to default and change nothing.
     */
    @Override
    public void onClick(View v) {//事件.
        switch (v.getId()) {
            case R.id.rb_male:
                // The pick is the button's displayed label, so whatever text the layout shows is
                // what the title row and the listener receive.
                sexText = rb_male.getText().toString();
                Log.e("==============","========sexText="+sexText);
                rb_male.setBackgroundColor(getResources().getColor(R.color.background));
                rb_male.setTextColor(getResources().getColor(R.color.wire));
                rb_female.setBackgroundColor(getResources().getColor(R.color.panelC));
                rb_female.setTextColor(getResources().getColor(R.color.NavbarFont));
                // 男
                break;
            case R.id.rb_female:
                sexText = rb_female.getText().toString();
                Log.e("==============","========sexText="+sexText);
                rb_female.setBackgroundColor(getResources().getColor(R.color.background));
                rb_female.setTextColor(getResources().getColor(R.color.wire));
                rb_male.setBackgroundColor(getResources().getColor(R.color.panelC));
                rb_male.setTextColor(getResources().getColor(R.color.NavbarFont));
                // 女
                break;
            // The age buttons form a group of three, and each case resets the other two.
            case R.id.age_s:
                ageText = age_s.getText().toString();
                Log.e("==============","========sexText="+ageText);
                age_s.setBackgroundColor(getResources().getColor(R.color.background));
                age_s.setTextColor(getResources().getColor(R.color.wire));
                age_ss.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_ss.setTextColor(getResources().getColor(R.color.NavbarFont));
                age_ssy.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_ssy.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.age_ss:
                ageText = age_ss.getText().toString();
                Log.e("==============","========sexText="+ageText);
                age_ss.setBackgroundColor(getResources().getColor(R.color.background));
                age_ss.setTextColor(getResources().getColor(R.color.wire));
                age_s.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_s.setTextColor(getResources().getColor(R.color.NavbarFont));
                age_ssy.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_ssy.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.age_ssy:
                ageText = age_ssy.getText().toString();
                Log.e("==============","========sexText="+ageText);
                age_ssy.setBackgroundColor(getResources().getColor(R.color.background));
                age_ssy.setTextColor(getResources().getColor(R.color.wire));
                age_ss.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_ss.setTextColor(getResources().getColor(R.color.NavbarFont));
                age_s.setBackgroundColor(getResources().getColor(R.color.panelC));
                age_s.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            // The level buttons form a group of five, and each case resets the other four.
            case R.id.level_wy:
                levelText = level_wy.getText().toString();
                Log.e("==============","========sexText="+levelText);
                level_wy.setBackgroundColor(getResources().getColor(R.color.background));
                level_wy.setTextColor(getResources().getColor(R.color.wire));
                level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.level_ws:
                levelText = level_ws.getText().toString();
                Log.e("==============","========sexText="+levelText);
                level_ws.setBackgroundColor(getResources().getColor(R.color.background));
                level_ws.setTextColor(getResources().getColor(R.color.wire));
                level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.level_ssw:
                levelText = level_ssw.getText().toString();
                Log.e("==============","========sexText="+levelText);
                level_ssw.setBackgroundColor(getResources().getColor(R.color.background));
                level_ssw.setTextColor(getResources().getColor(R.color.wire));
                level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.level_swe:
                levelText = level_swe.getText().toString();
                Log.e("==============","========sexText="+levelText);
                level_swe.setBackgroundColor(getResources().getColor(R.color.background));
                level_swe.setTextColor(getResources().getColor(R.color.wire));
                level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ery.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ery.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            case R.id.level_ery:
                levelText = level_ery.getText().toString();
                Log.e("==============","========sexText="+levelText);
                level_ery.setBackgroundColor(getResources().getColor(R.color.background));
                level_ery.setTextColor(getResources().getColor(R.color.wire));
                level_wy.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_wy.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ws.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ws.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_ssw.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_ssw.setTextColor(getResources().getColor(R.color.NavbarFont));
                level_swe.setBackgroundColor(getResources().getColor(R.color.panelC));
                level_swe.setTextColor(getResources().getColor(R.color.NavbarFont));
                break;
            default:
                break;
        }  //end switch
    }
    /**
     * Inner, non-static adapter, so it reads itemTitleList from the enclosing view. The list is
     * filled once in init and never resized, so the count is always five and positions match list
     * indices.
     */
    public class ViewScreeningAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ViewScreeningAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Always five; see itemTitleList.
            return itemTitleList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position; StringInfo's own string id is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and fills in the category name and its confirmed
            // content. Because of that, a notifyDataSetChanged after a confirm or clear-all always
            // shows the current content.
            Holder mHolder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_all_item, null);
            mHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            mHolder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            mHolder.iv_all = (ImageView) convertView.findViewById(R.id.iv_all);
            mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            mHolder.tv_all.setText(itemTitleList.get(position).getName());
            mHolder.tv_content.setText(itemTitleList.get(position).getContent());
            return convertView;
        }
    }
    /**
     * Field bag for one top-list row's child views, filled in getView.
     */
    static class Holder{
        LinearLayout ll_all;
        TextView tv_all;
        ImageView iv_all;
        TextView tv_content;
    }
}
