/*
 * Holds one news entry as it is shown in lists and stored in the news tables: type, publish time,
 * link, id, comment count, source, title, image links and count, channel, read flag and provider.
 * The getters and setters read and write the fields directly, with no checks. The NEWS_TYPE_*
 * values are the codes kept in ntype. The *_POSITION values are a separate set of codes that do
 * not line up with them: for example, NEWS_TYPE_PIC_ONE_BIG is 1 but
 * NEWS_TYPE_PIC_ONE_BIG_POSITION is 4.
 */
package com.news.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsItem implements Serializable
{
	/**
	 * Known provider names for the provider field; setProvider still accepts any string.
	 */
	public static final String PROVIDER_QIDIAN = "qidian";
	public static final String PROVIDER_KAIJIA = "kaijia";
	public static final String PROVIDER_CHAMU = "chamu";

	//无图咨询
	public static final int NEWS_TYPE_NO_PIC = 0;
	//图片的个数
	public static final int NEWS_TYPE_PIC_ONE_BIG = 1;
	/**
	 * ntype codes run from 0 to 7: 0 for no picture, 1 to 4 by picture layout and count, 5 to 7
	 * for ad layouts.
	 */
	public static final int NEWS_TYPE_PIC_ONE_SMALL = 2;
	public static final int NEWS_TYPE_PIC_TWO = 3;
	public static final int NEWS_TYPE_PIC_THREE = 4;
	public static final int NEWS_TYPE_AD_BIG_PIC = 5;//广审广告1
	public static final int NEWS_TYPE_AD_SMALL_PIC = 6;//广审广告2
	public static final int NEWS_TYPE_LY_AD = 7;//LY广告
	//资讯类型
	private int ntype;
	//资讯发布时间
	private long ctime;
	//资讯链接地址
	private String url;
	//资讯编号
	private long nid;
	//评论数
	private int comment;
	//来源
	private String source;
	//标题
	private String title;
	//图片链接数组
	private ArrayList<String> imgs = new ArrayList<String>();
	//图片个数(根据个数来区分是没图资讯,一图,三图)
	private int imgcount;
	//频道（对应于服务端列表接口）
	private int cid;
	//已读未读标志
	private int isRead;
	//数据来源（kaijia/qidian/chamu）
	private String provider;

	/**
	 * Equals the number of distinct ntype codes, 0 through 7.
	 */
	public static final int TYPE_COUNT = 8;
	/**
	 * Same value as the id of the first default channel in ChannleManager.
	 */
	public static final int RECOMMEND_CHANNEL = 1;
	//各种附加类型
	//无图推荐资讯
	public static final int NEWS_TYPE_NO_PIC_POSITION = 0;
	//广告样式1
	public static final int NEWS_TYPE_AD_BIG_PIC_POSITION = 30;
	//广告样式2
	public static final int NEWS_TYPE_AD_SMALL_PIC_POSITION = 31;
	//一图资讯 1:大图左室样式
	public static final int NEWS_TYPE_PIC_ONE_BIG_POSITION = 4;
	//一图资讯 2:小图右视样式
	public static final int NEWS_TYPE_PIC_ONE_SMALL_POSITION = 5;
	//两图资讯
	public static final int NEWS_TYPE_PIC_TWO_POSITION = 6;
	//三图资讯
	public static final int NEWS_TYPE_PIC_THREE_POSITION = 7;

	/**
	 * The value of isRead that marks an item as read; isRead() returns a plain int, so compare it
	 * against this constant.
	 */
	public static final int IS_READED = 1;

    @Override
    public String toString() {
        // The output is labelled NewsFeed and prints ctime under a pubtime label. It leaves out
        // source and provider.
        return "NewsFeed{" +
                "pubtime='" + "ctime='" + ctime + '\'' +
                ", nid='" + nid + '\'' +
                ", channel=" + cid + '\'' +
                ", ntype=" + ntype +'\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", comment=" + comment + '\'' +
                ", imgs=" + imgs +'\'' +
                ", imgcount=" + imgcount +'\'' +
                ", isRead=" + isRead +
                '}';
    }
	/**
	 * 资讯类型
	 * @return
	 */
	public int getNtype() {
		return ntype;
	}

	/**
	 * 资讯类型
	 * @param ntype
	 */
	public void setNtype(int ntype) {
		this.ntype = ntype;
	}
    /**
     * 资讯发布时间
     * @return
     */
    public long getCtime() {
        return ctime;
    }

    /**
     * 资讯发布时间
     * @param ctime
     */
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * 资讯连接
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 资讯链接
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 资讯编号
     * @return
     */
    public long getNid() {
        return nid;
    }

    /**
     * 资讯编号
     * @param nid
     */
    public void setNid(long nid) {
        this.nid = nid;
    }

    /**
     * 评论数
     * @return
     */
    public int getComment() {
        return comment;
    }

    /**
     *评论数
     * @param comment
     */
    public void setComment(int comment) {
        this.comment = comment;
    }


    /**
     * 来源
     * @return
     */
    public String getSource() {
        return source;
    }

    /**
     * 来源
     * @param source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 标题
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 图片
     * @return
     */
    public ArrayList<String> getImgs() {
        // Returns the live list, so a caller that adds or removes entries changes this item
        // directly.
        return imgs;
    }

    /**
     * 图片
     * @param imgs
     */
    public void setImgs(ArrayList<String> imgs) {
        // Stores the given reference as is. Null is accepted and replaces the empty list the field
        // starts with.
        this.imgs = imgs;
    }

    /**
     * 图片数量
     * @return
     */
    public int getImgcount() {
        // Set on its own and never kept in step with imgs.size(); the two can disagree.
        return imgcount;
    }

    /**
     * 图片数
     * @param imgcount
     */
    public void setImgcount(int imgcount) {
        this.imgcount = imgcount;
    }
	
	/**
	 * 所属频道
	 * @return
	 */
	public int getChannel() {
		// Reads cid, which is also the column name used for channel filtering in the news tables.
		return cid;
	}

	/**
     * 所属频道
	 * @param channel
	 */
	public void setChannel(int channel) {
		this.cid = channel;
	}

    /**
     * 此资讯是否已阅读
     * @return
     */
    public int isRead() {
        return isRead;
    }

    /**
     * 是否已阅读
     * @param read
     */
    public void setRead(int read) {
        this.isRead = read;
    }
    /**
     * 此资讯来源provider
     * @return
     */
    public String getProvider() {
        return provider;
    }

    /**
     * provider
     * @param provider
     */
    public void setProvider(String provider) {
        // Any string is accepted; nothing checks it against the PROVIDER_* names.
        this.provider = provider;
    }
}
