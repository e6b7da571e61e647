/*
 * Loads the award types on a worker thread, flattens them into the fragment's adapter list, and
 * then asks the fragment to redraw. Each parent type holds a list of cards. Every card is given
 * its parent's type, network name and card name, and is appended in order, so the adapter sees one
 * flat list. A failed reply shows the server's message, and a network exception shows the error
 * dialog. In both cases the adapter list keeps its old items.
 */
package com.rennolix.bigcoin.network.thead;

import android.os.Build;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.adapter.ConvertAwardAdapter;
import com.rennolix.bigcoin.fragment.convertaward.ConvertAwardFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.TypeBonusItemCard;
import com.rennolix.bigcoin.model.TypeBonusItemParent;
import com.rennolix.bigcoin.model.TypeBonusList;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public class ThreadGetConvertAwardType extends Thread {
	private ConvertAwardFragment fragment;
	private BaseActivity activity;
	private HDVNetwork network;

	public ThreadGetConvertAwardType(ConvertAwardFragment fragment) {
		super();
		this.fragment = fragment;
		this.activity = (BaseActivity) fragment.getActivity();
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {
		InfoUser infoUser = activity.getInfoUser();
		if (infoUser == null || infoUser.getId_user() == null
				|| infoUser.getId_user().length() <= 0)
			return;
		try {
			// Read again from the fragment, so the destroyed and finishing check uses the
			// fragment's current activity rather than the one captured at construction.
			activity = (BaseActivity) fragment.getActivity();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()
					|| activity.isFinishing()) {
				return;
			}
			TypeBonusList typeBonusList = network.getListTypeBonus(activity,
					infoUser.getId_user(), infoUser.getTime_server());
			if (typeBonusList.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity,
						typeBonusList.getMessageError(), null,
						activity.getString(R.string.ok), null);
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				ConvertAwardAdapter adapter = fragment.getAdapter();
				ArrayList<TypeBonusItemParent> list = typeBonusList
						.getListType();
				// An empty reply leaves the old items in place, because clear() runs only inside
				// this branch.
				if (list.size() > 0) {

					ArrayList<TypeBonusItemCard> listItem = adapter
							.getListItem();
					// Cleared and refilled on this worker thread; the fragment is told to redraw
					// only by updateListConvertAward below.
					listItem.clear();
					for (TypeBonusItemParent parent : list) {
						ArrayList<TypeBonusItemCard> listChildProduct = parent
								.getList();
						for (TypeBonusItemCard product : listChildProduct) {
							product.setType(parent.getType());
							product.setName_network(parent.getName_network());
							product.setName_card(parent.getName_card());
							listItem.add(product);
						
						}
					}
				}
			}
		} catch (ConnectTimeoutException | UnknownHostException
				| SocketException | SocketTimeoutException e) {

			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Reached after success, an error reply or a caught exception, but not after either
			// early return above.
			fragment.updateListConvertAward();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
