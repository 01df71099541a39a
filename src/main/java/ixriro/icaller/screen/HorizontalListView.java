/*
 * Holds a single LinearLayout child, since a HorizontalScrollView allows only one, and fills it
 * with every adapter row at once. Each row's click handler reads the listener field at tap time,
 * so the listener may be set before or after setAdapter.
 */
package ixriro.icaller.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the adapter's rows side by side in a row that scrolls sideways. A tap on a row reaches the
 * item click listener with that row's position.
 */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout rows;
	private AdapterView.OnItemClickListener onItemClickListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		addView(rows);
	}

	public void setAdapter(final ListAdapter adapter) {
		// Clears earlier rows so that calling setAdapter again replaces the rows rather than
		// appending to them.
		rows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so every row is newly built.
			View row = adapter.getView(position, null, rows);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(null, v, position,
								adapter.getItemId(position));
				}
			});
			rows.addView(row);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}
