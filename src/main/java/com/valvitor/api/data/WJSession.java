/*
 * Keeps the signed-in user's session as a single shared instance. parserSessionInfo reads the
 * login response, caches the SessionInfo in memory and also saves it through LocalStore. The
 * public getters go through getSessionInfo, which reloads from LocalStore when the memory copy is
 * null, so the values survive a process restart. The school-mode, broadcastFollower and status
 * values are held only in memory and read 0 until they are set again.
 */
package com.valvitor.api.data;

import com.valvitor.api.chat.WJChatManager;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.Logger;

import org.json.JSONObject;

public class WJSession {
    private static WJSession uniqueInstance = null;
    private int schoolModeActivated;// 1:饱和激活 2:激活
    private int schoolModeEnabled;// 1:校苑模式开启
    private Logger logger = new Logger(getClass().getSimpleName());
    private SessionInfo sessionInfo;
    private int status;
    private int broadcastFollower = 0;//微播时被关注 0:默认不让 1:让被关注者默认播放

    // singleton pattern

    public static WJSession sharedWJSession() {
        if (uniqueInstance == null) {
            uniqueInstance = new WJSession();
        }
        return uniqueInstance;

    }

    /**
     * Empties the session in memory and in storage first, then logs out of chat, then deletes the
     * stored password and third-party login data.
     */
    public void logoutAndClearKey() {
        sharedWJSession().clear();
        WJChatManager.shareInstance().loginout();

        LocalStore.shareInstance().delPassword();
        LocalStore.shareInstance().delThirdpartyType();
        LocalStore.shareInstance().delThirdpartyID();
        LocalStore.shareInstance().delThirdpartyToken();
    }

    /**
     * Any failure is logged and swallowed. A missing "user" makes getJSONObject throw before
     * anything is changed. If "privilege" is present but not an object, optJSONObject returns null
     * and the next call throws. By then the school-mode values are already set, but sessionInfo
     * and the stored copy are left as they were.
     */
    public void parserSessionInfo(JSONObject json) {
        try {
            SessionInfo sessionInfo = new SessionInfo(json);
            JSONObject objUser = json.getJSONObject("user");
            JSONObject schoolMode = objUser.optJSONObject("schoolMode");
            if (schoolMode != null) {
                sharedWJSession().setSchoolModeActivated(schoolMode.optInt("activated"));
                sharedWJSession().setSchoolModeEnabled(schoolMode.optInt("enabled"));
            }
            if (!objUser.isNull("privilege")) {
                JSONObject privilege = objUser.optJSONObject("privilege");
                sharedWJSession().setBroadcastFollower(privilege.optInt("broadcastFollower", 0));
            }
            this.sessionInfo = sessionInfo;
            if(sessionInfo!=null) {
                LocalStore.shareInstance().setSessionInfo(sessionInfo);
            }
        } catch (Exception e) {
            logger.d("parserSessionInfo error", e);
        }
    }

    /**
     * Loads from LocalStore only while the memory copy is null. After that the same object is
     * returned until clear runs.
     */
    private SessionInfo getSessionInfo() {
        if (sessionInfo == null) {
            sessionInfo = LocalStore.shareInstance().getSessionInfo();
            // log only the user id, never the session key
            logger.d("[session] : local userid: " + (sessionInfo != null ? sessionInfo.getUserid() : 0L));
        }
        return sessionInfo;
    }

    /**
     * Session fields taken from a login response: "_key" is read at the top level, and the user
     * fields are read from the nested "user" object. With a null json, or no "user", the defaults
     * stay in place: userid 0, "" for the strings and 0 for the numbers.
     */
    public static class SessionInfo {
        private long userid = 0;
        private String key = "";
        private String avatar = "";
        private String nick = "";
        private int num;
        private int lat;
        private int lng;

        public SessionInfo(JSONObject json) {
            if (json != null) {
                key = json.optString("_key");
                JSONObject objUser = json.optJSONObject("user");
                if (objUser != null) {
                    userid = objUser.optLong("userID");
                    avatar = objUser.optString("avatar");
                    num = objUser.optInt("num");
                    nick = objUser.optString("nick");
                    lat = objUser.optInt("lat", 0);
                    lng = objUser.optInt("lng", 0);
                }
            }
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getLat() {
            return lat;
        }

        public void setLat(int lat) {
            this.lat = lat;
        }

        public int getLng() {
            return lng;
        }

        public void setLng(int lng) {
            this.lng = lng;
        }

        @Override
        public String toString() {
            return "userid: " + userid + ", key: " + key;
        }
    }

    /**
     * Each getter returns a fallback (0 or "") when neither memory nor LocalStore has a session.
     */
    public long getUserid() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getUserid() : 0;
    }

    public String getKey() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getKey() : "";
    }

    public int getLat() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getLat() : 0;
    }

    public int getLng() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getLng() : 0;
    }

    public String getNick() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getNick() : "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSchoolModeActivated() {
        return schoolModeActivated;
    }

    /**
     * True only for the value 2. A stored value of 1 returns false even though it is nonzero.
     */
    public boolean isSchoolModeActivated() {
        return schoolModeActivated == 2;
    }

    public void setSchoolModeActivated(int schoolModeActivated) {
        this.schoolModeActivated = schoolModeActivated;
    }

    public int getSchoolModeEnabled() {
        return schoolModeEnabled;
    }

    /**
     * True only for the value 1; any other value, including 2, returns false.
     */
    public boolean isSchoolModeEnabled() {
        return schoolModeEnabled == 1;
    }

    public void setSchoolModeEnabled(int schoolModeEnabled) {
        this.schoolModeEnabled = schoolModeEnabled;
    }

    public String getAvatar() {
        SessionInfo info = getSessionInfo();
        return info != null ? info.getAvatar() : "";
    }


    /**
     * Requires a session that holds a positive userid. A restored session with userid 0 counts as
     * logged out.
     */
    public boolean isLogin() {
        SessionInfo info = getSessionInfo();
        return info != null && info.getUserid() > 0;
    }


    /**
     * The stored copy must be deleted as well. Otherwise the next getter would find sessionInfo
     * null and reload the old session from LocalStore. The status, school-mode and
     * broadcastFollower values are not reset here.
     */
    public void clear() {
        sessionInfo = null;
        LocalStore.shareInstance().delSessionInfo();
    }

    /**
     * True only when the server sent 1; the default 0 and any other value give false.
     */
    public boolean isBroadcastFollower() {
        return broadcastFollower == 1;
    }

    public void setBroadcastFollower(int broadcastFollower) {
        this.broadcastFollower = broadcastFollower;
    }

}
