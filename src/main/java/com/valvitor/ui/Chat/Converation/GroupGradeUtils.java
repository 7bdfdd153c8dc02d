/*
 * Keeps the member grade table of one chat group and applies it to the messages shown in a
 * MessageListView. setGroupID first fills the table from the request's cached data, if there is
 * any. It then sends the request with the cached "ts" value. onSuccess replaces the table and
 * default grade with the reply and rewrites the grade of every shown message. notifyDataSetChanged
 * repeats the request for the current group, and getUserGrade answers from whatever table is held
 * at the time.
 */
package com.valvitor.ui.Chat.Converation;

import com.valvitor.api.data.TableList;
import com.valvitor.api.data.group.headlines.GroupGradeInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.group.headlines.GroupChatGradeListRequest;
import com.valvitor.widget.msglistview.MessageListView;
import com.valvitor.widget.msglistview.data.MsgBaseData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 群等级列表工具
 *
 */
public class GroupGradeUtils implements OnResponseListener{

	private long groupID;
	private String defaultGrade;
	/**
	 * Holds GroupGradeInfo entries; getUserGrade casts every element to that type, so nothing else
	 * may be added.
	 */
	private ArrayList<Object> groupGradeList = new ArrayList<Object>();
	private GroupChatGradeListRequest request = new GroupChatGradeListRequest();
	private MessageListView lvMessage;
	
	public GroupGradeUtils(MessageListView lvMessage){
		request.setOnResponseListener(this);
		this.lvMessage = lvMessage;
	}
	
	public void setGroupID(long groupID){		
		this.groupID = groupID;
		request.setGroup_id(groupID);
		TableList tabList = (TableList) request.loadData();
		long ts = 0;
		if(tabList != null){
			groupGradeList.clear();
			defaultGrade = "";
			groupGradeList.addAll(tabList.getArrayList());
			defaultGrade = String.valueOf(tabList.getExtData("defaultGrade"));
			ts = parseTs(tabList.getExtData("ts"));
			updateLvMessageData();
		}
		request.setGroup_id(groupID);
		request.setTs(ts);
		request.execute();
	}
	
	@Override
	public void onStart(BaseResponse response) {
		
	}

	@Override
	public void onFailure(BaseResponse response) {
		
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// Only status 1 replaces the table; any other status keeps the grades already held.
		if(response.getStatus() == 1){
			TableList tabList = (TableList) response.getData();
			if(tabList != null){
				groupGradeList.clear();
				defaultGrade = "";
				groupGradeList.addAll(tabList.getArrayList());
				defaultGrade = String.valueOf(tabList.getExtData("defaultGrade"));
				updateLvMessageData();
			}
		}
	}

	public void notifyDataSetChanged(){
		// A groupID of zero means setGroupID has not been called yet, so nothing is requested.
		if(groupID > 0){
			long ts = 0;
			TableList tabList = (TableList) request.loadData();
			if(tabList != null){
				ts = parseTs(tabList.getExtData("ts"));
			}
			request.setGroup_id(groupID);
			request.setTs(ts);
			request.execute();
		}
	}
	
	/**
	 * 解析缓存中的时间戳，无法解析时返回0
	 */
	private static long parseTs(Object value){
		// The value goes through String.valueOf first, so 42 or "42" give 42, while null (the text
		// "null") or "abc" fail to parse and give 0.
		try {
			return Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 获取userID的等级
	 * @param userID
	 * @return
	 */
	public String getUserGrade(long userID){
		// Returns the grade of the first entry that claims userID; with no match or an empty
		// table, the group's default grade is returned.
		String grade = "";
		for(int i=0; i<groupGradeList.size(); i++){
			GroupGradeInfo groupGrade = (GroupGradeInfo) groupGradeList.get(i);
			if(groupGrade.isAtGroupGrade(userID)){
				grade = groupGrade.getGrade();
				return grade;
			}
		}
		grade = defaultGrade;
		return grade;
	}
	
	/**
	 * 更新LvMessage的数据
	 */
	private void updateLvMessageData(){
		LinkedList<MsgBaseData> list = lvMessage.getMessagelist();
		for(int i=0; i<list.size(); i++){
			MsgBaseData md = list.get(i);
			// Each message's grade is recomputed from its sender's id before the adapter is told
			// to redraw.
			md.setGrade(getUserGrade(md.getUserId()));
			list.set(i, md);
		}
		lvMessage.getMsgAdapter().notifyDataSetChanged();
	}
}
