/*
 * Parses one message from JSON in two parts: the envelope fields (seq_id, msgid, sid, rid,
 * createtime, rtype, status), then a content object whose type selects which extra ID to read. All
 * parsing happens in the constructor, which never throws. The getters and setters just expose the
 * fields.
 */
package com.valvitor.api.data.likeba;

import com.valvitor.utils.Logger;

import org.json.JSONObject;

public class LikeDynamicMsgInfo {

    private Logger logger = new Logger(this.getClass().getSimpleName());

    private int seq_id;
    private long msgID;
    private long sid;
    private long rid;
    private long createtime;
    private int rtype;
    private int status;

    private int type;
    private int interestID;
    private int activityID;
    private long groupID;
    private int dynamicID;
    private String image;
    private String avatar;
    private String address;
    private String text;

    public LikeDynamicMsgInfo(JSONObject jsonObject) {
        try {
            seq_id = jsonObject.optInt("seq_id", 0);
            // The JSON key is msgid in lower case, stored in msgID.
            msgID = jsonObject.optLong("msgid", 0);
            sid = jsonObject.optLong("sid", 0);
            rid = jsonObject.optLong("rid", 0);
            createtime = jsonObject.optLong("createtime", 0);
            // Only rtype defaults to 1 when absent; every other envelope number defaults to 0.
            rtype = jsonObject.optInt("rtype", 1);
            status = jsonObject.optInt("status", 0);
            // Without content, type and every content field keep Java defaults: numbers are 0 and
            // the strings are null rather than empty.
            if(!jsonObject.isNull("content")) {
                // A content value that is not an object gives null here; the NullPointerException
                // from the next line is caught below, leaving the content fields at their
                // defaults.
                JSONObject jsonContent = jsonObject.optJSONObject("content");
                type = jsonContent.optInt("type", 0);
                avatar = jsonContent.optString("avatar", "");
                address = jsonContent.optString("address", "");
                text = jsonContent.optString("text", "");
                // Only one ID is read per type, so the others stay 0: 1 gives interestID, 2
                // activityID, 3 groupID as a long, and 4 dynamicID plus image. Any other type
                // reads only avatar, address and text, and image stays null for every type but 4.
                switch (type) {
                    case 1:
                        interestID = jsonContent.optInt("interestID", 0);
                        break;

                    case 2:
                        activityID = jsonContent.optInt("activityID", 0);
                        break;

                    case 3:
                        groupID = jsonContent.optLong("groupID", 0);
                        break;

                    case 4:
                        dynamicID = jsonContent.optInt("dynamicID", 0);
                        image = jsonContent.optString("image", "");
                        break;
                }
            }
        } catch (Exception e) {
            logger.w(e);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInterestID() {
        return interestID;
    }

    public void setInterestID(int interestID) {
        this.interestID = interestID;
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public int getDynamicID() {
        return dynamicID;
    }

    public void setDynamicID(int dynamicID) {
        this.dynamicID = dynamicID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(int seq_id) {
        this.seq_id = seq_id;
    }
}
