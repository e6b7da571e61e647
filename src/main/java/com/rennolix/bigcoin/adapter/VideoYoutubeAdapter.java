/*
 * Shows videos as rows of thumbnail, title and coin reward, reusing rows through a ViewHolder kept
 * in the view's tag. The data comes from a VideoYoutubeItem list held by reference from the
 * caller, and images are loaded through the host BaseActivity.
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
import com.rennolix.bigcoin.model.VideoYoutubeItem;
import com.rennolix.bigcoin.util.TextNumberUtil;

import java.util.ArrayList;

public class VideoYoutubeAdapter extends BaseAdapter {
    private BaseActivity activity;
    private ArrayList<VideoYoutubeItem> listItem;
    private LayoutInflater layoutInflater;

    public VideoYoutubeAdapter(BaseActivity activity, ArrayList<VideoYoutubeItem> listItem) {
        this.activity = activity;
        this.listItem = listItem;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<VideoYoutubeItem> getListItem() {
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
        if (convertView == null) {
            // Inflated without a parent the first time a row is needed; its three child views are
            // then cached in the tag.
            view = layoutInflater.inflate(R.layout.getcoin_item_list, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.getcoin_item_list_image);
            viewHolder.txtName = (TextView) view.findViewById(R.id.getcoin_item_list_txt_name);
            viewHolder.txtCoin = (TextView) view.findViewById(R.id.getcoin_item_list_txt_coin);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            VideoYoutubeItem item = listItem.get(position);
            // String.valueOf turns a null title into the text "null" instead of failing.
            viewHolder.txtName.setText(String.valueOf(item.getTitle()));
            // The coin amount is turned into a string, run through TextNumberUtil.convert, and
            // shown as "+", then the result, a space and the coin string.
            viewHolder.txtCoin.setText("+" + TextNumberUtil.convert(String.valueOf(item.getCoin())) + " " + activity.getString(R.string.coin));
            // The icon goes through String.valueOf, so a null icon reaches loadImage as the text
            // "null".
            activity.loadImage(viewHolder.imageView, String.valueOf(item.getIcon()));
            // Any failure above hides the row in the catch. Success makes it visible again in case
            // a reused row was hidden.
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
        }

        return view;
    }


    class ViewHolder {
        ImageView imageView;
        TextView txtName, txtCoin;
    }

}
