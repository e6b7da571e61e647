/*
 * Shows notifications as rows of icon, title and date, colouring the title by whether the
 * notification has been seen. Rows are recycled through a ViewHolder in the tag, and the icon is
 * loaded through the host BaseActivity.
 */
package com.rennolix.bigcoin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.model.NotifyModel;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotifyModel> {
    Context context;
    /**
     * Only getView and getCount read this field. Replacing it with setListNotification leaves the
     * list given to the ArrayAdapter constructor in place for inherited methods such as getItem.
     */
    ArrayList<NotifyModel> listNotification;

    public NotificationAdapter(Context context, int resource, ArrayList<NotifyModel> objects) {
        super(context, resource, objects);
        this.context = context;
        listNotification = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyModel notifyModel = listNotification.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.notification_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_notification_title);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_notification_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text is set on every bind because rows are reused. The icon load that follows needs the
        // context to be a BaseActivity.
        viewHolder.tvTitle.setText(notifyModel.getTitle());
        viewHolder.tvDate.setText(notifyModel.getDate());
        ((BaseActivity) context).loadImage(viewHolder.ivIcon, notifyModel.getIcon());

        // Both branches set a colour, so a reused row never keeps the previous item's colour: seen
        // titles turn gray_5 and unseen ones turn red.
        if (notifyModel.isSeen()) {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.gray_5));
        } else {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        return convertView;
    }

    public ArrayList<NotifyModel> getListNotification() {
        return listNotification;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it for the new list to show.
     */
    public void setListNotification(ArrayList<NotifyModel> listNotification) {
        this.listNotification = listNotification;
    }

    @Override
    public int getCount() {
        return listNotification.size();
    }

    static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDate;
    }
}
