package com.zenbedor.base.utils;

/**
 * Screen size and Wi-Fi MAC address, filled by App.init.
 */
public class DeviceInfo {
	public static int WIDTH;
	public static int HEIGHT;
	public static String MAC_ADDR = "";
}
