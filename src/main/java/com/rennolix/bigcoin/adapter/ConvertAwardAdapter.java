/*
 * Renders TypeBonusItemCard entries as rows of convert_award_item. Each row shows the card value
 * with a VNĐ suffix, the value in thousands with a K suffix above the coin label, a logo picked
 * from the card type, and an ivHetThe overlay driven by the status. getView inflates a row only
 * when no recycled view is given, and it keeps the child views in a ViewHolder tag so later calls
 * skip the lookups. Rows come from the list passed to the constructor, exposed through
 * getListItem.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.model.TypeBonusItemCard;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class ConvertAwardAdapter extends ArrayAdapter<TypeBonusItemCard> {

	private LayoutInflater inflater;
	private ArrayList<TypeBonusItemCard> listItem;
	private Context mContext;

	public ConvertAwardAdapter(Context context, int textViewResourceId,
			ArrayList<TypeBonusItemCard> listItem) {
		super(context, textViewResourceId, listItem);
		this.mContext = context;
		this.listItem = listItem;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<TypeBonusItemCard> getListItem() {
		return listItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.convert_award_item, parent,
					false);

			holder.ivMobileServiceLogo = (ImageView) convertView
					.findViewById(R.id.iv_mobile_service_logo);
			holder.ivHetThe = (ImageView) convertView
					.findViewById(R.id.iv_mobile_service_logo_hetthe);

			holder.tvDenominations = (TextView) convertView
					.findViewById(R.id.tv_denominations);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_coin);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TypeBonusItemCard item = listItem.get(position);

		holder.tvDenominations.setText(TextNumberUtil.convert(String
				.valueOf(item.getValue())) + "  VNĐ");

		// Divides the value by 1000 for the K figure and puts the coin label on a second line of
		// the same TextView.
		holder.tvCoin
				.setText(String.valueOf(item.getValue() / 1000) + "K" + "\n"
						+ mContext.getString(R.string.coin));

		// Status 1 hides the ivHetThe overlay and every other status shows it. Both branches set
		// visibility, so a recycled row never keeps the previous card's overlay state.
		if (item.getStatus() == 1) {
			holder.ivHetThe.setVisibility(View.GONE);
		} else {
			holder.ivHetThe.setVisibility(View.VISIBLE);
		}

		// Maps each of the five known Constant card types to its logo drawable; a type outside
		// these sets no image.
		switch (item.getType()) {
		case Constant.TYPE_CARD_VIETEL:
			holder.ivMobileServiceLogo.setImageResource(R.drawable.ic_viettel);
			break;
		case Constant.TYPE_CARD_VINA:
			holder.ivMobileServiceLogo
					.setImageResource(R.drawable.ic_vinaphone);
			break;
		case Constant.TYPE_CARD_MOBI:
			holder.ivMobileServiceLogo.setImageResource(R.drawable.ic_mobifone);
			break;
		case Constant.TYPE_CARD_VCOIN:
			holder.ivMobileServiceLogo.setImageResource(R.drawable.ic_vcoin);
			break;
		case Constant.TYPE_CARD_GATE:
			holder.ivMobileServiceLogo.setImageResource(R.drawable.ic_paygate);
			break;
		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView ivMobileServiceLogo;
		ImageView ivHetThe;
		TextView tvDenominations;
		TextView tvCoin;
	}

}
