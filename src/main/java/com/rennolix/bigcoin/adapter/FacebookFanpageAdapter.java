/*
 * Lists FacebookFanpageInfo pages in rows of fanpage_item, each showing the page icon, its name
 * and a "+<coin> <coin label>" reward. getView inflates a row only when no recycled view is
 * supplied and keeps the child views in a ViewHolder tag for reuse. The context passed in must be
 * a BaseActivity, since images load through its loadImage. The listPage field drives both getView
 * and getCount.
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
import com.rennolix.bigcoin.model.FacebookFanpageInfo;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class FacebookFanpageAdapter extends ArrayAdapter<FacebookFanpageInfo> {

    Context context;
    ArrayList<FacebookFanpageInfo> listPage;
    LayoutInflater inflater;

    public FacebookFanpageAdapter(Context context, int textViewResourceId, ArrayList<FacebookFanpageInfo> listPage) {
        super(context, textViewResourceId, listPage);
        this.context = context;
        this.listPage = listPage;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FacebookFanpageInfo item = listPage.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fanpage_item, parent, false);

            holder = new ViewHolder();
            // The icon and title use ids from the com.facebook.R class, so fanpage_item must
            // declare views with those ids.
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
        // The coin value is passed to TextNumberUtil.convert as a string, then framed with a plus
        // sign and the localized coin label.
        holder.tvCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + context.getString(R.string.coin));

        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvCoin;
    }

    public ArrayList<FacebookFanpageInfo> getListPage() {
        return listPage;
    }

    /**
     * ArrayAdapter keeps the constructor list, so the row count is taken from this field (see
     * getCount). Callers must call notifyDataSetChanged.
     */
    public void setListPage(ArrayList<FacebookFanpageInfo> listPage) {
        this.listPage = listPage;
    }

    @Override
    public int getCount() {
        // Requires a non-null listPage, since size() is called without a check.
        return listPage.size();
    }
}
