/*
 * Binds a list of AppViewItem entries to rows inflated from app_view_item, showing each item's
 * title, its coin reward as "+<converted number> <coin label>", and its icon. getView reuses
 * recycled rows through a ViewHolder stored in the view tag, and it fetches images through the
 * hosting BaseActivity's loadImage. Rows are read from the listItem field, which setListItem can
 * replace and getCount measures.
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
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.AppViewItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class AppViewAdapter extends ArrayAdapter<AppViewItem> {

    Context context;
    ArrayList<AppViewItem> listItem;
    LayoutInflater inflater;

    public AppViewAdapter(Context context, int textViewResourceId, ArrayList<AppViewItem> listItem) {
        super(context, textViewResourceId, listItem);
        this.context = context;
        this.listItem = listItem;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppViewItem item = listItem.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_view_item, parent, false);

            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_app_view_name);
            holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_app_view_coin);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_app_view_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(item.getTitle());
        // The coin number is passed to TextNumberUtil.convert as a string. The context cast in the
        // next statement requires this adapter to be built with a BaseActivity, otherwise it
        // throws ClassCastException.
        holder.tvCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + context.getString(R.string.coin));
        ((BaseActivity) context)
                .loadImage(holder.ivIcon, item.getIcon());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvCoin;
        ImageView ivIcon;

    }

    @Override
    public int getCount() {
        // Returns 0 when the list field is null, so an adapter with no list shows no rows instead
        // of failing.
        return listItem != null ? listItem.size() : 0;
    }

    public ArrayList<AppViewItem> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<AppViewItem> listItem) {
        this.listItem = listItem;
    }

}
