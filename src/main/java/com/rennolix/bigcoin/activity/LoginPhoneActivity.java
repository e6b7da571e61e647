/*
 * Hosts an account activation flow in one container, starting with ActiveAccountPolicyFragment.
 * Later fragments replace it through nextFragment. The back key returns to the first fragment or,
 * when already there, closes the activity. Both transitions ignore calls made within
 * Constant.TIME_ANIM_SCREEN of the previous one.
 */
package com.rennolix.bigcoin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.fragment.more.ActiveAccountPolicyFragment;
import com.rennolix.bigcoin.global.Constant;

public class LoginPhoneActivity extends BaseActivity {
	
	
	/**
	 * Time of the last animated swap. It starts at 0, so the first call always passes the interval
	 * check.
	 */
	private long timeChangeFragment;
	/**
	 * True while the first fragment is showing, which makes back finish the activity.
	 */
	private boolean exit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_layout);
		findViewById(R.id.main_layout_top).setVisibility(View.GONE);
		
		updateFragment(new ActiveAccountPolicyFragment(), R.id.verify_content);
	}
	
	private void updateFragment(Fragment fragment, int id_fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tagged with the container id as a decimal string.
		transaction.replace(id_fragment, fragment, String.valueOf(id_fragment));
		transaction.commit();
	}
	
	public void nextFragment(BaseFragment fragment) {
		// Calls that arrive during the previous swap's animation window are dropped, not queued.
		if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
			transaction.replace(R.id.verify_content, fragment);
			// No back stack is kept; onBackPressed and the exit flag handle all back navigation.
			transaction.disallowAddToBackStack();
			transaction.commit();
			
			exit = false;
			timeChangeFragment = System.currentTimeMillis();
		}
	}
	
	public void backFirstFragment() {
		if (System.currentTimeMillis() - timeChangeFragment > Constant.TIME_ANIM_SCREEN) {
			BaseFragment fragment = new ActiveAccountPolicyFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fragment_back_fade_in, R.anim.fragment_back_fade_out);
			transaction.replace(R.id.verify_content, fragment);
			transaction.disallowAddToBackStack();
			transaction.commit();
			exit = true;
			
			timeChangeFragment = System.currentTimeMillis();
		}
	}

	@Override
	public void onBackPressed() {
		if (exit) {
			finish();
		} else {
			backFirstFragment();
		}
	}
	
}
