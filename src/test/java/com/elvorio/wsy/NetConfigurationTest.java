/*
 * Pins down the URLs and paths built by NetConfiguration's static helpers, all under the resource
 * base RES. Portrait URLs take an id, a kind, a flag, a width and a height; the flag alone decides
 * whether today's midnight timestamp follows ts=. Path helpers that find no extension return an
 * empty string.
 */
package com.elvorio.wsy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.selrivo.MyUtil;
import org.selrivo.net.NetConfiguration;

@RunWith(RobolectricTestRunner.class)
public class NetConfigurationTest {
    private static final String RES = "https://chat-api.example/YAChatManage/resources/";

    @Test
    public void portraitUrlsOfUsersAndGroups() {
        // Computed here so it matches the value the helper reads on the same day.
        long ts = MyUtil.getTodayTimestamp();
        assertEquals(RES + "uploads/user/7/photo.png?ts=" + ts, NetConfiguration.getPortraitURL(7, 0, true, 64, 64));
        // With the flag false, ts= is still appended, just empty.
        assertEquals(RES + "uploads/user/7/photo.png?ts=", NetConfiguration.getPortraitURL(7, 0, false, 64, 64));
        // Kind 1 gives a group URL instead of a user URL.
        assertEquals(RES + "uploads/group234/group1234.png?ts=", NetConfiguration.getPortraitURL(1234, 1, false, 0, 0));
        assertEquals(RES + "uploads/user/7/photo_raw.png?ts=" + ts, NetConfiguration.getLargePortraitURL(7, 0, true, 0, 0));
        assertEquals(RES + "uploads/group234/group1234.png?ts=", NetConfiguration.getLargePortraitURL(1234, 1, false, 0, 0));
    }

    @Test
    public void imagePhotoAndMediaUrls() {
        assertEquals(RES + "a/b.jpg", NetConfiguration.getImageURL("a/b.jpg"));
        // A zero width asks for the _raw file; a positive width asks for the plain one.
        assertEquals(RES + "a/b_raw.jpg", NetConfiguration.getPhotoURL("a/b.jpg", 0, 0));
        assertEquals(RES + "a/b.jpg", NetConfiguration.getPhotoURL("a/b.jpg", 100, 0));
        assertEquals(RES + "v/c.mp4", NetConfiguration.getMediaURL("v/c.mp4"));
        assertEquals("https://chat-api.example/YAChatManage/clientAPI/getAboutUs",
                NetConfiguration.getAbsoluteUrl(1, "getAboutUs"));
        // Only type 1 maps to the clientAPI base; type 2 gives an empty string.
        assertEquals("", NetConfiguration.getAbsoluteUrl(2, "getAboutUs"));
    }

    @Test
    public void pathsWithoutAnExtensionGiveNothing() {
        // _raw goes before the last dot, so the dot in the folder name a.b is ignored.
        assertEquals("a.b/c_raw.jpg", NetConfiguration.getRawImagePath("a.b/c.jpg"));
        assertEquals("", NetConfiguration.getRawImagePath("nodot"));
        // A name that is only an extension counts as having none.
        assertEquals("", NetConfiguration.getRawImagePath(".jpg"));
        assertEquals("", NetConfiguration.getRawImagePath(" "));
        // A video thumbnail is the same path with .jpg in place of the extension.
        assertEquals(RES + "v/c.jpg", NetConfiguration.getVideoThumbnailURL("v/c.mp4", 0, 0));
        assertEquals("", NetConfiguration.getVideoThumbnailURL("v", 0, 0));
        assertEquals("/sd/v/c.jpg", NetConfiguration.getLocalVideoThumbnail("/sd/v/c.mp4"));
        // Null gives an empty string, not an exception.
        assertEquals("", NetConfiguration.getLocalVideoThumbnail(null));
    }
}
