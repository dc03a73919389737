/*
 * Holds shared constants and no logic: integer codes for movie or TV type, tracked item kinds,
 * player choices and start tabs; base URLs for API and image requests; account and ad identifiers;
 * and many snake_case strings used as lookup names. Every member is public and static, so any
 * class reads it by name. Many String members lack final, so any code can reassign them while the
 * app runs, and every later read sees the new value. Lookups match on a key's text, not its field
 * name, so renaming a field is harmless but editing its string is not.
 */
package com.meldeto.red.movie.play.commons;

public class Constants {
    /**
     * The two type codes are distinct, and any stored or compared type must use these numbers: 0
     * means movie and 1 means TV.
     */
    public static final int TYPE_MOVIE = 0;
    public static final int TYPE_TV = 1;
    /**
     * The three image base URLs differ only in the path segment after "/p/". Each ends in a slash,
     * so text appended by concatenation becomes a path below that segment.
     */
    public static final String COVER_DEFAULT = "http://image.tmdb.org/t/p/w780/";
    public static final String PROFILE_DEFAULT = "http://image.tmdb.org/t/p/w185/";
    public static final String THUMB_DEFAULT = "http://image.tmdb.org/t/p/w342/";

    /**
     * Holds the credential text itself, not a lookup name. Because it is a final String constant,
     * its value is copied into each class that reads it at compile time, so changing it means
     * rebuilding those classes too.
     */
    public static final String API_KEY = "YOUR_TMDB_API_KEY";
    /**
     * Starts with "://" and has no scheme, so a caller must put one in front to form a usable URL.
     * TRAKT_DOMAIN, by contrast, is complete.
     */
    public static final String TMDB_DOMAIN = "://api.themoviedb.org";
    public static final String API_KEY_TVDB = "YOUR_TVDB_API_KEY";

    public static final String SECRET_KEY_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    /**
     * These custom ad names are not final, unlike the ad unit IDs below. Assigning a new value to
     * one changes every later lookup made through that field.
     */
    public static String CUSTOM_FULL_ADS_PHOTO = "custom_fullads_photo";

    public static String CUSTOM_FULL_ADS_LINK = "custom_fullads_link";
    public static String CUSTOM_FULL_ADS_ENABLE = "custom_fullads_enable";
    public static String CUSTOM_FULL_ADS_GIF = "custom_fullads_gif";

    /**
     * Final constants, so they are copied into the reading classes when those classes compile.
     */
    public static final String FULL_ADS_AM = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String BANNER_ADS_AM = "YOUR_ADMOB_BANNER_UNIT_ID";

    /**
     * Title-case labels, unlike the snake_case lookup names around them.
     */
    public static final String SCREEN_INTERTITIAL_ADS = "FullAds";

    public static final String SCREEN_BANNER_ADS = "Banner";

    public static final String KEY_TIME_ZONE = "time_zone_bi";
    /**
     * The text has a suffix the field name lacks. Only the text takes part in matching, so it must
     * stay exactly as written.
     */
    public static final String LAST_TIME_SHOW_ADS = "last_time_show_ads_beetv";

    public static final String MIXDROP_CONFIG = "mixdrop_config";

    public static String NEXT_EPISODE = "next_episode";

    /**
     * Each MOVIE_ name has distinct text, so values kept side by side under these names cannot
     * overwrite one another.
     */
    public static String MOVIE_ID = "movie_id";
    public static String MOVIE_IMDBID = "movie_imdb_id";
    public static String MOVIE_TITLE = "movie_title";
    public static String MOVIE_OVERVIEW = "movie_overview";
    public static String MOVIE_TYPE = "movie_type";
    public static String MOVIE_YEAR = "movie_year";
    public static String MOVIE_THUMB = "movie_thumb";
    public static String MOVIE_COVER = "movie_cover";

    public static String SEASON_NUMBER = "season_number";
    public static String EPISODE_NUMBER = "episode_number";
    public static String DURATION_CURRENT = "duration_current";

    public static String SEASON_COUNT = "season_count";
    public static String EPISODE_COUNT = "episode_count";

