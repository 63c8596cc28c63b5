/*
 * Robolectric tests of AboutUsActivity against the StandInServer backend. Each test starts the
 * backend before building the activity, then uses Backend.waitFor to idle the main looper until
 * the network result arrives through the handler. The tests check the title, version and waiting
 * box, the three rows for platform 41 and their row height, and which screen a row opens with
 * which extras. They also check which toast each kind of failure produces. The @After method
 * destroys the ImageLoader singleton so that the next test's activity initialises it again.
 */
package com.elvorio.wsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yachatmanage.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Null until a test starts it; stop() skips it in that case.
     */
    private StandInServer backend;

    @After
    public void stop() throws Exception {
        ImageLoader.getInstance().destroy();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Opens the screen with setup(), which runs the whole lifecycle, and returns once the list
     * adapter has rows.
     */
    private AboutUsActivity openWithBackendList() throws Exception {
        backend = Backend.start();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.detail_us_lv);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void showsVersionAndTheBackendEntriesOfPlatform41() throws Exception {
        backend = Backend.start();
        // create() leaves the main looper alone, so the answer waits until the box has been seen
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).create();
        AboutUsActivity activity = controller.get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2.10.8", ((TextView) activity.findViewById(R.id.version_code_aboutus_tv)).getText().toString());
        View waitingBox = activity.findViewById(R.id.section_progress);
        assertEquals(View.VISIBLE, waitingBox.getVisibility());
        controller.start().resume().visible();

        ListView list = activity.findViewById(R.id.detail_us_lv);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        // Rows have appeared, so the reply has been handled and the waiting box must be hidden by
        // now.
        assertEquals(View.GONE, waitingBox.getVisibility());
        // The first recorded request is the about-us call with platformId 41, the query parameter
        // declared in CallUtils.getAboutUs.
        assertTrue(backend.requests.get(0).endsWith("/YAChatManage/clientAPI/getAboutUs?platformId=41"));
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        TextView name = row.findViewById(R.id.name_aboutusdetail_tv);
        assertEquals("用户协议", name.getText().toString());
        // the row is drawn in 750px design units, rescaled to the 320px wide screen
        assertEquals(Math.round(100 * 320 / 750f), name.getLayoutParams().height);

        // Back only marks the activity as finishing, which isFinishing reports.
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks a row and checks both halves of the hand-off. The started intent must name the
     * expected screen and carry the URL plus WEB_IF_HIDE_TOPRIGHT_ALL set to true. That screen,
     * built from the same intent, must load the URL into its WebView and close on back. asSubclass
     * throws ClassCastException for a class outside WebviewTabPageActivity and its subclasses.
     */
    private static void assertOpensInWebScreen(AboutUsActivity activity, int row, Class<?> screen, String url) {
        ListView list = activity.findViewById(R.id.detail_us_lv);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // getNextStartedActivity also removes the intent, which is why a caller can afterwards
        // expect no further one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra(GlobalConst.WEB_LOAD_URL));
        assertTrue(started.getBooleanExtra(GlobalConst.WEB_IF_HIDE_TOPRIGHT_ALL, false));

        WebviewTabPageActivity web = Robolectric
                .buildActivity(screen.asSubclass(WebviewTabPageActivity.class), started).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.btnBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void mallLinkOpensInTheTabPageWebScreen() throws Exception {
        AboutUsActivity activity = openWithBackendList();
        assertOpensInWebScreen(activity, 0, WebviewTabPageActivity.class,
                "https://mall.example/weixinpl/mshop/about_company.php");
        // The click started exactly one activity, already taken above.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void otherLinkOpensInThePlainWebScreen() throws Exception {
        AboutUsActivity activity = openWithBackendList();
        // Row 2 links outside the mall host and opens webviewActivity, which only subclasses the
        // tab page screen.
        assertOpensInWebScreen(activity, 2, webviewActivity.class, "https://docs.example/wsy/agreement.html");
    }

    /** Has the backend give every request the same answer, standing in for a faulty backend. */
    private void answering(int status, String body) {
        backend.answerWith(exchange -> {
            // The reply length goes into the headers as the UTF-8 byte count, not the character
            // count, so a body with Chinese text is sent in full.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /**
     * Opens the screen, waits for any toast, and checks that the failure left the list empty and
     * the waiting box hidden. Resetting ShadowToast is required, or the next call's wait would end
     * at once on this toast.
     */
    private static String toastOnOpening() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.section_progress).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.detail_us_lv)).getAdapter().getCount());
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void failuresToastTheirMessage() throws Exception {
        String network = "网络连接失败，请稍后再试";
        String content = "服务器返回的内容有误";

        int closedPort;
        // Binding port 0 on loopback gets a free port. Closing the socket leaves no listener
        // there, so connections through the HTTPS proxy set next fail at the network level.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        assertEquals(network, toastOnOpening());

        // From here on, requests reach the started backend, and answering sets its reply for each
        // case.
        backend = Backend.start();
        // A 500 is reported like the refused connection, even with a well-formed body, since
        // RetrofitUtils turns both into NET_RESULT_ERROR_SERVER.
        answering(500, "{\"result\":\"1\",\"aboutUsList\":[]}");
        assertEquals(network, toastOnOpening());

        // A 200 whose body is not JSON gives the content error instead.
        answering(200, "<html>busy</html>");
        assertEquals(content, toastOnOpening());

        // A result of -1 shows the server's msg text as the toast.
        answering(200, "{\"result\":\"-1\",\"msg\":\"平台不存在\"}");
        assertEquals("平台不存在", toastOnOpening());
    }
}
