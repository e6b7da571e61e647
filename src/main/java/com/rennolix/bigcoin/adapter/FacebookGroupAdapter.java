/*
 * Lists GroupFBItem groups in rows of groupfb_item, each with the group icon, its name and a
 * "+<coin> <coin label>" reward. Row views are inflated only when no recycled view is supplied and
 * are cached in a ViewHolder tag afterwards. Images load through loadImage on the context, which
 * must therefore be a BaseActivity. The listGroup field is read by getView and getCount and is
 * replaced through setListGroup.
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
import com.rennolix.bigcoin.model.GroupFBItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class FacebookGroupAdapter extends ArrayAdapter<GroupFBItem> {

    Context context;
    ArrayList<GroupFBItem> listGroup;
    LayoutInflater inflater;

    public FacebookGroupAdapter(Context context, int textViewResourceId, ArrayList<GroupFBItem> listGroup) {
        super(context, textViewResourceId, listGroup);
        this.context = context;
        this.listGroup = listGroup;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupFBItem item = listGroup.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.groupfb_item, parent, false);

            holder = new ViewHolder();
            // The icon and title come from ids in the com.facebook.R class, so groupfb_item must
            // define views with those ids.
            holder.ivIcon = (ImageView) convertView.findViewById(com.facebook.R.id.icon);
            holder.tvTitle = (TextView) convertView.findViewById(com.facebook.R.id.title);
            holder.tvCoin = (TextView) convertView.findViewById(R.id.coin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((BaseActivity) context)
                .loadImage(holder.ivIcon, item.getIcon());
        holder.tvTitle.setText(item.getName());
        // The coin value is converted to a string for TextNumberUtil.convert, then prefixed with a
        // plus sign and followed by the localized coin label.
        holder.tvCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + context.getString(R.string.coin));

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvCoin;
    }

    public ArrayList<GroupFBItem> getListGroup() {
        return listGroup;
    }

    /**
     * ArrayAdapter keeps the constructor list, so the row count is taken from this field (see
     * getCount). Callers must call notifyDataSetChanged.
     */
    public void setListGroup(ArrayList<GroupFBItem> listGroup) {
        this.listGroup = listGroup;
    }

    @Override
    public int getCount() {
        // Requires listGroup to be non-null, since size() is called without a check.
        return listGroup.size();
    }
}
