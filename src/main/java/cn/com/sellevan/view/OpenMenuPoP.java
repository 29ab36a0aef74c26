/*
 * Popup menu inflated from main_pop. It spans the screen width and closes on a touch outside it or
 * a click on the f1 view. Its three item views report clicks to the single listener passed in, so
 * the caller tells them apart by view id. Both dismiss() and dismissAnimation() close it through
 * PopupWindow's own dismiss.
 */
package cn.com.sellevan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.sellevan.R;

public class OpenMenuPoP extends PopupWindow{
    Context c;
	private View mMenuView;
    private RelativeLayout push_Article,pust_supply_demand,pust_supply_small;
    private View f1;
    public OpenMenuPoP(Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        this.c = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; the width and
        // height set below size the popup instead.
        mMenuView = inflater.inflate(R.layout.main_pop, null);
        mMenuView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        push_Article = (RelativeLayout) mMenuView.findViewById(R.id.push_Article);
        pust_supply_demand = (RelativeLayout) mMenuView.findViewById(R.id.pust_supply_demand);
        pust_supply_small = (RelativeLayout) mMenuView.findViewById(R.id.pust_supply_small);
        f1 = mMenuView.findViewById(R.id.f1);
		f1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置点击弹出窗体外部可关闭
        this.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x0000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听，消费弹出框内的触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.ll_group).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                // Returning true marks every touch that reaches the menu view itself as handled,
                // whatever its action.
                return true;
            }
        });
        
        push_Article.setOnClickListener(itemsOnClick);
        pust_supply_demand.setOnClickListener(itemsOnClick);
        pust_supply_small.setOnClickListener(itemsOnClick);
    }
    
    public void dismissAnimation() {
        // Calls super.dismiss directly; calling dismiss() here would loop back through the
        // override below without end.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        dismissAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
