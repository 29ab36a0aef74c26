/*
 * Single-method callback that receives two long progress values and a boolean done flag.
 */
package cn.com.sellevan.http.entityhandler;

public interface EntityCallBack{
		public  void callBack(long count, long current, boolean done);
}
