/*
 * Backs a list of invitable friends with a tick state per row. getView binds each
 * FriendFBInviteItem's name, avatar and select flag into a recycled row, and the two
 * changeSelection methods flip an item's flag. Selection lives only on the items in the shared
 * list, so getSelected and getTotalSelected read it back by scanning that list.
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
import com.rennolix.bigcoin.model.FriendFBInviteItem;

import java.util.ArrayList;

public class InviteFacebookAdapter extends BaseAdapter {
    /**
     * Needed both for the inflater service and for its loadImageUser helper, which fills each
     * avatar.
     */
    private BaseActivity activity;
    /**
     * The caller's list is held by reference, so toggles made here are visible to whoever passed
     * it in, and the other way round.
     */
    private ArrayList<FriendFBInviteItem> listItem;
    private LayoutInflater layoutInflater;

    public InviteFacebookAdapter(BaseActivity activity, ArrayList<FriendFBInviteItem> listItem) {
        this.activity = activity;
        this.listItem = listItem;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<FriendFBInviteItem> getListItem() {
        return listItem;
    }

    /**
     * Walks every item in order and collects the ones flagged as selected. For example, flags
     * true, false, true give a two-item list in that same order, and an empty list gives an empty
     * result.
     */
    public ArrayList<FriendFBInviteItem> getSelected() {
        ArrayList<FriendFBInviteItem> listSelected = new ArrayList<>();
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelect()) {
                listSelected.add(listItem.get(i));
            }
        }
        return listSelected;
    }

    /**
     * Counts the same flags as getSelected without building a list, and returns 0 for an empty
     * list.
     */
    public int getTotalSelected() {
        int total = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelect()) {
                total++;
            }
        }
        return total;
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
        // The position doubles as the id, so ids move with the items if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        // A null convertView means there is no row to reuse: inflate one, look up its child views
        // once and park them in the tag so later reuse skips findViewById.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.invite_facebook_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.invite_facebook_item_avatar);
            viewHolder.txtName = (TextView) view.findViewById(R.id.invite_facebook_item_name);
            viewHolder.checkBox = view.findViewById(R.id.invite_facebook_item_check);
            viewHolder.bgCheckBox = view.findViewById(R.id.invite_facebook_item_border_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any failure while binding, such as a position past the end of the list, hides the row
        // instead of throwing. The success path sets VISIBLE again because a recycled view may
        // have been hidden earlier.
        try {
            FriendFBInviteItem item = listItem.get(position);
            viewHolder.txtName.setText(item.getName());
            activity.loadImageUser(viewHolder.imageView, item.getAvatar());

            // The check mark's selected state and the border's visibility are both set on every
            // bind, since a reused row still carries the previous item's state.
            viewHolder.checkBox.setSelected(item.isSelect());
            if (item.isSelect()) {
                viewHolder.bgCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bgCheckBox.setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Toggles the item and repaints only the given row view in place, with no full list refresh. v
     * must be a row produced by getView so that its tag holds a ViewHolder.
     */
    public void changeSelection(View v, int position) {
        if (listItem.get(position).isSelect()) {
            listItem.get(position).setIsSelect(false);
        } else {
            listItem.get(position).setIsSelect(true);
        }

        ((ViewHolder) v.getTag()).checkBox.setSelected(listItem.get(position).isSelect());
        if (listItem.get(position).isSelect()) {
            ((ViewHolder) v.getTag()).bgCheckBox.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) v.getTag()).bgCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the item, then asks the list to rebind all visible rows through
     * notifyDataSetChanged, for callers that have no row view at hand.
     */
    public void changeSelection(int position) {
        if (listItem.get(position).isSelect()) {
            listItem.get(position).setIsSelect(false);
        } else {
            listItem.get(position).setIsSelect(true);
        }
        notifyDataSetChanged();
    }


    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    class ViewHolder {
        ImageView imageView;
        TextView txtName;
        View checkBox;
        View bgCheckBox;
    }

}
