package com.evroro.apolloams4mega.api;

/**
 * Addresses of the company's REST server. API_URL is the one setting; it points at the server
 * stand-in on this machine (stubs/server). The "%s" slots take the user code.
 */
public class EndPoints {

    public static final String API_URL = "http://localhost:18080/";

    public static final String USER_LOGIN_EMAIL = API_URL + "token";
    public static final String USER_REGISTER = API_URL + "api/account/register";
    public static final String USER_REGISTER_CODE = API_URL + "api/account/activate";
    public static final String USER_REGISTER_RESEND_CODE = API_URL + "api/account/resendcode";

    public static final String GET_TABLE_CUSTOMER = API_URL + "api/customers/%s";
    public static final String GET_OUTLET_PICK_TRACKING = API_URL + "api/outletpicstracking/%s";
    public static final String GET_TABLE_PROJECT = API_URL + "api/projects";
    public static final String GET_TABLE_USER_PROJECT = API_URL + "api/userprojects";
    public static final String GET_TYPE_SHOP = API_URL + "api/typeofshoots";
    public static final String GET_LIST_PRODUCT = API_URL + "api/products";
    public static final String CHANNEL = API_URL + "api/channels";
    public static final String CITY = API_URL + "api/provinces";

    public static final String INSERT_TABLE_OUTLETTRACKING = API_URL + "api/outletpicstracking";
    public static final String INSERT_TABLE_LOCATION_TRACKING = API_URL + "api/locationtracking";
    public static final String INSERT_OUTLET_DIS_POS = API_URL + "api/outletdispos";
    public static final String INSERT_OUTLET_COUNT_STOCK = API_URL + "api/outletcountstock";

    /**
     * Multipart image upload; the slot takes the folder (or the user code) the file is kept under.
     */
    public static final String UPLOAD_IMAGE = API_URL + "api/images/%s";
}
