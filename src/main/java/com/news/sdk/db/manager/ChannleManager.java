/*
 * Keeps the user's news channels in tb_channel_list through a repository built on the application
 * context. The selected column splits channels into those the user has chosen (1) and the rest
 * (0), each read back in orderId order. The first time selectSelectedChannels finds no chosen
 * rows, it clears the table, writes two built-in default lists and returns the chosen defaults. A
 * single shared instance is created on the first getInstance call and returned on every later
 * call.
 */
package com.news.sdk.db.manager;

import com.news.BaseApplication;
import com.news.sdk.db.repository.ChannleRepository;
import com.news.sdk.net.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannleManager implements IDBManager<ChannelItem> {

	private static ChannleManager mChannleManager = null;
	/**
	 * Built together with the instance, so BaseApplication.getInstance() must already return a
	 * context by the first getInstance call.
	 */
	private ChannleRepository mChannleRepository = new ChannleRepository(BaseApplication.getInstance());
	public static ChannleManager getInstance() {
        if (mChannleManager == null) {
        	mChannleManager = new ChannleManager();
        }
        return mChannleManager;
    }
	
	private ChannleManager() {
		
	}
	
	public List<ChannelItem> selectAll() {
		return mChannleRepository.selectAllItem();
	}
	
	public void insertList(List<ChannelItem> items) {
		if (items != null) {
			for (ChannelItem bean : items) {
				insert(bean);
			}
		}
	}

	/**
	 * Overwrites each item's order with its list index, starting at 0, and marks it selected;
	 * three items get orders 0, 1 and 2. Rows already in the table are not removed, so a caller
	 * replacing the list must clean the table first.
	 */
	public void saveUserChannel(List<ChannelItem> itemDatas) {
		for(int i=0; i<itemDatas.size(); i++){
			ChannelItem channelItem = itemDatas.get(i);
			channelItem.setOrder(i);
			channelItem.setSelected(1);
		}
		// The caller's own item objects have been changed in place before they are inserted.
		insertList(itemDatas);
	}
	
	/**
	 * Works like saveUserChannel, but marks every item unselected (0).
	 */
	public void saveOtherChannel(List<ChannelItem> itemDatas) {
		for(int i=0; i<itemDatas.size(); i++){
			ChannelItem channelItem = itemDatas.get(i);
			channelItem.setOrder(i);
			channelItem.setSelected(0);
		}
		insertList(itemDatas);
	}

	public List<ChannelItem> selectSelectedChannels(){
		// The quoted '1' still matches a stored integer 1, because SQLite applies the INTEGER
		// column's affinity to the text literal.
		String selection = "selected='1'";
		List<ChannelItem> listData = selectByFilter(selection);
		//若与数据库没有任何数据，初始化默认栏目，（已选，未选），并且普通自定义用户栏目
		if(listData.size() == 0){
			// Returns the static default list itself. initDefaultChannel then renumbers its items
			// from 0 and inserts them, so the caller gets the same objects that were written.
			listData = defaultUserChannels;
			initDefaultChannel();
		}
		return listData;
	}
	
	public List<ChannelItem> selectUnSelectedChannels(){
		String selection = "selected='0'";
		return selectByFilter(selection);
	}
	
	
	/**
	 * filter is raw WHERE text passed straight through; results come back sorted by orderId
	 * ascending.
	 */
	public List<ChannelItem> selectByFilter(String filter) {
		return mChannleRepository.query("tb_channel_list", 
				null, filter, null, null, null, "orderId ASC", null);
	}
	
	
	/**
	 * Built once per process: 14 chosen channels and 18 others. The ChannelItem objects are
	 * shared, so the order and selected values written by saveUserChannel and saveOtherChannel
	 * stay on them for later callers.
	 */
	private static ArrayList defaultUserChannels = new ArrayList();
	private static ArrayList defaultOtherChannels;
	static {
		defaultUserChannels.add(new ChannelItem(1, "推荐", 1, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(2, "社会", 2, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(3, "娱乐", 3, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(6, "科技", 4, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(7, "体育", 5, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(8, "汽车", 6, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(9, "旅游", 7, 1, 0, 1));
        defaultUserChannels.add(new ChannelItem(24, "搞笑", 8, 1, 0, 1));
        defaultUserChannels.add(new ChannelItem(28, "美女", 9, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(5, "军事", 10, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(13, "游戏", 11, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(19, "育儿", 12, 1, 0, 1));
		defaultUserChannels.add(new ChannelItem(25, "互联", 13, 1, 0, 1));
        defaultUserChannels.add(new ChannelItem(31, "萌宠", 14, 1, 0, 1));

		defaultOtherChannels = new ArrayList();
		defaultOtherChannels.add(new ChannelItem(4, "财经", 1, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(10, "生活", 2, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(11, "时尚", 3, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(12, "健康", 4, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(14, "国内", 5, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(15, "国际", 6, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(16, "历史", 7, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(17, "探索", 8, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(18, "美食", 9, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(20, "养生", 10, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(21, "故事", 11, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(22, "美文", 12, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(23, "股票", 13, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(26, "趣图", 14, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(27, "科学", 15, 0, 0, 1));
		defaultOtherChannels.add(new ChannelItem(29, "影视", 16, 0, 0, 1));
        defaultOtherChannels.add(new ChannelItem(30, "奇闻", 17, 0, 0, 1));
        defaultOtherChannels.add(new ChannelItem(32, "帅哥", 18, 0, 0, 1));
	}
	
	/**
	 * 栏目数据表没有数据的新安装状态下，设置默认栏目集合
	 */
	private void initDefaultChannel(){
		// Clearing first keeps the defaults from piling on top of leftover unselected rows;
		// afterwards the table holds exactly 32 rows.
		clean();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}
	
	
	@Override
	public long insert(ChannelItem item) {
		return mChannleRepository.insertItem(item);
	}

	@Override
	public int update(ChannelItem item) {
		return mChannleRepository.updateItem(item);
	}

	@Override
	public int delete(ChannelItem item) {
		return mChannleRepository.deleteItem(item);
	}

    @Override
    public void clean() {
        mChannleRepository.deleteAllItem();
    }
}
