/*
 * Builds resource, API and media URLs and local file paths for the chat service, and holds shared
 * network constants such as the timeout, result codes and message identifiers. The resource and
 * API prefixes are built once, when the class initialises, from server_url, so each URL helper
 * follows that base. Portrait helpers get a timestamp from MyUtil and append it only when refresh
 * is set. The extension-rewriting helpers return an empty string for null or blank paths, and for
 * paths with no dot or only a leading one.
 */
package org.selrivo.net;

import org.selrivo.MyUtil;

public class NetConfiguration {
    public static final String link_url = "https://shop-web.example/weixinpl/mshop/";
    public static final String redirect_url = "https://shop-web.example/weixinpl/common_shop/jiushop/forward.php?redirect_url=";
	public static final String server_url = "https://chat-api.example/"; 
	/**
	 * Each prefix below extends the one before it, so server_api_url ends in
	 * YAChatManage/clientAPI/ and server_resource_url ends in YAChatManage/resources/.
	 */
	public static final String server_base_url = server_url + "YAChatManage/";
    public static final String server_resource_url = server_base_url + "resources/";
    public static final String server_api_url = server_base_url + "clientAPI/";
    public static final String server_api_baseurl = server_api_url;
    public static final String server_resource = server_resource_url;
    public static final String EMOJI_PATH = "images/large/";

    public static final String VERSION_NAME = "version";
    public static int VERSION_VALUE = 0;

    public final static long TIMEOUT = 20000;	//超时 20s
    public static boolean DEBUGLOG = true;

    public static final int NET_RESULT_OK = 0;
    public static final int NET_RESULT_ERROR_SERVER = 1;
    public static final int NET_RESULT_ERROR_CONTENT = 2;

    public static final int UploadChatVideo = 14;
    public static final int PasteRefresh = 500;
    public static final int ShowActionMenu = 501;
    public static final int CloseChatWindow = 502;
    public static final int UploadChatVideoStart = 600;
    public static final int UploadChatVideoProgress = 601;
    public static final int UploadChatVideoCancel = 602;

    public final static String YA_SIGN = "ya_sign";
    public final static String YA_LOCK_KEY = "ya_lock_key";

	public static String getPortraitURL(long targetIdx, int isGroup, boolean refresh, int width, int height) {
		long timestamp = MyUtil.getTodayTimestamp();
		if (isGroup == 0) {
			// When refresh is false the ts parameter is left empty; when true it carries
			// MyUtil.getTodayTimestamp(), so the URL changes whenever that value does.
			return server_resource_url + "uploads/user/" + targetIdx + "/photo.png?ts=" + (refresh ? timestamp : "");
		}
		else {
			// Group images are split into folders by targetIdx % 1000, so group 12345 maps to
			// uploads/group345/group12345.png.
			return server_resource_url + "uploads/group" + (targetIdx % 1000) + "/group" + targetIdx + ".png?ts=" + (refresh ? timestamp : "");
		}
    }

    public static String getImageURL(String path) {
        return server_resource_url + path;
    }

    public static String getPhotoURL(String path, int width, int height) {
        // The _raw variant is requested only when both dimensions are zero; any nonzero size uses
        // the path unchanged.
        if (width == 0 && height == 0) {
            return server_resource_url + getRawImagePath(path);
        }
        else {
            return server_resource_url + path;
        }
    }

    public static String getRawImagePath(String path) {
        String ret = "";
        if (path != null && path.trim().length() != 0) {
            int i = path.lastIndexOf(".");
            // A result below 1 covers both no dot (-1) and a dot at index 0; lastIndexOf uses the
            // final dot, so a/b.png becomes a/b_raw.png and x.tar.gz becomes x.tar_raw.gz.
            if (i < 1)
                ret = "";
            else
                ret = path.substring(0, i) + "_raw" + path.substring(i);
        }
        return ret;
    }

    public static String getMediaURL(String path) {
        return server_resource_url + path;
    }


    public static String getVideoThumbnailURL(String path, int width, int height) {
        String ret = "";
        if (path != null && path.trim().length() != 0) {
            int i = path.lastIndexOf(".");
            if (i < 1) {
                ret = "";
            }
            else {
                // Replaces the extension with .jpg, so v/123.mp4 becomes v/123.jpg under the
                // resource prefix.
                String target = path.substring(0, i) + ".jpg";
                ret = server_resource_url + target;
            }
        }
        return ret;
    }

    public static String getLocalVideoThumbnail(String path) {
        String ret = "";
        if (path != null && path.trim().length() != 0) {
            int i = path.lastIndexOf(".");
            if (i < 1) {
                ret = "";
            }
            else {
                // Same extension swap as getVideoThumbnailURL, but without the server prefix.
                ret = path.substring(0, i) + ".jpg";
            }
        }
        return ret;
    }

    public static String getAbsoluteUrl(int type, String relativeUrl) {
        String full_url = "";
        // Only type 1 is mapped; any other type returns an empty string.
        if (type == 1) {
            full_url = server_api_url + relativeUrl;
        }
        return full_url;
    }
    public static String getLargePortraitURL(long targetIdx, int isGroup, boolean refresh, int width, int height) {
        long timestamp = MyUtil.getTodayTimestamp();
        if (isGroup == 0) {
            // Differs from getPortraitURL only in requesting photo_raw.png for users; group URLs
            // are identical.
            return server_resource_url + "uploads/user/" + targetIdx + "/photo_raw.png?ts=" + (refresh ? timestamp : "");
        }
        else {
            return server_resource_url + "uploads/group" + (targetIdx % 1000) + "/group" + targetIdx + ".png?ts=" + (refresh ? timestamp : "");
        }
    }
}