    public static String PLAY_URL = "play_url";
    public static String PLAY_LIST_URL = "play_list_url";
    /**
     * The field name ends in a lowercase "l" and must be spelled that way in code, while its text
     * is all lowercase.
     */
    public static String SUB_LIST_URl = "sub_list_url";
    public static String SUB_URL = "sub_url";
    public static String SUB_ENCODING = "sub_encoding";

    public static String TV_SEASONS = "seasons";
    public static String TV_EPISODES = "episodes";

    public static String EPISODE_ID = "episode_id";

    public static String MOVIE_RUNTIME = "movie_runtime";
    public static String MOVIE_RATE = "movie_rate";

    public static String CONTINUE_ACTION_INDEX = "continue_action_index_showguide";

    public static String RECENT_ITEM = "item_recent";

    public static String SITE_COOKIE = "site_cookie_bee";

    public static String CATEGORY_ITEM = "category_item";

    public static String SEARCH_KEY = "search_key";

    /**
     * Debrid token names. REAL_DEBRID has separate access, refresh and type entries, so each part
     * of a token is kept under its own name.
     */
    public static String TOKEN_ALL_DEBRID = "token_all_debrid";
    public static String TOKEN_REAL_DEBRID = "token_real_debrid";
    public static String TOKEN_REFRESH_REAL_DEBRID = "token_refresh_real_debrid";
    public static String TOKEN_TYPE_REAL_DEBRID = "token_type_real_debrid";

    //Real - Debrid
    public static String CLIENT_ID_REAL_DEBRID = "client_id_real_debrid";
    /**
     * These hold lookup names, not the client credentials themselves. TRAKT_CLIENT_ID below holds
     * the value directly.
     */
    public static String CLIENT_SECRET_REAL_DEBRID = "client_secret_real_debrid";

    public static String TOKEN_TVDB = "token_tvdb";
    public static String TOKEN_TRAKT = "token_trakt";
    /**
     * Includes the https scheme and has no trailing slash, so a path starting with "/" can be
     * appended to it directly.
     */
    public static final String TRAKT_DOMAIN = "https://api.trakt.tv";
    public static final String TRAKT_CLIENT_ID = "YOUR_TRAKT_CLIENT_ID";
    public static final String TRAKT_CLIENT_SECRET = "YOUR_TRAKT_CLIENT_SECRET";

    public static String USERNAME_TRAKT = "username_trakt";
    public static String SLUG_TRAKT = "slug_trakt";

    public static String IS_SHOW_DIALOG_SUBTITLES = "is_show_dialog_subtitles";

    public static String INDEX_SUBTITLE_SIZE = "index_subtitle_size";

    public static String NAME_CATE_MOVIE = "name_cate_movie";
    public static String ID_CATE_MOVIE = "id_cate_movie";
    public static String NAME_CATE_TV = "name_cate_tv";
    public static String ID_CATE_TV = "id_cate_tv";
    public static String TOKEN_OPENSUB_DEFAULT = "token_open_default_sub";

    public static String INDEX_LANGUAGE = "index_language";
    public static String COUNTRY_NAME = "country_name";
    public static String COUNTRY_CODE_ALPHA2 = "country_code_alpha2";
    public static String COUNTRY_CODE_ALPHA3 = "country_code_alpha3";

    /**
     * The _TWO names mirror the four above, one for one, so a second language choice can be kept
     * beside the first without sharing any text.
     */
    public static String INDEX_LANGUAGE_TWO = "index_language_two";
    public static String COUNTRY_NAME_TWO = "country_name_two";
    public static String COUNTRY_CODE_ALPHA2_TWO = "country_code_alpha2_two";
    public static String COUNTRY_CODE_ALPHA3_TWO = "country_code_alpha3_two";

    public static String LOCK = "is_lock";

    public static String ROTATION = "index_rotation";

    public static String COLOR_SUB = "color_sub";

    public static String TIME_DELAY_SUBTITLE = "time_delay_subtitles";

    public static String OPENSUB_USERNAME = "opensub_username";
    public static String OPENSUB_PASSWORD = "opensub_password";

    public static String SUBSCENE_SOURCE = "Subscene";

    public static String OPENSUB_SOURCES = "OpenSubtitles";

    /**
     * Tracked kinds are numbered 1 to 4, from movie to episode. None of them is 0, so a zero value
     * matches no kind.
     */
    public static int TRAKT_MOVIE = 1;
    public static int TRAKT_TVSHOW = 2;

