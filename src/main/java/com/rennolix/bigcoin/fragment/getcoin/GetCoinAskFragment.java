/*
 * Shows one campaign question and sends the user's answer. The constructor keeps the tab, the
 * campaign and the question, and also stores the campaign and question as JSON in the arguments;
 * onCreateView restores them from there when the fields are empty, then builds the view once and
 * keeps it for later calls. setupLayout renders the question in a WebView and chooses radio
 * buttons or a text field for the answer. The send listener reads whichever input is showing and
 * starts ThreadCheckBonusInstallApp with the campaign, the answer and the question id.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garberia.bigcoin.free.R;
import com.google.gson.Gson;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.model.QuestionCampaign;
import com.rennolix.bigcoin.network.thead.ThreadCheckBonusInstallApp;
import com.rennolix.bigcoin.util.DeviceUtil;

import org.json.JSONArray;

public class GetCoinAskFragment extends BaseFragment {

    private MainActivity activity;

    private WebView webViewQuestion;
    private EditText editText;
    private RadioGroup radioGroup;
    private View btnSend;

    private GetCoinTabFragment fragmentTabGetCoin;

    private CampaignItem itemApp;
    private QuestionCampaign questionCampaign;


    public GetCoinAskFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, which leaves these three
     * fields null. The campaign and the question are also kept in the arguments, which Android
     * hands back to the recreated fragment; onCreateView reads them from there.
     */
    public GetCoinAskFragment(GetCoinTabFragment fragmentTabGetCoin, CampaignItem itemApp, QuestionCampaign questionCampaign) {
        this.fragmentTabGetCoin = fragmentTabGetCoin;
        this.itemApp = itemApp;
        this.questionCampaign = questionCampaign;
        Bundle arguments = new Bundle();
        arguments.putString("itemApp", new Gson().toJson(itemApp));
        arguments.putString("questionCampaign", new Gson().toJson(questionCampaign));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once; on later calls the kept view is detached from its previous
        // parent so it can be attached again, and the exception when it has no parent is ignored.
        if (view == null) {
            activity = (MainActivity) getActivity();
            // Only a fragment made through the no-argument constructor reaches this branch, and
            // both objects are rebuilt from the JSON strings the other constructor stored.
            if (questionCampaign == null && getArguments() != null) {
                itemApp = new Gson().fromJson(getArguments().getString("itemApp"), CampaignItem.class);
                questionCampaign = new Gson().fromJson(getArguments().getString("questionCampaign"), QuestionCampaign.class);
            }

            // Inflated without a parent, so layout parameters that a container would supply are
            // not applied to the root here.
            view = inflater.inflate(R.layout.getcoin_ask_layout, null);
            setupLayout();
            setupListener();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        webViewQuestion = (WebView) view.findViewById(R.id.getcoin_ask_webview_question);
        editText = (EditText) view.findViewById(R.id.getcoin_ask_txt_answer);
        radioGroup = (RadioGroup) view.findViewById(R.id.getcoin_ask_txt_answer_radiogroup);
        btnSend = view.findViewById(R.id.getcoin_ask_btn_send);

        // questionCampaign must be set by now, from the constructor or the arguments; an empty
        // question leaves the WebView unloaded.
        String question = questionCampaign.getQuestion();
        if (!TextUtils.isEmpty(question)) {
            // Loaded as plain UTF-8 text, so "%" and "#" in the question are shown as written.
            webViewQuestion.loadDataWithBaseURL(null, question, "text/html; charset=UTF-8", "UTF-8", null);
        }

        // Two or more options show radio buttons, otherwise a free-text answer
        String questionOptions = questionCampaign.getOptions();
        try {
            if (!TextUtils.isEmpty(questionOptions)) {
                JSONArray jsonArray = new JSONArray(questionOptions);
                // Example: options ["A","B","C"] give three radio buttons with ids 0, 1 and 2; a
                // single option, an empty string or text that is not a JSON array falls back to
                // the text field, the last case through the catch.
                if (jsonArray.length() >= 2) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RadioButton radioButton = new RadioButton(activity);
                        // Each button's id is its index in the options array, so the checked id
                        // equals the chosen option's position.
                        radioButton.setId(i);
                        radioButton.setText(jsonArray.getString(i));
                        radioGroup.addView(radioButton);
                    }
                    editText.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                }
            } else {
                editText.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            editText.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        }
    }

    private void setupListener() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String text;
                    // The text field is hidden exactly when radio buttons were built, so its
                    // visibility decides where the answer is read from.
                    if (editText.getVisibility() == View.GONE) {
                        // With nothing checked this id is -1 and the lookup returns null, so the
                        // next lines throw and the catch shows the same prompt as for an empty
                        // answer.
                        int idRadioCheck = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton) radioGroup.findViewById(idRadioCheck);
                        text = radioButton.getText().toString();
                    } else {
                        text = editText.getText().toString().trim();
                    }

                    // A typed answer was trimmed first, so one made only of spaces counts as empty
                    // here.
                    if (TextUtils.isEmpty(text)) {
                        DialogHDV.showNotify(activity, "Bạn vui lòng trả lời câu hỏi.", null, "Đồng ý", null);
                    } else {
                        // The answer is the chosen option's label or the typed text, and it is
                        // sent with the campaign and the question id on a new thread.
                        new ThreadCheckBonusInstallApp(GetCoinAskFragment.this, itemApp, text, questionCampaign.getId()).start();
                    }
                } catch (Exception e) {
                    DialogHDV.showNotify(activity, "Bạn vui lòng trả lời câu hỏi.", null, "Đồng ý", null);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the activity title and passes INDEX_GETCOIN each time the fragment starts.
        activity.setTitleApp("Trả lời câu hỏi", MainActivity.INDEX_GETCOIN);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Hides the soft keyboard tied to the answer field when the fragment stops; any
            // failure is ignored.
            DeviceUtil.hideKeyboard(activity, editText);
        } catch (Exception e) {
        }
    }


    public GetCoinTabFragment getFragmentTabGetCoin() {
        return fragmentTabGetCoin;
    }
}
