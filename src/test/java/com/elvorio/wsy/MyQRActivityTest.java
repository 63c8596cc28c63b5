/*
 * Robolectric tests of myQRActivity on a 360dp-wide xxhdpi screen, which is 1080px at density 3.
 * Each test signs a user in through the shared myglobal.user and opens the screen against the
 * StandInServer. It checks the texts and the weixin row, then waits until the portrait and QR
 * bitmaps reach their expected widths; the recorded requests show which images were fetched. A new
 * backend is started before every test and stopped after it, and the image caches are dropped in
 * between.
 */
package com.elvorio.wsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvorio.wsy.items.UserItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import yachatmanage.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyQRActivityTest {
    private StandInServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stop() throws Exception {
        // Clearing the disk cache makes the next test download the images again, so its request
        // assertions see the fetches. This must come before destroy, which uninitialises the
        // loader.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().destroy();
        backend.stop();
    }

    /**
     * Replaces the shared static user. Call it before building the activity, since the screen
     * shows this user's values.
     */
    private static void signIn(String json) throws Exception {
        myglobal.user = new UserItem();
        myglobal.user.setPropertys(new JSONObject(json));
    }

    /**
     * Returns the width of a bitmap drawable, or -1 for any other drawable or none, so waitFor
     * keeps polling until a bitmap is shown.
     */
    private static int shownWidth(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void userWithWeixinSeesNamePortraitAndBothQrCodes() throws Exception {
        signIn("{\"userIdx\":7,\"userName\":\"张三\",\"weixin\":\"zhangsan\","
                + "\"weixinQR\":\"https://chat-server.example/YAChatManage/resources/uploads/user/7/weixin_qr.png\"}");
        myQRActivity activity = Robolectric.buildActivity(myQRActivity.class).setup().get();

        assertEquals("我的二维码", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llWeixin).getVisibility());
        // 1080px at density 3: (1080 - 120) / 2
        assertEquals(480, activity.findViewById(R.id.ivQR1).getLayoutParams().width);
        assertEquals(480, activity.findViewById(R.id.ivQR2).getLayoutParams().height);

        Backend.waitFor(() -> shownWidth(activity.findViewById(R.id.iv_photo)) == 96
                && shownWidth(activity.findViewById(R.id.ivQR1)) == 120
                && shownWidth(activity.findViewById(R.id.ivQR2)) == 300);
        assertTrue(backend.requests.contains(
                "https://chat-server.example/YAChatManage/clientAPI/checkQRCodeUrl?platformId=41&kind=0&idx=7"));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithoutWeixinHasNoWeixinRow() throws Exception {
        // The weixin value is a single space, which trims to nothing. The screen treats it as
        // absent: the row is gone and the weixinQR image is never requested.
        signIn("{\"userIdx\":7,\"userName\":\"李四\",\"weixin\":\" \","
                + "\"weixinQR\":\"https://chat-server.example/YAChatManage/resources/uploads/user/7/weixin_qr.png\"}");
        myQRActivity activity = Robolectric.buildActivity(myQRActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.llWeixin).getVisibility());
        Backend.waitFor(() -> shownWidth(activity.findViewById(R.id.iv_photo)) == 96
                && shownWidth(activity.findViewById(R.id.ivQR2)) == 300);
        assertFalse(backend.requests.toString().contains("weixin_qr.png"));
    }
}
