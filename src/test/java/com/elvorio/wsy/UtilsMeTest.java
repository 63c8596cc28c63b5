/*
 * Tests UtilsMe: the settings it keeps in the SharedPreferences file GlobalConst.PREFERENCE_NAME,
 * and its URL and file-path builders under RES. Robolectric gives each test a fresh application,
 * so every test starts with no saved preferences. prefs() opens the same file so tests can check
 * raw keys and plant values directly.
 */
package com.elvorio.wsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.selrivo.MyUtil;

@RunWith(RobolectricTestRunner.class)
public class UtilsMeTest {
    private static final String RES = "https://chat-server.example/YAChatManage/resources/";
    private static final String CROP = "https://chat-server.example/YAChatManage/clientAPI/getCropImage";
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsHaveTheirDefaultsBeforeAnythingIsSaved() {
        // Defaults when nothing is stored: 0, false, empty strings, {} for the JSON holders and zh
        // for the language.
        assertEquals(0, UtilsMe.getScreenW(ctx));
        assertFalse(UtilsMe.isLogin(ctx));
        assertEquals("", UtilsMe.getPinTaiMsgContent(ctx, 3));
        assertEquals("{}", UtilsMe.getTabInfoJObj(ctx));
        assertEquals("{}", UtilsMe.getGonggaoInfoJArr(ctx));
        assertEquals("", UtilsMe.getGonggaoImgUrl(ctx));
        assertEquals("", UtilsMe.getAppData(ctx));
        assertEquals("zh", UtilsMe.getLanguage(ctx));
        assertEquals("", UtilsMe.getSouyePageUrl(ctx));
    }

    @Test
    public void savedSettingsAreReadBackFromPreferenceWsy() {
        UtilsMe.setScreenW(ctx, 1080);
        UtilsMe.setScreenH(ctx, 1920);
        UtilsMe.setIsLogin(ctx, true);
        UtilsMe.setPingtaiAdminIdx(ctx, 11);
        UtilsMe.setPingtaiOldAdminIdx(ctx, 10);
        UtilsMe.setBlockMenu(ctx, "a;b");
        UtilsMe.setAppData(ctx, "{\"k\":1}");
        UtilsMe.setXinpengyouBadge(ctx, 1);
        UtilsMe.setPengyouquanBadge(ctx, 2);
        UtilsMe.setFaxianBadge(ctx, 3);
        UtilsMe.setLanguage(ctx, "en");
        UtilsMe.setSouyePageUrl(ctx, "https://mall.example/");

        assertEquals(1080, UtilsMe.getScreenW(ctx));
        assertEquals(1920, UtilsMe.getScreenH(ctx));
        assertTrue(UtilsMe.isLogin(ctx));
        assertEquals(11, UtilsMe.getPingtaiAdminIdx(ctx));
        assertEquals(10, UtilsMe.getPingtaiOldAdminIdx(ctx));
        assertEquals("a;b", UtilsMe.getBlockMenu(ctx));
        assertEquals("{\"k\":1}", UtilsMe.getAppData(ctx));
        assertEquals(1, UtilsMe.getXinpengyouBadge(ctx));
        assertEquals(2, UtilsMe.getPengyouquanBadge(ctx));
        assertEquals(3, UtilsMe.getFaxianBadge(ctx));
        assertEquals("en", UtilsMe.getLanguage(ctx));
        assertEquals("https://mall.example/", UtilsMe.getSouyePageUrl(ctx));
        assertEquals("en", prefs().getString("_app_language", null));
    }

    @Test
    public void platformMessagesAreKeptPerUser() {
        UtilsMe.setPinTaiMsgCount(ctx, 1, 5);
        UtilsMe.setPinTaiMsgContent(ctx, 1, "hello");
        // Counts and contents are kept per user, so user 12 sees none of user 1's data.
        assertEquals(5, UtilsMe.getPinTaiMsgCount(ctx, 1));
        assertEquals("hello", UtilsMe.getPinTaiMsgContent(ctx, 1));
        assertEquals(0, UtilsMe.getPinTaiMsgCount(ctx, 12));
        assertEquals("", UtilsMe.getPinTaiMsgContent(ctx, 12));
    }

    @Test
    public void nullTabInfoKeepsTheSavedOne() {
        UtilsMe.setTabInfoJObj(ctx, "{\"tab\":1}");
        // A null argument keeps the stored value rather than clearing it.
        UtilsMe.setTabInfoJObj(ctx, null);
        assertEquals("{\"tab\":1}", UtilsMe.getTabInfoJObj(ctx));
    }

    @Test
    public void noticeImageUrlComesFromItsFilePath() {
        UtilsMe.setGonggaoInfoJArr(ctx, "{\"filePath\":\"uploads/gonggao/1.jpg\"}");
        // The notice image URL is RES plus the stored object's filePath, or an empty string when
        // filePath is absent.
        assertEquals(RES + "uploads/gonggao/1.jpg", UtilsMe.getGonggaoImgUrl(ctx));
        UtilsMe.setGonggaoInfoJArr(ctx, "{\"title\":\"no file\"}");
        assertEquals("", UtilsMe.getGonggaoImgUrl(ctx));
    }

    @Test
    public void isBlockUrlHoldsForAnyStoredMenu() {
        UtilsMe.setBlockMenu(ctx, "pay; share");
        // A stored menu of two entries makes isBlockUrl true.
        assertTrue(UtilsMe.isBlockUrl(ctx));
    }

