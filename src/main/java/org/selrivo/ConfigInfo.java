/*
 * Fixed application-wide constants: a display name, shop link and redirect prefixes, a platform
 * identifier, a channel identifier and the chat server base address.
 */
package org.selrivo;

public final class ConfigInfo {
	public static final String APP_NAME = "示例商城";
	public static final String link_url = "https://shop-web.example/weixinpl/mshop/";
	public static final String redirect_url = "https://shop-web.example/weixinpl/common_shop/jiushop/forward.php?redirect_url=";
	public static final String platformId = "41";
	public static final String YYB_CHANNELID = "";
	public static final String SERVER_ADDR = "https://chat-api.example/";
}