    public static int TRAKT_SEASON = 3;
    public static int TRAKT_EPISODE = 4;

    //Player types
    public static int INTERNAL_PLAYER = 0;
    /**
     * Player codes run from 0 for the internal player to 3. They are not final, so reassigning one
     * changes what later comparisons against it accept.
     */
    public static int ONE_PLAYER = 1;
    public static int MX_PLAYER = 2;
    public static int VLC_PLAYER = 3;

    /**
     * The names under which the player choice and related prompts are looked up. The chosen code
     * itself is one of the integers above.
     */
    public static String DEFAULT_PLAYER_KEY = "default_player";

    public static String CURRENT_VOLUME = "current_volume";

    public static String IS_CHOOSE_DEFAULT_PLAYER_MAIN = "choose_default_player_main";
    public static String IS_CHOOSE_DEFAULT_PLAYER_LINK = "choose_default_player_link";

    public static String IS_INSTALL_ONE_PLAYER = "enable_install_player";

    public static String TITLE_PLAYER = "title_player";
    public static String DESCRIPTION_PLAYER = "description_player";
    public static String LINK_DOWNLOAD_PLAYER = "link_download_player";
    public static String PACKAGE_NAME_PLAYER = "package_name_player";

    public static String ENABLE_AMZ = "enable_amz";

    public static String ENABLE_OGY = "ogury_enable";

    public static String ADOECH_ENABLE = "adoech_enable";

    public static String OPENLOAD_DOMAIN = "openload_domain";

    public static String IS_BANNER_AUTO = "is_banner_auto";

    public static String COLLECTION_DATA = "collection_data";
    public static String CONFIG_GA_KEY = "gg_analytics_key";

    public static String BANNER_PHOTO = "banner_photo_config";
    public static String BANNER_LINK = "banner_link_config";
    public static String BANNER_TEXT = "banner_text_config";

    public static String PRIORITY_CUSTOM_ADS = "priority_custom_ads";

    public static String ENABLE_ADMOB = "enable_admob_network";

    public static final String AMZ_APP_KEY = "YOUR_AMAZON_APP_KEY";

    public static String ADINCUBE_APPKEY = "YOUR_ADINCUBE_APP_KEY";

    public static String LINK_NOT_SUPPORT_AUDIO = "link_not_audio";

    public static String CONTENT_NOT_SUPPORT_AUDIO = "content_not_support_audio";
    public static String PACKAGE_NOT_SUPPORT_AUDIO = "package_not_support_audio";

    /**
     * Ten count names, one per screen, each with distinct text, so the counters for different
     * screens stay apart.
     */
    public static String COUNT_SHOW_ADS_PLAY = "count_show_ads_play";
    public static String COUNT_SHOW_ADS_LINK = "count_show_ads_link";
    public static String COUNT_SHOW_ADS_SEARCH = "count_show_ads_search";
    public static String COUNT_SHOW_ADS_COLLECTION = "count_show_ads_collection";
    public static String COUNT_SHOW_ADS_DETAIL_SEARCH = "count_show_ads_detail_search";
    public static String COUNT_SHOW_ADS_DETAIL_CATEGORY = "count_show_ads_detail_category";
    public static String COUNT_SHOW_ADS_WATCHLIST = "count_show_ads_watchlist";
    public static String COUNT_SHOW_ADS_DETAIL = "count_show_ads_detail";
    public static String COUNT_SHOW_ADS_SUBTITLE = "count_show_ads_subtitle";
    public static String COUNT_SHOW_ADS_EPISODE = "count_show_ads_episode";

    public static String ACTION_DEFAULT_CLICK_LINK = "action_default_click_link";

    /**
     * The text reads "epispde", which differs from the field name. Matching depends on the text,
     * so it must keep this spelling for existing entries to be found.
     */
    public static String IS_AUTO_PLAY_NEXT_EPISODE = "auto_play_next_epispde";

    public static String NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE = "number_link_auto_play_next";

    public static String AUTO_RUN_SUB = "is_auto_run_sub";

    public static String AUTO_BACKUP_WHEN_UPDATE = "auto_backup_data_when_update";

    public static String APIKEY_PREMIUMIZE = "apikey_premiumize";

