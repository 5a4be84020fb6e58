// Stand-in for the app's base library widget: a Toolbar with a back icon (finishes the activity
// unless a navigation listener is set), a title from app:titleText and one text action from
// app:menu1 whose click reports menu id 1.
package cn.sylarel.xinangou.lib.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.sylarel.xinangou.lib.base.R;

public class MaterialToolBar extends Toolbar {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuId);
    }

    public MaterialToolBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.toolbarStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialToolBar);
        String title = a.getString(R.styleable.MaterialToolBar_titleText);
        String menu1 = a.getString(R.styleable.MaterialToolBar_menu1);
        a.recycle();
        if (title != null) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(menu1)) {
            getMenu().add(Menu.NONE, 1, Menu.NONE, menu1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (getNavigationIcon() == null) {
            setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener == null ? null : new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onMenuItemClick(item.getItemId());
                return true;
            }
        });
    }
}