    @Test
    public void handsFreeListKeepsEachUserOnce() {
        // Users are kept as a JSON array of indexes, and isSetMiantiFalseByUserIdx is true for a
        // listed user.
        assertFalse(UtilsMe.isSetMiantiFalseByUserIdx(ctx, 5));
        UtilsMe.setMiantimoshiYonghu(ctx, 5, true);
        // Adding 5 twice leaves a single entry for it.
        UtilsMe.setMiantimoshiYonghu(ctx, 5, true);
        UtilsMe.setMiantimoshiYonghu(ctx, 6, true);
        assertTrue(UtilsMe.isSetMiantiFalseByUserIdx(ctx, 5));
        assertEquals("[5,6]", prefs().getString("_miantiimoshi_user_list", null));

        // Removing 9, which was never added, changes nothing; removing 5 then leaves [6].
        UtilsMe.setMiantimoshiYonghu(ctx, 9, false);
        UtilsMe.setMiantimoshiYonghu(ctx, 5, false);
        assertFalse(UtilsMe.isSetMiantiFalseByUserIdx(ctx, 5));
        assertTrue(UtilsMe.isSetMiantiFalseByUserIdx(ctx, 6));
        assertEquals("[6]", prefs().getString("_miantiimoshi_user_list", null));
    }

    @Test
    public void handsFreeListThatIsNotAnArrayIsLeftAlone() {
        // commit() writes synchronously, so the object is stored before the call. A value that is
        // not an array is neither changed nor read as containing the user.
        prefs().edit().putString("_miantiimoshi_user_list", "{\"a\":1}").commit();
        UtilsMe.setMiantimoshiYonghu(ctx, 5, true);
        assertFalse(UtilsMe.isSetMiantiFalseByUserIdx(ctx, 5));
        assertEquals("{\"a\":1}", prefs().getString("_miantiimoshi_user_list", null));
    }

    @Test
    public void sexAndMarriageLabelsComeFromStrings() {
        assertEquals("女", UtilsMe.getSex(ctx, 0));
        assertEquals("男", UtilsMe.getSex(ctx, 1));
        // Any value other than 0 or 1 gives an empty sex label. Marriage states other than 1 and 2
        // fall back to 保密, as 7 shows.
        assertEquals("", UtilsMe.getSex(ctx, 2));
        assertEquals("保密", UtilsMe.getMarryState(ctx, 0));
        assertEquals("单身", UtilsMe.getMarryState(ctx, 1));
        assertEquals("已婚", UtilsMe.getMarryState(ctx, 2));
        assertEquals("保密", UtilsMe.getMarryState(ctx, 7));
    }

    @Test
    public void imageAndCropUrls() {
        assertEquals(RES + "a/b.png", UtilsMe.getImgUrl("a/b.png"));
        // A full http URL is returned as is; a relative path gets RES in front.
        assertEquals("https://x.example/b.png", UtilsMe.getImgUrl("https://x.example/b.png"));
        assertEquals(CROP + "?url=u.png&w=30&h=40", UtilsMe.getImgCrop("u.png", 30, 40));
        // A zero size returns the URL uncropped.
        assertEquals("u.png", UtilsMe.getImgCrop("u.png", 0, 40));
        // The one-size form turns IMG_80 into w=80&h=80, while 120 gives the URL back unchanged.
        assertEquals(CROP + "?url=u.png&w=80&h=80", UtilsMe.getImgCrop("u.png", GlobalConst.IMG_80));
        assertEquals("u.png", UtilsMe.getImgCrop("u.png", 120));
    }

    @Test
    public void userAdminGroupAndQrUrls() {
        // The timestamp is appended only when the flag is true.
        long ts = MyUtil.getTodayTimestamp();
        assertEquals(RES + "uploads/user/7/photo.png", UtilsMe.getUserImg(7, false));
        assertEquals(RES + "uploads/user/7/photo.png?ts=" + ts, UtilsMe.getUserImg(7, true));
        assertEquals(RES + "uploads/manager/3/portrait.jpg?ts=" + ts, UtilsMe.getAdminImg(3, true));
        assertEquals(RES + "uploads/user/7/photo_raw.png", UtilsMe.getUserImgRaw(7, false));
        assertEquals(RES + "uploads/user/7/photo_action.png", UtilsMe.getUserPengyouquanBannerUrl(7, false));
        assertEquals(RES + "uploads/group2/group15.png", UtilsMe.getGroupImg(15, 2, false));
        // QRCORD_WODE maps to kind 2 in the checkQRCodeUrl query for platform 41.
        assertEquals("https://chat-server.example/YAChatManage/clientAPI/checkQRCodeUrl?platformId=41&kind=2&idx=7",
                UtilsMe.getQrcodeUrl(GlobalConst.QRCORD_WODE, 7));
    }

    @Test
    public void userBannerUrls() {
        assertEquals(RES + "uploads/user/7/portrait/a.jpg", UtilsMe.getUserBannerURL(7, "a.jpg"));
        assertEquals("http://x.example/a.jpg", UtilsMe.getUserBannerURL(7, "http://x.example/a.jpg"));
        // The crop wraps the full banner URL with w=750 and h=410.
        assertEquals(CROP + "?url=" + RES + "uploads/user/7/portrait/a.jpg&w=750&h=410",
                UtilsMe.getUserBannerCrop(7, "a.jpg"));
    }

    @Test
    public void noticeFilesLiveInTheTempFolderThatInitStorageMakes() {
        assertEquals(GlobalConst.CACHE_DIR + "/temp/gonggao.jpg", UtilsMe.getGonggaoFilePath(false));
        assertEquals(GlobalConst.CACHE_DIR + "/temp/gonggao_loading.jpg", UtilsMe.getGonggaoFilePath(true));
        // ROOT_DIR is made first; initStorage must then leave DIR_TEMP as a directory.
        new File(GlobalConst.ROOT_DIR).mkdirs();
        UtilsMe.initStorage();
        assertTrue(new File(GlobalConst.DIR_TEMP).isDirectory());
    }
}
