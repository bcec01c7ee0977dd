/*
 * Walks the user through a test's questions one at a time and records the option chosen for each.
 * onCreate reads the intent extras and wires the views, then requests the questions. moreHandler
 * draws the first question when the response arrives. Each list tap in onItemClick records an
 * answer and either shows the next question or, on the last one, packs every answer into a JSON
 * array and hands it to PsyTestResultActivity with mark "1".
 */
package com.example.administrator.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.community.Adapter.PsyQuestionAdapter;
import com.example.administrator.community.Bean.PsyTestQuestionVO;
import com.example.administrator.community.Bean.PsyTestResultSubmitVO;
import com.example.administrator.community.View.CCProgressView;
import com.google.gson.Gson;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.utils.RequestTokenMore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsyTestQuestionActivity extends Activity implements AdapterView.OnItemClickListener{
    private TextView mQuestionText;
    private ListView mAnswerList;
    private TextView mProgressText;
    private CCProgressView mProgressView;
    private TextView psy_test_name_text;
    private PsyTestQuestionVO psyTestQuestionVO;
    /**
     * Holds one entry per answered question, in answer order; it is turned into JSON only when the
     * last question is answered.
     */
    private List<PsyTestResultSubmitVO> submitList=new ArrayList<>();
    private PsyTestResultSubmitVO psyTestResultSubmitVO;
    private String id;
    private String name;
    private LoadingDialog dialog;
    /**
     * Grows on every tap by the question id followed by the option id, and is written to the log.
     */
    private String logs="";
    private Gson gson=new Gson();
    private JSONArray jsonArray;
    private org.json.JSONObject object;
    /**
     * 1-based index of the question on screen, so result.get(page-1) is its data; page equal to
     * result.size() marks the last question.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psy_test_question_acitity);
        initView();
        getData();
    }

    private void initView(){
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        dialog=new LoadingDialog(this);
        this.findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PsyTestQuestionActivity.this.finish();
            }
        });
        mQuestionText = (TextView) this.findViewById(R.id.psy_question_text);
        mAnswerList=(ListView)this.findViewById(R.id.psy_test_answer_list);
        mAnswerList.setOnItemClickListener(this);
        mProgressText=(TextView)this.findViewById(R.id.psy_test_progress_text);
        mProgressView=(CCProgressView)this.findViewById(R.id.psy_test_progress);
        psy_test_name_text=(TextView)this.findViewById(R.id.psy_test_name_text);
        psy_test_name_text.setText(""+name);
    }

    private void getData(){
        if (dialog!=null){
            dialog.show();
        }
        // The handler passed here is the one whose case 1 receives the reply, and it expects
        // msg.obj to be the JSON string.
        new RequestTokenMore(moreHandler);
        RequestTokenMore.getResult("api/Test/GetQuestion/"+id,this,dialog,1);

    }

    /**
     * Runs on the main thread, so it can update views directly. Answer taps can only arrive after
     * this sets an adapter, so psyTestQuestionVO is already set when onItemClick reads it.
     */
    private Handler moreHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    String result= (String) msg.obj;
                    psyTestQuestionVO=gson.fromJson(result, PsyTestQuestionVO.class);
                    // With an empty question list nothing is drawn and no adapter is set, so no
                    // answer can be tapped.
                    if (psyTestQuestionVO.result.size()!=0){
                        // The label is the TextView's hint followed by "page/total"; for question
                        // 1 of 10 it reads hint + "1/10" and the bar is set to 0.1.
                        mProgressText.setText(String.format("%s%d/%d",mProgressText.getHint(),page,psyTestQuestionVO.result.size()));

                        mProgressView.setProgress((float) page /(float)psyTestQuestionVO.result.size());
                        mQuestionText.setText(page+"."+psyTestQuestionVO.result.get(page-1).questionTitle);
                        // The rows are the current question's options, so a tapped position
                        // indexes the same questionOption list in onItemClick.
                        PsyQuestionAdapter psyQuestionAdapter=new PsyQuestionAdapter(PsyTestQuestionActivity.this,psyTestQuestionVO.result.get(page-1).questionOption);
                        mAnswerList.setAdapter(psyQuestionAdapter);
                    }
                    break;
            }
        }
    };
    /**
     * position is the tapped row in the current question's option list. With 3 questions, taps on
     * pages 1 and 2 record answers and advance; the tap on page 3 records the third answer and
     * submits all three. A one-question test submits on its first tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (page==psyTestQuestionVO.result.size()) { //只有当前页数等于总页数时才跳转提交结果
            psyTestResultSubmitVO = new PsyTestResultSubmitVO();
            logs =logs+psyTestQuestionVO.result.get(page-1).id+psyTestQuestionVO.result.get(page-1).questionOption.get(position).id;
            psyTestResultSubmitVO.setQuestionId(psyTestQuestionVO.result.get(page-1).id);
            psyTestResultSubmitVO.setOptionId(psyTestQuestionVO.result.get(page-1).questionOption.get(position).id);
            submitList.add(psyTestResultSubmitVO);

            // The array is rebuilt from the whole of submitList, giving
            // [{"questionId":..,"optionId":..}, ...] in answer order.
            jsonArray = null;
            object = null;
            jsonArray = new JSONArray();
            for (int i = 0; i < submitList.size(); i++) {
                try {
                    object = new org.json.JSONObject();
                    object.put("questionId", submitList.get(i).getQuestionId());
                    object.put("optionId", submitList.get(i).getOptionId());
                    jsonArray.put(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.i("",""+position);
            // ""+jsonArray passes the array's string form as "logs"; mark "1" makes the result
            // screen post these answers for a new evaluation instead of loading a stored result.
            startActivity(new Intent(PsyTestQuestionActivity.this, PsyTestResultActivity.class).putExtra("testId", psyTestQuestionVO.result.get(page - 1).testId)
                    .putExtra("logs", "" + jsonArray).putExtra("id", id).putExtra("name", name).putExtra("mark", "1"));
            // Finishing drops the question screen from the back stack, so Back from the result
            // does not return to an answered test.
            PsyTestQuestionActivity.this.finish();
        }else {
            psyTestResultSubmitVO = new PsyTestResultSubmitVO();
            logs =logs+psyTestQuestionVO.result.get(page-1).id+psyTestQuestionVO.result.get(page-1).questionOption.get(position).id;
            psyTestResultSubmitVO.setQuestionId(psyTestQuestionVO.result.get(page-1).id);
            psyTestResultSubmitVO.setOptionId(psyTestQuestionVO.result.get(page-1).questionOption.get(position).id);
            submitList.add(psyTestResultSubmitVO);
            Log.i("",""+logs);
            // The answer is stored against the old page before the index moves on; the steps below
            // redraw the label, bar, title and options for the new page the same way the handler
            // draws the first.
            page++;

            mProgressText.setText(String.format("%s%d/%d",mProgressText.getHint(),page,psyTestQuestionVO.result.size()));

            mProgressView.setProgress((float) page /(float)psyTestQuestionVO.result.size());
            mQuestionText.setText(page+"."+psyTestQuestionVO.result.get(page-1).questionTitle);
            PsyQuestionAdapter psyQuestionAdapter=new PsyQuestionAdapter(PsyTestQuestionActivity.this,psyTestQuestionVO.result.get(page-1).questionOption);
            mAnswerList.setAdapter(psyQuestionAdapter);
        }
    }
}
