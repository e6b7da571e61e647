/*
 * Displays one event campaign (image, title, prize and HTML description) and lets the user type an
 * answer and send it with ThreadCheckAnswerEvent. setEventCampaign must be called before the
 * fragment starts, because onStart fills every widget from that item. The inflated view is kept
 * across onCreateView calls, so the layout and listeners are built only once. While the soft
 * keyboard is up, the activity's bottom bar is hidden. It is shown again when the keyboard hides
 * or the fragment stops.
 */
package com.rennolix.bigcoin.fragment.reward;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.EventCampaignItem;
import com.rennolix.bigcoin.network.thead.ThreadCheckAnswerEvent;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.TextNumberUtil;
import com.rennolix.bigcoin.view.FeedBackView;

public class EventCampaignFragment extends BaseFragment {
    private MainActivity activity;
    private EventCampaignItem eventCampaign;
    private FeedBackView layoutRoot;
    private ScrollView scrollView;
    private ImageView imageView;
    private TextView txtTitle, txtCoin, txtDesc;
    private EditText editText;
    private View btnSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from its old parent so it can be attached
        // again. A failure here, such as a null parent on first reuse, is ignored.
        if (view == null) {
            activity = (MainActivity) getActivity();
            view = inflater.inflate(R.layout.event_campaign_layout, container, false);
            setupLayout();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start refills the widgets and clears the answer field, so a typed answer does not
        // survive a stop and restart.
        if (MainActivity.isRunning) {
            loadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (MainActivity.isRunning) {
            try {
                DeviceUtil.hideKeyboard(activity, editText);
                activity.showBarBottom(true);
            } catch (Exception e) {
            }
        }
    }

    private void setupLayout() {
        layoutRoot = (FeedBackView) view.findViewById(R.id.event_campaign_detail_layout_root);
        scrollView = (ScrollView) view.findViewById(R.id.event_campaign_detail_scrollview);
        imageView = (ImageView) view.findViewById(R.id.event_campaign_detail_image);
        txtTitle = (TextView) view.findViewById(R.id.event_campaign_detail_txt_name);
        txtCoin = (TextView) view.findViewById(R.id.event_campaign_detail_txt_coin);
        txtDesc = (TextView) view.findViewById(R.id.event_campaign_detail_txt_desc);
        editText = (EditText) view.findViewById(R.id.event_campaign_detail_txt_answer);
        btnSend = view.findViewById(R.id.event_campaign_detail_btn_send);

        // Hiding the bottom bar frees space for the keyboard. The scroll to the bottom is posted
        // so it runs after the layout has resized, keeping the answer field and send button in
        // view.
        layoutRoot.addSoftKeyboardLsner(new FeedBackView.SoftKeyboardLsner() {
            @Override
            public void onSoftKeyboardShow() {
                try {
                    activity.showBarBottom(false);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onSoftKeyboardHide() {
                try {
                    activity.showBarBottom(true);
                } catch (Exception e) {
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a DONE action that carries a key event hides the keyboard. Returning false
                // in every case lets the editor's default action handling run as well.
                if (event != null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        DeviceUtil.hideKeyboard(activity, editText);
                        return false;
                    }
                }
                return false;
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is trimmed, so input made only of spaces counts as empty and brings
                // up the notice dialog instead of a request.
                String answer = editText.getText().toString().trim();
                if (TextUtils.isEmpty(answer)) {// Chua nhap cau tra loi
                    DialogHDV.showNotify(activity, "Bạn chưa nhập câu trả lời.", null, activity.getString(R.string.ok),
                            null);
                } else {
                    // The request carries this fragment, the campaign id and the trimmed answer.
                    new ThreadCheckAnswerEvent(EventCampaignFragment.this, eventCampaign.getId(), answer).start();
                }
            }
        });
    }

    private void loadData() {
        activity.loadImage(imageView, eventCampaign.getIcon());
        txtTitle.setText(eventCampaign.getTitle());
        // For example, a prize p is shown as "+" followed by TextNumberUtil.convert(p) and "
        // coin".
        txtCoin.setText("+" + TextNumberUtil.convert(eventCampaign.getPrize()) + " coin");
        txtDesc.setText(Html.fromHtml(eventCampaign.getDesc()));

        // Edit text
        editText.setText("");
        // Only the exact, case-sensitive value "number" switches to a numeric keyboard; any other
        // value gives plain text input.
        if (eventCampaign.getInput_type().equals("number")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setEventCampaign(EventCampaignItem eventCampaign) {
        this.eventCampaign = eventCampaign;
    }
}
