/*
 * Lets the user compose an article with a title, a type, a summary, a body and up to three
 * pictures, then publishes it. The pictures come from the camera or from ImageGridActivity and are
 * kept in the static list Bimp.selectBitmap, which GridAdapter draws. When the view is created,
 * the article types are fetched. On submit, postDate checks the fields, postUload compresses and
 * uploads each picture, and the returned addresses are gathered in imageUrl. Once every picture is
 * accounted for, postDataText sends the article. Server replies reach the shared handler: case 1
 * fills the type lists, and case 2 reports the publish result and closes the activity.
 */
package com.example.administrator.community.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.community.Bean.Bimp;
import com.example.administrator.community.Bean.CityInfo;
import com.example.administrator.community.Bean.ImageItem;
import com.example.administrator.community.ImageGridActivity;
import com.example.administrator.community.R;
import com.example.administrator.community.Utils.OptionsPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.app.DemoContext;
import io.rong.app.ui.widget.LoadingDialog;
import io.rong.app.ui.widget.WinToast;
import io.rong.app.utils.ActivityUtil;
import io.rong.app.utils.RequestToken;
import io.rong.app.utils.XlzxUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *个人中心--我的文章发表
 */
public class MyArticleAddFragment extends Fragment {
	private View view;
	private EditText et_article_add_about;//文章简介
	private EditText et_article_add_title;//文章标题
	private EditText et_article_add_content;//文章内容
	public int max=0;
	private GridView gv_article_add;
	public GridAdapter myAdapter;
	private String content;
	private LinearLayout top_back;
	private TextView top_title;
	private Dialog dialog;
	private View view_top;
	private RelativeLayout rl_activity_article_add_type;//发表--文章分类
	private TextView tv_activity_article_add_type;//发表--文章分类
	private Button btn_activity_article_add_bottom;//底部确定按钮
	/**
	 * Relative API paths handed to RequestToken: the first loads the article types, the second
	 * adds the article.
	 */
	private String url="/api/Article/GetArticleType";
	private String url2="/api/Article/AddArticle";
	/**
	 * types holds the names shown in the picker, and typeList holds the matching id and name
	 * pairs. Both are filled in the same loop, so a picker index selects the same entry in either
	 * list.
	 */
	private ArrayList<String> types=new ArrayList<String>();
	private ArrayList<CityInfo> typeList=new ArrayList<CityInfo>();
	private OptionsPopupWindow opWindowType;
	/**
	 * Id of the chosen type, kept as a string. It stays null until a type is picked, and postDate
	 * refuses to submit while it is empty.
	 */
	private String typePre;
	private String typeNamePre;
	private LinearLayout ll_activity_article_add_bottom;
	private String title;
	private String about;
	private LoadingDialog mDialog;
	private ImageView iv_my_counselor_add_back;
	/**
	 * Folder on external storage where camera photos and the compressed copies made for upload are
	 * both written.
	 */
	private String saveDir =Environment.getExternalStorageDirectory().getPath()+"/haiyou/";
	private String photoName = null;
	private String uploadUrl=XlzxUtil.HTTP_MAIN_URL + "api/UploadPhoto.aspx";
	/**
	 * Output file of the last camera launch. It is saved in the instance state so that
	 * onActivityResult can still find it if the fragment is recreated while the camera is open.
	 */
	private File file;
	/**
	 * Comma-joined list of the picture addresses returned by the upload endpoint. It is reset at
	 * the start of each upload batch and sent as the imageUrl form field.
	 */
	private String imageUrl="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_article_add, container,false);
		// Restores the pending camera file so that a photo taken across a recreation is still
		// added to the grid.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			file = new File(savedInstanceState.getString("photoFile"));
		}
		view_top=view.findViewById(R.id.view_top);
		view_top.setVisibility(View.GONE);
		initView();
		initEvent();
		// Types are requested as soon as the view exists, so the picker has choices by the time
		// the user opens it.
		getDate();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("photoFile", file.getPath());
		}
	}
	private void initView() {
		mDialog=new LoadingDialog(getActivity());
		top_back = (LinearLayout) view.findViewById(R.id.ll_top_left);
		top_title = (TextView) view.findViewById(R.id.tv_top_title);
		top_title.setText("发布文章");
		et_article_add_content = (EditText) view.findViewById(R.id.et_article_add_content);
		et_article_add_about = (EditText) view.findViewById(R.id.et_article_add_about);
		et_article_add_title = (EditText) view.findViewById(R.id.et_article_add_title);
		//图片路径
		gv_article_add = (GridView) view.findViewById(R.id.gv_article_add);
		iv_my_counselor_add_back=(ImageView) view.findViewById(R.id.iv_my_counselor_add_back);
		myAdapter=new GridAdapter(getActivity());
		gv_article_add.setAdapter(myAdapter);
		rl_activity_article_add_type = (RelativeLayout) view.findViewById(R.id.rl_activity_article_add_type);
		tv_activity_article_add_type = (TextView) view.findViewById(R.id.tv_activity_article_add_type);
		ll_activity_article_add_bottom = (LinearLayout) view.findViewById(R.id.ll_activity_article_add_bottom);
		btn_activity_article_add_bottom = (Button) view.findViewById(R.id.btn_activity_article_add_bottom);
	}

	private void initEvent() {
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btn_activity_article_add_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postDate();
			}
		});
		// The popup is built once. The types list is passed on every click, so names that arrive
		// from the server after creation still appear.
		opWindowType = new OptionsPopupWindow(getActivity());
		rl_activity_article_add_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opWindowType.setPicker(types);
				opWindowType.showAtLocation(tv_activity_article_add_type, Gravity.BOTTOM, 0, 0);
			}
		});
		opWindowType.setOnoptionsSelectListener(new OptionsPopupWindow. OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				// Ignores a selection while no types have loaded. options1 indexes typeList
				// directly because it is parallel to types.
				if (typeList.size() != 0) {
					int id = typeList.get(options1).getId();
					String organizationName = typeList.get(options1).getName();
					typePre = id + "";
					typeNamePre = organizationName;
					tv_activity_article_add_type.setText(organizationName);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 matches the camera launch in photo(). The existence check skips
				// the case where no photo file is present.
				if (resultCode == getActivity().RESULT_OK) {
					if (file != null && file.exists()) {
						showPicture(file);
					}
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Shows a bottom sheet with two choices: take a photo or pick from ImageGridActivity. The
	 * gallery is started without a result, and its choices show up when onResume redraws the grid
	 * from Bimp.selectBitmap.
	 */
	private void loadDialog() {
		// The overlay image is visible only while the sheet is open. Every close path (camera,
		// gallery, cancel, affirm) hides it again.
		iv_my_counselor_add_back.setVisibility(View.VISIBLE);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_upload_face, null);
		dialog=new Dialog(getActivity(),R.style.dialog);
		Window window=dialog.getWindow();
		WindowManager.LayoutParams params=new WindowManager.LayoutParams();
		params.x=0;
		params.y=0;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		LinearLayout ll_dialog_upload_face_zixun = (LinearLayout) view.findViewById(R.id.ll_dialog_upload_face_zixun);
		LinearLayout ll_dialog_upload_face_code = (LinearLayout) view.findViewById(R.id.ll_dialog_upload_face_code);
		TextView tv_dialog_upload_face = (TextView) view.findViewById(R.id.tv_dialog_upload_face);
		TextView tv_dialog_upload_face_paizhao = (TextView) view.findViewById(R.id.tv_dialog_upload_face_paizhao);
		tv_dialog_upload_face_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				dialog.dismiss();
				iv_my_counselor_add_back.setVisibility(View.GONE);
			}
		});
		TextView tv_dialog_upload_face_xiangce = (TextView) view.findViewById(R.id.tv_dialog_upload_face_xiangce);
		tv_dialog_upload_face_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ImageGridActivity.class);
				startActivity(intent);
				dialog.dismiss();
				iv_my_counselor_add_back.setVisibility(View.GONE);
			}
		});
		ll_dialog_upload_face_zixun.setVisibility(View.GONE);
		ll_dialog_upload_face_code.setVisibility(View.GONE);
		tv_dialog_upload_face.setText("图片");
		TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		ImageView dialog_affirm = (ImageView) view.findViewById(R.id.dialog_affirm);
		dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				iv_my_counselor_add_back.setVisibility(View.GONE);
			}
		});
		dialog_affirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				iv_my_counselor_add_back.setVisibility(View.GONE);
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The sheet is made slightly narrower than the screen. For example, a 1080 px wide display
		// gives 1080 / 1.05 = 1028 px.
		lp.width = (int) (d.getWidth() / 1.05);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Builds a file name from the current time to the second and pre-creates that empty file in
	 * saveDir. It then launches the camera with EXTRA_OUTPUT pointing at the file and request code
	 * 1.
	 */
	public void photo() {
		String state = Environment.getExternalStorageState();
		File savePath =new File(saveDir);
		if(!savePath.exists()){
			savePath.mkdirs();
		}
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			DateFormat df = new DateFormat();
			photoName = (df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+ ".png");
			file = new File(saveDir, photoName);
			// Deletes any file with the same name before creating it, so the camera writes into a
			// fresh empty file.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					WinToast.toast(getActivity(), "照片创建失败！");
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 1);
		} else {
			WinToast.toast(getActivity(), "sd卡内存不足!");
		}
	}

	@Override
	public void onResume() {
		// Redraws the grid whenever the fragment returns to the front, so pictures added by
		// another screen appear.
		myAdapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		// Bimp.selectBitmap is static and outlives this view. Clearing it here makes the next
		// compose screen start with no pictures.
		Bimp.selectBitmap.clear();
		super.onDestroyView();
	}
	//adapter类
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public GridAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Adds one extra cell for the camera button until three pictures are held. With 2
			// pictures there are 3 cells and the last is the button; with 3 pictures there are 3
			// cells and no button.
			if(Bimp.selectBitmap.size()!=3){
				return (Bimp.selectBitmap.size() + 1 );
			}else{
				return 3;
			}
		}
		@Override
		public Object getItem(int position) {
			return Bimp.selectBitmap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last picture is the add button.
			if (position ==Bimp.selectBitmap.size()) {
				holder.image.setImageResource(R.mipmap.icon_camera);
				if(position == 3){
					holder.image.setVisibility(View.GONE);
				}
			}else {
				holder.image.setImageBitmap(Bimp.selectBitmap.get(position).getBitmap());
			}
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the soft keyboard before any dialog opens so it does not cover the
					// sheet.
					View view = getActivity().getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// Only the add button reacts. Tapping an existing picture just hides the
					// keyboard.
					if(position==Bimp.selectBitmap.size()){
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							loadDialog();
						}else {
							WinToast.toast(getActivity(),"没有SD卡!");
						}
					}
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public ImageView image;
		}
	}
	//显示照相后的图片
	public void showPicture( File file){
		ImageItem takePhoto = new ImageItem();
		takePhoto.setImagePath(file.getPath());
		Bimp.selectBitmap.add(takePhoto);
		myAdapter.notifyDataSetChanged();
	}
	//获取文章分类数据
	private void getDate() {
		// Without a network the user gets a toast and the type list stays empty, so no type can be
		// chosen.
		if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
			WinToast.toast(getActivity(), R.string.network_error_info);
		} else {
			RequestToken requestToken = new RequestToken(handler);
			requestToken.getResult(url, getActivity(),null);
		}
	}
	//验证输入信息
	private void postDate() {
		// Checks title, type, summary and content in that order. The first empty one shows its
		// toast and stops. Only after all four pass is the loading dialog shown and the upload
		// started.
		title = et_article_add_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			WinToast.toast(getActivity(), "文章标题不能为空！");
			return;
		}
		if(TextUtils.isEmpty(typePre)){
			WinToast.toast(getActivity(), "标题分类不能为空！");
			return;
		}
		about = et_article_add_about.getText().toString().trim();
		if (TextUtils.isEmpty(about)) {
			WinToast.toast(getActivity(), "文章简介不能为空！");
			return;
		}
		content = et_article_add_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			WinToast.toast(getActivity(), "文章内容不能为空！");
			return;
		}
		mDialog.show();
		postUload();
	}
	//上传图片
	private void postUload() {
		try{
			// Clears addresses left over from an earlier attempt so they are not counted toward
			// this batch.
			imageUrl="";
			// A live reference to the static list, not a copy. The completion check compares
			// against its size at reply time.
			final List<ImageItem> arraylist=Bimp.selectBitmap;
			if(arraylist.size()==0){
				postDataText();
				return;
			}
			for (int i=0;i<arraylist.size();i++){
				ImageItem item=arraylist.get(i);
				final String path=item.getImagePath();
				final AsyncHttpClient client = new AsyncHttpClient();
				try{
					RequestParams map=compressionImage(path);
					client.post(uploadUrl, map, new JsonHttpResponseHandler() {
						@Override
						@SuppressWarnings("deprecation")
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							try {
								boolean flag=response.getBoolean("success");
								String mg=response.getString("msg");
								if(flag){
									if(TextUtils.isEmpty(imageUrl)){
										imageUrl=mg;
									}else {
										imageUrl=imageUrl+","+mg;
									}
									// Posts the article once the number of collected addresses
									// equals the number of pictures. For 3 pictures, the third
									// success leaves "a,b,c", which splits into 3 parts.
									if(arraylist.size()==imageUrl.split(",").length){
										postDataText();
									}
								}else {
									mDialog.dismiss();
									WinToast.toast(getActivity(), mg);
								}
							} catch (JSONException e) {
								mDialog.dismiss();
								e.printStackTrace();
							}
							super.onSuccess(statusCode, headers, response);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							WinToast.toast(getActivity(), "图片上传失败!");
							mDialog.dismiss();

						}
					});
				}catch (Exception e){
					e.printStackTrace();
					mDialog.dismiss();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//上传文字
	private void postDataText() {
		// Assembles the publish form. userId comes from shared preferences, falling back to an
		// empty string. imageUrl is empty when there are no pictures. isShortSententce is always
		// "false". mDialog is passed along with the request to RequestToken.
		Map<String, String> params = new HashMap<String,String>();
		params.put("userId", DemoContext.getInstance().getSharedPreferences().getString("USERID",""));
		params.put("typeId", typePre);
		params.put("title", title);
		params.put("content", content);
		params.put("summary", about);
		params.put("isShortSententce", "false");
		params.put("imageUrl", imageUrl);
		RequestToken requestToken=new RequestToken(handler);
		requestToken.postResult(url2,getActivity(), mDialog, params);
	}
	/**
	 * Case 1 turns the server's type array into both type lists, appending to whatever they
	 * already hold. Case 2 dismisses the loading dialog, then either confirms success and finishes
	 * the activity or shows the server's msg.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String result=(String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(result);
						boolean flag=jsonObject.getBoolean("success");
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						if (flag) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsObject=jsonArray.getJSONObject(i);
								CityInfo info=new CityInfo();
								info.setId(jsObject.getInt("id"));
								info.setName(jsObject.getString("typeName"));
								types.add(info.getName());
								typeList.add(info);
							}
						}else{
							String mg=jsonObject.getString("msg");
							WinToast.toast(getActivity(),mg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					mDialog.dismiss();
					String result2=(String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(result2);
						boolean flag=jsonObject.getBoolean("success");
						if(flag){
							WinToast.toast(getActivity(), "文章发表成功！");
							getActivity().finish();
						}else {
							String mg=jsonObject.getString("msg");
							WinToast.toast(getActivity(),mg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	/** 压缩本地图片 */
	public RequestParams compressionImage(String imagePath){
		File savePath =new File(saveDir);
		if(!savePath.exists()){
			try {
				savePath.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RequestParams map=new RequestParams();
		String j=System.currentTimeMillis()+ "";
		String im=saveDir+j+".jpg";
		File newFile = new File(saveDir, j+".jpg");
		newFile.delete();
		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int be=1;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the width and height, so no pixel memory is used.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opt);
		int bitWidth = opt.outWidth;
		int bitHeight = opt.outHeight;
		// The sample size is the longer side divided by 800, using integer division. A 3264x2448
		// photo gives 3264 / 800 = 4 and decodes at 816x612. A 1000x600 picture gives 1 and
		// decodes at full size.
		if (bitWidth > 800 || bitHeight > 800) {
			if (bitWidth < bitHeight) {
				be = bitHeight / 800;
			} else {
				be = bitWidth / 800;
			}
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = be;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, opt);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Size in KB at quality 100, measured before any rotation. It decides whether the
			// image is recompressed at quality 80 below.
			int newBit = baos.toByteArray().length / 1024;
			int degree=readPictureDegree(imagePath);
			// Images whose EXIF tag says they are turned are rotated upright and recompressed, so
			// the server gets them the right way up.
			if(degree!=0){
				bitmap1 = rotaingImageView( degree, bitmap1);
				baos.reset();
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}
			// Anything over 400 KB at full quality is re-encoded at quality 80 to shrink the
			// upload.
			if (newBit > 400) {
				baos.reset();
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
			bitmap.recycle();
		} catch (OutOfMemoryError e) {
			opt.inSampleSize = be + 2;
			Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, opt);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		}
		// Writes the encoded bytes to im, the same path as newFile. The file is added to the
		// params only after the write completes.
		try {
			FileOutputStream newimage = new FileOutputStream(im);
			newimage.write(baos.toByteArray());
			newimage.close();
			map.put("fileAddPic", newFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * 读取图片属性：旋转的角度
	 */
	public int readPictureDegree(String path){
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * 旋转图片
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
}
