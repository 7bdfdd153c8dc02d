/*
 * Turns chat protocol messages into row data for a MessageListView and keeps those rows in step
 * with sending, reading and deleting. Each ContentMessage goes to convertType to pick a row kind,
 * then to createMsgData to build the row. Before it, processLastTime may insert a time prompt row,
 * using the shared lasttime field. addMoreMessage prepends an older page sorted by id, and addLast
 * appends one live message and may scroll to it. Each row keeps its source message as its tag,
 * which status updates, the long-press menu and avatar clicks read back.
 */
package com.valvitor.ui.Chat.Converation;

import android.app.Activity;
import android.util.SparseIntArray;

import com.valvitor.R;
import com.valvitor.api.chat.MessageState;
import com.valvitor.api.chat.protocol.ContentMessage;
import com.valvitor.api.chat.protocol.content.ContentBall;
import com.valvitor.api.chat.protocol.content.ContentBase;
import com.valvitor.api.chat.protocol.content.ContentGifFace;
import com.valvitor.api.chat.protocol.content.ContentGift;
import com.valvitor.api.chat.protocol.content.ContentImage;
import com.valvitor.api.chat.protocol.content.ContentInviteGroup;
import com.valvitor.api.chat.protocol.content.ContentSys;
import com.valvitor.api.chat.protocol.content.ContentText;
import com.valvitor.api.chat.protocol.content.ContentVoice;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.msglistview.MessageEventBase;
import com.valvitor.widget.msglistview.MessageListView;
import com.valvitor.widget.msglistview.MessageListViewBase;
import com.valvitor.widget.msglistview.data.MsgBallData;
import com.valvitor.widget.msglistview.data.MsgBaseData;
import com.valvitor.widget.msglistview.data.MsgGifData;
import com.valvitor.widget.msglistview.data.MsgGiftData;
import com.valvitor.widget.msglistview.data.MsgImageData;
import com.valvitor.widget.msglistview.data.MsgInviteGroupData;
import com.valvitor.widget.msglistview.data.MsgPromptData;
import com.valvitor.widget.msglistview.data.MsgTextData;
import com.valvitor.widget.msglistview.data.MsgVoiceData;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class MessageListProxy extends MessageEventBase {
	/**
	 * The wrapped view; this class edits its message list directly and notifies its adapter after
	 * each change.
	 */
	private  MessageListView lvMessage;	
	/**
	 * Create time of the message that last got a time prompt, in the unit of getCreatetime. While
	 * it is 0, the next message always gets a prompt.
	 */
	private long lasttime = 0;
	private MessageMenu.onMessageMenuItemClick messageMenuItemClick;
	private  GroupGradeUtils mGroupGradeUtils;
	/**
	 * Optional hook that receives each batch of new rows. In addMoreMessage it runs before the
	 * rows enter the view list, so any edits it makes to the batch are kept.
	 */
	private  FillDataListener fillDataListener;
	
	public interface FillDataListener{
		void doFill(LinkedList<MsgBaseData> msgList);
	}
	
	
	public void setFillDataListener(FillDataListener fillDataListener) {
		this.fillDataListener = fillDataListener;
	}
	

	public MessageListProxy(MessageListView lvMessage){
		super(lvMessage);
		this.lvMessage = lvMessage;
		// Registering itself sends long-press and avatar-click events from the view to
		// onLongClickMessage and onClickAvatar below.
		this.lvMessage.setMessageEventListener(this);

	}
	
    /**
     * Counts every row, time prompt rows included, not only messages.
     */
    public int getCount() {
        return lvMessage.getMessagelist().size();
    }
    

    public void setMoreData(boolean moreData) {
    	lvMessage.setMoreData(moreData);
    }
    
    public void setOnLoadMoreListener(MessageListViewBase.OnLoadMoreListener onloadMoreListener){
    	lvMessage.setOnLoadMoreListener(onloadMoreListener);
    }
    
    public void notifyDataSetChanged(){
    	lvMessage.getMsgAdapter().notifyDataSetChanged();
    }
    
    public void setSelection(int position){
    	lvMessage.setSelection(position);
    }
    
	
	// content mtype -> list item type
	private static final SparseIntArray typeMap = new SparseIntArray(){
		{
		// Keys are content mtype values and values are the row kinds switched on in createMsgData.
		// For example, mtype 5 maps to 3 and becomes a voice row, and mtype 3 maps to 4, a ball
		// row. Any mtype missing here yields no row.
		put(1, 1);
		put(2, 2);
		put(5, 3);		
		put(7, 6);	
		put(100, 5);	
		put(3, 4);
		put(4, 7);
		put(8, 8);
		}
	};
	
	
	
	private int convertType(ContentMessage messageContent)
	{
		// Gif faces are recognised by class before the mtype lookup, so they become gif rows (5)
		// whatever mtype they carry.
		if(messageContent.getContent() instanceof ContentGifFace){
			return 5;
		}
		
		int type = -1;
		ContentBase content = messageContent.getContent();
	
		// A null content or an unmapped mtype leaves -1, which createMsgData's default branch
		// turns into a null row.
		if(content != null && typeMap.indexOfKey(content.getMtype()) >= 0 ) {
			type = typeMap.get(content.getMtype());
		}
	
		return type;
	}
	
	
	/**
	 * Builds one row from a message, casting its content to the class that matches the row kind.
	 * Returns null when convertType gives -1, and both callers then skip the message.
	 */
	private MsgBaseData createMsgData(ContentMessage messageContent) {
		MsgBaseData data = null;
		
		final int type = convertType(messageContent);
		switch (type) {
		case 1: {
			MsgTextData item = new MsgTextData();
			ContentText content = (ContentText)messageContent.getContent();
			item.setMsgText(content.getText());
			data = item;
		}
			break;
		case 2: {
			MsgImageData item = new MsgImageData();
			ContentImage content = (ContentImage)messageContent.getContent();
			item.setImgUrl(content.getImage());
			data = item;
		}
			break;
		case 3: {
			MsgVoiceData item = new MsgVoiceData();
			ContentVoice content = (ContentVoice)messageContent.getContent();
			item.setPlayTime(content.getPlayTime());
			item.setVoiceUrl(content.getAudioUrl());
			data = item;
		}
			break;
		case 6: {
			MsgPromptData item = new MsgPromptData();
			ContentSys content = (ContentSys)messageContent.getContent();
			item.setPromptText(content.getText());
			data = item;
		}
			break;
		case 4: {
				MsgBallData item = new MsgBallData();
				ContentBall content = (ContentBall)messageContent.getContent();
				item.setMsgText(content.getText());
				data = item;
			}
				break;
			case 7: {
				MsgGiftData item = new MsgGiftData();
				ContentGift content = (ContentGift)messageContent.getContent();
				item.setGiftInfo(content.getGiftInfo());
				data = item;
			}
				break;
				
		case 5:{
			MsgGifData gifData = new MsgGifData();
			ContentGifFace gifFace = (ContentGifFace) messageContent.getContent();
			String gifUrl = gifFace.getGif();
			// Falls back to the content's url field when the gif field is empty.
			if(StringUtils.isEmpty(gifUrl)) gifUrl = gifFace.getUrl();
			gifData.setGifUrl(gifUrl);
			gifData.setPackageID(gifFace.getPackage_id());
			gifData.setPackageName(gifFace.getPackage_name());
			gifData.setPackageIcon(gifFace.getPackage_icon());
			gifData.setGifPath(gifFace.getGif_path());
			data = gifData;
			break;
		}
		case 8:{
			MsgInviteGroupData item = new MsgInviteGroupData();
			ContentInviteGroup content = (ContentInviteGroup) messageContent
					.getContent();
			item.setText(content.getText());
			item.setAvatar(content.getAvatar());
			item.setTitle(content.getTitle());
			item.setGid(content.getGid());
			item.setInviteID(content.getInviteID());
			item.setAdmin(content.getAdmin());
			item.setMtype(content.getMtype());
			data = item;
		}
			break;
		default:
			break;
		}
		if(data!=null)
		{
		// The tag keeps the source message so later calls can update its id and status and read
		// back sender details.
		data.setMsgid(messageContent.getMsgid());
		data.setTag(messageContent);
		data.setStateResid(MessageState.getStatusIcon(messageContent.getStatus()));
		// A row whose direction is already center gets no sent flag, side, avatar or user id.
		if(data.getDirection()==MsgBaseData.MsgDirection.MSG_CENTER)
			return data;		
	
		data.setSent(messageContent.getSent());
		// Sent messages go on the right with the session user's avatar and id. Received ones go on
		// the left with the sender id from the content.
		if(messageContent.getSent()){	
			data.setDirection(MsgBaseData.MsgDirection.MSG_RIGHT);
			data.setAvatarUrl(WJSession.sharedWJSession().getAvatar());
			data.setUserId(WJSession.sharedWJSession().getUserid());
			
		}else{
			data.setDirection(MsgBaseData.MsgDirection.MSG_LEFT);
			data.setUserId(messageContent.getContent().getSenderUserID());
		}
		}
		return data;
	}
	
	
	/**
	 * Appends a time prompt row to msglist only if the message has a positive create time and one
	 * of these holds: msglist is empty, lasttime is unset, or the message is at least 120000 ms
	 * after lasttime. Example: with lasttime at 1000000, a message at 1120000 gives a gap of
	 * 120000, so a prompt is added and lasttime becomes 1120000; a message at 1119999 adds
	 * nothing.
	 */
	private void processLastTime(ContentMessage messageContent, LinkedList<MsgBaseData> msglist, final int roomType)
	{
		//add time prompt when the gap to the last one is two minutes or more
		if((msglist.size()<=0 || lasttime<=0 || messageContent.getCreatetime()- lasttime>= 120000) && messageContent.getCreatetime()>0)
		{
			
			// lasttime is set before the prompt text is built. So even when the distance lookup
			// below fails and no prompt is added, the next 120000 ms window counts from this
			// message.
			lasttime = messageContent.getCreatetime();
			MsgPromptData data = new MsgPromptData();
			// The prompt shares the message's id, so removeMsg with that id drops the prompt along
			// with the message.
			data.setMsgid(messageContent.getMsgid());
			String time =  ToolUtils.timeT7(messageContent.getCreatetime());
			String timetitle = "";
			// Room type 1 shows time and distance, and room type 2 shows time only. Any other room
			// type still adds a prompt, with empty text.
			switch (roomType) {
				case 1:
					final int distance;
					try{                                                                                                                                
						distance = messageContent.getContent().getDistance();
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}
					String distanceTxt = ToolUtils.prettyDistance(distance);
					timetitle = String.format("%s  %s",time,distanceTxt);
					
					
					break;
			case 2:
					timetitle = time;
					break;
			}
			data.setPromptText(timetitle);
			msglist.addLast(data);
		}
	}
	
	
	


	/**
	 * Builds rows with prompts for an older page, sorted by ascending "id", and puts them in front
	 * of the current rows. Returns the smallest id, or Long.MAX_VALUE for an empty page.
	 */
	public long addMoreMessage(List<JSONObject> data, int roomtype){
		Collections.sort( data, new ComparatorMsg());
		final LinkedList<MsgBaseData> msgdata = new LinkedList<MsgBaseData>();
		long minid = Long.MAX_VALUE;
		if(data.size()>0){
			//load first msg
			ContentMessage messageContent = ContentMessage.MessageWithJSONObject(data.get(0));
			// The batch is empty here, so this call adds a prompt whenever the first message has a
			// positive create time. The loop's later call for the same message sees a zero gap and
			// adds nothing.
			processLastTime(messageContent, msgdata, roomtype);
			minid = data.get(0).optLong("id");
		}
		for(JSONObject obj: data){
			ContentMessage messageContent = ContentMessage.MessageWithJSONObject(obj);
			MsgBaseData item = createMsgData(messageContent);
			// Runs before the row is appended, so any prompt lands ahead of its message.
			processLastTime(messageContent, msgdata, roomtype);
			// Grades are applied to a page only in room type 2, and only once setGroupID has been
			// called.
			if(roomtype==2 && item!=null)
				formatHeadlinesGrade(item);
			if(item!=null)
				msgdata.addLast(item);
		}
		
		if(this.fillDataListener!=null){
			this.fillDataListener.doFill(msgdata);
		}
		
  		// Index 0 keeps the older page above the rows already shown. Nothing is notified here, so
  		// the caller has to call notifyDataSetChanged.
  		lvMessage.getMessagelist().addAll(0, msgdata);
		return minid;
	}

	public void clearAll(boolean notify)
	{
		lvMessage.getMessagelist().clear();
		if(notify){
			notifyDataSetChanged();
		}
	}
	
	public void addLast(ContentMessage messageContent, boolean sentflag, int status, int roomtype)
	{
		// The sent flag and status are written onto the message first, so createMsgData picks the
		// right side and status icon.
		messageContent.setSent(sentflag);
		messageContent.setStatus(status);
		processLastTime(messageContent, lvMessage.getMessagelist(), roomtype);
		final MsgBaseData item = createMsgData(messageContent);
		if(item != null){
			
			// Unlike addMoreMessage, grades are applied here for any room type.
			formatHeadlinesGrade(item);
						
			lvMessage.getMessagelist().addLast(item);
			
			if(this.fillDataListener!=null){
				final LinkedList<MsgBaseData> msgdata = new LinkedList<MsgBaseData>();
				msgdata.add(item);
				this.fillDataListener.doFill(msgdata);
			}

			
			notifyDataSetChanged();
			
			
			// Scrolls to the new row when the user sent it or was already viewing the end of the
			// list.
			if(sentflag||isAtBottom()) //only in bottom when user read 
				lvMessage.selectLast();
		}
	}
	
	private boolean isAtBottom() {
	    // True when the last visible position is at least count - 1. With 20 rows, a last visible
	    // position of 19 gives -1 and counts as the bottom, while 18 does not.
	    return lvMessage.getLastVisiblePosition() - getCount() >= -1;
	}	

	
	/**
	 * Swaps a client id for the server id on every row that carries it, and updates the tagged
	 * message's id, status and icon. Prompt rows sharing that id get the new id too, so removeMsg
	 * can still find them.
	 */
	public void changeMsgSendStatus(long clientmsgid, long msgid, int status)
	{
		//update msgid
		for(MsgBaseData obj: lvMessage.getMessagelist())
		{
			if(obj.getMsgid()==clientmsgid)
			{
				ContentMessage item = (ContentMessage)obj.getTag();
				if(item!=null ){
					item.setMsgid(msgid);
					item.setStatus(status);
					obj.setStateResid(MessageState.getStatusIcon(item.getStatus()));
				}
				obj.setMsgid(msgid);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void changeMsgReadStatus(long uid ,long lastmsgid, int status)
	{
		//update read status
		for(MsgBaseData obj: lvMessage.getMessagelist())
		{
			ContentMessage item = (ContentMessage)obj.getTag();
			// Only sent messages still marked unread, with an id up to lastmsgid, change. The uid
			// argument is not read.
			if(item != null && item.getSent() && item.getStatus()==MessageState.MSG_SEND_UNREAD.ordinal() && item.getMsgid()<=lastmsgid){
				item.setStatus(status);
				obj.setStateResid(MessageState.getStatusIcon(status));
			}
		}
		
		notifyDataSetChanged();		
	}
	
	
	/**
	 * Removes every row with this id, which covers both the message and its time prompt. It then
	 * resets lasttime from the new last row, or to 0 when the list is empty so the next message
	 * gets a prompt.
	 */
	public void removeMsg(long msgid)
	{
		final ListIterator<MsgBaseData> listIterator = lvMessage.getMessagelist().listIterator();
		while(listIterator.hasNext())
		{
			MsgBaseData obj = listIterator.next();
			if(obj.getMsgid()==msgid)
				listIterator.remove();
		}
		
		notifyDataSetChanged();
		
		if(!lvMessage.getMessagelist().isEmpty())
			lasttime = lvMessage.getMessagelist().getLast().getMsgTime();
		else
			lasttime = 0;
	}
	
	@Override
	public void onLongClickMessage(MsgBaseData data) {
		// Rows whose type is 8 get no menu. setMsgData has to come before setAdapter, because
		// setAdapter reads the row's tag to choose the options.
		if(data.getType() != 8){
			MessageMenu messageMenu = new MessageMenu((Activity) lvMessage
					.getContext());
			messageMenu.setTitle(R.string.operation);
			messageMenu.setMessageMenuItemClick(messageMenuItemClick);
			messageMenu.setMsgData(data);
			messageMenu.setAdapter();
			messageMenu.showPopupWindow();
		}
		
	}
	
	
	@Override
	public void onClickAvatar(MsgBaseData data) {
		final ContentMessage msg = (ContentMessage)data.getTag();
		// In room type 2 the user id comes from senderUserID in the raw content JSON; otherwise
		// the message's sid is used. The tag must be the ContentMessage set in createMsgData.
		long userid;if(msg.getRtype()==2)
		{
			userid = msg.getJsonObj().optJSONObject("content").optLong("senderUserID");
		}
		else
				 userid = msg.getSid();
		UIHelper.startUserDetail(lvMessage.getContext(), userid);
		
	}

	public MessageMenu.onMessageMenuItemClick getMessageMenuItemClick() {
		return messageMenuItemClick;
	}


	public void setMessageMenuItemClick(
			MessageMenu.onMessageMenuItemClick messageMenuItemClick) {
		this.messageMenuItemClick = messageMenuItemClick;
	}
	
	
	/**
	 * Each call builds a fresh grade helper for the group. Until it is called,
	 * formatHeadlinesGrade does nothing.
	 */
	public void setGroupID(long groupID){
		 this.mGroupGradeUtils = new GroupGradeUtils(this.lvMessage);
		 this.mGroupGradeUtils.setGroupID(groupID);
	}
	
	
	private void formatHeadlinesGrade(MsgBaseData data){
		if(this.mGroupGradeUtils!=null){
			data.setGrade(this.mGroupGradeUtils.getUserGrade(data.getUserId()));
		}
	}
	
	
	
	

	/**
	 * Orders ascending by the JSON "id" field, reading a missing id as 0.
	 */
	public class ComparatorMsg implements Comparator<JSONObject> {
		
		
		
		@Override
		public int compare(JSONObject msg0, JSONObject msg1)
        {
          if(msg0.optLong("id")>msg1.optLong("id"))
                return 1;
          return -1;
        }
	}


	
	
}
