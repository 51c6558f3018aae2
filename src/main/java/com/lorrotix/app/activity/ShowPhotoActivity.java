/*
 * Shows a set of merchant attachment photos in a swipeable pager and lets the user delete the
 * photo on screen. initList reads a CustomerInfoBean and a photoId from the intent and picks one
 * group of related photo paths. It builds one PhotoBean per non-empty path and chooses the page to
 * open, then initImageView builds the views and adapter. The pager listener and deletePhoto both
 * use seleteIndex to know which page is current. A deletion clears the matching bean field and
 * rebuilds the pager. Back hands the edited bean to the caller only if something was deleted.
 */
package com.lorrotix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotix.app.R;
import com.lorrotix.app.bean.CustomerInfoBean;
import com.lorrotix.app.photo.PhotoViewAttacher;
import com.lorrotix.app.utils.MyLog;
import com.lorrotix.app.utils.Tool;
import com.lorrotix.app.view.AlertDialog;
import com.lorrotix.app.view.HackyViewPager;

import java.util.ArrayList;

/**
 * 显示进件照片，可左右翻页并删除照片
 */
public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private static final String TAG = "ShowPhotoActivity";
	/**
	 * Holds the "photoId" intent extra, which decides which group of attachments is loaded and
	 * which page opens first.
	 */
	private int photoType = 0;				//图片的类型
	/**
	 * The id constants tag each PhotoBean so deletePhoto can clear the right bean field; a group's
	 * values double as the photoId the caller may send.
	 */
	private static final int ID_ANNEX = 101;				//法人身份证附件
	private static final int ID_ANNEX_2 = 1011;				//法人身份证附件2
	private static final int LINCENSE_ANNEX = 102;		//营业执照附件
	private static final int BUSINESS_RECEIPT_ANNEX = 103;	//业务收款方照片附件
	private static final int BUSINESS_RECEIPT_ANNEX2 = 104;	//业务收款方附件2
	private static final int BUSINESS_RECEIPT_ANNEX3 = 105;	//业务收款方附件3
	private static final int ORGSTR_CODE_ANNEX = 106;		//组织机构代码证附件
	private static final int ORGSTR_CODE_ANNEX2 = 107;		//组织机构代码证附件2
	private static final int PROVE_FILL_ANNEX = 108;		//证明材料附件
	//顶部的图标，事件处理
	private ImageView mBack,mRight;
	//标题，显示照片页面数
	private TextView mTitleTextView; 
	//普通商户的信息
	private CustomerInfoBean bean = new CustomerInfoBean();
	//展示照片的视图
	private ImageView[] mImageViews;
	// 选择的某个进件照片的索引值
	private int seleteIndex = 0;
	//手机的分辨率宽
	private int screenWidth = 0;
	//手机的分辨率高
	private int screenHeight = 0;
	/**
	 * Pages in display order; entry i is shown by mImageViews[i] at pager position i.
	 */
	private ArrayList<PhotoBean> adverList = new ArrayList<PhotoBean>();
	//展示照片的区域
	private HackyViewPager photoPager;
	//PagerAdapter页面显示的适配器
	private MyAdapter pagerAdapter;
	//图片放大的类
	private PhotoViewAttacher attacher;
	//是否删除过照片
	private boolean isDelete = false;
	

	/**
	 * Screen size is read before initList, because initList ends in initImageView, which loads
	 * every image at that size.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();//屏幕的分辩率宽
		screenHeight = wm.getDefaultDisplay().getHeight();
		initView();
		initList();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		mBack = (ImageView)findViewById(R.id.top_back);
		mBack.setImageResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.top_title);
		mRight = (ImageView)findViewById(R.id.top_right);
		mRight.setImageResource(R.drawable.photo_delete);
		mRight.setVisibility(View.VISIBLE);
		photoPager = (HackyViewPager)findViewById(R.id.cover_flipper);
		mBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}
	/**
	 * 初始化要展示的图片地址列表
	 */
	private void initList(){
		// The bean is replaced by the intent extra; without it the getter calls below would run on
		// null.
		bean = (CustomerInfoBean) this.getIntent().getSerializableExtra("customerInfo");
		photoType =  this.getIntent().getIntExtra("photoId", 0);
		
		
		
		// 业务收款方现场照片
		if (photoType == BUSINESS_RECEIPT_ANNEX
				|| photoType == BUSINESS_RECEIPT_ANNEX2
				|| photoType == BUSINESS_RECEIPT_ANNEX3) {

			// Null or empty paths are skipped, so a photo's page depends on how many earlier ones
			// exist; the index checks below use the list size after adding.
			if ((bean.getBusinessReceipt() != null)
					&& (!bean.getBusinessReceipt().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(BUSINESS_RECEIPT_ANNEX);
				photoBean.setPhotoPath(bean.getBusinessReceipt());
				adverList.add(photoBean);
				if (photoType == BUSINESS_RECEIPT_ANNEX) {
					seleteIndex = 0;  //选择的是第一页的数据
				}
			}

			if ((bean.getBusinessReceipt2() != null)
					&& (!bean.getBusinessReceipt2().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(BUSINESS_RECEIPT_ANNEX2);
				photoBean.setPhotoPath(bean.getBusinessReceipt2());
				adverList.add(photoBean);
				
				// Example: receipt 1 empty, receipt 2 present, photoId 104 gives size 1 and index
				// 0; both present gives size 2 and index 1.
				if (photoType == BUSINESS_RECEIPT_ANNEX2 && adverList.size() == 2) {
					seleteIndex = 1;  //选择的是第二页的数据
				}
				else if(photoType == BUSINESS_RECEIPT_ANNEX2){
					seleteIndex = 0;
				}
			}

			if ((bean.getBusinessReceipt3() != null)
					&& (!bean.getBusinessReceipt3().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(BUSINESS_RECEIPT_ANNEX3);
				photoBean.setPhotoPath(bean.getBusinessReceipt3());
				adverList.add(photoBean);
				
				// The size right after adding equals this photo's page plus one, e.g. all three
				// present gives size 3 and index 2.
				if (photoType == BUSINESS_RECEIPT_ANNEX3 && adverList.size() == 2) {
					seleteIndex = 1;  //选择的是第二页的数据
				}
				else if(photoType == BUSINESS_RECEIPT_ANNEX3 && adverList.size() == 1){
					seleteIndex = 0;
				}
				else if(photoType == BUSINESS_RECEIPT_ANNEX3 && adverList.size() == 3){
					seleteIndex = 2;
				}
			}
		}
		
		// Both ID photos are added first, then the page is picked: 1011 with both present opens
		// page 1, with only one present page 0.
		if (photoType == ID_ANNEX || photoType == ID_ANNEX_2) {

			if ((bean.getLegalAttach() != null)
					&& (!bean.getLegalAttach().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(ID_ANNEX);
				photoBean.setPhotoPath(bean.getLegalAttach());
				adverList.add(photoBean);
			}

			if ((bean.getLegalAttach2() != null)
					&& (!bean.getLegalAttach2().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(ID_ANNEX_2);
				photoBean.setPhotoPath(bean.getLegalAttach2());
				adverList.add(photoBean);
			}
			
			if (photoType == ID_ANNEX) {
				seleteIndex = 0;  //选择的是第一页的数据
			}
			if (photoType == ID_ANNEX_2) {
				if(adverList.size() == 2){
					seleteIndex = 1;
				}
				else{
					seleteIndex = 0;
				}
			}
		}
		
		// License and proof-material groups hold a single photo, so the only page is 0.
		if (photoType == LINCENSE_ANNEX) {

			if ((bean.getLicenseAttach() != null)
					&& (!bean.getLicenseAttach().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(LINCENSE_ANNEX);
				photoBean.setPhotoPath(bean.getLicenseAttach());
				adverList.add(photoBean);

				seleteIndex = 0;  //选择的是第一页的数据
			}
		}
		
		
		//证明材料
		if (photoType == PROVE_FILL_ANNEX) {

			if ((bean.getProveFill() != null)
					&& (!bean.getProveFill().equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(PROVE_FILL_ANNEX);
				photoBean.setPhotoPath(bean.getProveFill());
				adverList.add(photoBean);

				seleteIndex = 0;  //选择的是第一页的数据
			}
		}
		
		
		//进件的组织代码证
		if (photoType == ORGSTR_CODE_ANNEX
				|| photoType == ORGSTR_CODE_ANNEX2) {

			// Same scheme as the ID group: 107 opens page 1 only when both code photos are
			// present.
			if ((bean.getOrgstr_code_attach() != null)
					&& (!bean.getOrgstr_code_attach()
							.equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(ORGSTR_CODE_ANNEX);
				photoBean.setPhotoPath(bean.getOrgstr_code_attach());
				adverList.add(photoBean);
			}

			if ((bean.getOrgstr_code_attach2() != null)
					&& (!bean.getOrgstr_code_attach2()
							.equals(""))) {
				PhotoBean photoBean = new PhotoBean();
				photoBean.setId(ORGSTR_CODE_ANNEX2);
				photoBean.setPhotoPath(bean.getOrgstr_code_attach2());
				adverList.add(photoBean);
			}
			
			if (photoType == ORGSTR_CODE_ANNEX) {
				seleteIndex = 0;  //选择的是第一页的数据
			}
			
			if (photoType == ORGSTR_CODE_ANNEX2) {
				if(adverList.size() == 2){
					seleteIndex = 1;
				}
				else{
					seleteIndex = 0;
				}
			}
		}
		// If no group matches, e.g. photoId missing and defaulting to 0, the list stays empty and
		// the pager has no pages.
		initImageView();
	}


	/**
	 * 初始化数据
	 */
	private void initImageView(){
		// Views are rebuilt first so the array length equals adverList's size, which the adapter
		// depends on.
		this.getImageViews();
		
		if(pagerAdapter != null){
			pagerAdapter = null;
		}
		// A fresh adapter is set each time, so the pager rebuilds every page from the current
		// list.
		pagerAdapter = new MyAdapter();
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(this);
		photoPager.setCurrentItem(seleteIndex);  //设置当前显示页面的索引值
		this.setText();
	}
	
	private void getImageViews() {
		// 为每张照片创建对应的view放入数组
		mImageViews= new ImageView[adverList.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			// All images are created and loaded up front, one per list entry, with the screen size
			// passed to Tool.getImage.
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			// 按照片地址将图片加载到ImageView上
			Tool.getImage(imageView, adverList.get(i).getPhotoPath(),
					screenWidth, screenHeight, null, this);
		}
	}

	
	/**
	 * 设置标题上的照片页数
	 */
	private void setText() {
		// Example: 3 photos, viewing the second shows "2/3"; after the last photo is deleted
		// seleteIndex is 0, so it shows "0/0".
		if(adverList.size() != 0){
			//设置照片数目文字
			mTitleTextView.setText((seleteIndex + 1) + "/"
					+ adverList.size());
		}
		else{
			//设置照片数目文字
			mTitleTextView.setText(seleteIndex + "/"
					+ adverList.size());
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Result code 120 with the edited bean is set only after a deletion; otherwise no
			// result is set here.
			if(isDelete){
				Intent data = new Intent();
				data.putExtra("customerInfo", bean);
				this.setResult(120, data);
			}
			
			this.exitActivity();
			break;
			
		case R.id.top_right:
			//点击右方的删除按钮
			if(adverList.size() != 0){
				this.createDialog();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 弹出确认删除照片的对话框
	 */
	private void createDialog() {
		final AlertDialog ad = new AlertDialog(ShowPhotoActivity.this);
		ad.setTitle("提示");
		ad.setMessage("您确定要删除这张图片？");
		// Confirming closes the dialog and then deletes the page that is current at that moment.
		ad.setPositiveButton("确定", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				deletePhoto();
			}
		});
		ad.setNegativeButton("取消", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	
	/**
	 * 删除界面上的图片
	 */
	private void deletePhoto() {
		isDelete = true;
		// Switches on the entry's stored id, not photoType, so the field for the visible page is
		// cleared; the empty string matches initList's emptiness test, so the photo won't be
		// listed again.
		switch (adverList.get(seleteIndex).getId()) {
		case BUSINESS_RECEIPT_ANNEX:
			bean.setBusinessReceipt("");
			break;
		case BUSINESS_RECEIPT_ANNEX2:
			bean.setBusinessReceipt2("");
			break;
		case BUSINESS_RECEIPT_ANNEX3:
			bean.setBusinessReceipt3("");
			break;
		case ID_ANNEX:

			bean.setLegalAttach("");
			break;
		case ID_ANNEX_2:
			bean.setLegalAttach2("");
			break;
		case LINCENSE_ANNEX:

			bean.setLicenseAttach("");
			break;
			
		case ORGSTR_CODE_ANNEX:

			bean.setOrgstr_code_attach("");
			break;
			
		case ORGSTR_CODE_ANNEX2:

			bean.setOrgstr_code_attach2("");
			break;

		case PROVE_FILL_ANNEX:

			bean.setProveFill("");
			break;

		default:
			break;
		}
		

		// Removal comes after the switch because the id is read from this entry.
		adverList.remove(seleteIndex);
		this.getImageViews();
		// 删除之后刷新界面，回到第一页
		seleteIndex = 0;
		// After a delete the pager is rebuilt and reopens at the first page.
		this.initImageView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first back press (repeat count 0) is handled, with the same result logic as the
		// back icon; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isDelete){
				Intent data = new Intent();
				data.putExtra("customerInfo", bean);
				this.setResult(120, data);
			}
			this.exitActivity();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps seleteIndex in step with swiping so the title and delete target the visible page.
		seleteIndex = arg0;
		this.setText();
	}
	
	
	/**
	 * 展示页面的适配器
	 */
	public class MyAdapter extends PagerAdapter {
		// 数据总数
		private int mChildCount = 0;

		/**
		 * Reads the live list, so the page count follows deletions.
		 */
		@Override
		public int getCount() {
			return adverList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 数据刷新后让页面重新创建
		 */
		@Override
		public int getItemPosition(Object object) {
			// 刷新后的前mChildCount次返回POSITION_NONE，使页面重建
			if (mChildCount > 0) {
				// After notifyDataSetChanged, the next mChildCount calls return POSITION_NONE so
				// those pages are recreated; later calls fall back to the default.
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Guards the modulo below, which would divide by zero with no photos.
			if(mImageViews.length != 0){
				((ViewPager) container).removeView(mImageViews[position
						% mImageViews.length]);//实现一个循环        
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			MyLog.d(TAG, "here is the adpter1 mImageViews.length===>"
					+ mImageViews.length);
			((ViewPager) container).addView(mImageViews[position
					% mImageViews.length], 0);
			MyLog.d(TAG, "here is the adpter2 mImageViews.length===>"
					+ mImageViews.length + "  position is===>" + position);
			// Since getCount equals the array length, the modulo always yields position itself.
			if(mImageViews[position
					% mImageViews.length] != null){
				// Each instantiated page gets a new zoom attacher; the field keeps only the most
				// recent one.
				attacher = new PhotoViewAttacher(mImageViews[position
						% mImageViews.length]);
			}
			return mImageViews[position % mImageViews.length];
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is stored before super so the getItemPosition calls that super triggers
			// see it.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 进件照片实体
	 */
	public class PhotoBean{
		/**
		 * One of the attachment id constants, read back by deletePhoto.
		 */
		private int id;
		private String photoPath;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getPhotoPath() {
			return photoPath;
		}
		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}
		
	}
	
	
}
