/*
 * Static helpers for an Android app that keep small pieces of state in one private
 * SharedPreferences file named "preference_wsy" and build resource and API URLs from GlobalConst
 * bases. Each setter opens that file, writes one key and calls commit, which writes synchronously
 * before returning. Each getter reads the same key with a fixed fallback, so a getter and its
 * setter must agree on the key string. URL builders only concatenate strings; the crop helpers
 * wrap a finished URL in the crop service query, so getUserBannerCrop runs getUserBannerURL first
 * and then getImgCrop. The hands-free user list is stored as JSON array text and parsed again on
 * every call.
 */
package com.elvorio.wsy;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.selrivo.ConfigInfo;
import org.selrivo.MyUtil;

public class UtilsMe {
    /**
     * Creates the cache and temp directories when they are absent. File.mkdir makes only the last
     * path segment and its boolean result is ignored, so a missing parent leaves the directory
     * uncreated and raises no error.
     */
    public static void initStorage() {
        File cacheDir = new File(GlobalConst.CACHE_DIR);
        if (!cacheDir.exists())
            cacheDir.mkdir();

        File tempDir = new File(GlobalConst.DIR_TEMP);
        if (!tempDir.exists())
            tempDir.mkdir();
    }

    /**
     * Written with commit, so the width is on disk before this returns; getScreenW reads the same
     * key back.
     */
    public static void setScreenW(Context ctx, int nW) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy",
                ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = _pref.edit();
        editor.putInt("my_screen_w_", nW);
        editor.commit();
    }

    /**
     * Returns 0 until setScreenW has stored a value, so callers can treat 0 as not yet recorded.
     */
    public static int getScreenW(Context ctx) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy",
                ctx.MODE_PRIVATE);
        return _pref.getInt("my_screen_w_", 0);
    }

    public static void setScreenH(Context ctx, int nH) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy",
                ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = _pref.edit();
        editor.putInt("my_screen_h_", nH);
        editor.commit();
    }

    /**
     * Same fallback of 0 as getScreenW, kept under its own key.
     */
    public static int getScreenH(Context ctx) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy",
                ctx.MODE_PRIVATE);
        return _pref.getInt("my_screen_h_", 0);
    }

    /**
     * Maps 0 to label_nv and 1 to label_nan. Every other value, including negatives, gives an
     * empty string rather than a resource.
     */
    public static String getSex(Context context, int nType) {
        return nType == 0 ? context.getResources().getString(R.string.label_nv)
                : nType == 1 ? context.getResources().getString(R.string.label_nan)
                : "";
    }

    /**
     * Only 1 and 2 pick distinct labels; 0 and any unknown value both fall back to label_baomi.
     */
    public static String getMarryState(Context context, int nType) {
        return nType == 0 ? context.getResources().getString(R.string.label_baomi)
                : nType == 1 ? context.getResources().getString(R.string.label_danshen)
                : nType == 2 ? context.getResources().getString(R.string.label_yihun)
                : context.getResources().getString(R.string.label_baomi);
    }

    //设置单个用户的免提模式（bAdd为true时加入列表，否则从列表移除）
    public static void setMiantimoshiYonghu(Context ctx, long m_lIdx, boolean bAdd) {
        try {
            SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
            String strJsonUserList = _pref.getString("_miantiimoshi_user_list", "[]");
            // The default "[]" lets parsing work on first use. Stored text that is not a JSON
            // array throws and is caught below, leaving the stored list unchanged.
            JSONArray jArrUser = (JSONArray) JSONArray.parse(strJsonUserList);
            if (bAdd) {
                //检查是否已经存在
                for (int i = 0; i < jArrUser.size(); i++) {
                    // Ids are compared as long values. A duplicate returns here before any write,
                    // so the list never holds the same id twice through this path.
                    if (m_lIdx == jArrUser.getLongValue(i)) {
                        return;
                    }
                }
                jArrUser.add(m_lIdx);
            } else {
                //找到并删除
                for (int i = 0; i < jArrUser.size(); i++) {
                    if (m_lIdx == jArrUser.getLongValue(i)) {
                        // Only the first match is removed. The break also stops the loop before it
                        // could skip the element that shifts into index i after remove.
                        jArrUser.remove(i);
                        break;
                    }
                }
            }
            //重新保存
            SharedPreferences.Editor editor = _pref.edit();
            // The whole array is rewritten as text; for example, [3] plus id 8 is stored as
            // "[3,8]".
            editor.putString("_miantiimoshi_user_list", jArrUser.toJSONString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //该用户是否在免提模式列表里
    public static boolean isSetMiantiFalseByUserIdx(Context ctx, long m_lIdx) {
        // Scans the same stored array that setMiantimoshiYonghu maintains. A parse failure is
        // logged and reported as false, the same as an absent id.
        try {
            SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
            String strJsonUserList = _pref.getString("_miantiimoshi_user_list", "[]");
            JSONArray jArrUser = (JSONArray) JSONArray.parse(strJsonUserList);
            for (int i = 0; i < jArrUser.size(); i++) {
                if (m_lIdx == jArrUser.getLongValue(i)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //直接读取图片的url
    public static String getImgUrl(String strFile) {
        // A scheme found anywhere in the string, not only at the start, leaves it unchanged.
        // Otherwise the path is appended to SERVER_RESOURCE, so "a/b.png" becomes SERVER_RESOURCE
        // + "a/b.png". A null argument throws NullPointerException here.
        if (strFile.indexOf("http://") < 0 && strFile.indexOf("https://") < 0) {
            strFile = String.format("%s%s", GlobalConst.SERVER_RESOURCE, strFile);
        }
        return strFile;
    }

    public static String getImgCrop(String strImgUrl, int nW, int nH) {
        // If either size is 0, the URL is returned untouched. Otherwise 750 by 410 gives
        // API_IMG_CROP + "?url=" + url + "&w=750&h=410", with the inner URL inserted as is.
        if (nW != 0 && nH != 0) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    nW,
                    nH);
        }
        return strImgUrl;
    }

    public static String getImgCrop(String strImgUrl, int nType) {
        // Each recognised size constant maps to a square crop of 100, 150, 200, 50 or 80 pixels
        // per side. Any other nType returns the URL unchanged.
        if (nType == GlobalConst.IMG_100) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    100,
                    100);
        } else if (nType == GlobalConst.IMG_150) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    150,
                    150);
        } else if (nType == GlobalConst.IMG_200) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    200,
                    200);
        } else if (nType == GlobalConst.IMG_50) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    50,
                    50);
        } else if (nType == GlobalConst.IMG_80) {
            strImgUrl = String.format("%s?url=%s&w=%d&h=%d",
                    GlobalConst.API_IMG_CROP,
                    strImgUrl,
                    80,
                    80);
        }
        return strImgUrl;
    }


    // 是否已登录
    public static boolean isLogin(Context ctx) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        // Reads false until setIsLogin(true) is called, so a fresh install reads as logged out.
        return _pref.getBoolean("user_is_login", false);
    }

    public static void setIsLogin(Context ctx, boolean bFlag) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = _pref.edit();
        // commit blocks until the flag is written, so a following isLogin sees the new value.
        editor.putBoolean("user_is_login", bFlag);
        editor.commit();
    }


    //平台推送消息
    public static int getPinTaiMsgCount(Context ctx, long userId) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        // The user id is appended to the key, so userId 42 reads "pingtai_msg_count42" and each
        // user keeps a separate count. The result is 0 when nothing is stored.
        return _pref.getInt("pingtai_msg_count" + userId, 0);
    }

    public static void setPinTaiMsgCount(Context ctx, long userId, int count) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = _pref.edit();
        editor.putInt("pingtai_msg_count" + userId, count);
        editor.commit();
    }

    public static String getPinTaiMsgContent(Context ctx, long userId) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        // Uses the same per-user key scheme as the count, with an empty string as the fallback.
        return _pref.getString("pingtai_msg_content" + userId, "");
    }

    public static void setPinTaiMsgContent(Context ctx, long userId, String content) {
        SharedPreferences _pref = ctx.getSharedPreferences("preference_wsy", ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = _pref.edit();
        editor.putString("pingtai_msg_content" + userId, content);
        editor.commit();
    }

    public static String getUserImg(long lUserIdx, boolean bRefresh) {
        String strFile;
        // Without bRefresh the path is fixed; for example, id 7 gives SERVER_RESOURCE +
        // "uploads/user/7/photo.png". With bRefresh, a ts query from MyUtil.getTodayTimestamp() is
        // appended, so the URL text changes whenever that value changes.
        if (!bRefresh) {
            strFile = String.format("%suploads/user/%s/photo.png", GlobalConst.SERVER_RESOURCE, "" + lUserIdx);
        } else {
            long ts = MyUtil.getTodayTimestamp();
            strFile = String.format("%suploads/user/%s/photo.png?ts=%s", GlobalConst.SERVER_RESOURCE, "" + lUserIdx, "" + ts);
        }
        return strFile;
    }

    public static String getAdminImg(long lAdminIdx, boolean bRefresh) {
        String strFile;
        // Same bRefresh scheme as getUserImg, but under the manager folder with portrait.jpg.
        if (!bRefresh) {
            strFile = String.format("%suploads/manager/%s/portrait.jpg", GlobalConst.SERVER_RESOURCE, "" + lAdminIdx);
        } else {
            long ts = MyUtil.getTodayTimestamp();
            strFile = String.format("%suploads/manager/%s/portrait.jpg?ts=%s", GlobalConst.SERVER_RESOURCE, "" + lAdminIdx, "" + ts);
        }
        return strFile;
    }

    public static String getUserImgRaw(long lUserIdx, boolean bRefresh) {
        String strFile;
        // Same as getUserImg, but for photo_raw.png in the same user folder.
        if (!bRefresh) {
            strFile = String.format("%suploads/user/%s/photo_raw.png", GlobalConst.SERVER_RESOURCE, "" + lUserIdx);
        } else {
            long ts = MyUtil.getTodayTimestamp();
            strFile = String.format("%suploads/user/%s/photo_raw.png?ts=%s", GlobalConst.SERVER_RESOURCE, "" + lUserIdx, "" + ts);
        }
        return strFile;
    }

    public static String getUserBannerURL(long lUserIdx, String strFilename) {
        String strFile;
        // An http or https value is returned as is. A bare filename goes under the user's portrait
        // folder; for example, id 7 and "b.jpg" give SERVER_RESOURCE +
        // "uploads/user/7/portrait/b.jpg".
        if (strFilename.indexOf("http://") < 0 && strFilename.indexOf("https://") < 0) {
            strFile = String.format("%suploads/user/%s/portrait/%s", GlobalConst.SERVER_RESOURCE, "" + lUserIdx, strFilename);
        } else {
            strFile = strFilename;
        }
        return strFile;
    }

    public static String getUserBannerCrop(long lUserIdx, String strFilename) {
        String strFile = getUserBannerURL(lUserIdx, strFilename);
        // Always requests a 750 by 410 crop, so even an absolute banner URL is routed through the
        // crop service.
        strFile = UtilsMe.getImgCrop(strFile, 750, 410);
        return strFile;
    }

    public static String getUserPengyouquanBannerUrl(long lUserIdx, boolean bRefresh) {
        String strFile;
        // Same bRefresh handling as getUserImg, for photo_action.png.
        if (!bRefresh) {
            strFile = String.format("%suploads/user/%s/photo_action.png", GlobalConst.SERVER_RESOURCE, "" + lUserIdx);
        } else {
            long ts = MyUtil.getTodayTimestamp();
            strFile = String.format("%suploads/user/%s/photo_action.png?ts=%s", GlobalConst.SERVER_RESOURCE, "" + lUserIdx, "" + ts);
        }
        return strFile;
    }

    public static String getGroupImg(long lGroupIdx, int nType, boolean bRefresh) {
        String strFile;
        if (!bRefresh) {
            // nType selects the folder and the id selects the file; for example, nType 2 and group
            // 15 give SERVER_RESOURCE + "uploads/group2/group15.png".
            strFile = String.format("%suploads/group%d/group%s.png", GlobalConst.SERVER_RESOURCE, nType, "" + lGroupIdx);
        } else {
            long ts = MyUtil.getTodayTimestamp();
            strFile = String.format("%suploads/group%d/group%s.png?ts=%s", GlobalConst.SERVER_RESOURCE, nType, "" + lGroupIdx, "" + ts);
        }
        return strFile;
    }

    public static String getQrcodeUrl(int nKind, long lIdx) {
        String strFile;
        // Builds a call to the checkQRCodeUrl endpoint on SERVER_API rather than a static file
        // path. It carries ConfigInfo.platformId, the kind and the id as query values.
        strFile = String.format("%scheckQRCodeUrl?platformId=%s&kind=%d&idx=%s",
                GlobalConst.SERVER_API, ConfigInfo.platformId,
                nKind, "" + lIdx);

        return strFile;
    }

    /*
      保存当前平台的管理员编号
    */
    public static void setPingtaiAdminIdx(Context context, long lIdx) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as a long; getPingtaiAdminIdx returns 0 when nothing has been saved.
        editor.putLong("pingtai_admin_idx", lIdx);
        editor.commit();
    }

    /*
       获取当前平台的管理员编号
     */
    public static long getPingtaiAdminIdx(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getLong("pingtai_admin_idx", 0);
    }


    /*
         保存当前平台的上一个管理员编号
    */
    public static void setPingtaiOldAdminIdx(Context context, long lIdx) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Kept under its own key, so the previous id survives a later setPingtaiAdminIdx. It also
        // reads 0 when unset.
        editor.putLong("pingtai_old_admin_idx", lIdx);
        editor.commit();
    }

    /*
       获取当前平台的上一个管理员编号
     */
    public static long getPingtaiOldAdminIdx(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getLong("pingtai_old_admin_idx", 0);
    }

    /*
      保存当前平台的tabInfo的json内容
     */
    public static void setTabInfoJObj(Context context, String strInfo) {
        // A null value is ignored, so the earlier stored text stays; getTabInfoJObj falls back to
        // "{}" when nothing was ever saved.
        if (strInfo != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("tab_info_jsonobj_info", strInfo);
            editor.commit();
        }
    }

    /*
       获取当前系统保存的tabInfo的json内容
     */
    public static String getTabInfoJObj(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getString("tab_info_jsonobj_info", "{}");
    }


    /*
    保存当前平台的 公告json内容
   */
    public static void setGonggaoInfoJArr(Context context, String strInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // There is no null check here. putString with null removes the key, after which the getter
        // returns "{}" and getGonggaoImgUrl yields "".
        editor.putString("gonggao_info_json_info", strInfo);
        editor.commit();
    }

    public static String getGonggaoInfoJArr(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getString("gonggao_info_json_info", "{}");
    }

    public static String getGonggaoImgUrl(Context context) {
        String filename = "";
        try {
            String jsonInfo = getGonggaoInfoJArr(context);
            // Both the empty text and the "{}" fallback mean no notice image, so "" is returned
            // without parsing.
            if (jsonInfo.equals("") || jsonInfo.equals("{}")) {
                return filename;
            }
            JSONObject jObj = JSONObject.parseObject(jsonInfo);
            // The stored text is parsed as a JSON object. A missing filePath makes getImgUrl
            // throw, and that or any parse error is swallowed, leaving filename as "".
            filename = UtilsMe.getImgUrl(jObj.getString("filePath"));
        } catch (Exception e) {

        }
        return filename;
    }


    public static String getGonggaoFilePath(boolean bLoading) {
        // Two fixed names in DIR_TEMP: gonggao_loading.jpg while loading and gonggao.jpg
        // otherwise. The names are appended directly to DIR_TEMP with no separator added.
        if (bLoading)
            return String.format("%s%s", GlobalConst.DIR_TEMP, "gonggao_loading.jpg");
        else
            return String.format("%s%s", GlobalConst.DIR_TEMP, "gonggao.jpg");
    }


    /*
     设置／获取
     阻止使用菜单
    */
    public static void setBlockMenu(Context context, String strInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The text is read back by isBlockUrl as ";"-separated entries.
        editor.putString("block_menu_info_json_info", strInfo);
        editor.commit();
    }


    public static String getBlockMenu(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getString("block_menu_info_json_info", "{}");
    }

    /*
      设置／获取
      app的全局变量
    */
    public static void setAppData(Context context, String strInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Any text is stored as given, including null, which putString treats as removal.
        editor.putString("appdata_json_info", strInfo);
        editor.commit();
    }


    public static String getAppData(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        // The fallback is an empty string, unlike the "{}" used for the block menu and notice
        // data.
        return pref.getString("appdata_json_info", "");
    }


    //检查阻止菜单列表（以";"分隔）
    public static boolean isBlockUrl(Context ctx) {
        try {
            String strBlockMenu = UtilsMe.getBlockMenu(ctx);
            String[] lstBlockMenu = strBlockMenu.split(";");
            for (int i = 0; i < lstBlockMenu.length; i++) {
                if (strBlockMenu.contains(lstBlockMenu[i].trim())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*
      设置／获取 新朋友 徽章
     */
    public static void setXinpengyouBadge(Context context, int nCnt) {
        // Each badge counter below has its own key and reads 0 until set, so 0 doubles as no
        // badge.
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("xinpengyou_badge_cnt", nCnt);
        editor.commit();
    }

    public static int getXinpengyouBadge(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getInt("xinpengyou_badge_cnt", 0);
    }

    /*
        设置／获取 朋友圈 徽章
     */
    public static void setPengyouquanBadge(Context context, int nCnt) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pengyouquan_badge_cnt", nCnt);
        editor.commit();
    }

    public static int getPengyouquanBadge(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getInt("pengyouquan_badge_cnt", 0);
    }

    /*
        设置／获取 发现 徽章
     */
    public static void setFaxianBadge(Context context, int nCnt) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("faxian_badge_cnt", nCnt);
        editor.commit();
    }

    public static int getFaxianBadge(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        return pref.getInt("faxian_badge_cnt", 0);
    }

    /*
      设置／获取 appLanguage
     */
    public static void setLanguage(Context context, String strInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("_app_language", strInfo);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        // Returns "zh" until setLanguage stores another value.
        return pref.getString("_app_language", "zh");
    }

    /*
      设置／获取 首页的url
     */
    public static void setSouyePageUrl(Context context, String strInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("souye_page_url", strInfo);
        editor.commit();
    }

    public static String getSouyePageUrl(Context context) {
        SharedPreferences pref = context.getSharedPreferences("preference_wsy",
                Context.MODE_PRIVATE);
        // Returns an empty string when no home page URL was saved.
        return pref.getString("souye_page_url", "");
    }

}
