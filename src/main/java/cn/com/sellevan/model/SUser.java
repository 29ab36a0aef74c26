package cn.com.sellevan.model;

/** Values shared by the screens: the list page size and the SMS-code countdown. */
public class SUser {
	public static int page_size = 10;
	public static int yzm_time = 60;
	public static int yzm_time_reg = 60;
	public static boolean finished = false;
}
