/*
 * Runs one wheel turn. A tap disables the button and starts ThreadCheckRotate, which asks the
 * server off the UI thread. On a granted turn it posts turnWheel to the UI thread with the
 * returned score. turnWheel blocks back, spins the wheel image and, when the animation ends,
 * starts ThreadUpdateCoinByRotate and restores back and the button. Every path that ends without a
 * spin re-enables the button, so its enabled state shows whether a turn is in progress.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.CheckRotateUser;
import com.rennolix.bigcoin.network.thead.ThreadUpdateCoinByRotate;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The lucky wheel. "Quay" asks the server for a turn; when granted the wheel turns, with back and
 * the tabs blocked, and the score is then credited.
 */
public class WheelPrizeFragment extends BaseFragment {

	/**
	 * Both are looked up once in createView; btnRotate stays disabled for as long as a check or a
	 * spin is running.
	 */
	private View btnRotate, imgWheel;
	/**
	 * Read only when the view is first built, so a call to setTextMsg after that doesn't change
	 * the text shown.
	 */
	private String txtMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. Later calls detach it from its old parent so it
		// can be attached again; a null parent throws inside the try and is ignored.
		if (view == null) {
			activity = (BaseActivity) getActivity();
			view = inflater.inflate(R.layout.wheel_prize_layout, container,
					false);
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
		imgWheel = view.findViewById(R.id.wheel_prize_img_wheel);
		btnRotate = view.findViewById(R.id.wheel_prize_btn_rotate);
		TextView txtWheelMsg = (TextView) view
				.findViewById(R.id.wheel_prize_txt_msg);
		// A message that was never set is shown as empty text.
		if (txtMsg == null) {
			txtMsg = "";
		}
		txtWheelMsg.setText(txtMsg);

		btnRotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled until the turn is over, so one tap asks for one turn.
				btnRotate.setEnabled(false);
				new ThreadCheckRotate().start();
			}
		});
	}

	public void setTextMsg(String txtMsg) {
		this.txtMsg = txtMsg;
	}

	/**
	 * Asks the server whether the user may turn the wheel now.
	 */
	private class ThreadCheckRotate extends Thread {
		@Override
		public void run() {
			DialogLoading.showLoading(activity,
					activity.getString(R.string.loading));
			// Stays null when the request throws, which leads to the else branch: the button is
			// re-enabled and nothing more is shown, since the error was already reported.
			CheckRotateUser result = null;
			try {
				result = activity.getNetwork().checkRotate(activity,
						activity.getInfoUser());
			} catch (ConnectTimeoutException | UnknownHostException
					| SocketException | SocketTimeoutException e) {
				DialogErrorNetwork.show(activity);
			} catch (Exception e) {
				e.printStackTrace();
				ToastHDV.show(activity, e.toString());
			}
			DialogLoading.cancel();
			// The spin is posted to the UI thread because this runs on a worker thread and views
			// must be animated from the UI thread.
			if (result != null && result.isStatus()) {
				final String score = result.getScore();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						turnWheel(score);
					}
				});
			} else {
				if (result != null) {
					DialogHDV.showNotify(activity, result.getMessage(), null,
							activity.getString(R.string.ok), null);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnRotate.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Turns the wheel five times round in two seconds, then credits the score.
	 */
	private void turnWheel(final String score) {
		((MainActivity) activity).setEnableBackFragment(false);
		// Rotates from 0 to 1800 degrees (5 × 360) about the image centre, since both pivots are
		// 0.5 of the image's own size.
		Animation animation = new RotateAnimation(0, 5 * 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(2000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Crediting starts only after the animation ends, at the same moment back and the
				// button are restored.
				new ThreadUpdateCoinByRotate(activity, score).start();
				((MainActivity) activity).setEnableBackFragment(true);
				btnRotate.setEnabled(true);
			}
		});
		imgWheel.startAnimation(animation);
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) activity).setTitleApp(
				getString(R.string.campaign_rotate), MainActivity.INDEX_REWARD);
	}
}
