/*
 * Maps between internal system sender ids (1 to 18) and the contact ids under which those senders
 * are shown, and separates chat users from system senders. sysUserToContactUser groups several
 * senders under one contact id. contactUserToSysUser reverses this into an array of sender ids, or
 * null. The two id spaces share numbers, for example contact Follow is 5 while sender Invite is
 * also 5, so each caller must know which space a value comes from.
 */
package com.valvitor.api.chat;

/**
 * 系统用户与会话用类型的转换
 */
public class SysUserRule {
	//系统用户
    public final static int WJSysUser_OFFICIAL = 1; //系统用户：官方消息
    public final static int WJSysUser_NOTIFY_FOLLOW = 2; //系统用户：关注信息
    public final static int WJSysUser_NOTIFY_APPLY = 3; //系统用户：申请加入的消息
    public final static int WJSysUser_NOTIFY_APPLY_CANCEL = 4; //退群申请消息
    public final static int WJSysUser_NOTIFY_INVITE = 5; //系统用户：邀请消息
    public final static int WJSysUser_NOTIFY_GIFT = 6; //系统用户：礼物消息
    public final static int WJSysUser_NOTIFY_APPLY_CONFIRM = 7; //群主确认申请消息
    public final static int WJSysUser_NOTIFY_SIGNIN = 8; //艺人签到
    public final static int WJSysUser_NOTIFY_SIGNIN_CONFIRM = 9; //群主确认签到
    public final static int WJSysUser_NOTIFY_Broadcast = 10; //剧组广播消息
    public final static int WJSysUser_NOTIFY_ACTIVITY_COMMENT = 11; //活动评论

    
    //动态回复
    public final static int NOTIFY_DYNAMIC_REPLY =12;
    //动态信息
    public final static int NOTIFY_DYNAMIC = 13;
    //群相关信息
    public final static int NOTIFY_GROUP = 14;
    //6人空间
    public final static int NOTIFY_SIXSPACE_PAIR = 15;
    //免费交换通知
    public final static int NOTIFY_FREE_PHONE_EXCHANGE=16;
    //免费邀约
    public final static int NOTIFY_FREE_INVITE=17;
    //赞动态消息
    public final static int LIKE_DYNAMIC_MSG=18;

    //关注
    public final static int WJSysContactUser_Follow = 5;
    //礼物
    public final static int WJSysContactUser_Gift = 4;
    //活动评论
    public final static int WJSysContactUser_ActivityDynamic = 50;
    //广播
    public final static int WJSysContactUser_Broadcast=10;
    //免费邀约
    public final static int WJSysContactUser_NOTIFY_FREE_INVITE=54;
    //赞动态
    public final static int WJSysContactUser_LikeDynamic=55;

    //系统用户最大ID
    private final static int WJSysCurrJuYunUserMID = 55;
    
    /**
     * 内部系统用户转换到联系人显示
     */
    public static long sysUserToContactUser(long sysUserId) {

        // Seven activity-related senders all map to contact 50; for example, sender 3 (apply)
        // becomes 50.
        if ((WJSysUser_NOTIFY_ACTIVITY_COMMENT == sysUserId)
                || (WJSysUser_NOTIFY_APPLY == sysUserId)
                || (WJSysUser_NOTIFY_APPLY_CANCEL == sysUserId)
                || (WJSysUser_NOTIFY_APPLY_CONFIRM == sysUserId)
                || (WJSysUser_NOTIFY_INVITE == sysUserId)
                || (WJSysUser_NOTIFY_SIGNIN == sysUserId)
                || (WJSysUser_NOTIFY_SIGNIN_CONFIRM == sysUserId)
                ) {
            sysUserId = WJSysContactUser_ActivityDynamic;
        } else if (WJSysUser_NOTIFY_FOLLOW == sysUserId) {
            sysUserId = WJSysContactUser_Follow;
        } else if (WJSysUser_NOTIFY_GIFT == sysUserId) {
            sysUserId = WJSysContactUser_Gift;
        } else if(WJSysUser_NOTIFY_Broadcast ==sysUserId){
        	sysUserId = WJSysContactUser_Broadcast;
        }else if(NOTIFY_FREE_INVITE==sysUserId){
        	sysUserId  = WJSysContactUser_NOTIFY_FREE_INVITE;
        }else if(LIKE_DYNAMIC_MSG==sysUserId){
            sysUserId  = WJSysContactUser_LikeDynamic;
        }
        //无法识别时原样返回
        return sysUserId;
    }

    /**
     * 判断是否是聊天用户
     */
    public static boolean isChatUser(long uid) {
        // Ids above 55 or exactly 1 count as chat users; for example, 56 and 1 are true, while 12
        // and 55 are false.
        return (uid > WJSysCurrJuYunUserMID)
                || (uid == WJSysUser_OFFICIAL);
    }

    /**
     * 联系人用户转换到内部系统用户
     */
    public static int[] contactUserToSysUser(int contanctUserID) {
        // Stays null for any contact id not listed, so callers must check for null.
        int[] sysuser = null;
        switch (contanctUserID) {
            case WJSysContactUser_ActivityDynamic://活动消息
                // The reverse of the first group in sysUserToContactUser, listing every sender
                // that maps to contact 50.
                sysuser = new int[]{WJSysUser_NOTIFY_ACTIVITY_COMMENT,
                        WJSysUser_NOTIFY_APPLY,WJSysUser_NOTIFY_APPLY_CANCEL,WJSysUser_NOTIFY_APPLY_CONFIRM,WJSysUser_NOTIFY_INVITE,WJSysUser_NOTIFY_INVITE,
                        WJSysUser_NOTIFY_SIGNIN,WJSysUser_NOTIFY_SIGNIN_CONFIRM
                };
                break;
            case WJSysContactUser_Follow://粉丝消息
                sysuser = new int[]{WJSysUser_NOTIFY_FOLLOW};
                break;
            case WJSysContactUser_Gift//礼物消息
                    :
                sysuser = new int[]{WJSysUser_NOTIFY_GIFT};
                break;
            case WJSysContactUser_Broadcast//广播消息
        		   :
        		sysuser = new int[]{WJSysUser_NOTIFY_Broadcast};
        		break;
            case WJSysContactUser_NOTIFY_FREE_INVITE://免费邀约
        		sysuser = new int[]{NOTIFY_FREE_INVITE};
        		break;
            case WJSysContactUser_LikeDynamic://赞动态
                sysuser = new int[]{LIKE_DYNAMIC_MSG};
                break;
            default:
                break;
        }
        return sysuser;
    }

}
