/*
 * Exchanges a reward card on a background thread by sending the card's type, value, card name and
 * network name along with the user id and server time. Two codes are checked in turn: getCodeError
 * for the request and getCode for the exchange itself. Only when both equal the success constant
 * is the card info filled in and handed to the fragment's resultConvertAward. Network-type
 * exceptions show the network error dialog, and any other exception shows a toast with its text.
 */
package com.rennolix.bigcoin.network.thead;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.fragment.convertaward.ConvertAwardFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.model.MoneyExchange;
import com.rennolix.bigcoin.model.TypeBonusItemCard;
import com.rennolix.bigcoin.network.HDVNetwork;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Class thực hiện chuyển đổi thẻ
 * 
 */
public class ThreadMoneyExchange extends Thread {

	private ConvertAwardFragment fragment;
	private BaseActivity activity;
	private HDVNetwork network;
	private InfoUser infoUser;
	private TypeBonusItemCard card;

	public ThreadMoneyExchange(ConvertAwardFragment fragment,
			InfoUser infoUser, TypeBonusItemCard card) {
		this.fragment = fragment;
		this.infoUser = infoUser;
		this.card = card;
		activity = (BaseActivity) this.fragment.getActivity();
		network = activity.getNetwork();
	}

	@Override
	public void run() {
		// Without a user id the thread returns before showing the loading dialog.
		if (infoUser == null || infoUser.getId_user() == null
				|| infoUser.getId_user().length() <= 0) {
			return;
		}
		DialogLoading.showLoading(activity,
				activity.getString(R.string.loading));
		try {
			MoneyExchange moneyExchange = network.moneyExchange(activity,
					card.getType(), card.getValue(), card.getName_card(),
					card.getName_network(), infoUser.getId_user(),
					infoUser.getTime_server());

			// A request-level error shows its message while loading is still open; the cancel at
			// the end of run closes it.
			if (moneyExchange.getCodeError() != Constant.VALUE_SUCCESS) {
				DialogHDV.showNotify(activity, moneyExchange.getMessageError(),
						null, activity.getString(R.string.ok), null);
			} else {
				try {
					// A 200 ms pause precedes closing the loading dialog, and an interrupt only
					// shortens it.
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}

				DialogLoading.cancel();
				if (moneyExchange.getCode() == Constant.VALUE_SUCCESS) {
					MoneyExchange.Info_card info_card = moneyExchange.getInfo_card();
					// The card info is completed for display, e.g. a value of 50000 becomes "50000
					// VNĐ" with two spaces, before the fragment receives it.
					info_card.setLoai_the(card.getName_network());
					info_card.setMenh_gia(card.getValue() + "  VNĐ");
					fragment.resultConvertAward(moneyExchange);
				} else {
					DialogHDV.showNotify(activity, ""
							+ moneyExchange.getMessage(), null, activity
							.getString(R.string.ok), null);
				}
			}
		} catch (ConnectTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (UnknownHostException e) {
			DialogErrorNetwork.show(activity);
		} catch (SocketException e) {
			DialogErrorNetwork.show(activity);
		} catch (SocketTimeoutException e) {
			DialogErrorNetwork.show(activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastHDV.show(activity, e.toString());
		}

		// This cancel runs after every outcome above, because each exception is caught inside run.
		DialogLoading.cancel();
	}
}
