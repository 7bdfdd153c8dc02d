/*
 * Holds the candidate lists for an invite screen: recent chat users, friends and followers, plus
 * the section titles. Callers fill the lists through the setters, then read them back for display.
 * They can also merge chat users and friends into one deduplicated search list, or collect the IDs
 * of checked users as a comma-separated string. The friend and follower lists are typed as Object,
 * but the methods here that walk them cast each entry to WJUserInfo.
 */
package com.valvitor.api.data.group.headlines;

import com.valvitor.R;
import com.valvitor.api.data.WJUserBaseInfo;
import com.valvitor.api.data.WJUserInfo;

import java.util.ArrayList;

public class InviteMembersInfo {
    /**
     * Fixed at 2, matching the two default titles; no setter changes it.
     */
    private int count = 2;
    private ArrayList<Object> arrayFriendList = new ArrayList<>();
    private ArrayList<Object> arrayFollowerList = new ArrayList<>();

    private ArrayList<WJUserBaseInfo> arrayChatList = new ArrayList<>();
    private int[] titiles = new int[]{R.string.recent_contacts, R.string.good_friend};

    public int getCount() {
        return count;
    }

    public ArrayList<Object> getArrayFriendList() {
        return arrayFriendList;
    }

    public void setArrayFriendList(ArrayList<Object> arrayFriendList) {
        // Copies into the existing list instead of swapping the reference, so a list obtained
        // earlier from getArrayFriendList sees the new contents.
        this.arrayFriendList.clear();
        this.arrayFriendList.addAll(arrayFriendList);
    }

    /**
     * 获取会话列表
     */
    public ArrayList<WJUserBaseInfo> getArrayChatList() {
        return arrayChatList;
    }

    /**
     * 设置会话列表
     */
    public void setArrayChatList(ArrayList<WJUserBaseInfo> arrayChatList) {
        this.arrayChatList.clear();
        this.arrayChatList.addAll(arrayChatList);
    }

    /**
     * Valid positions are 0 and 1 with the default titles; others throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getTitiles(int position) {
        return titiles[position];
    }

    public void setTitiles(int[] titiles) {
        this.titiles = titiles;
    }

    public ArrayList<Object> getArrayFollowerList() {
        return arrayFollowerList;
    }

    public void setArrayFollowerList(ArrayList<Object> arrayFollowerList) {
        // Unlike the friend and chat setters, this keeps the caller's list itself rather than
        // copying it.
        this.arrayFollowerList = arrayFollowerList;
    }

    /**
     * 通过uid判断好友是否是关注人
     */
    public boolean isAtFollowerList(long userID) {
        for(Object object : arrayFollowerList) {
            WJUserInfo userInfo = (WJUserInfo) object;
            if(userInfo.getUserID() == userID) return true;
        }

        return false;
    }

    /**
     * 获取已选择用户ID
     */
    public String getChangeItemUserID() {
        // Chat users come first, then friends, and a user checked in both lists appears twice.
        // Example: checked chat user 5 and checked friends 7 and 9 give "5,7,9"; nothing checked
        // gives an empty string.
        StringBuffer changeStauts = new StringBuffer();
        for(int i = 0; i < arrayChatList.size(); i++) {
            WJUserBaseInfo userBaseInfo = arrayChatList.get(i);
            if(userBaseInfo.getCheckFlag() == 1) {
                if(changeStauts.toString().length() == 0) {
                    changeStauts.append(userBaseInfo.getUserID());
                } else {
                    changeStauts.append(",").append(userBaseInfo.getUserID());
                }
            }
        }

        for(int i = 0; i < arrayFriendList.size(); i++) {
            WJUserInfo userBaseInfo = (WJUserInfo)arrayFriendList.get(i);
            if(userBaseInfo.getCheckFlag() == 1) {
                if(changeStauts.toString().length() == 0) {
                    changeStauts.append(userBaseInfo.getUserID());
                } else {
                    changeStauts.append(",").append(userBaseInfo.getUserID());
                }
            }
        }

        return changeStauts.toString();
    }

    public ArrayList<InviteSearchInfo> formatSearchUserList() {
        ArrayList<InviteSearchInfo> arrayList = new ArrayList<>();

        for(WJUserBaseInfo userBaseInfo : arrayChatList) {// 会话用户列表
            // Chat users are added before friends, so when an ID is in both lists the chat entry,
            // with its check flag, wins.
            if(isAtFormatUserList(userBaseInfo.getUserID(), arrayList)) continue;
            arrayList.add(new InviteSearchInfo(userBaseInfo.getUserID(), userBaseInfo.getNick(), userBaseInfo.getAvatar(),
                    userBaseInfo.getAuthenticate(), userBaseInfo.getCheckFlag()));
        }

        for(Object object : arrayFriendList) { // 好友列表
            WJUserInfo userInfo = (WJUserInfo) object;
            if(isAtFormatUserList(userInfo.getUserID(), arrayList)) continue;
            arrayList.add(new InviteSearchInfo(userInfo.getUserID(), userInfo.getNick(), userInfo.getAvatar(),
                    userInfo.getAuthenticate(), userInfo.getCheckFlag()));
        }

        return arrayList;

    }

    /**
     * 判断是否已经存在该用户了
     */
    private boolean isAtFormatUserList(long userID, ArrayList<InviteSearchInfo> arrayList) {
        for(InviteSearchInfo inviteSearchInfo : arrayList) {
            if(inviteSearchInfo.getUserID() == userID) return true;
        }

        return false;
    }


}
