/*
 * Builds a 14-cell grid from three parallel boolean arrays that the click listener, the server
 * reply and the adapter all share. onCreateView fixes mode and date from the arguments and reports
 * the empty selection at once. Then load asks the server for the day's slots, and its reply fills
 * open, booked and picked, redraws and reports again. Each tap toggles picked, redraws and
 * reports, so the host always holds the selection the grid shows. The host activity gets reports
 * only if it implements FragmentInteraction.
 */
package com.example.administrator.community.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.community.Bean.TableTimeVO;
import com.example.administrator.community.R;
import com.google.gson.Gson;

import io.rong.app.utils.XlzxUtil;
import io.rong.app.utils.VollyUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of a consultant's time table: the hour cells 08:00 to 22:00 of the day dayIndex days
 * after today, with the consultant's slots from the server (a slot with an orderId is booked).
 * mode 1 books another consultant's open slots, mode 2 picks among the logged-in consultant's own
 * open slots (changing an order's time), mode 0 marks which hours the consultant opens. Every
 * change of the selection goes to the host as "<JSON array of {beginTime,endTime}>|<date>", with
 * "[]" for none and, in modes 1 and 2, "null" for hours that do not follow one another.
 */
public class TableFragment extends Fragment {

    /**
     * Implemented by the host activity. process gets the whole current selection on every change,
     * not a difference.
     */
    public interface FragmentInteraction {
        void process(String selected);
    }

    /**
     * Cell i covers hour FIRST_HOUR + i to the next hour, so the 14 cells run from 08:00-09:00 to
     * 21:00-22:00.
     */
    private static final int FIRST_HOUR = 8;
    private static final int HOURS = 14;

    /**
     * The day as "yyyy-MM-dd". It prefixes every reported time and filters the server's slots.
     */
    private String date;
    private int mode;
    /** Per hour cell: the slot's state from the server and whether it is picked. */
    private final boolean[] open = new boolean[HOURS];
    /**
     * After a server reply a cell is never both booked and open; cells the server does not list
     * stay neither.
     */
    private final boolean[] booked = new boolean[HOURS];
    private final boolean[] picked = new boolean[HOURS];
    private BaseAdapter adapter;

    public TableFragment() {
    }

    public TableFragment(int dayIndex, String userId, int mode) {
        Bundle args = new Bundle();
        args.putInt("dayIndex", dayIndex);
        args.putString("userId", userId);
        args.putInt("mode", mode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        // Missing arguments act as mode 0 and day offset 0 (today), with a null user id.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mode = args.getInt("mode");
        Calendar day = Calendar.getInstance();
        // dayIndex 1 gives tomorrow, and Calendar rolls over month and year ends.
        day.add(Calendar.DAY_OF_MONTH, args.getInt("dayIndex"));
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        ((TextView) view.findViewById(R.id.table_date)).setText(date);

        GridView grid = (GridView) view.findViewById(R.id.table_grid);
        adapter = new CellAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Booked cells never toggle. In modes 1 and 2 only cells the server listed as free
                // can be picked, while mode 0 may pick any unbooked hour.
                if (booked[position] || (mode != 0 && !open[position])) {
                    return;
                }
                picked[position] = !picked[position];
                adapter.notifyDataSetChanged();
                report();
            }
        });
        // Reports "[]|<date>" before any data arrives, so the host starts from an empty selection
        // for this day.
        report();
        load(args.getString("userId"));
        return view;
    }

    private void load(String userId) {
        RequestQueue queue = VollyUtil.getQueue(getActivity());
        queue.add(new StringRequest(XlzxUtil.HTTP_MAIN_URL + "api/Orders/GetConsultTimeList?uid=" + userId + "&date=" + date,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Malformed JSON or a reply without result leaves the grid as it was; a
                        // network error is ignored the same way.
                        TableTimeVO vo;
                        try {
                            vo = new Gson().fromJson(s, TableTimeVO.class);
                        } catch (RuntimeException e) {
                            return;
                        }
                        if (vo == null || vo.result == null) {
                            return;
                        }
                        for (TableTimeVO.TableTimeMessage slot : vo.result) {
                            int i = hourIndex(slot.beginTime);
                            if (i < 0) {
                                continue;
                            }
                            // An orderId that is null, empty or the text "null" means the slot is
                            // free.
                            boolean isBooked = slot.orderId != null && slot.orderId.length() > 0 && !slot.orderId.equals("null");
                            booked[i] = isBooked;
                            open[i] = !isBooked;
                            // In mode 0 every free slot starts picked, so the consultant sees and
                            // reports the hours already opened. In the other modes a reply clears
                            // any pick in the listed cells.
                            picked[i] = mode == 0 && !isBooked;
                        }
                        // The reply may arrive after the fragment is detached. The arrays are
                        // still updated, but the redraw and the report are skipped.
                        if (isAdded()) {
                            adapter.notifyDataSetChanged();
                            report();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /** The cell of a "yyyy-MM-dd HH:mm:ss" time on this fragment's date, or -1. */
    private int hourIndex(String time) {
        // The startsWith check drops slots of other days. E.g. "<date> 09:30:00" gives the
        // substring "09", and 9 - 8 = 1, the 09:00-10:00 cell. Hours before 08 or from 22 give -1.
        if (time == null || time.length() < 13 || !time.startsWith(date)) {
            return -1;
        }
        try {
            int i = Integer.parseInt(time.substring(11, 13)) - FIRST_HOUR;
            return i >= 0 && i < HOURS ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String hour(int h) {
        // Zero-pads to two digits: 8 gives "08:00", 22 gives "22:00".
        return (h < 10 ? "0" : "") + h + ":00";
    }

    private void report() {
        // Also returns when the fragment has no activity, since instanceof is false for null.
        if (!(getActivity() instanceof FragmentInteraction)) {
            return;
        }
        JSONArray slots = new JSONArray();
        int last = -1;
        boolean gap = false;
        try {
            for (int i = 0; i < HOURS; i++) {
                if (picked[i]) {
                    // Picks at cells 2, 3 and 5 set gap, because 5 does not follow 3.
                    if (last >= 0 && i != last + 1) {
                        gap = true;
                    }
                    last = i;
                    JSONObject slot = new JSONObject();
                    // Seconds are appended, so times read "<date> 10:00:00", the same shape
                    // hourIndex parses.
                    slot.put("beginTime", date + " " + hour(FIRST_HOUR + i) + ":00");
                    slot.put("endTime", date + " " + hour(FIRST_HOUR + i + 1) + ":00");
                    slots.put(slot);
                }
            }
        } catch (JSONException e) {
            return;
        }
        // Mode 0 sends split hours as the array. Modes 1 and 2 send the literal "null" instead,
        // e.g. "null|<date>".
        String json = gap && mode != 0 ? "null" : slots.toString();
        ((FragmentInteraction) getActivity()).process(json + "|" + date);
    }

    private class CellAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return HOURS;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the grid offers one. Every property is reset below,
            // so nothing from an earlier cell's look remains.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            String text = hour(FIRST_HOUR + position) + "-" + hour(FIRST_HOUR + position + 1);
            // The order decides the label: booked wins over picked, and picked over open. So a
            // mode 0 pick on an unlisted hour shows 已选.
            if (booked[position]) {
                text += "\n已约";
                cell.setBackgroundColor(Color.parseColor("#DDDDDD"));
                cell.setTextColor(Color.parseColor("#999999"));
            } else if (picked[position]) {
                text += "\n已选";
                cell.setBackgroundColor(Color.parseColor("#3DA8F5"));
                cell.setTextColor(Color.WHITE);
            } else if (open[position]) {
                text += "\n可约";
                cell.setBackgroundColor(Color.WHITE);
                cell.setTextColor(Color.parseColor("#333333"));
            } else {
                text += "\n未开放";
                cell.setBackgroundColor(Color.parseColor("#F2F2F2"));
                cell.setTextColor(Color.parseColor("#999999"));
            }
            cell.setText(text);
            return cell;
        }
    }
}
