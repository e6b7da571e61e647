/*
 * Lists ads to watch for coins, binding each AdsInfoItem's name, coin reward and icon into a
 * recycled app_view_item row with a fixed watch-ads badge. Binding failures hide the row instead
 * of propagating. The backing list may be null until it is set, which getCount treats as empty.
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
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.model.AdsInfoItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class WatchAdsAdapter extends BaseAdapter {
    private MainActivity activity;
    private ArrayList<AdsInfoItem> listItem;
    private LayoutInflater inflater;

    public WatchAdsAdapter(MainActivity activity, ArrayList<AdsInfoItem> listItem) {
        this.activity = activity;
        this.listItem = listItem;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflates against parent without attaching, which keeps the layout's own size
            // parameters, then caches the four child views in the tag.
            convertView = inflater.inflate(R.layout.app_view_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_app_view_name);
            viewHolder.tvCoin = (TextView) convertView.findViewById(R.id.tv_app_view_coin);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_app_view_icon);
            viewHolder.ivIconSmall = (ImageView) convertView.findViewById(R.id.view_icon_small);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            AdsInfoItem item = listItem.get(position);
            // The same badge is used for every row; this drawable is the only thing that sets
            // these rows apart from the popup-ads list.
            viewHolder.ivIconSmall.setImageResource(R.drawable.ic_watch_ads_small);
            viewHolder.tvName.setText(item.getName());
            // The coin text is "+", then the TextNumberUtil.convert output for the amount, a space
            // and the coin word.
            viewHolder.tvCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + activity.getString(R.string.coin));
            activity.loadImage(viewHolder.ivIcon, item.getIcon());
            // Visible again on success, since a reused row may have been hidden by an earlier
            // failure in the catch below.
            convertView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows. getItem has no such guard.
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<AdsInfoItem> getListItem() {
        return listItem;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so callers must call it for the rows to
     * redraw.
     */
    public void setListItem(ArrayList<AdsInfoItem> listItem) {
        this.listItem = listItem;
    }

    private static class ViewHolder {
        ImageView ivIcon, ivIconSmall;
        TextView tvName, tvCoin;
    }
}
