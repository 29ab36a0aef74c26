/*
 * Bottom-aligned, full-width dialog that shows one to three wheel pickers filled from string
 * arrays, with one constructor per count. Setup runs in a fixed order: initView sets the content
 * view and finds the wheels, setProperty adjusts the window, then initData fills and shows only
 * the wheels whose array is non-null and non-empty. Confirm reads the selected strings and hands
 * them, with the caller's click view id, to OnWheelSelectListener before closing; cancel closes
 * with no callback.
 */
package cn.com.sellevan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.sellevan.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelDialog extends Dialog implements View.OnClickListener,
        OnWheelChangedListener {

    private Context mContext;

    private WheelView mWheel1;
    private WheelView mWheel2;
    private WheelView mWheel3;

    private String value1;
    private String value2;
    private String value3;

    private OnWheelSelectListener mListener;
    /**
     * Not used by this dialog itself and returned unchanged to the listener, so one listener can
     * serve several views that open wheel dialogs.
     */
    private int mClickViewId;

    private String[] mArray1;
    private String[] mArray2;
    private String[] mArray3;

    public WheelDialog(Context context, String[] array1, int clickViewId,
            OnWheelSelectListener listener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mArray1 = array1;
        mClickViewId = clickViewId;
        mListener = listener;
        init();
    }

    public WheelDialog(Context context, String[] array1, String[] array2,
            int clickViewId, OnWheelSelectListener listener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mArray1 = array1;
        mArray2 = array2;
        mClickViewId = clickViewId;
        mListener = listener;
        init();
    }

    public WheelDialog(Context context, String[] array1, String[] array2,
            String[] array3, int clickViewId, OnWheelSelectListener listener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mArray1 = array1;
        mArray2 = array2;
        mArray3 = array3;
        mClickViewId = clickViewId;
        mListener = listener;
        init();
    }

    private void init() {
        initView();
        setProperty();
        // initData must run after initView, because it sets adapters on the wheels that initView
        // looks up.
        initData();
    }

    private void initView() {
        setContentView(R.layout.dialog_wheel);

        mWheel1 = (WheelView) findViewById(R.id.wheel1);
        mWheel2 = (WheelView) findViewById(R.id.wheel2);
        mWheel3 = (WheelView) findViewById(R.id.wheel3);

        mWheel1.addChangingListener(this);
        mWheel2.addChangingListener(this);
        mWheel3.addChangingListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_enter).setOnClickListener(this);
    }

    private void initData() {
        if (mArray1 != null && mArray1.length > 0) {
            mWheel1.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                    mArray1));
            // Each filled wheel starts at its first entry, so confirming without scrolling yields
            // element 0 of each array.
            mWheel1.setCurrentItem(0);
            mWheel1.setVisibility(View.VISIBLE);
        }

        if (mArray2 != null && mArray2.length > 0) {
            mWheel2.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                    mArray2));
            mWheel2.setCurrentItem(0);
            mWheel2.setVisibility(View.VISIBLE);
        }

        if (mArray3 != null && mArray3.length > 0) {
            mWheel3.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
                    mArray3));
            mWheel3.setCurrentItem(0);
            mWheel3.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWheel1) {

        } else if (wheel == mWheel2) {

        }
    }

    /** 设置对话框属性 */
    private void setProperty() {
        Window window = getWindow();

        // 修改布局属性
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        lp.dimAmount = 0.3f;
        // Full screen width combined with the bottom gravity below lays the dialog as a sheet
        // along the bottom edge, and dimAmount 0.3 darkens what is behind it.
        lp.width = d.getWidth() * 1; // 宽度为屏幕宽度
        window.setAttributes(lp);

        window.setGravity(Gravity.BOTTOM); // 底部对齐
        setCanceledOnTouchOutside(true); // 点击外面区域可关闭
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
            // Cancel closes without calling the listener, so the caller's state stays as it was.
            dismiss();
            break;
        case R.id.tv_enter:
            // The index comes straight from the wheel's current item. E.g. with array1 {"A","B"}
            // and the wheel scrolled one step, value1 is "B".
            value1 = mArray1[mWheel1.getCurrentItem()];

            // With no (or an empty) second or third array, value2 or value3 stays null, or keeps
            // what a previous confirm set, when passed to the listener.
            if (mArray2 != null && mArray2.length > 0) {
                value2 = mArray2[mWheel2.getCurrentItem()];
            }
            if (mArray3 != null && mArray3.length > 0) {
                value3 = mArray3[mWheel3.getCurrentItem()];
            }

            // The listener is called before dismiss, with the constructor's id first so it can
            // route the values to the right field.
            mListener.OnWheelSelect(mClickViewId, value1, value2, value3);
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Receives the selections in wheel order; value2 and value3 carry a selection only when the
     * dialog was built with those arrays.
     */
    public interface OnWheelSelectListener {
        public void OnWheelSelect(int clickViewId, String value1, String value2,
                String value3);
    }

}
