/*
 * Lists the ways an invite code can be shared, with each row showing the method's icon resource
 * and name.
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
import com.rennolix.bigcoin.model.ShareInviteCodeMethod;

import java.util.ArrayList;

public class ShareInviteCodeMethodAdapter extends ArrayAdapter<ShareInviteCodeMethod> {

    Context context;
    ArrayList<ShareInviteCodeMethod> listShareInviteCodeMethod;
    LayoutInflater inflater;

    public ShareInviteCodeMethodAdapter(Context context, int resource, ArrayList<ShareInviteCodeMethod> objects) {
        super(context, resource, objects);
        this.context = context;
        this.listShareInviteCodeMethod = objects;
        // Looked up once here and reused for every row inflation.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareInviteCodeMethod method = listShareInviteCodeMethod.get(position);
        // Inflates a fresh row on each call and ignores convertView, so no ViewHolder or tag is
        // needed. Passing null as the parent means the layout's root layout parameters are not
        // resolved against the list.
        View rowView = inflater.inflate(R.layout.share_invite_code_method_item, null);

        ImageView ivIcon = (ImageView) rowView.findViewById(R.id.iv_method_icon);
        ivIcon.setImageResource(method.getIcon());

        TextView tvName = (TextView) rowView.findViewById(R.id.tv_method_name);
        tvName.setText(method.getName());

        return rowView;
    }
}
