/*
 * Ranks users in a list, with each row showing place number, name, coin total and avatar. The
 * place comes from the row's position, so the list must already be in rank order when it is handed
 * over. Rows are recycled through a ViewHolder tag, and any failure while binding hides the row
 * instead of stopping the list.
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
import com.rennolix.bigcoin.model.TopRankUserItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class TopRankUserAdapter extends BaseAdapter {
    private BaseActivity activity;
    private ArrayList<TopRankUserItem> listItem;
    private LayoutInflater layoutInflater;
    private int indexTab;

    public TopRankUserAdapter(BaseActivity activity, ArrayList<TopRankUserItem> listItem, int indexTab) {
        this.activity = activity;
        this.listItem = listItem;
        this.indexTab = indexTab;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<TopRankUserItem> getListItem() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        // The first use of a row inflates it and caches its five child views in the tag.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.toprank_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.toprank_item_list_image);
            viewHolder.txtName = (TextView) view.findViewById(R.id.toprank_item_list_txt_name);
            viewHolder.txtCoin = (TextView) view.findViewById(R.id.toprank_item_list_txt_coin);
            viewHolder.txtStt = (TextView) view.findViewById(R.id.toprank_item_list_txt_stt);
            viewHolder.txtInfo = (TextView) view.findViewById(R.id.toprank_item_list_txt_info);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            TopRankUserItem item = listItem.get(position);
            viewHolder.txtName.setText(String.valueOf(item.getName_fb()));
            // The coin total goes through TextNumberUtil.convert and is followed by a space and
            // the localized coin word.
            viewHolder.txtCoin.setText(TextNumberUtil.convert(item.getTotal_coin()) + " " + activity.getString(R.string.coin));
            // The place number is the position plus one, so the first row shows 1 and the tenth
            // shows 10.
            viewHolder.txtStt.setText(String.valueOf(position + 1));
            // Positions 0, 1 and 2 each get their own badge background, and every later position
            // shares ic_rank_user_69. Each branch sets a background, so reused rows are always
            // repainted.
            if (position == 0) {
                viewHolder.txtStt.setBackgroundResource(R.drawable.ic_rank_user_1);
            } else if (position == 1) {
                viewHolder.txtStt.setBackgroundResource(R.drawable.ic_rank_user_2);
            } else if (position == 2) {
                viewHolder.txtStt.setBackgroundResource(R.drawable.ic_rank_user_3);
            } else {
                viewHolder.txtStt.setBackgroundResource(R.drawable.ic_rank_user_69);
            }
            // The info line is hidden for every row.
            viewHolder.txtInfo.setVisibility(View.GONE);
            // A null or empty avatar URL falls back to the bundled default picture; otherwise the
            // activity loads the URL.
            if (item.getAvata() == null || item.getAvata().length() == 0) {
                viewHolder.imageView.setImageResource(R.drawable.ic_avatar_default);
            } else {
                activity.loadImageUser(viewHolder.imageView, item.getAvata());
            }
            // Reset to visible because a recycled row may have been hidden by an earlier failed
            // bind.
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
        }

        return view;
    }


    class ViewHolder {
        ImageView imageView;
        TextView txtName, txtCoin, txtStt, txtInfo;
    }

}
