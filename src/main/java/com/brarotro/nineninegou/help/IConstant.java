/*
 * Shared compile-time constants: timing limits in milliseconds, key strings, int user-type codes,
 * and the remote operation names that callers pass as apiName to ProxyHelp.getUrl or
 * WebServiceTask. Every value is final and compile-time constant, so callers get these values
 * inlined.
 */
package com.brarotro.nineninegou.help;

public class IConstant {

    /**
     * Kept in milliseconds so it can be compared directly with differences of millisecond
     * timestamps: 1000 * 90 = 90000.
     */
    public static final long GET_SMS_TIME = 1000 * 90;//90秒只允许发送一次
    /**
     * Uses the same unit as GET_SMS_TIME: 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    public static final long YZM_VALIDITY = 1000 * 60 * 5;//验证码有效时间

    /**
     * A writer and a reader only exchange a value when both use the same key string, so each key
     * must stay unique and unchanged.
     */
    public static final String USER_TYPE_INTENT = "user_type_intent";
    public static final String B_SELECT_INTENT = "bselect_intent";
    public static final String SHOW_QRCODE_ENTER_TYPE = "show_qrcode_enter_type";
    public static final String LOGON_NAME = "logon_name";
    public static final String LOGON_PWD = "logon_pwd";
    /**
     * If this store name changes, values saved under the old name can no longer be found.
     */
    public static final String SHARE_PREFERENCES = "NineNineGou";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String QUERY_PARAMETER = "queryParameter";
    public static final String MY_SCORE_INTENT = "my_score_intent";
    public static final String FIND_PWD_PHONE_INTENT = "find_pwd_phone_intent";
    public static final String QRCODE_CONTENT_KEY = "qrcode_contetn_key";
    public static final String B_FORGOT_PWD_INTENT = "b_fotgot_pwd_intent";

    public static final String BUY_TICKET_TARGET_INTENT = "buy_ticket_target_intent";
    public static final String BUSI_DESC_INTENT = "busi_desc_intent";
    public static final String LATLAN_INTENT = "latlan_intent";
    public static final String BOOLEAN_INTENT = "boolean_intent";
    public static final String SELECT_POSITION_INTENT = "select_position_intent";


    /**
     * Distinct int codes for the three user types, for comparing against an int user type such as
     * LogonData.getUser_type().
     */
    public static final int USER_TYPE_SERVICE = 1;
    public static final int USER_TYPE_BUSINESS = 2;
    public static final int USER_TYPE_CONSUMER = 3;
    /**
     * Each operation name is appended to the base path by ProxyHelp.getUrl or used as the SOAP
     * method name by WebServiceTask. The spelling and capitalisation must therefore match the
     * server exactly.
     */
    public static final String METHOD_APPLY_BUY_TICKET_HISTORY = "rebaterServOrders";
    public static final String METHOD_SENDTICKET = "rebatesGrant";
    public static final String METHOD_SCORE_HISTORY = "billingHistory";
    public static final String METHOD_ADD_BANKCARD = "updateBack_card";

    public static final String METHOD_REBATESORDERS = "rebatesOrders";
    public static final String METHOD_GET_INFERIORS = "getInferiorsUsers";
    public static final String METHOD_GET_CURRENT_REBATES = "getCurrentRebatesInfo";
    public static final String METHOD_GET_AROUNDBUSI = "getAroundBusi";
    public static final String METHOD_COMSUNMER_REBATES_STATUS = "rebatesStatus";
    public static final String MEHTOD_GET_USERINFO = "getUserInfo";
    public static final String METHOD_GET_SUPERUSER = "getSuperiorUser";
    public static final String METHOD_UPDATE_USERINFO = "updateUserInfo";
    public static final String METHOD_FEEDBACK = "feedback";
    public static final String METHOD_NEW_REBATES = "newRebates";
    public static final String METHOD_REGIST = "regApply";
    public static final String METHOD_REBATESAPPLY = "rebatesApply";
    public static final String METHOD_BIND_TEL = "bindTel";
    public static final String METHOD_GET_REBATESINFO = "rebatesInfo";
    public static final String METHOD_UPDATE_PWD = "updatePwd";
    public static final String METHOD_GET_BACK_PWD = "getBackPwd";
    public static final String METHOD_GET_BUSITYPE = "getBusiType";
    public static final String METHOD_LOGON = "login";
    public static final String METHOD_SEND_VALIDATECODE = "sendTelCode";

    public static final int LOGON_OTHER = 400005;

    /**
     * PAGE_SIZE is a String so it can go straight into the HashMap<String,String> parameter maps
     * used by the request builders.
     */
    public static final String PAGE = "page";
    public static final String PER_PAGE = "per_page";
    public static final String PAGE_SIZE = "20";
    /**
     * Number of characters in a verification code.
     */
    public static final int YZM_LENGTH = 6;
    public static final String BANK_CARD_SPLIT = " ";

    public final static int OK_STATUS = 200;
}
