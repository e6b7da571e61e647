/*
 * Lets the user pick Facebook friends in a paged grid and invite them with
 * ThreadInviteFriendFacebook, with at most max_number_invite selected at once (20 unless
 * setMax_number_invite changes it). listItem is the list handed to the adapter and is filled in
 * place by setListItem. Scrolling near the end starts ThreadLoadFriendFacebook with the paging
 * cursor in after. flagload blocks overlapping loads until setAfter or setIsEnd clears it, and
 * isEnd stops loading altogether. When the end is reached, the friends held in listHideFriend are
 * appended to the grid. The check-all button selects the first max_number_invite friends, and the
 * counter text shows selected / maximum.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.InviteFacebookAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.FriendFBInviteItem;
import com.rennolix.bigcoin.network.thead.ThreadInviteFriendFacebook;
import com.rennolix.bigcoin.network.thead.ThreadLoadFriendFacebook;
import com.rennolix.bigcoin.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class InviteFacebookFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private GridViewWithHeaderAndFooter gridView;
    private View footerLoading, btnSend;
    private ArrayList<FriendFBInviteItem> listItem, listHideFriend;
    private TextView txtNumberFriend;
    private InviteFacebookAdapter adapter;
    /**
     * Paging cursor passed to the next ThreadLoadFriendFacebook; it is null before setAfter is
     * first called.
     */
    private String after;
    private boolean isEnd = false, flagload = false;
    /**
     * Acts as the selection cap, the number shown in the counter and check-all label, and the
     * prefetch distance in onScroll.
     */
    private int max_number_invite = 20;
    private View btnCheckAll;
    private TextView txtCheckAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. Later calls only detach it from its previous parent
        // and ignore any failure.
        if (view == null) {
            activity = (BaseActivity) getActivity();
            view = inflater.inflate(R.layout.invite_facebook_layout, container, false);
            createView();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void createView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerLoading = inflater.inflate(R.layout.footer_loading, null);

        btnSend = view.findViewById(R.id.invite_facebook_btn_send);
        txtNumberFriend = (TextView) view.findViewById(R.id.invite_facebook_txt_numberinvite);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.invite_facebook_gridview);
        // The loading footer is added before the adapter is set and stays in the grid; setIsEnd
        // only toggles its inner progress view.
        gridView.addFooterView(footerLoading);

        // The list may already have been filled by setListItem before the view exists. In that
        // case it is kept instead of replaced, so the adapter starts with those friends.
        if (listItem == null)
            listItem = new ArrayList<FriendFBInviteItem>();
        adapter = new InviteFacebookAdapter(activity, listItem);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);

        setTextNumberFriend(0);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ThreadInviteFriendFacebook(InviteFacebookFragment.this).start();
            }
        });

        setupBtnCheckAll();
    }

    private void setupBtnCheckAll() {
        btnCheckAll = view.findViewById(R.id.invite_facebook_btn_check_all);
        txtCheckAll = (TextView) view.findViewById(R.id.invite_facebook_check_all_name);

        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the toggle. Turning it on first clears every
                // selection so that only the top entries end up checked.
                if (!btnCheckAll.isSelected()) {
                    selectCheckAll(true);
                    for (int i = 0; i < listItem.size(); i++) {
                        listItem.get(i).setIsSelect(false);
                    }

                    // Select at most max_number_invite friends from the top of the list
                    int sum = max_number_invite;
                    // With 35 friends and a cap of 20, rows 0 to 19 are selected and the counter
                    // reads "20 / 20". With 7 friends, all 7 are selected and it reads "07 / 20".
                    if (listItem.size() < sum)
                        sum = listItem.size();

                    for (int i = 0; i < sum; i++) {
                        listItem.get(i).setIsSelect(true);
                    }
                    setTextNumberFriend(sum);
                    // The scroll to the top happens only when something was selected, so an empty
                    // list is not scrolled.
                    if (sum > 0)
                        gridView.smoothScrollToPosition(0);

                    notifyDataSetChanged();
                } else {
                    selectCheckAll(false);
                    for (int i = 0; i < listItem.size(); i++) {
                        listItem.get(i).setIsSelect(false);
                    }
                    setTextNumberFriend(0);

                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keeps the button's selected flag and the background's visibility and selected state in step.
     * The label is rewritten each time, so a changed cap shows on the next call.
     */
    private void selectCheckAll(boolean isSelect) {
        if (isSelect) {
            btnCheckAll.setSelected(true);
            view.findViewById(R.id.invite_facebook_check_all_background).setVisibility(View.VISIBLE);
            view.findViewById(R.id.invite_facebook_check_all_background).setSelected(isSelect);
        } else {
            btnCheckAll.setSelected(false);
            view.findViewById(R.id.invite_facebook_check_all_background).setVisibility(View.GONE);
            view.findViewById(R.id.invite_facebook_check_all_background).setSelected(isSelect);
        }

        txtCheckAll.setText(activity.getString(R.string.invite_facebook_autoinvite, max_number_invite));
    }

    /**
     * Only affects text and checks made after the call; the counter and label already on screen
     * are not redrawn here.
     */
    public void setMax_number_invite(int max_number_invite) {
        this.max_number_invite = max_number_invite;
    }

    public ArrayList<FriendFBInviteItem> getListItem() {
        // Created on demand so callers filling it before onCreateView get a usable list.
        if (listItem == null)
            listItem = new ArrayList<FriendFBInviteItem>();
        return listItem;
    }

    public ArrayList<FriendFBInviteItem> getListHideFriend() {
        if (listHideFriend == null)
            listHideFriend = new ArrayList<FriendFBInviteItem>();
        return listHideFriend;
    }

    public void setListItem(ArrayList<FriendFBInviteItem> listItem) {
        if (this.listItem == null)
            this.listItem = new ArrayList<FriendFBInviteItem>();
        // The contents are replaced in place rather than the field being reassigned, so the list
        // object given to the adapter in createView stays the fragment's list. No adapter refresh
        // is made here.
        this.listItem.clear();
        this.listItem.addAll(listItem);
    }

    public void setListHideFriend(ArrayList<FriendFBInviteItem> listHideFriend) {
        if (this.listHideFriend == null)
            this.listHideFriend = new ArrayList<FriendFBInviteItem>();
        this.listHideFriend.clear();
        this.listHideFriend.addAll(listHideFriend);
    }

    public void setTextNumberFriend(int number) {
        try {
            String num = "";
            // Values below 10 get a leading zero: 5 with a cap of 20 gives "05 / 20", while 12
            // gives "12 / 20". Any failure, such as the text view not yet existing, is ignored.
            if (number < 10)
                num = "0" + number;
            else
                num = number + "";
            num += " / " + max_number_invite;
            txtNumberFriend.setText(num);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setTitleApp(getString(R.string.campaign_invite_facebook), MainActivity.INDEX_REWARD);
        // The adapter is refreshed first so that getTotalSelected below counts the current rows.
        adapter.notifyDataSetChanged();
        // Each start shows the number of friends still selected and resets the check-all button.
        // The grid selection reset is posted with a 200 ms delay on the main thread.
        setTextNumberFriend(adapter.getTotalSelected());
        // This clears the check-all look but leaves the friends' selections as they were.
        selectCheckAll(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setSelection(0);
            }
        }, 200);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Unselecting is always allowed, and selecting is allowed only while fewer than
            // max_number_invite are chosen. With a cap of 20 and 20 selected, tapping an
            // unselected friend only shows the limit dialog.
            if (listItem.get(position).isSelect() || adapter.getTotalSelected() < max_number_invite) {
                adapter.changeSelection(position);
                setTextNumberFriend(adapter.getTotalSelected());
            } else {
                DialogHDV.showNotify(activity,
                        activity.getString(R.string.invite_facebook_maxinvite, max_number_invite), null,
                        activity.getString(R.string.ok), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page of friends when scrolling close to the end
        if (firstVisibleItem + visibleItemCount >= totalItemCount - max_number_invite) {
            if (!flagload && !isEnd) {
                // The flag is set before the thread starts so the many scroll callbacks that
                // follow cannot start a second load.
                flagload = true;
                new ThreadLoadFriendFacebook(this, after).start();
            }
        }
    }

    /**
     * Clears flagload so loading can resume when isEnd is false. Footer changes are posted to the
     * UI thread, so this can be called from a worker thread.
     */
    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
        flagload = false;

        if (isEnd) {
            // The hidden friends are appended only once paging is finished, so they come after all
            // loaded pages. Each call with true appends the current hidden list again, and no
            // adapter refresh is made here.
            listItem.addAll(listHideFriend);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            footerLoading.findViewById(R.id.footer_loading).setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            footerLoading.findViewById(R.id.footer_loading).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public void setAfter(String after) {
        // Storing the next cursor also clears flagload, allowing the next onScroll near the end to
        // request that page.
        this.after = after;
        flagload = false;
    }

    public void notifyDataSetChanged() {
        // Posted to the UI thread so background threads and listeners can trigger a grid refresh
        // the same way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public InviteFacebookAdapter getAdapter() {
        return adapter;
    }
}
