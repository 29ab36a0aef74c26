/*
 * Base for the app's fragments, giving them a short toast and one shared loading dialog. The
 * showLoadDialog overloads chain down to the three-argument form, and closeLoadDialog undoes it.
 */
package cn.com.sellevan.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.sellevan.R;

/**
 * 所有Fragment基类
 * */
public abstract class BaseFragment extends Fragment {
	
	protected ProgressDialog progressDialog = null;
	
	protected void showToast(String tips){
		if(getActivity() != null){
			Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 显示dialog
	 */
	public void showLoadDialog() {
		showLoadDialog("");
	}

	/**
	 * 显示dialog
	 */
	public void showLoadDialog(String msg) {
		
		showLoadDialog(msg, true);
	}
	
	/**
	 * 显示dialog
	 */
	public void showLoadDialog(String msg, boolean isCancelable) {

		// The dialog is built on first use and reused until closed; touches outside it do not
		// dismiss it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			
		}

		String str = msg;
		// A null or empty message falls back to the loading-data string resource.
		if (TextUtils.isEmpty(msg)) {
			str = getString(R.string.is_loading_data);
		}
		progressDialog.setCancelable(isCancelable);
		progressDialog.setMessage(str);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭dialog
	 */
	public void closeLoadDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			// Dropping the reference makes the next show build a fresh dialog.
			progressDialog = null;
		}
	}



}
