/*
 * Holds the app-wide string keys, request codes and server URLs. Every URL has a debug form built
 * on DEBUG_HOST and a release form built on ONLINE_HOST, with the same path. Apart from
 * RELEASE_PAGE_EDIT_URL_FORMAT, every field is a compile-time constant, so its value is copied
 * into the classes that use it, and changing it means recompiling them.
 */
package com.ralvidor.apps.sitemanager;

public class Constants {

    public static final String PAGE = "page";
    public static final String SITE = "site";
    public static final String USER_ID = "USER_ID";
    public static final String NEW_SITE = "new_site";
    public static final String PUBLISH_SITE = "publish_site";

    /**
     * Pairs with TAX_IMAGE_UPDATE below. The logo codes use 1 and 2, so the value 3 keeps all
     * three image-update codes distinct from each other.
     */
    public static final String TAX_IMAGE_UPDATE_FLAG = "TAX_IMAGE_UPDATE_FLAG";
    public static final int TAX_IMAGE_UPDATE = 3;

    public static final int NEW_SITE_LOGO = 1;
    public static final int UPDATE_SITE_LOGO = 2;

    public static final String UPDATE_ACTIONBAR_TYPE = "update_actionbar_type";
    public static final String BACK_TO_PRE_ACTIVITY = "back_to_pre_activity";

    public static final int RESULT_DEL = 100;

    public static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
    public static final String AVOS_APP_KEY = "YOUR_AVOS_APP_KEY";

