/*
 * Holds one bookmark or bookmark folder and serves it to other code through the Select interface
 * and across Android components as a Parcelable. Plain setters fill every field. writeToParcel and
 * CREATOR move only the id, title, url and parent, so every other field, including the icon and
 * the sync fields, arrives on the receiving side at its default of 0 or null.
 */
package com.lorlenix.browser.model.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorlenix.browser.activity.Select;

public class BookMarkBean implements Parcelable, Select {

	private int mId;
	private String mTitle;
	private String mUrl;
	private long mLastModityTime;
	private int mSnapshotId;
	private int mIsFolder;  //0 为收藏  1为文件夹
	private int mIsDeleted; //0 未被删除   1 删除或回收
	private String mVersion;
	private String mAccountName;
	private String mSnycServer;
	private String mSnycState;
	private int mOperation;
	private int mDisplayPriority;
	/**
	 * Returned through Select.getParent and one of the four fields that survive parceling, along
	 * with id, title and url.
	 */
	private int mParent;
	private Bitmap mIcon;// FIXME:需要注意Icon过大的问题

	@Override
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public long getLastModityTime() {
		return mLastModityTime;
	}

	public void setLastModityTime(long lastModityTime) {
		this.mLastModityTime = lastModityTime;
	}

	public int getSnapshotId() {
		return mSnapshotId;
	}

	public void setSnapshotId(int snapshotId) {
		this.mSnapshotId = snapshotId;
	}

	  @Override
	  public int isFolder() {
		    return mIsFolder;
  	  }

	  public void setIsFolder(int isFlod) {
		    this.mIsFolder = isFlod;
	  }
	  
	  @Override
	  public int getParent() {
		    return mParent;
	  }

	  public void setParent(int parent) {
		    this.mParent = parent;
	  }

	  public int getDisplayPriority() {
		   return mDisplayPriority;
	  }

	  public void setDisplayPriority(int mDisplayPriority) {
		   this.mDisplayPriority = mDisplayPriority;
	  }

	  public int getIsDeleted() {
			return mIsDeleted;
	   }

	   public void setIsDeleted(int mIsDeleted) {
			this.mIsDeleted = mIsDeleted;
	   }

	   public String getVersion() {
			return mVersion;
	    }

		public void setVersion(String version) {
			this.mVersion = version;
		}

		
		public String getAccountName() {
			return mAccountName;
		}

		public void setAccountName(String accountName) {
			this.mAccountName = accountName;
		}

		
		public String getSnycServer() {
			return mSnycServer;
		}

		public void setSnycServer(String snycServer) {
			this.mSnycServer = snycServer;
		}

		
		public String getSnycState() {
			return mSnycState;
		}

		public void setSnycState(String snycState) {
			this.mSnycState = snycState;
		}

		@Override
		public Bitmap getIcon() {
			return mIcon;
		}

		public void setIcon(Bitmap icon) {
			this.mIcon = icon;
		}

		public int getOperation() {
			return mOperation;
		}

		public void setOperation(int operation) {
			this.mOperation = operation;
		}

	@Override
	public int describeContents() {
			// Returns 0 because the parcel carries only ints and strings, with no file
			// descriptors.
			return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
			// The write order is id, title, url, parent, and createFromParcel reads in exactly
			// this order, so a new field must go at the same position in both methods.
			dest.writeInt(mId);
			dest.writeString(mTitle);
			dest.writeString(mUrl);
			dest.writeInt(mParent);
	}

    /**
     * Returns the same static CREATOR instance, for callers that want it through a method.
     */
    public static Parcelable.Creator<BookMarkBean> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BookMarkBean> CREATOR = new Creator<BookMarkBean>() {

		@Override
		public BookMarkBean[] newArray(int size) {
			return new BookMarkBean[size];
		}

		@Override
		public BookMarkBean createFromParcel(Parcel parcel) {
			// Builds the bean with the no-arg constructor and then sets fields; the reads must
			// follow the write order int, string, string, int, or values land in the wrong fields.
			BookMarkBean record = new BookMarkBean();
			record.setId(parcel.readInt());
			record.setTitle(parcel.readString());
			record.setUrl(parcel.readString());
			record.setParent(parcel.readInt());
			return record;
		}
	};
}
