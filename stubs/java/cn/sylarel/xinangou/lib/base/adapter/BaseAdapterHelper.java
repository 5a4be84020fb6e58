// Stand-in for the app's base library: one row of a QuickAdapter, with its view cache and
// current position.
package cn.sylarel.xinangou.lib.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseAdapterHelper {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();
    int mPosition;

    BaseAdapterHelper(View convertView) {
        mConvertView = convertView;
    }

    public View getView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public int getPosition() {
        return mPosition;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
