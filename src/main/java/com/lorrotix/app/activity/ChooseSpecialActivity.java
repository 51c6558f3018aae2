/*
 * Shows a three-level list of search conditions fetched from the server and hands the chosen
 * condition back to the caller under result code 104. getData posts the request with the stored
 * session cookie and flattens the JSON "list" into three lists. Each list links to its parent by
 * string ids built from loop positions. setData then rebuilds every row of listLayout from those
 * lists and the three selected-index fields, which the intent seeds. Each row click toggles one
 * index and calls setData again, and the top-right button reads the indices to build the result.
 */
package com.lorrotix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.SimpleBean;
import com.lorrotix.app.bean.SmallTypeBean;
import com.lorrotix.app.bean.ThirdGradeTypeBean;
import com.lorrotix.app.utils.Contant;
import com.lorrotix.app.utils.Interface;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专靓黑靓选择界面
 */
public class ChooseSpecialActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "ChooseSpecialActivity";
	private ImageView mBack;
	private TextView mTitleTextView;
	private LinearLayout listLayout;
	private ImageView mRight;
	/**
	 * Created on the first getData call and reused after that; shown while the request runs and
	 * dismissed in both callbacks.
	 */
	private ProgressDialog dialog = null;

	// 大类型存放集合
	private List<SimpleBean> bigBeans = new ArrayList<SimpleBean>();
	// 小类型存放集合
	private List<SmallTypeBean> smallBeans = new ArrayList<SmallTypeBean>();
	// 三级筛选条件类型存放集合
	private List<ThirdGradeTypeBean> thirdBeans = new ArrayList<ThirdGradeTypeBean>();

	// 记录选中的大类型对应的标识第一级
	private int selectedBigTypeIndex = -1;
	// 记录选中的小类型对应的标识第二级
	private int selectedSmallTypeIndex = -1;
	// 记录对应三级类型的标识。
	private int selectedThirdTypeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_special);
		// initView must run first, because setData, called from the async success callback, needs
		// listLayout and the seeded indices.
		initView();
		getData();
	}

	/**
	 * 初始化UI
	 */

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.cancel);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.top_title);
		mTitleTextView.setText(getResources().getString(R.string.number_search));
		mRight = (ImageView) findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.sure);
		mRight.setVisibility(View.VISIBLE);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// 接收传过来的标识，如果有上次选中的值，则把上次选中的值弄出来
		selectedBigTypeIndex = getIntent().getIntExtra("specialIndex1", -1);
		selectedSmallTypeIndex = getIntent().getIntExtra("specialIndex2", -1);
		selectedThirdTypeIndex = getIntent().getIntExtra("specialIndex3", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Cancel returns every index as -1 and an empty condition, so the caller drops any
			// earlier selection.
			Intent intent = new Intent();
			intent.putExtra("specialIndex1", -1);
			intent.putExtra("specialIndex2", -1);
			intent.putExtra("specialIndex3", -1);
			intent.putExtra("condition", "");
			setResult(104, intent);
			exitActivity();
			break;
		case R.id.top_right:
			Intent intent2 = new Intent();
			// Indices come back only when a third-level item is selected and in range; otherwise
			// only an empty condition is put, with no index extras.
			if (selectedThirdTypeIndex != -1 && selectedThirdTypeIndex < thirdBeans.size()) {
				// 传回这个选中的选项
				intent2.putExtra("specialIndex1", selectedBigTypeIndex);
				// 第二级类型
				// 对应的
				// 返回的标识
				intent2.putExtra("specialIndex2", selectedSmallTypeIndex);
				// 第三级类型
				// 对应的
				// 返回的标识
				intent2.putExtra("specialIndex3", selectedThirdTypeIndex);
				// Items under the small type named 号码类型 return their display name; all others
				// return their condition field.
				if (isNumberType()) {
					intent2.putExtra("condition", thirdBeans
							.get(selectedThirdTypeIndex).getName());
				} else {
					intent2.putExtra("condition", thirdBeans
							.get(selectedThirdTypeIndex).getCondition());
				}
			} else {
				intent2.putExtra("condition", "");
			}
			setResult(104, intent2);
			exitActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the whole list on every call, so clearing first keeps rows from being added twice
	 * after each click.
	 */
	private void setData() {
		if (listLayout.getChildCount() != 0) {
			listLayout.removeAllViews();
		}
		MyLog.d(TAG, "here is setData()#####################################");
		// 添加第一级，专靓黑靓，数字类型这些大的类目
		for (int i = 0; i < bigBeans.size(); i++) {
			// 添加第一级类目的视图
			addBigTypeView(i);
			// Only the selected big type expands, and within it only the selected small type shows
			// its third-level rows.
			if (i == selectedBigTypeIndex) {
				// 第一级类目选中情况下，第二级类目的集合
				for (int j = 0; j < smallBeans.size(); j++) {
					// 对应于第一级类目
					if (smallBeans.get(j).getBigId()
							.equals(bigBeans.get(i).getId())) {
						// 添加第二级类目，若为选中项则添加其对应的第三级类目
						addSmallView(j);
						if (j == selectedSmallTypeIndex) {
							// 找出第三级类目的选项，在添加一个View
							for (int j2 = 0; j2 < thirdBeans.size(); j2++) {
								// Both ids are compared because small ids restart at "0" under
								// each big type. For example, lists [A:{X:[w0,w1]}, B:{Y:[w2]}]
								// give X and Y both the id "0". Matching on the big id too keeps
								// w0 and w1 out from under Y.
								if (thirdBeans.get(j2).getSmallId()
										.equals(smallBeans.get(j).getId())
										&& thirdBeans.get(j2).getBigId()
												.equals(bigBeans.get(i).getId())) {
									addThirdView(j2);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds one first-level row; when it is the selected one, the left marker shows, the title
	 * colour is applied and the down arrow is set.
	 */
	private void addBigTypeView(int position) {
		View view = getLayoutInflater().inflate(R.layout.first_grade_item_layout,
				null);
		ImageView leftIv = (ImageView) view.findViewById(R.id.left_image);
		TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
		ImageView rightIv = (ImageView) view.findViewById(R.id.right_image);
		if (selectedBigTypeIndex == position) {
			leftIv.setVisibility(View.VISIBLE);
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setImageResource(R.drawable.seting_down);
		}
		nameTv.setText(bigBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row's position in bigBeans. Clicking the open row collapses
				// it, while the small and third indices are left as they are.
				int index = (Integer) v.getTag();
				if (selectedBigTypeIndex == index) {
					selectedBigTypeIndex = -1;
				} else {
					selectedBigTypeIndex = index;
				}
				setData();
			}
		});
		listLayout.addView(view);
	}

	private void addSmallView(int position) {
		View view = getLayoutInflater().inflate(R.layout.first_grade_item_layout,
				null);
		ImageView leftIv = (ImageView) view.findViewById(R.id.left_image);
		TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
		ImageView rightIv = (ImageView) view.findViewById(R.id.right_image);
		// Uses the result of Tool.dip2px for 10 as the top and bottom padding and twice that on
		// the left, so second-level rows sit indented under their parent.
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		if (selectedSmallTypeIndex == position) {
			leftIv.setVisibility(View.VISIBLE);
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setImageResource(R.drawable.seting_down);
		}
		nameTv.setText(smallBeans.get(position).getName());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				// Collapsing a small type also clears the third-level selection. Switching to
				// another small type only changes the small index.
				if (selectedSmallTypeIndex == index) {
					selectedThirdTypeIndex = -1;
					selectedSmallTypeIndex = -1;
				} else {
					selectedSmallTypeIndex = index;
				}
				setData();
			}
		});
		listLayout.addView(view);
	}

	/**
	 * Adds one third-level row showing name and description, with a check image when it is the
	 * selected item.
	 */
	private void addThirdView(int position) {
		View view = getLayoutInflater().inflate(R.layout.choose_screen_item_layout,
				null);
		TextView nameTv = (TextView) view.findViewById(R.id.textview);
		TextView descTv = (TextView) view.findViewById(R.id.textview1);
		ImageView rightIv = (ImageView) view.findViewById(R.id.choose_imge);
		int padding = Tool.dip2px(getApplicationContext(), 10);
		nameTv.setPadding(padding * 2, padding, 0, padding);
		descTv.setVisibility(View.VISIBLE);
		if (selectedThirdTypeIndex == position) {
			nameTv.setTextColor(getResources().getColor(R.color.title_bg));
			descTv.setTextColor(getResources().getColor(R.color.title_bg));
			rightIv.setVisibility(View.VISIBLE);
		}
		nameTv.setText(thirdBeans.get(position).getName());
		descTv.setText(thirdBeans.get(position).getDesc());
		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the selected item unselects it; any other click moves the selection
				// here.
				int index = (Integer) v.getTag();
				if (selectedThirdTypeIndex == index) {
					selectedThirdTypeIndex = -1;
				} else {
					selectedThirdTypeIndex = index;
				}
				setData();
			}
		});
		listLayout.addView(view);
	}

	/**
	 * Without a network only a toast is shown, so the lists stay empty and nothing is drawn.
	 */
	private void getData() {
		if (!Tool.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.please_open_network),
					Toast.LENGTH_LONG).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, ChooseSpecialActivity.this, getResources().getString(
					R.string.loading_data));
			FinalHttp fh = new FinalHttp();
			// The cookie value is the literal prefix "JSESSIONID = " followed by the id stored in
			// shared settings under Contant.JSESSIONID.
			String JSESSIONID = "JSESSIONID = "
					+ Tool.getStringShared(getApplicationContext(),
							Contant.JSESSIONID);
			fh.addHeader("Cookie", JSESSIONID);

			AjaxParams params = new AjaxParams();
			params.put("return_type", "1");
			fh.post(Interface.GET_CONDITION_LIST,
					params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A null message is replaced so that the log call and the parent callback
					// receive text.
					strMsg = (strMsg == null) ? "fail to connect to service"
							: strMsg;
					MyLog.d(TAG, strMsg);
					Toast.makeText(ChooseSpecialActivity.this,
							R.string.connect_failed, Toast.LENGTH_LONG).show();
					cancle(dialog);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					MyLog.d(TAG, t.toString());
					try {
						// The lists are only ever appended to; getData runs only once, from
						// onCreate, so entries are not repeated.
						JSONObject jsonObject = new JSONObject(t.toString());
							if (jsonObject.has("list")) {
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										SimpleBean bean = new SimpleBean();
										// 第一级类型即：大的类型
										if (object.has("big_type")) {
											bean.setName(object.getString("big_type"));
											// The big id is this entry's position in the JSON
											// array, and its small and third children reuse the
											// same i as their bigId.
											bean.setId(i + "");
											MyLog.d(TAG, "the bigBean id is===>" + bean.getId()
													+ "and the bigBean name is===>" + bean.getName());
											bigBeans.add(bean);
										}
										// 对应第二级类型
										if (object.has("small") && !TextUtils.isEmpty(object.optString("small"))) {
											JSONArray array = object.getJSONArray("small");
											if (array != null && array.length() > 0) {
												// 遍历第二级类型
												for (int j = 0; j < array.length(); j++) {
													JSONObject object1 = array.getJSONObject(j);
													SmallTypeBean bean2 = new SmallTypeBean();
													if (object1.has("small_type")) {
														bean2.setName(object1.getString("small_type"));
														// The small id is the position j within this big
														// type's "small" array, so ids repeat across big
														// types.
														bean2.setBigId(i + "");
														bean2.setId(j + "");

														MyLog.d(TAG, "the smallBean id is===>"
																+ bean2.getId()
																+ "and the smallBean name is===>"
																+ bean2.getName()
																+ "and the smallBean BigID is===>"
																+ bean2.getBigId());
														smallBeans.add(bean2);
													}
													if (object1.has("word")) {
														JSONArray array2 =
																object1.getJSONArray("word");
														// 最后一级，三级筛选条件；号码类型比较特殊，在最后筛选的时候为它特殊操作，
														// 即把三级类目的名称传过去。
														if (array2 != null && array2.length() > 0) {
															for (int k = 0; k < array2.length(); k++) {
																JSONObject object2 =
																		array2.getJSONObject(k);
																ThirdGradeTypeBean bean3 =
																		new ThirdGradeTypeBean();
																// Parent ids are set only when "type_id" is present.
																// Without it, the item keeps null ids and fails to
																// match in setData.
																if (object2.has("type_id")) {
																	bean3.setId(object2.getString("type_id"));
																	bean3.setSmallId(j + "");
																	bean3.setBigId(i + "");
																}
																if (object2.has("mem_word")) {
																	bean3.setName(object2.getString("mem_word"));
																}
																if (object2.has("feature_code")) {
																	bean3.setDesc(object2.getString("feature_code"));
																}
																if (object2.has("condition")) {
																	bean3.setCondition(object2.getString("condition"));
																}
																MyLog.d(TAG,
																		"the thirdBeans id is===>"
																				+ bean3.getId()
																				+ "and the thirdBeans name is===>"
																				+ bean3.getName()
																				+ "and the thirdBeans BigID is===>"
																				+ bean3.getBigId()
																				+ "and the thirdBeans smallID is===>"
																				+ bean3.getSmallId());
																thirdBeans.add(bean3);
															}
														}
													}
												}
											}
										}
									}
								}
								// The views are drawn only when "list" is present, even if it is
								// empty.
								setData();
							} else if (jsonObject.has("status") && jsonObject.has("msg")) {
								// 如果没有获取到数据，进行判断是否可以获取到状态
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"), Toast.LENGTH_LONG)
										.show();
								// Status "-1000" sends the user to LoginActivity and closes this
								// screen; other statuses only show the message.
								if (jsonObject.getString("status").equals(
										"-1000")) {
									Intent login_intent = new Intent(
											ChooseSpecialActivity.this,
											LoginActivity.class);
									enterActivity(login_intent);
									finish();
								}
							}

					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),
								R.string.service_unknown_error, Toast.LENGTH_LONG).show();
						MyLog.d(TAG, "the Json error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + e);
						e.printStackTrace();
					}
					// Reached after both a parse and a parse error, so the progress dialog is
					// always dismissed on success.
					cancle(dialog);
					super.onSuccess(t);
				}
			});
		}
	}

	/**
	 * 判断选中的三级类目是否属于号码类型
	 * 
	 * @return
	 */
	private boolean isNumberType() {
		// Finds the small type named 号码类型 and checks whether the selected third-level item belongs
		// to it. The caller has already bounds-checked selectedThirdTypeIndex.
		String smallId = "";
		String bigId = "";
		// No break, so if several small types share that name, the last one in the list decides.
		for (int i = 0; i < smallBeans.size(); i++) {
			if (smallBeans.get(i).getName().equals("号码类型")) {
				smallId = smallBeans.get(i).getId();
				bigId = smallBeans.get(i).getBigId();
			}
		}
		// Both ids must match, for the same reason setData compares both: small ids repeat under
		// different big types.
		if (thirdBeans.get(selectedThirdTypeIndex).getSmallId().equals(smallId)
				&& thirdBeans.get(selectedThirdTypeIndex).getBigId().equals(bigId)) {
			return true;
		} else {
			return false;
		}
	}

}
