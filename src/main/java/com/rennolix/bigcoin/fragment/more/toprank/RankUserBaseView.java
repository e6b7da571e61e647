/*
 * Abstract contract for a leaderboard page that a loader thread fills: it reads the activity, view
 * and adapter, then calls updateListRank to redraw.
 */
package com.rennolix.bigcoin.fragment.more.toprank;

import android.app.Activity;
import android.view.View;

import com.rennolix.bigcoin.adapter.TopRankUserAdapter;

/**
 * A leaderboard page as ThreadGetTopRankUser fills it.
 */
public abstract class RankUserBaseView {

    public abstract Activity getActivity();

    public abstract View getView();

    public abstract TopRankUserAdapter getAdapter();

    /**
     * Called from the loading thread.
     */
    public abstract void updateListRank();
}
