/*
 * Gathers the string keys under which the payload maps store their values, brought in by static
 * import in the context and info classes.
 */
package com.segment.analytics;

public interface Constant {

  String USER_ID_KEY = "user_id";
  String USER_KEY = "user_info";

  String USER_ROLE_KEY = "user_role";

  String CHANNEL_KEY = "channel";

  String GENERAL_KEY = "general";
  String IP_KEY = "ip";
  String UDID_KEY = "udid";
  String IMEI_KEY = "imei";
  String MAC_ADDRESS_KEY = "mac_address";

  String MESSAGE_ID_KEY = "message_id";

  String START_TIME_KEY = "start_time";
  String END_TIME_KEY = "end_time";

  String NETWORK_KEY = "network";
  String NETWORK_TYPE_KEY = "network_type";
  String ISP_INFO_KEY = "isp_info";

  /**
   * APP_KEY's value is app_info while APP_NAME_KEY's value is app; putApp writes only APP_NAME_KEY
   * and APP_VERSION_KEY, straight into the top-level map.
   */
  String APP_KEY = "app_info";
  String APP_NAME_KEY = "app";
  String APP_VERSION_KEY = "app_version";

  String URL_KEY = "url_info";
  String URL_PATH_KEY = "url";
  String URL_TYPE_KEY = "url_type";
  String URL_BEGIN_TIME_KEY = "url_begin_time";
  String URL_END_TIME_KEY = "url_end_time";
  String URL_DURATION_KEY = "url_duration";
  String URL_STATUS_CODE_KEY = "url_status_code";

  String SCREEN_SIZE_KEY = "screen_size";
  String SCREEN_PIX_KEY = "screen_pix";

  String USER_AGENT_KEY = "user_agent";

  /**
   * OS_KEY receives the numeric SDK level, and OS_VERSION_KEY, whose value is os_ser, the release
   * string, as putDevice stores them.
   */
  String OS_KEY = "os";
  String OS_VERSION_KEY = "os_ser";
  String DEVICE_TYPE_KEY = "device_type";
  String DEVICE_MODEL_KEY = "device_model";
  String DEVICE_KEY = "device";

  String SESSION_ID_KEY = "session_id";

  /**
   * LOCATION_LBS_KEY holds either an empty string or a nested map keyed by latitude, longitude and
   * speed.
   */
  String LOCATION_LBS_KEY = "location_lbs";
  String LOCATION_GPRS_KEY = "location_gprs";
  String LOCATION_WIFI_KEY = "location_wifi";
  String LOCATION_SPEED_KEY = "speed";
  String LOCATION_LATITUDE_KEY = "latitude";
  String LOCATION_LONGITUDE_KEY = "longitude";
  String LOCATION_KEY = "location";

  String APP_PAGE_KEY = "app_page";
  String APP_PAGE_ID_KEY = "app_page_id";
  String APP_PAGE_DURATION_KEY = "app_page_duration";

  String BUTTON_KEY = "button_info";
  String BUTTON_ID_KEY = "button_id";
  String BUTTON_PARAM_KEY = "button_param";

  /**
   * ACTION_KEY's value is object_info; the three ACTION_ constants after ACTION_ID_KEY are the
   * keys that ObjectInfo's setters write.
   */
  String ACTION_KEY = "object_info";
  String ACTION_ID_KEY = "action_id";
  String ACTION_DESCRIPTION_KEY = "action_description";
  String ACTION_OBJECT_ID_KEY = "action_object_id";
  String ACTION_OBJECT_TYPE_KEY = "action_object_type";

  String PAGE_KEY = "page_info";
}
