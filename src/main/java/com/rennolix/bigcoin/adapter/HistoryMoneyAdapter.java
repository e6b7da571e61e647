/*
 * Binds money history entries to rows showing a formatted value in VNĐ, a time, the seri and
 * ma_the strings, plus a logo and a name chosen by the entry's card type. The card type is matched
 * against five Constant values, each mapping to one drawable and one label. Rows are inflated once
 * and reused through a ViewHolder tag, and any failure while binding hides the row.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.HistoryMoneyItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class HistoryMoneyAdapter extends BaseAdapter {

	private BaseActivity activity;
	private ArrayList<HistoryMoneyItem> listItem;
	private LayoutInflater layoutInflater;

	public HistoryMoneyAdapter(BaseActivity activity,
			ArrayList<HistoryMoneyItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;

		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<HistoryMoneyItem> getListItem() {
		return listItem;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		// Caching the six views in the holder spares findViewById on each bind; every row uses
		// history_money_item, so the cast in the else branch holds.
		if (convertView == null) {
			view = layoutInflater
					.inflate(R.layout.history_money_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.history_money_item_logo);
			viewHolder.txtValue = (TextView) view
					.findViewById(R.id.history_money_item_txt_value);
			viewHolder.txtTime = (TextView) view
					.findViewById(R.id.history_money_item_txt_time);
			viewHolder.txtMaThe = (TextView) view
					.findViewById(R.id.history_money_item_txt_ma_the);
			viewHolder.txtSeri = (TextView) view
					.findViewById(R.id.history_money_item_txt_seri);
			viewHolder.txtNhaMang = (TextView) view.findViewById(R.id.history_money_item_txt_nhamang);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			HistoryMoneyItem moneyItem = listItem.get(position);
			// The value is turned into a string, formatted by TextNumberUtil.convert and followed
			// by two spaces and VNĐ; a value of 50000 gives convert("50000") plus "  VNĐ".
			viewHolder.txtValue.setText(TextNumberUtil.convert(String.valueOf(moneyItem.getValue())) + "  VNĐ");
			viewHolder.txtTime.setText(moneyItem.getTime());
			viewHolder.txtSeri.setText(moneyItem.getSeri());
			viewHolder.txtMaThe.setText(moneyItem.getMa_the());
			
			// Case labels must be compile-time constants, so the Constant card types are constants
			// of the switched type. A type matching none of the five cases leaves the logo and
			// txtNhaMang as the recycled row last had them.
			switch (moneyItem.getType_card()) {
			case Constant.TYPE_CARD_VIETEL:
				viewHolder.imageView.setImageResource(R.drawable.ic_viettel);
				viewHolder.txtNhaMang.setText("VIETTEL");
				break;
			case Constant.TYPE_CARD_VINA:
				viewHolder.imageView.setImageResource(R.drawable.ic_vinaphone);
				viewHolder.txtNhaMang.setText("VINAPHONE");
				break;
			case Constant.TYPE_CARD_MOBI:
				viewHolder.imageView.setImageResource(R.drawable.ic_mobifone);
				viewHolder.txtNhaMang.setText("MOBIFONE");
				break;
			case Constant.TYPE_CARD_VCOIN:
				viewHolder.imageView.setImageResource(R.drawable.ic_vcoin);
				viewHolder.txtNhaMang.setText("VCOIN");
				break;
			case Constant.TYPE_CARD_GATE:
				viewHolder.imageView.setImageResource(R.drawable.ic_paygate);
				viewHolder.txtNhaMang.setText("GATE");
				break;

			}
			// Set after the switch so a recycled row hidden by an earlier failure shows again.
			view.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			view.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView txtValue;
		TextView txtTime;
		TextView txtMaThe;
		TextView txtSeri;
		TextView txtNhaMang;
	}

}