    /**
     * 页面各模块之间进入子Activity传入额外数据的 extra name
     */
    public static final String IMAGE_EXTRA = "image_extra";
    /**
     * Most editors get an *_ORIGIN key for the value handed to the child screen and a *_RESULT key
     * for the value handed back. IMAGE_EDIT pairs with IMAGE_EDIT_RESULT instead, and
     * PAGE_NAME_POSITION has no partner.
     */
    public static final String IMAGE_EDIT = "image_edit";
    public static final String PAGE_NAME_POSITION = "page_name_position";
    public static final String IMAGE_COLS_ORIGIN = "image_rows_origin";
    public static final String PAGE_NAME_ORIGIN = "page_name_origin";
    public static final String IMAGE_RATIO_ORIGIN = "image_ratio_origin";
    public static final String IMAGE_MULTI_ORIGIN = "multi_image_origin";
    public static final String IMAGE_SINGLE_ORIGIN = "single_image_origin";
    public static final String TEXT_EDIT_ORIGIN = "text_edit_origin";
    public static final String BTN_LINK_ORIGIN = "btn_lin_origin";
    public static final String BTN_TYPE_ORIGIN = "btn_type_origin";
    public static final String BTN_ICON_ORIGIN = "btn_icon_origin";
    public static final String LINK_ORIGIN = "link_origin";
    public static final String PAGE_NAME_RESULT = "page_name_result";
    public static final String IMAGE_MULTI_RESULT = "multi_image_result";
    public static final String IMAGE_SINGLE_RESULT = "single_image_result";
    public static final String TEXT_EDIT_RESULT = "text_edit_result";
    public static final String BTN_LINK_RESULT = "btn_link_result";
    public static final String BTN_TYPE_RESULT = "btn_type_result";
    public static final String BTN_ICON_RESULT = "btn_icon_result";
    public static final String IMAGE_COLS_RESULT = "image_rows_result";
    public static final String IMAGE_RATIO_RESULT = "image_ratio_result";
    public static final String IMAGE_EDIT_RESULT = "image_edit_result";
    public static final String IMAGE_GALLERY_ORIGIN = "image_gallery_origin";
    public static final String IMAGE_GALLERY_RESULT = "image_gallery_result";
    public static final String LINK_RESULT = "link_result";
    // 各模块启动子Activity的请求代码
    public static final int REQ_EDIT_IMAGE = 1;
    public static final int REQ_EDIT_DESC = 3;
    public static final int REQ_EDIT_RATIO = 4;
    public static final int REQ_EDIT_COLS = 5;
    public static final int REQ_REPLACE_IMAGE = 6;
    public static final int REQ_EDIT_LINK = 2;
    public static final int REQ_EDIT_STYLE = 7;
    public static final int REQ_EDIT_ICON = 8;
    public static final int REQ_EDIT_PAGE_MANAGE = 17;
    public static final int REQ_EDIT_PAGE_NAME = 18;
    public static final int REQ_EDIT_WEB_WIDGET_MULTI_IMAGE = 9;
    public static final int REQ_EDIT_WEB_WIDGET_SINGLE_IMAGE = 10;
    public static final int REQ_EDIT_WEB_WIDGET_GALLERY_IMAGE = 11;
    public static final int REQ_EDIT_WEB_WIDGET_NAV = 12;
    public static final int REQ_EDIT_WEB_WIDGET_TEXT = 8;
    public static final int REQ_EDIT_WEB_WIDGET_BTN = 14;
    public static final int REQ_EDIT_WEB_WIDGET_SMS_BTN = 15;
    public static final int REQ_EDIT_WEB_WIDGET_LINK = 16;
    public static final int REQ_ADD_IMAGE = 17;
    /**
     * 测试服务器的网址常量
     */
    public static final String DEBUG_HOST = "www.test-server.example";
    public static final String DEBUG_HOST_NAME = "test-server.example";
    public static final String DEBUG_VERIFICATION_URL = "http://" +
            DEBUG_HOST +"/mobile/site-verification";
    public static final String DEBUG_PUBLISH_URL = "http://" + DEBUG_HOST +"/mobile/site-publish";
    /**
     * Ends with an empty site_id parameter, so callers append the id directly; appending 42 gives
     * ...&site_id=42.
     */
    public static final String DEBUG_TEMPLATE_PREVIEW ="http://" + DEBUG_HOST +
            "/preview/theme-preview?plugin=system_plugin&scheme=colorA&site_id=";
    public static final String DEBUG_URL_EDIT_BUTTON_STYLE = "http://" +
            DEBUG_HOST +"/ui/widget-button-style";
    public static final String DEBUG_URL_EDIT_LINK_STYLE = "http://" +
            DEBUG_HOST +"/ui/widget-link-style";
    public static final String DEBUG_URL_EDIT_ICON = "http://" +
            DEBUG_HOST +"/ui/widget-icon-select";
    public static final String DEBUG_RESET_PASSWORD = "http://" +
            DEBUG_HOST +"/mobile/passport-forget-pwd";
    public static final String DEBUG_PAGE_EDIT_URL_FORMAT =
            "http://" + DEBUG_HOST +"/open/login?authcode=%s&callback=http://"
                    + DEBUG_HOST +"/mobile/page-edit?page_id=%s";
    /**
     * 正式服务器的网址常量
     */
    public static final String ONLINE_HOST = "www.site-server.example";
    public static final String RELEASE_HOST_NAME = "site-server.example";
    /**
     * Same path as DEBUG_VERIFICATION_URL, on ONLINE_HOST instead.
     */
    public static final String RELEASE_VERIFICATION_URL = "http://" + ONLINE_HOST +"/mobile/site-verification";
    public static final String RELEASE_PUBLISH_URL = "http://" + ONLINE_HOST +"/mobile/site-publish";
    public static final String RELEASE_TEMPLATE_PREVIEW = "http://" + ONLINE_HOST +
            "/preview/theme-preview?plugin=system_plugin&scheme=colorA&site_id=";
    public static final String RELEASE_URL_EDIT_BUTTON_STYLE = "http://" +
            ONLINE_HOST +"/ui/widget-button-style";
    public static final String RELEASE_URL_EDIT_LINK_STYLE = "http://" + ONLINE_HOST +"/ui/widget-link-style";
    public static final String RELEASE_URL_EDIT_ICON = "http://" + ONLINE_HOST +"/ui/widget-icon-select";
    public static final String RELEASE_RESET_PASSWORD = "http://" +
            ONLINE_HOST +"/mobile/passport-forget-pwd";
    public static final String RELEASE_PAGE_EDIT_URL_FORMAT =
            System.getProperty("app.server", "http://" + ONLINE_HOST) +"/open/login?authcode=%s&callback="
                    +System.getProperty("app.server", "http://" + ONLINE_HOST) +
                    "/mobile/page-edit?page_id=%s";

    /**
     * Actionbar 各动作的标志
     */
    public static final String ACTIONBAR_BACK = "action_back";
    public static final String ACTIONBAR_MENU = "action_menu";
    public static final String ACTIONBAR_DONE = "action_done";

    /**
     * 链接相关
     */
    public static final int LINK_RES_TYPE_URL = 1;  // url修饰词
    public static final int LINK_RES_TYPE_PAGE = 3; // page修饰词
    public static final String LINK_RES_TYPE_NAME_URL = "URL";
    public static final String LINK_RES_TYPE_NAME_PAGE = "页面";

    public static final int TEMPLATE_LIST_SIZE = 10;

    public static final String URL = "url";

    public static final String BUTTON_CONTACT_STYLE = "button_contact_style";

    /**
     * Description text follows the same origin/result key pattern as the extras above.
     */
    public static final String DESCRI_TEXT_ORIGIN = "descri_text_origin";
    public static final String DESCRI_TEXT_RESULT = "descri_text_result";
}
