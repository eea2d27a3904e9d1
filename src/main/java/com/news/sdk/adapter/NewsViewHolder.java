/*
 * Holder for one news row: initHolder looks up the title, source and time views plus the image
 * views for the row's ntype, and bindHolder fills them from a NewsItem through the matching case,
 * so the two switches must stay in step. Text colour follows the night-mode switch and the item's
 * read state, image alpha follows night mode, and the title size follows the font-size setting.
 * mBean remembers the last bound item, so changeTheme can recolour the text later without a new
 * bind. Ad rows take their text and image from AdUtil rather than from the item's own fields.
 */
package com.news.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.news.sdk.R;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.dialog.SettingUtil;
import com.news.sdk.fragment.NewsFragment;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.ImageOptionUtil;
import com.news.sdk.utils.TimeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsViewHolder extends BaseViewHolder implements INightModeView{
	
	private static final String TAG = "NewsOnePicViewHolder";
	
	/**
	 * Image alpha in night mode; day mode uses full opacity.
	 */
	private final float ALPHA_TRANSLUCENCE_FLOAT = 0.5f;
	private final float ALPHA_OPACITY_FLOAT = 1.0f;
	
	/**
	 * Every init path sets these three text views, so bindData and changeTheme use them without
	 * null checks.
	 */
	private TextView mTitle;
	private TextView mSource;
	private TextView mPubtime;
	
	/**
	 * Set for one-picture and ad rows; two- and three-picture rows use mImg1 to mImg3 instead.
	 */
	private ImageView mOneImage;
	
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	
	/**
	 * Only ad rows set this, hence the null check in bindAdData.
	 */
	private TextView mAdDescription;
	
	/**
	 * Last item passed to a binder; changeTheme reads its read state.
	 */
	private NewsItem mBean;
	
	public NewsViewHolder(){}

	
	@Override
	public BaseViewHolder initHolder(Context context,
			View view, int ntype) {
		
		// The context and root view are kept for the lookups below and for colour resources.
		mContext = context;
		mView = view;
		
		// ntype 4 and 5 share the one-image lookup, and 30 and 31 share the ad lookup. Any other
		// ntype has the small one-image layout (NewsViewManager) and is shown as one image.
		switch (ntype) {
		case NewsItem.NEWS_TYPE_NO_PIC_POSITION:
			initNoPicView();
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_ONE_BIG_POSITION:
		case NewsItem.NEWS_TYPE_PIC_ONE_SMALL_POSITION:
			initOnePicView();
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_TWO_POSITION:
			initTwoPicView();
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_THREE_POSITION:
			initThreePicView();
			
			break;
			
		case NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION:
		case NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION:
			initAd();
			
			break;

		default:
			initOnePicView();
			break;
		}
		
		return this;
	}
	
	/**
	 * 初始化无图View
	 */
	private void initNoPicView() {
		mTitle = (TextView) mView.findViewById(R.id.title);
		mSource = (TextView) mView.findViewById(R.id.source);
		mPubtime = (TextView) mView.findViewById(R.id.pubtime);

	}
	
	/**
	 * 初始化一张图View
	 */
	private void initOnePicView() {
		// Uses the same img1 id as the first picture of the multi-picture layouts.
		mOneImage = (ImageView)mView.findViewById(R.id.img1);
		initNoPicView();
	}
	
	/**
	 * 初始化双图View
	 */
	private void initTwoPicView(){
		mImg1 = (ImageView) mView.findViewById(R.id.img1);
		mImg2 = (ImageView) mView.findViewById(R.id.img2);
		initNoPicView();
	}
	
	/**
	 * 初始化三图View
	 */
	private void initThreePicView(){
		mImg1 = (ImageView) mView.findViewById(R.id.img1);
		mImg2 = (ImageView) mView.findViewById(R.id.img2);
		mImg3 = (ImageView) mView.findViewById(R.id.img3);
		initNoPicView();
	}
	
	/**
	 * 初始化广告view
	 */
	private void initAd() {
		
		initOnePicView();
		
		// The ad title view is only made visible, not kept; its text is not set in this class.
		TextView mAdTitle = (TextView) mView.findViewById(R.id.ad_title);
		mAdDescription = (TextView) mView.findViewById(R.id.ad_description);
		mAdTitle.setVisibility(View.VISIBLE);
		mAdDescription.setVisibility(View.VISIBLE);
	}
	
	private void initTextSize() {

		int selectPosition = SettingUtil.getFontSizePosition();

		int initTextSize = 0;
		
		// Maps the font-size setting to a title size in dp: 0 to 3 give 15 to 18, so 2 gives 17,
		// and any other value gives 16.
		switch (selectPosition) {
		case 0:
			initTextSize = 15;
			break;

		case 1:
			initTextSize = 16;
			break;

		case 2:
			initTextSize = 17;
			break;

		case 3:
			initTextSize = 18;
			break;

		default:
			initTextSize = 16;
			break;
		}
		
		// Only the title is resized; source and time keep their layout size.
		if (mTitle != null)
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, initTextSize);
	}

	@Override
	public void bindHolder(NewsItem bean, int ntype) {

		// The size is applied on each bind, so a changed font setting shows as rows are rebound.
		initTextSize();
		
		// Cases mirror initHolder; binding a type whose image views were not looked up reaches
		// null image views, which the image setters skip.
		switch (ntype) {
		case NewsItem.NEWS_TYPE_NO_PIC_POSITION:
			bindDataNoPicture(bean);
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_ONE_BIG_POSITION:
		case NewsItem.NEWS_TYPE_PIC_ONE_SMALL_POSITION:
			bindDataOnePicture(bean);
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_TWO_POSITION:
			bindDataTwoPicture(bean);
			
			break;
			
		case NewsItem.NEWS_TYPE_PIC_THREE_POSITION:
			bindDataThreePicture(bean);
			
			break;
			
		case NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION:
		case NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION:
			bindAdData(bean);
			
			break;
		
		default:
			bindDataOnePicture(bean);
			break;
		}
	}
	
	/**
	 * 绑定到无图界面上
	 * @param bean1
	 */
	private void bindDataNoPicture(NewsItem bean1){
		mBean = bean1;
		bindData();
	}

	/**
	 * 判定日间/夜间模式
	 * @return
	 */
	private boolean isNightModOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}

	/**
	 * 绑定标题、来源和时间
	 */
	private void bindData() {
		// Shared by every non-ad binder: sets colours, then title, source and relative time.
		String title = mBean.getTitle();
		long ptime = mBean.getCtime();
		String source = mBean.getSource();
		// Read items use the read colour in both modes, and unread ones use the night or day title
		// colour; changeTheme repeats the same rules.
		int isRead = mBean.isRead();

		/** -----判定日间/夜间模式 根据阅读状态改变字体颜色----- */
		if (isNightModOn()){
			if (NewsItem.IS_READED == isRead){
				mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
			}else{
				mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
				mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
				mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
			}
		}else{
			if (NewsItem.IS_READED == isRead){
				mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
			}else{
				mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
				mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
				mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
			}
		}

		mTitle.setText(title);
		mSource.setText(source);
		// The time shown is ctime turned into passed-time text by TimeHelper.
		mPubtime.setText(TimeHelper.testPassedTime(mContext,ptime));

	}

	/**
	 * 绑定到一张图界面上
	 * @param bean
	 */
	private void bindDataOnePicture(NewsItem bean){
		mBean = bean;
		bindData();

		setOneImg(mBean);
	}
	
	/**
	 * 绑定到双图View上
	 * @param bean
	 */
	private void bindDataTwoPicture(NewsItem bean){
		mBean = bean;
		bindData();

		setTwoImgs(mBean);

	}
	
	/**
	 * 绑定到三图View上
	 * @param bean
	 */
	private void bindDataThreePicture(NewsItem bean){
		mBean = bean;
		bindData();

		setThreeImgs(mBean);
	}


	/**
	 *绑定广告数据
	 * @param bean1
	 */
	private void bindAdData(NewsItem bean1){
		// mBean is set even when the item is not an AdItem; then nothing is bound and the row
		// keeps its earlier text and image.
		mBean = bean1;
		if (!(bean1 instanceof AdItem)) {
			return;
		}
		AdItem bean = (AdItem) bean1;

		String image = AdUtil.getInstance().getImage(bean);
		String description = AdUtil.getInstance().getDescription(bean);
		String title = AdUtil.getInstance().getTitle(bean);

		// Ad rows show the description in the title view and the ad title in the time view, and
		// hide the source view.
		mTitle.setText(description);
		mSource.setVisibility(View.GONE);
		mPubtime.setText(title);
		
		setOneImg(image);
		
		if (mAdDescription != null) {
			int eventKey = AdUtil.getInstance().getEventKey(bean);
			// Event keys other than the two handled leave the label text as it was.
			switch (eventKey) {
			case NewsFragment.AD_NATIVE_SHOW:
				mAdDescription.setText(R.string.ad_show);
				break;
			case NewsFragment.AD_NATIVE_DOWNLOAD:
				mAdDescription.setText(R.string.ad_download);
				break;
			}
		}
	}

	/**
	 * 设置一张图像
	 * @param imgUrl
	 */
	private void setOneImg(String imgUrl) {
		// An empty URL, or a layout without the image view, leaves the image untouched.
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (mOneImage == null) {
			return;
		}

		setImageViewAlpha(mOneImage);

		ImageLoader.getInstance().displayImage(imgUrl, mOneImage, ImageOptionUtil.getNewsImageOptions());
	}

	/**
	 * 设置一张图像
	 * @param bean
	 */
	private void setOneImg(NewsItem bean){
		String imgUrl = null;
		// Only the first entry of getImgs is used.
		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 0){
			imgUrl = bean.getImgs().get(0);
		}

		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (mOneImage == null) {
			return;
		}

		setImageViewAlpha(mOneImage);

		ImageLoader.getInstance().displayImage(imgUrl, mOneImage, ImageOptionUtil.getNewsImageOptions());
	}
	
	/**
	 * 设置双图像
	 * @param bean
	 */
	private void setTwoImgs(NewsItem bean){
		// Each URL is taken only if the list is long enough: with one URL, only mImg1 is loaded
		// and mImg2 keeps what it showed before.
		String imgUrl1 = null;
		String imgUrl2 = null;

		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 0){
			imgUrl1 = bean.getImgs().get(0);
		}

		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 1){
			imgUrl2 = bean.getImgs().get(1);
		}

		if (!TextUtils.isEmpty(imgUrl1) && mImg1 != null){
			setImageViewAlpha(mImg1);
			ImageLoader.getInstance().displayImage(imgUrl1, mImg1, ImageOptionUtil.getNewsImageOptions());
		}

		if (!TextUtils.isEmpty(imgUrl2) && mImg2 != null){
			setImageViewAlpha(mImg2);
			ImageLoader.getInstance().displayImage(imgUrl2, mImg2, ImageOptionUtil.getNewsImageOptions());
		}
	}
	
	/**
	 * 设置三图像
	 * @param bean
	 */
	private void setThreeImgs(NewsItem bean){
		// Same rule as setTwoImgs: with two URLs, mImg1 and mImg2 load and mImg3 is left as it
		// was.
		String imgUrl1 = null;
		String imgUrl2 = null;
		String imgUrl3 = null;

		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 0){
			imgUrl1 = bean.getImgs().get(0);
		}

		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 1){
			imgUrl2 = bean.getImgs().get(1);
		}

		if (bean != null && bean.getImgs() != null && bean.getImgs().size() > 2){
			imgUrl3 = bean.getImgs().get(2);
		}

		if (!TextUtils.isEmpty(imgUrl1) && mImg1 != null){
			setImageViewAlpha(mImg1);
			ImageLoader.getInstance().displayImage(imgUrl1, mImg1, ImageOptionUtil.getNewsImageOptions());
		}

		if (!TextUtils.isEmpty(imgUrl2) && mImg2 != null){
			setImageViewAlpha(mImg2);
			ImageLoader.getInstance().displayImage(imgUrl2, mImg2, ImageOptionUtil.getNewsImageOptions());
		}

		if (!TextUtils.isEmpty(imgUrl3) && mImg3 != null){
			setImageViewAlpha(mImg3);
			ImageLoader.getInstance().displayImage(imgUrl3, mImg3, ImageOptionUtil.getNewsImageOptions());
		}
	}

	/**
	 * 设置imagView的透明度
	 * @param view
     */
	private void setImageViewAlpha(ImageView view){

		// Set before each load, so a mode change reaches images only when rows are rebound.
		boolean isNightMode = isNightModOn();
		/**根据日夜间模式调整图片透明度*/
		if(isNightMode){
			view.setAlpha(ALPHA_TRANSLUCENCE_FLOAT);
		}else{
			view.setAlpha(ALPHA_OPACITY_FLOAT);
		}

	}
	
	@Override
	public void changeTheme() {
		
		// Before any bind mBean is null and isRead stays 0. Only text colours change here; image
		// alpha waits for the next bind.
		int isRead = 0;
		if (null != mBean){
			isRead = mBean.isRead();
		}
		/** -----判定日间/夜间模式 根据阅读状态改变字体颜色----- */
			if (isNightModOn()){
				if (NewsItem.IS_READED == isRead){
					mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
					mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
					mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				}else{
					mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
					mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
					mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_night));
				}
			}else{
				if (NewsItem.IS_READED == isRead){
					mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
					mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
					mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color_read));
				}else{
					mTitle.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
					mPubtime.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
					mSource.setTextColor(mContext.getResources().getColor(R.color.news_item_title_color));
				}

			}
	}

}
