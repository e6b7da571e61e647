/*
 * Handles a back press by popping the top fragment off a shared fragment stack. The fragment
 * beneath it is then shown in the given container view with a fade animation.
 */
package com.rennolix.bigcoin.global;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.fragment.BaseFragment;

import java.util.Stack;

public class BaseBackPressedListener implements OnBackPressedListener {

    private FragmentManager fragmentManager;
    /**
     * This stack is shared with the code that pushes fragments, and its top is taken to be the
     * fragment on screen.
     */
    private Stack<BaseFragment> stackFragment;
    private View view;

    public BaseBackPressedListener(FragmentManager fragmentManager, Stack<BaseFragment> stackFragment, View view) {
        this.fragmentManager = fragmentManager;
        this.stackFragment = stackFragment;
        this.view = view;
    }

    @Override
    public void doBack() {
        BaseFragment popped = null;
        try {
            // With one fragment or none left, back does nothing, so the bottom fragment always
            // stays.
            if (stackFragment != null && stackFragment.size() > 1){
                Fragment replacement;

                // The pop happens before the transaction is built. If the transaction then fails,
                // the popped fragment is pushed back, so the stack still matches the screen.
                popped = stackFragment.pop();
                replacement = stackFragment.peek();

                FragmentTransaction transaction = fragmentManager.beginTransaction()
                        .setCustomAnimations(
                                R.anim.fragment_back_fade_in,
                                R.anim.fragment_back_fade_out);
                transaction.replace(view.getId(), replacement);
                // The FragmentManager back stack is not used; the Stack alone records navigation
                // history.
                transaction.disallowAddToBackStack();
                transaction.commit();
            }
        } catch (Exception e) {
            if (popped != null) {
                stackFragment.push(popped);
            }
        }
    }
}
