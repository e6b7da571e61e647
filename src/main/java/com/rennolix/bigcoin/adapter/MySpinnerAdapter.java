/*
 * ArrayAdapter of strings for a spinner that hides its last entry from the drop-down list while
 * still allowing it to be the selection, so that entry can act as a prompt.
 */
package com.rennolix.bigcoin.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner items whose last entry is a prompt ("Chọn loại phản hồi"): it can be the selected item
 * shown in the closed spinner, but the drop-down list leaves it out.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Activity activity, int resource,
			ArrayList<String> items) {
		super(activity, resource, items);
	}

	/**
	 * One less than the items, so the prompt is never listed; selecting its position still shows
	 * it.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		// With four items, three are listed and the fourth is the prompt; an empty list stays at 0
		// instead of returning -1.
		return count > 0 ? count - 1 : count;
	}
}
