/*
 * Fragment listing the reward cards that coins can be exchanged for. On the first build it shows a
 * progress bar and starts ThreadGetConvertAwardType; that thread ends by calling
 * updateListConvertAward, which shows the list. A tap starts ThreadMoneyExchange with the stored
 * user, and that thread reports back through resultConvertAward, which refreshes the coins and
 * history and shows the card in a dialog. The root view is built only once and reused each time
 * the fragment is shown again.
 */
package com.rennolix.bigcoin.fragment.convertaward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.ConvertAwardAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.MoneyExchange;
import com.rennolix.bigcoin.model.TypeBonusItemCard;
import com.rennolix.bigcoin.network.thead.ThreadGetConvertAwardType;
import com.rennolix.bigcoin.network.thead.ThreadMoneyExchange;
import com.rennolix.bigcoin.network.thead.ThreadReloadCoin;

import java.util.ArrayList;

/**
 * Tab 3: the phone cards coins can be exchanged for. A tap on an available card (status 1) asks
 * for it, and the card received is shown in a dialog.
 */
public class ConvertAwardFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private View progressBar;
	private ConvertAwardAdapter adapter;
	/**
	 * Time of the last accepted click in milliseconds. It starts at 0, so the first tap always
	 * passes.
	 */
	private long timeClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view survives the fragment's view being destroyed, so a return to this tab reuses it
		// and doesn't reload the list.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.convert_award_layout, container,
					false);
			listView = (ListView) view.findViewById(R.id.convert_award_listview);
			progressBar = view.findViewById(R.id.convert_award_progressbar);
			adapter = new ConvertAwardAdapter(activity,
					R.layout.convert_award_item,
					new ArrayList<TypeBonusItemCard>());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			// The list stays hidden behind the progress bar until updateListConvertAward runs.
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Runs only on this first build, so the card list is loaded once per fragment
			// instance.
			new ThreadGetConvertAwardType(this).start();
		} else {
			// A view can have only one parent, so the kept view is detached from its old container
			// before it is returned again; when it has no parent, getParent is null and the
			// exception is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Exposes the adapter so it can be reached from outside the fragment.
	 */
	public ConvertAwardAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called from the loading thread, so the redraw is posted to the UI thread.
	 */
	public void updateListConvertAward() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The list and progress bar are swapped only after the adapter has been
						// notified, so the list never appears with stale rows.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore clicks that come within one second of the previous one
		if (System.currentTimeMillis() - timeClick > 1000) {
			timeClick = System.currentTimeMillis();
			// Read from the adapter's list, so position must match the rows currently shown.
			TypeBonusItemCard card = adapter.getListItem().get(position);
			// Cards of any other status are shown greyed out and can't be asked for.
			if (card.getStatus() == 1) {
				// Each accepted tap starts a new request, so taps more than a second apart ask for
				// two cards.
				new ThreadMoneyExchange(this, activity.getInfoUser(), card)
						.start();
			}
		}
	}

	/**
	 * Called from ThreadMoneyExchange once the card is issued: marks the history stale, reloads
	 * the coins and shows the card.
	 */
	public void resultConvertAward(MoneyExchange moneyExchange) {
		((MainActivity) activity).setChangeHistory();
		// The coin total is reloaded on its own thread and doesn't wait for the dialog below.
		new ThreadReloadCoin(activity).start();
		MoneyExchange.Info_card card = moneyExchange.getInfo_card();
		// The four card fields fill the placeholders of convert_award_result in this order: type,
		// face value, code, serial.
		String message = activity.getString(R.string.convert_award_result,
				card.getLoai_the(), card.getMenh_gia(), card.getMa_the(),
				card.getSeri());
		DialogHDV.showNotify(activity, message, null,
				activity.getString(R.string.ok), null);
	}

	@Override
	public void onStart() {
		// Runs every time the fragment becomes visible, so the title and tab are reset whenever
		// the user comes back to it.
		super.onStart();
		((MainActivity) activity).setTitleApp(
				getString(R.string.tab_barbottom_convert_award), MainActivity.INDEX_CONVERTAWARD);
	}
}
