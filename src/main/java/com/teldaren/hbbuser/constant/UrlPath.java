/*
 * Builds every server URL once, when the class is initialised, by joining host, the "/api/" or
 * "/h5/" prefix and a path name. Each endpoint is a public static String whose value is fixed at
 * that moment. Reassigning host afterwards therefore leaves api, articleUrl, newsarticleUrl and
 * all endpoints on the old host. The host has to be settled through the system property before
 * UrlPath is first used.
 */
package com.teldaren.hbbuser.constant;

/**
 * 服务器地址与接口。
 * host 取自系统属性 "hbbuser.host"，默认本机；不以 "/" 结尾，
 * 服务器返回的图片等路径以 "/" 开头，直接拼在 host 后面。
 */
public class UrlPath {

    /**
     * System.getProperty returns the given default when the property is absent. The value is used
     * as is, so a property ending in "/" would give "//" in every path. host must stay declared
     * above api: static initialisers run in text order, and api read before host is set would
     * begin with "null".
     */
    public static String host = System.getProperty("hbbuser.host", "http://127.0.0.1:8080");

    /** 接口前缀 */
    private static String api = host + "/api/";

    /** H5 页面前缀，后接页面名，如 "xieyi.html" */
    public static String articleUrl = host + "/h5/";

    /** 资讯详情页，后接资讯 id */
    public static String newsarticleUrl = host + "/h5/news.html?id=";

    /**
     * Each endpoint is api plus a name. With host H, this one is H + "/api/addAttention". The
     * string must match the server path letter for letter. In every line below the constant's name
     * equals its last path segment, so a new endpoint follows the same pattern.
     */
    public static String addAttention = api + "addAttention";
    public static String addComplain = api + "addComplain";
    public static String addHistorySite = api + "addHistorySite";
    public static String addInvoice = api + "addInvoice";
    public static String addPathway = api + "addPathway";
    public static String addSuggest = api + "addSuggest";
    public static String agencyServiceList = api + "agencyServiceList";
    public static String agreeOrRefuseOrder = api + "agreeOrRefuseOrder";
    public static String attentionList = api + "attentionList";
    public static String b2bAffirmPay = api + "b2bAffirmPay";
    public static String carSpecification = api + "carSpecification";
    public static String changeDriver = api + "changeDriver";
    public static String checkOrderNote = api + "checkOrderNote";
    public static String checkPathway = api + "checkPathway";
    public static String checkVersions = api + "checkVersions";
    public static String costBreakdown = api + "costBreakdown";
    public static String delAttention = api + "delAttention";
    public static String delHistorySite = api + "delHistorySite";
    public static String delPathway = api + "delPathway";
    public static String detectionReferrer = api + "detectionReferrer";
    public static String discountsBing = api + "discountsBing";
    public static String discountsList = api + "discountsList";
    public static String driverBalance = api + "driverBalance";
    public static String driverPersonalCenter = api + "driverPersonalCenter";
    public static String excreteRedPacket = api + "excreteRedPacket";
    public static String fileUpload = api + "fileUpload";
    public static String findInvoiceOrderId = api + "findInvoiceOrderId";
    public static String firstDriverAllIp = api + "firstDriverAllIp";
    public static String generalizeList = api + "generalizeList";
    public static String getAreas = api + "getAreas";
    public static String getHistorySiteList = api + "getHistorySiteList";
    public static String getPathList = api + "getPathList";
    public static String getPayBeforeDeposit = api + "getPayBeforeDeposit";
    public static String getPayBeforeInfo = api + "getPayBeforeInfo";
    public static String grade = api + "grade";
    public static String helpExcreteRecord = api + "helpExcreteRecord";
    public static String informationList = api + "informationList";
    public static String integralPointSeparate = api + "integralPointSeparate";
    public static String inviteFriendSYB = api + "inviteFriendSYB";
    public static String invoiceList = api + "invoiceList";
    public static String invoicePrice = api + "invoicePrice";
    /**
     * Like the others, login is built from the host that was current when the class loaded, not
     * from the host at request time.
     */
    public static String login = api + "login";
    public static String maleRightMale = api + "maleRightMale";
    public static String msgNumOrList = api + "msgNumOrList";
    public static String orderInfo = api + "orderInfo";
    public static String orderList = api + "orderList";
    public static String orderNotePay = api + "orderNotePay";
    public static String otherList = api + "otherList";
    public static String payOnDelivery = api + "payOnDelivery";
    public static String payPwdChecksum = api + "payPwdChecksum";
    public static String phoneVerify = api + "phoneVerify";
    public static String placeAnOrder = api + "placeAnOrder";
    public static String redPacketList = api + "redPacketList";
    public static String regist = api + "regist";
    public static String registerQuick = api + "registerQuick";
    public static String reviewMoneyList = api + "reviewMoneyList";
    public static String sendPhoneValid = api + "sendPhoneValid";
    public static String setOrUpPayPwd = api + "setOrUpPayPwd";
    public static String sourceList = api + "sourceList";
    public static String submitPayBeforeInfo = api + "submitPayBeforeInfo";
    public static String taskUpUserLonLat = api + "taskUpUserLonLat";
    public static String temporaryAdjustPrice = api + "temporaryAdjustPrice";
    public static String transfer = api + "transfer";
    public static String transferList = api + "transferList";
    public static String upSource = api + "upSource";
    public static String upUserInfo = api + "upUserInfo";
    public static String updateHistorySite = api + "updateHistorySite";
    public static String userLoginStauts = api + "userLoginStauts";
    public static String userPushOrders = api + "userPushOrders";
    public static String withDrawRedPacket = api + "withDrawRedPacket";
}
