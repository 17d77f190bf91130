/*
 * Holds shared constants: a three-value visibility enum, string tags that label network requests
 * by the screen or feature that sends them, and one integer code. LoginPageActivity passes
 * LOGIN_DIALOG_REQUESTS_TAG when it adds its login request to the application's request queue,
 * which shows how the tags are used.
 */
package com.evroro.apolloams4mega;

/**
 * Constants for the application and/or API.
 */
public class CONST {
    /**
     * Three named states, EMPTY, CONTENT and PROGRESS, kept as an enum so callers switch over a
     * closed set of values.
     */
    public enum VISIBLE {
        EMPTY, CONTENT, PROGRESS
    }

    /**
     * Every tag value below is distinct, so each tag names its own group of requests.
     */
    public static final String DRAWER_REQUESTS_TAG = "drawer_requests";
    public static final String WORKBENCH_REQUESTS_TAG = "workbench";
    public static final String NOTIFICATION_REQUESTS_TAG = "notification_requests";
    public static final String PRODUCT_REQUESTS_TAG = "product_requests";
    public static final String CATEGORY_REQUESTS_TAG = "category_requests";
    public static final String BANNER_CATEGORY_REQUESTS_TAG = "banner_category_requests";
    public static final String BANNER_COMPANY_REQUESTS_TAG = "banner_company_requests";
    public static final String WISHLIST_REQUESTS_TAG = "wishlist_requests";
    public static final String CART_REQUESTS_TAG = "cart_requests";
    public static final String ADDRESSES_DIALOG_REQUESTS_TAG = "addresses_dialog_requests";
    public static final String CREDIT_DIALOG_REQUESTS_TAG = "credit_dialog_requests";
    public static final String DELIVERY_DIALOG_REQUESTS_TAG = "delivery_dialog_requests";
    public static final String CREDIT_NEW_EDIT_REQUESTS_TAG = "account_new_edit_requests";
    public static final String ADDRESS_NEW_EDIT_REQUESTS_TAG = "address_new_edit_requests";
    public static final String LOGIN_DIALOG_REQUESTS_TAG = "login_dialog_requests";
    public static final String ORDER_CREATE_REQUESTS_TAG = "order_create_requests";
    public static final String PAYMENT_REQUESTS_TAG = "payment_requests";
    public static final String ORDERS_HISTORY_REQUESTS_TAG = "orders_history_requests";
    public static final String ORDERS_DETAIL_REQUESTS_TAG = "orders_detail_requests";
    public static final String SETTINGS_REQUESTS_TAG = "settings_requests";
    public static final String ACCOUNT_REQUESTS_TAG = "account_requests";
    public static final String PAGE_REQUESTS_TAG = "page_requests";
    public static final String UPLOAD_IMAGE_REQUESTS_TAG = "upload_image_requests";
    public static final String MAIN_ACTIVITY_REQUESTS_TAG = "main_activity_requests";
    public static final String STEP_ACTIVITY_REQUESTS_TAG = "step_activity_requests";
    public static final String UPDATE_CART_ITEM_REQUESTS_TAG = "update_cart_item_requests";
    public static final String ACCOUNT_EDIT_REQUESTS_TAG = "account_edit_requests";
    public static final String SPLASH_REQUESTS_TAG = "splash_requests";
    public static final String TRANSPORT_REQUESTS_TAG="transport_requests";

    /**
     * The value 9999 lies outside the 100 to 599 range that HTTP defines for status codes.
     */
    public static final int MissingStatusCode = 9999;
    public static final String CART_DISCOUNTS_REQUESTS_TAG = "cart_discounts_requests";
}
