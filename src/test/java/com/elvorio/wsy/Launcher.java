/*
 * Picks a screen from the screen system property: qr opens myQRActivity for a user built from the
 * JSON in the user property, and anything else opens AboutUsActivity. After waiting for the
 * backend to answer, it prints titles, texts and image states to standard output, followed by the
 * list of requests the backend served. The finally block destroys the ImageLoader and stops the
 * backend even when a step throws.
 */
package com.elvorio.wsy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.wsy.items.UserItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.MyUtil;

import yachatmanage.StandInServer;

/**
 * Not a test: starts the backend stand-in, opens one screen in Robolectric and prints what it shows.
 * The normal test run skips it; the README gives the command for each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void open() throws Exception {
        StandInServer backend = Backend.start();
        try {
            if ("qr".equals(System.getProperty("screen"))) {
                // A fresh UserItem replaces the shared one. Without the user property it is built
                // from {}, which leaves every field empty or 0.
                myglobal.user = new UserItem();
                myglobal.user.setPropertys(new JSONObject(System.getProperty("user", "{}")));
                myQRActivity qr = Robolectric.buildActivity(myQRActivity.class).setup().get();
                // The portrait and app QR are always fetched; the weixin QR is fetched only when
                // the weixin value is non-blank, so the expected request count is 3 or 2.
                int images = MyUtil.isValid(myglobal.user.getWeixin()) ? 3 : 2;
                waitForRequests(backend, images);
                print(qr, R.id.tvTitle, R.id.tvName);
                System.out.println("微信 row: " + (qr.findViewById(R.id.llWeixin).getVisibility() == View.VISIBLE ? "shown" : "gone"));
                printImage(qr, "portrait", R.id.iv_photo);
                printImage(qr, "WeChat QR", R.id.ivQR1);
                printImage(qr, "app QR", R.id.ivQR2);
            } else {
                AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
                ListView list = about.findViewById(R.id.detail_us_lv);
                // The wait ends on either rows or a toast, so a failing backend still gets printed
                // instead of timing out.
                Backend.waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
                print(about, R.id.tvTitle, R.id.version_code_aboutus_tv);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    System.out.println("row " + i + ": " + ((TextView) row.findViewById(R.id.name_aboutusdetail_tv)).getText());
                }
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            // The request log shows which URLs the screen fetched.
            System.out.println("backend served: " + backend.requests);
        } finally {
            ImageLoader.getInstance().destroy();
            backend.stop();
        }
    }

    /**
     * Waits until the backend has seen count requests, then keeps idling the main looper for one
     * more second so the loader can put the downloaded images into their views. The second
     * condition turns true only with time.
     */
    private static void waitForRequests(StandInServer backend, int count) throws InterruptedException {
        Backend.waitFor(() -> backend.requests.size() >= count);
        long end = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Prints each view's resource entry name and text; every id passed must belong to a TextView.
     */
    private static void print(Activity activity, int... ids) {
        for (int id : ids) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }

    private static void printImage(Activity activity, String name, int id) {
        ImageView view = activity.findViewById(id);
        Drawable d = view.getDrawable();
        String shown = "nothing";
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            // Robolectric records the resource id a bitmap was decoded from, or -1 otherwise. A
            // bitmap made from a resource is therefore the placeholder from MyBaseActivity's
            // options, and any other bitmap was loaded.
            shown = (Shadows.shadowOf(bitmap).getCreatedFromResId() != -1 ? "the placeholder" : "a loaded image")
                    + " of " + bitmap.getWidth() + "x" + bitmap.getHeight();
        }
        // The size printed comes from the layout params, so it is the view's set size and can be a
        // negative MATCH_PARENT or WRAP_CONTENT constant.
        System.out.println(name + ": " + shown + " in a " + view.getLayoutParams().width + "x"
                + view.getLayoutParams().height + " view, " + (view.isShown() ? "shown" : "hidden"));
    }
}
