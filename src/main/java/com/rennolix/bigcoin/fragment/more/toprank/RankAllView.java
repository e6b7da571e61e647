/*
 * Shows the "all" ranking of top users as a standalone View for TopRankUserFragment. The
 * constructor inflates the list layout and attaches a TopRankUserAdapter over an empty listItem.
 * It then hides the list behind a progress bar and starts ThreadGetTopRankUser with this view and
 * "all". updateListRank later refreshes the adapter and swaps the list back in on the UI thread.
 */
package com.rennolix.bigcoin.fragment.more.toprank;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.TopRankUserAdapter;
import com.rennolix.bigcoin.fragment.more.TopRankUserFragment;
import com.rennolix.bigcoin.model.TopRankUserItem;
import com.rennolix.bigcoin.network.thead.ThreadGetTopRankUser;

import java.util.ArrayList;

public class RankAllView extends RankUserBaseView {
    private static final String TYPE_RANK = "all";
    private ListView listView;
    private View progressBar;
    private TopRankUserFragment fragment;
    private MainActivity activity;
    private View view;
    private ArrayList<TopRankUserItem> listItem;
    private TopRankUserAdapter adapter;

    /**
     * The fragment must already be attached, because its activity is cast to MainActivity. The
     * four setup calls keep this order because each one uses fields set by the call before it.
     */
    public RankAllView(TopRankUserFragment fragment) {
        this.fragment = fragment;
        activity = (MainActivity) fragment.getActivity();
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.toprank_list_layout, null);
        setupLayout();
        setupListener();
        setupValue();
        loadList();
    }

    private void setupLayout() {
        listView = (ListView) view.findViewById(R.id.toprank_list_listview);
        progressBar = view.findViewById(R.id.toprank_list_progressbar);
    }

    private void setupListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    private void setupValue() {
        listItem = new ArrayList<TopRankUserItem>();
        // The third argument is 0 here, while the week and month views pass 2 and 1.
        adapter = new TopRankUserAdapter(activity, listItem, 0);
        listView.setAdapter(adapter);
    }

    private void loadList() {
        // At construction the list was just created empty by setupValue, so the request always
        // starts. The progress bar stays up until updateListRank runs.
        if (listItem.size() == 0) {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            new ThreadGetTopRankUser(this, TYPE_RANK).start();
        }
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public TopRankUserAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void updateListRank() {
        try {
            // The work is posted with runOnUiThread so this method can be called from a worker
            // thread. The adapter is notified before the list is made visible, so the list appears
            // with its new rows.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
