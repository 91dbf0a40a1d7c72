// Stand-in for ShareSDK's QZone platform: only its name is used.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
