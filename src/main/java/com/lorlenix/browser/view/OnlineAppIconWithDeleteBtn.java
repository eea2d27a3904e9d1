/*
 * Compound view that inflates a layout holding an app icon and a delete button into itself.
 * Callers set the icon from a bitmap or a URL, can dim it, and control the delete button's
 * visibility, click listener and tag. The child views are looked up once at construction, so each
 * public method works on those cached references.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.LYImageLoader;

public class OnlineAppIconWithDeleteBtn extends RelativeLayout{
	private View mView;
	private ImageView mDeleteBtn;
	private ImageView mItemIcon;
	
	public OnlineAppIconWithDeleteBtn(Context context) {
		super(context);
		init(context);
	}

	public OnlineAppIconWithDeleteBtn(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public OnlineAppIconWithDeleteBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		// Inflating with this as root attaches the layout's children to this view, so mView is
		// this view itself.
		mView = LayoutInflater.from(context).inflate(R.layout.online_app_page_grid_item_icon, this);
		mItemIcon = (ImageView) mView.findViewById(R.id.online_app_gridview_item_icon);
		mDeleteBtn = (ImageView) mView.findViewById(R.id.online_app_gridview_item_delete);
	}

    public void setIconImageBitmap(Bitmap bitmap) {
    	mItemIcon.setImageBitmap(bitmap);
    }
    
    public void setIconByUrl(String url){
    	// Loading is handed to the shared image loader, which sets the bitmap on the icon view.
    	LYImageLoader.getInstance(getContext()).loadBitmap(url, mItemIcon);
    }
    
    public void setDeleteBtnListener(View.OnClickListener listener){
    	mDeleteBtn.setOnClickListener(listener);
    }
    
    public void setDelteIconTag(Object tag){
    	// A tag lets one listener shared across many icons tell which item's delete button was
    	// pressed.
    	mDeleteBtn.setTag(tag);
    }
    
    public void showDeleteBtn(){
    	mDeleteBtn.setVisibility(View.VISIBLE);
    }
    
    public void hideDeleteBtn(){
    	// GONE drops the button from layout entirely rather than leaving empty space.
    	mDeleteBtn.setVisibility(View.GONE);
    }
    
    public void setImageAlaph(int alpha){
    	// Takes an integer alpha, where 0 is fully transparent and 255 is opaque.
    	this.mItemIcon.setAlpha(alpha);
    }
}
