/*
 * Runs in the background to find which of a given list of channels the user has not yet subscribed
 * to, then opens a channel-list screen with them or shows a no-channel notice. Each constructor
 * binds it to one calling fragment and takes that fragment's activity and YoutubeUtils. run() gets
 * the subscribed subset from YoutubeUtils and starts ThreadLogSubscribeNotBigCoin with it. It then
 * fills listUnSubscribedChannel by comparing the lists and calls DialogLoading.cancel() before
 * choosing the outcome. The screen change goes through runOnUiThread, while the notice is shown
 * directly from this thread.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.reward.DailyRewardFragment;
import com.rennolix.bigcoin.fragment.reward.YoutubeChannelListFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.YoutubeChannelInfo;
import com.rennolix.bigcoin.util.LogUtils;
import com.rennolix.bigcoin.util.YoutubeUtils;

import java.util.ArrayList;

public class ThreadGetSubscribedYoutube extends Thread {

    YoutubeChannelListFragment fragment;
    DailyRewardFragment dailyRewardFragment;
    BaseActivity activity;
    YoutubeUtils youtubeUtils;

    ArrayList<YoutubeChannelInfo> listReturnedChannel;
    ArrayList<YoutubeChannelInfo> listSubscribedChannel;
    /**
     * Created empty by both constructors and appended to only by getListUnSubscribedChanne(). The
     * same object is given to DailyRewardFragment and to the new YoutubeChannelListFragment.
     */
    ArrayList<YoutubeChannelInfo> listUnSubscribedChannel;

    public ThreadGetSubscribedYoutube(YoutubeChannelListFragment fragment, ArrayList<YoutubeChannelInfo> listReturnedChannel) {
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.listReturnedChannel = listReturnedChannel;
        this.listUnSubscribedChannel = new ArrayList<>();
        youtubeUtils = fragment.getYoutubeUtils();
    }

    /**
     * Leaves the fragment field null, so only this path passes the unsubscribed list back to its
     * fragment in run().
     */
    public ThreadGetSubscribedYoutube(DailyRewardFragment dailyRewardFragment, ArrayList<YoutubeChannelInfo> listReturnedChannel) {
        this.dailyRewardFragment = dailyRewardFragment;
        this.activity = (BaseActivity) dailyRewardFragment.getActivity();
        this.listReturnedChannel = listReturnedChannel;
        this.listUnSubscribedChannel = new ArrayList<>();
        youtubeUtils = dailyRewardFragment.getYoutubeUtils();
    }

    @Override
    public void run() {
        // An empty input list and a null YoutubeUtils end the same way: the no-channel notice,
        // loading cancelled, and no subscription lookup.
        if (listReturnedChannel.size() == 0) {
            //Dialog error
            showDialogNoPage();
            hideLoadingDialog();
        } else if(youtubeUtils == null){
            showDialogNoPage();
            hideLoadingDialog();
        } else {
            listSubscribedChannel = youtubeUtils.getListSubscribedChannel(listReturnedChannel);
            // The logging thread is handed the same list object that is compared below.
            new ThreadLogSubscribeNotBigCoin(activity, listSubscribedChannel).start();
            // compare result with api returned list, get list unsubscribed
            getListUnSubscribedChanne();
            // hide dialog loading
            hideLoadingDialog();
            // Non-null only when built from DailyRewardFragment; the other constructor never sets
            // this field.
            if (dailyRewardFragment != null) {
                dailyRewardFragment.setListUnSubscribedChannel(listUnSubscribedChannel);
            }

            LogUtils.log("listUnSubscribedChannel size:" + listUnSubscribedChannel.size() + ";listSubscribedChannel:" + listSubscribedChannel.size());
            // For example, with 5 returned channels of which 2 are subscribed, 3 remain, so the
            // list screen opens; with all 5 subscribed, the size is 0 and the notice is shown
            // instead.
            if (listUnSubscribedChannel.size() > 0) {
                LogUtils.log("List size:" + listUnSubscribedChannel.size());
                showListYoutubeScreen();
            } else {
                // no new subscribe channel
                showDialogNoPage();
            }
        }

    }

    // show youtube channel fragment
    private void showListYoutubeScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new fragment is built here rather than reusing the one given to the
                // constructor. It receives the list object this thread filled.
                YoutubeChannelListFragment fragment = new YoutubeChannelListFragment();
                fragment.setListUnSubscribedChannel(listUnSubscribedChannel);
                ((MainActivity) activity).nextFragment(fragment);
            }
        });
    }

    // compare list API returned and list logged subscribe
    // if API result channel not exist in logged list, add to list unSubscribedChannel
    private void getListUnSubscribedChanne() {
        // collect list subscribed channel into string buffer
        StringBuffer idsBuffer = new StringBuffer();
        // Joins the toString() text of every subscribed channel into one string, with no separator
        // between entries.
        for (YoutubeChannelInfo info : listSubscribedChannel) {
            idsBuffer.append(info.toString());
        }
        // check api returned list compare with ids string
        String ids = idsBuffer.toString();
        for (YoutubeChannelInfo info : listReturnedChannel) {
            // A returned channel counts as subscribed when its id occurs anywhere in the joined
            // text. For example, if the text is "A1B2", the ids "A1" and "B2" are skipped and "C3"
            // is added.
            if (!ids.contains(info.getId())) {
                // if API result channel not exist in logged list, add to list unSubscribedChannel
                listUnSubscribedChannel.add(info);
            }
        }
    }

    public void hideLoadingDialog() {
        DialogLoading.cancel();
    }

    private void showDialogNoPage() {
        // Shows the error_no_channel text with one OK button and no callback.
        DialogHDV.showNotify(activity, activity.getString(R.string.error_no_channel), null, activity.getString(R.string.ok), null);
    }
}
