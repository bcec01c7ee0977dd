/*
 * Builds the home screen once and reuses that view: an ad carousel, a nested NavFragment and a
 * card that links to PsyTestDetailActivity. The content comes from the fragment arguments. "str"
 * holds the ad list JSON, which is parsed into AdVO and turned into image URLs. "test" holds a
 * JSON reply that is posted to moreHandler as message 1, which fills or hides the card after
 * onCreateView returns. Tapping an ad opens a screen chosen by the ad's type and passes the ad's
 * url field on. The carousel cycles between onResume and onStop.
 */
package com.example.administrator.community.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.AskForDetailsActivity;
import com.example.administrator.community.Bean.AdVO;
import com.example.administrator.community.ConsultingInformationActivity;
import com.example.administrator.community.PsyTestDetailActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.TheAuctionDetailsActivity;
import com.example.administrator.community.TopicActivity;
import com.example.administrator.community.Utils.ImageCycleView;
import com.example.administrator.community.View.RoundImageView;
import com.example.administrator.community.WebViewActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.XlzxUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	/**
	 * Cached root view; onCreateView inflates it only when it is still null and reuses it when the
	 * fragment's view is created again.
	 */
	private View view;
	private NavFragment navFragment;
	private LoadingDialog dialog;
	private ImageCycleView ad_view;
	private AdVO adVO;
	private Gson gson = new Gson();
	private ArrayList<String> urls;
	private ImageView iv_close;
	private RoundImageView iv_head;
	private TextView tv_title;
	private TextView tv_content;
	private Button test_btn;
	private RelativeLayout test_layout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view lookups, the child fragment transaction and the dialog are set up only on first
		// inflation, so NavFragment is not added a second time on later calls.
		if (view == null) {
			view = inflater.inflate(R.layout.home_item, container, false);
			test_layout = (RelativeLayout) view.findViewById(R.id.test_layout);
			iv_close = (ImageView) view.findViewById(R.id.iv_close);
			iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			test_btn = (Button) view.findViewById(R.id.test_btn);

			navFragment = new NavFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.main_content, navFragment).commit();
			dialog = new LoadingDialog(getActivity());
			ad_view = (ImageCycleView) view.findViewById(R.id.ad_view);
		}
		// A reused view can still be attached to the previous container. It is detached first,
		// because Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Arguments are read on every call, so the carousel and the card are rebuilt each time
		// even when the view itself is reused.
		Bundle bundle = getArguments();
		if (bundle != null) {
			String result = bundle.getString("str");
			adVO = gson.fromJson(result, AdVO.class);
			urls = new ArrayList<>();
			// An empty ad list shows an error toast, and the carousel gets no images.
			if (adVO.result.size() != 0) {
				for (int i = 0; i < adVO.result.size(); i++) {
					// Three leading characters are cut from each image path before the base URL is
					// prefixed, and a path shorter than 3 is used whole. For example
					// "xyzimg/a.png" becomes HTTP_IMAGE_URL + "img/a.png", while "ab" stays "ab".
					if (adVO.result.get(i).imageUrl.length() < 3) {
						urls.add(XlzxUtil.HTTP_IMAGE_URL + adVO.result.get(i).imageUrl.substring(0));
					} else {
						urls.add(XlzxUtil.HTTP_IMAGE_URL + adVO.result.get(i).imageUrl.substring(3));
					}
				}
				// position indexes adVO.result in the same order in which urls was built, so each
				// image maps to its own ad. Types "0" to "4" open a specific screen, and type "3"
				// passes the url under topicId instead of id. Any other type loads the url in
				// WebViewActivity under loadUrl.
				ad_view.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
						if (adVO.result.get(position).type.equals("0")) {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), ConsultingInformationActivity.class)
									.putExtra("id", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						} else if (adVO.result.get(position).type.equals("1")) {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), AskForDetailsActivity.class)
									.putExtra("id", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						} else if (adVO.result.get(position).type.equals("2")) {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), TheAuctionDetailsActivity.class)
									.putExtra("id", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						} else if (adVO.result.get(position).type.equals("3")) {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), TopicActivity.class)
									.putExtra("topicId", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						} else if (adVO.result.get(position).type.equals("4")) {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), PsyTestDetailActivity.class)
									.putExtra("id", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						} else {
							ad_view.setEnabled(false);
							startActivity(new Intent(getActivity(), WebViewActivity.class)
									.putExtra("loadUrl", adVO.result.get(position).url));
							ad_view.setEnabled(true);
						}
					}
				}, 1);
			} else {
				WinToast.toast(getActivity(), "网络错误...");
			}
			// The test reply is posted as message 1 rather than handled inline, so the card is
			// updated after the view is returned. If the "test" key is missing, null is posted and
			// the card is hidden.
			String test = bundle.getString("test");
			Message message = Message.obtain();
			message.what = 1;
			message.obj = test;
			moreHandler.sendMessage(message);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// ad_view is assigned only in onCreateView, so these carousel calls depend on the view
		// having been created first.
		ad_view.startImageCycle();
	}

	@Override
	public void onStop() {
		super.onStop();
		ad_view.stopImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled. A null reply hides the card. A reply whose success is not
			// "true", or one that fails to parse, leaves the card's visibility unchanged, and a
			// parse failure is only logged.
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					Log.i("", "" + result);
					if (result != null) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
								JSONObject object = jsonObject.getJSONObject("result");

								if (object != null && !object.equals("")) {
									// When a result object is present, the card is shown and
									// filled with its name, summary and image, and its id is
									// captured for the test button.
									test_layout.setVisibility(View.VISIBLE);

									final String id = object.getString("id");
									String name = object.getString("name");
									String summary = object.getString("summary");
									String imageUrl = object.getString("imageUrl");

									tv_title.setText(name + "");
									tv_content.setText(summary + "");
									// Same three-character prefix rule as the ads, including the
									// length check, so a path shorter than 3 is used whole.
									ImageLoader.getInstance().displayImage(XlzxUtil.HTTP_IMAGE_URL + (imageUrl.length() < 3 ? imageUrl : imageUrl.substring(3)), iv_head);
									test_layout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});

									iv_close.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Hides the card only for the current view. The card
											// can show again the next time the arguments carry a
											// successful reply.
											test_layout.setVisibility(View.GONE);
										}
									});

									test_btn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Opens the detail screen with the captured id and
											// hides the card, so it is gone when the user comes
											// back.
											startActivity(new Intent(getActivity(), PsyTestDetailActivity.class)
													.putExtra("id", id));
											test_layout.setVisibility(View.GONE);
										}
									});
								} else {
									test_layout.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						test_layout.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

}
