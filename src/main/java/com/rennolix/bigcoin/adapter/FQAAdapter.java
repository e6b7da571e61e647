package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.FQAItem;

import java.util.ArrayList;

/**
 * Lists FAQ item names, with one text view per row.
 */
public class FQAAdapter extends BaseAdapter {
	private BaseActivity activity;
	private ArrayList<FQAItem> listItem;
	private LayoutInflater layoutInflater;

	public FQAAdapter(BaseActivity activity, ArrayList<FQAItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;
		this.layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<FQAItem> getListItem() {
		return listItem;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list must be non-null before the adapter is shown.
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws here, unlike getView.
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fqa_item, null);

			// Creates a ViewHolder and stores a reference to the child view
			// we want to bind data to.
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.fqa_item_list_txt_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final FQAItem item = listItem.get(position);

			holder.txtName.setText(item.getName());

			// Restores visibility on recycled views that an earlier failed bind hid.
			convertView.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			// set hidden when get fail
			convertView.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewHolder {

		TextView txtName;
	}
}
