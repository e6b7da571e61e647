/*
 * Feeds a list of MoreFeature entries into rows showing an icon, a title, an optional subtitle and
 * a notification badge. Row views are recycled through a ViewHolder kept in the tag. The badge
 * depends on the hosting MainActivity's notification count and the subtitle on each feature's
 * numeric value, so both are reset on every bind.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.model.MoreFeature;

import java.util.ArrayList;

public class MoreFeatureAdapter extends ArrayAdapter<MoreFeature> {
    Context mContext;
    /**
     * getView and getCount read this field instead of the superclass's list. setListFeature swaps
     * it without telling the view, so a notifyDataSetChanged call is needed afterwards for the
     * change to show.
     */
    ArrayList<MoreFeature> listFeature;

    public MoreFeatureAdapter(final Context context, final int resource, final ArrayList<MoreFeature> objects) {
        super(context, resource, objects);
        mContext = context;
        listFeature = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        MoreFeature feature = listFeature.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.more_feature_item, parent,
                    false);
            viewHolder = new ViewHolder();
            // The icon and title ids come from the Facebook SDK's R class, while the other ids
            // come from the app's own R.
            viewHolder.icon = (ImageView) convertView.findViewById(com.facebook.R.id.icon);
            viewHolder.title = (TextView) convertView.findViewById(com.facebook.R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.llNotification = (LinearLayout) convertView
                    .findViewById(R.id.ll_notify);
            viewHolder.tvNotification = (TextView) convertView
                    .findViewById(R.id.txt_notify);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageResource(feature.getIcon());
        viewHolder.title.setText(feature.getTitle());

        // The badge belongs only to the row whose displayed title equals the more_notify string.
        // Every other row hides it, so a recycled row loses any earlier badge.
        if (!viewHolder.title.getText().toString().equals(mContext.getString(R.string.more_notify))) {
            viewHolder.llNotification.setVisibility(View.GONE);
        } else {
            // The context must be a MainActivity, or this cast throws ClassCastException. A count
            // of 0 or less hides the badge, while a count of 3 shows "3".
            int notificationNumber = ((MainActivity) mContext).getNotificationNumber();
            if (notificationNumber > 0) {
                viewHolder.llNotification.setVisibility(View.VISIBLE);
                viewHolder.tvNotification.setText(Integer.toString(notificationNumber));
            } else {
                viewHolder.llNotification.setVisibility(View.GONE);
            }
        }

        // A value of 10 shows the CPI policy text and a value of 6 shows the contact-admin text;
        // any other value hides the subtitle.
        if (feature.getValue() == 10) {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(mContext.getString(R.string.more_contact_buy_cpi_policy));
        } else if (feature.getValue() == 6) {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(mContext.getString(R.string.more_contact_admin));
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    public ArrayList<MoreFeature> getListFeature() {
        return listFeature;
    }

    public void setListFeature(ArrayList<MoreFeature> listFeature) {
        this.listFeature = listFeature;
    }

    @Override
    public int getCount() {
        // Sized from listFeature, so it stays in step with the same list that getView indexes.
        return listFeature.size();
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView tvNotification;
        LinearLayout llNotification;
    }
}
