/*
 * Holds process-wide mutable static state: an int that starts at 6 and a shared list of Activity
 * objects.
 */
package com.melsario.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;


public class PublicWay {
	public static int num = 6;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