    public static String LITE_MODE = "lite_mode";

    public static String SURVEY_LINK = "survey_link";
    public static String SURVEY_TYPE = "survey_type";
    public static String SURVEY_TITLE = "survey_title";
    public static String SURVEY_CONTENT = "survey_content";
    public static String IS_SHOW_SURVEY = "is_show_survey";

    public static String ONEPLAYER_VERSION_BUILD = "oneplayer_version_build";

    /**
     * The text carries a suffix beyond the field name, so entries kept under any earlier text are
     * not found through this field.
     */
    public static String DEFAULT_TAB = "default_tab_new_one";

    /**
     * Tab codes run from 1 to 7, then 9 and 10. No member equals 8, so a value of 8 matches none
     * of these tabs.
     */
    public static int DEFAULT_TAB_EDITOR_CHOICE = 1;
    public static int DEFAULT_TAB_TVSHOWS = 2;
    public static int DEFAULT_TAB_MOVIES = 3;
    public static int DEFAULT_TAB_HDRELEASE = 4;
    public static int DEFAULT_TAB_HINDI = 5;
    public static int DEFAULT_TAB_ANIME = 6;
    public static int DEFAULT_TAB_CALENDAR = 7;
    /**
     * Watchlist is 9 and collection is 10, which keeps these two apart from the seven consecutive
     * codes above.
     */
    public static int DEFAULT_TAB_WATCHLIST = 9;
    public static int DEFAULT_TAB_COLLECTION = 10;

    public static String IS_FORCE_TV_LANDSCAPE = "force_tv_landscape";

    public static String IS_HIDE_SEASON = "hide_season";
    public static String IS_HIDE_EPISODE = "hide_episode";

    public static String SHOW_HINDI = "show_hindi";

    public static String MEDIA_POSTER_SIZE = "media_poster_size";

    public static String ADULT = "adult_enable";

    public static String SHOW_REAL_DEBRID_ONLY = "realdebrid_only";

    public static String UPDATE_LINK = "update_link";
    public static String UPDATE_TITLE = "update_title";
    public static String UPDATE_CONTENT = "update_content";
    public static String UPDATE_BUILD = "update_build";
    public static String UPDATE_VERSION = "update_version";
    public static String UPDATE_ISAPK = "update_isapk";
    public static String UPDATE_ISFORCE = "update_isforce";

    public static String LEFT_MENU_IMAGE = "left_menu_image";

    public static String SUBTITLE_COLOR_INDEX = "subtitle_color_index";
    public static String SUBTITLE_COLOR_CODE = "subtitle_color_code";

    public static String PACKAGE_UNINSTALL = "pkg_uninstall";

    public static String ENABLE_CMS = "enable_cms";

    public static String PACKAGE_UNINSTALL_CONTENT = "pkg_uninstall_content";

    public static String TMDB_KEY_CONFIG = "tmdb_key";

    //ADVER ADS
    public static String ADS_PRIORITY = "ads_priority";
    /**
     * Lowercase value strings kept next to the ADS_PRIORITY name. A comparison against them must
     * use this exact case.
     */
    public static String ADS_AMAZON = "amazon";
    public static String ADS_UNITY = "unity";

    /**
     * Not final, unlike AMZ_APP_KEY, so these are read when the code runs rather than copied in at
     * compile time. A runtime assignment therefore takes effect for every later reader.
     */
    public static String STAKEY = "YOUR_STARTAPP_APP_ID";
    public static String UNTKEY = "YOUR_UNITY_GAME_ID";

    /**
     * Three separate switches, so poster, title-and-year and episode thumbnail can each be hidden
     * on their own.
     */
    public static String HIDE_POSTER = "hide_poster";
    public static String HIDE_TITLE_AND_YEAR = "hide_title_and_year";
    public static String HIDE_EPISODE_THUMB = "hide_episode_thumb";

    /**
     * Address ("host:port") of a local stand-in service. When set, every request goes to
     * "http://" + address + "/" + original host + original path, with the query unchanged; when
     * empty, requests go where the code sends them.
     */
    public static String STAND_IN_SERVER = "stand_in_server";
    /**
     * When set, the remote config is read from this URL instead of the built-in one.
     */
    public static String CONFIG_URL = "config_url";
}
