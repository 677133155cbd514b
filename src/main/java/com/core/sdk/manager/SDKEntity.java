/*
 * Holds string constants shared across the SDK: version strings, the two base addresses, and the
 * keys for intent extras, preferences and the account file.
 */
package com.core.sdk.manager;

/**
 * SDK 常量: 版本、接口地址、Intent/Bundle 键与偏好设置键。
 */
public class SDKEntity {
    public static final String SDKVER = "1.0.0";
    public static final String SDKVERID = "100";

    public static final String VERSION = "/api";
    public static final String PARAMS_BASEURL = "https://api.sdk-host.example" + VERSION;
    public static final String PARAMS_TEST_BASEURL = "http://127.0.0.1:18320" + VERSION;

    // Intent extras / fragment arguments
    public static final String KEY_DATA = "yzx_key_data";
    public static final String KEY_TYPE = "yzx_key_type";
    public static final String KEY_CODE = "yzx_key_code";
    public static final String KEY_PHONE = "yzx_key_phone";
    public static final String KEY_EXT = "yzx_key_ext";

    // SharedPreferences keys
    public static final String KEY_TOKEN = "yzx_token";
    public static final String KEY_NAMES = "yzx_names";
    public static final String KEY_NAME_PW = "yzx_name_pw";
    public static final String KEY_LOGIN_INFO = "yzx_login_info";
    public static final String KEY_UUID = "yzx_uuid";
    public static final String KEY_LOGIN_USER_PHONE = "yzx_login_user_phone";
    public static final String KEY_FLOAT_WIN_RED_TIP = "yzx_float_win_red_tip";
    public static final String AUTH_STATUS = "yzx_auth_status";

    // Account file in Documents/yzx/
    public static final String SDK_ACCOUNT_FILE = "yzx_account.dat";
}
