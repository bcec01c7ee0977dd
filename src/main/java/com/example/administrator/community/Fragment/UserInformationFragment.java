/*
 * Shows a user's nickname, sex and marital status taken from the fragment arguments, turning
 * numeric codes into text labels. The inflated view is cached in veiw and reused when onCreateView
 * runs again, so only the text is bound again. On each start it sets up pull-to-refresh on a
 * scroll view that belongs to the host UserInformationActivity. Both pull directions call the
 * activity's getData and run GetDataTask, which ends the refresh animation after one second.
 */
package com.example.administrator.community.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.administrator.community.R;
import com.example.administrator.community.UserInformationActivity;
import com.example.administrator.community.View.PullToRefreshListView.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class UserInformationFragment extends Fragment {
    private TextView user_nickname,user_sex,user_marriage;
    private View veiw;
    private UserInformationActivity activity;
    private PullToRefreshScrollView consulting_information_scroll;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookups happen only the first time. Later calls return the same view,
        // which keeps any text set earlier.
        if(veiw == null) {
            veiw = inflater.inflate(R.layout.user_information_fragment, container, false);
            user_nickname = (TextView)veiw.findViewById(R.id.user_nickname);
            user_sex = (TextView)veiw.findViewById(R.id.user_sex);
            user_marriage = (TextView)veiw.findViewById(R.id.user_marriage);
            // The host must be a UserInformationActivity, or the cast throws. The scroll view is
            // found in the activity's layout, not in this fragment's view.
            activity = (UserInformationActivity) getActivity();
            consulting_information_scroll = (PullToRefreshScrollView)activity.findViewById(R.id.consulting_information_scroll);
        }

        // Arguments must be present and must hold sex and marriage, because equals is called on
        // them directly. A null nickname shows as "null" through the string concatenation.
        Bundle args = getArguments();
        String nickName=args.getString("nickName");
        String sex=args.getString("sex");
        String marriage=args.getString("marriage");
        Log.i("",marriage+sex);
        user_nickname.setText(nickName+"");
        // Sex codes "0" to "2" and marriage codes "0" to "5" have labels. Any other code leaves
        // the label as it was: the layout text on the first bind, or the previous value on a
        // reused view.
        if(sex.equals("0")){
            user_sex.setText("保密");
        }else if (sex.equals("1")){
            user_sex.setText("男");
        }else if (sex.equals("2")){
            user_sex.setText("女");
        }
        if(marriage.equals("0")){
            user_marriage.setText("保密");
        }else if (marriage.equals("1")){
            user_marriage.setText("已婚");
        }else if (marriage.equals("2")){
            user_marriage.setText("未婚");
        }else if (marriage.equals("3")){
            user_marriage.setText("离异");
        }else if (marriage.equals("4")){
            user_marriage.setText("单身");
        }else if (marriage.equals("5")){
            user_marriage.setText("恋爱中");
        }
        return veiw;
    }
    private void initScroll(){
        // Mode.BOTH enables pull-down and pull-up, and both callbacks below do the same thing.
        consulting_information_scroll.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().inits(consulting_information_scroll);
        consulting_information_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                activity.getData();
                new GetDataTask().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                activity.getData();
                new GetDataTask().execute();

            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // initScroll runs on every start, so the listener and the Tools setup are applied again
        // each time the fragment becomes visible.
        initScroll();
    }
    /**
     * Collapses the refresh indicator. The wait runs on a background thread, and onPostExecute
     * calls onRefreshComplete on the UI thread. The task does not wait for activity.getData to
     * finish.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interruption only shortens the wait; the task still returns null and
                // completes the refresh.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            consulting_information_scroll.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
