// Stand-in for the com.sage.popupwindow.SwingBottomInAnimationAdapter library class (no registry
// serves it): it wraps an adapter and hands everything on to it, without the swing-in animation.
package com.sage.popupwindow;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 包装一个列表适配器：行、数目和数据变化都转给被包装的适配器。
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private final BaseAdapter decorated;

	public SwingBottomInAnimationAdapter(BaseAdapter decorated) {
		this.decorated = decorated;
		decorated.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** 要显示动画的列表；本替身不做动画，用不着它。 */
	public void setAbsListView(AbsListView listView) {
	}

	@Override
	public int getCount() {
		return decorated.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decorated.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decorated.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decorated.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decorated.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return decorated.getView(position, convertView, parent);
	}
}
