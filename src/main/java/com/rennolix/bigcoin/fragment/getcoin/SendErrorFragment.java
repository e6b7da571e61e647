/*
 * Lets the user report a problem with one campaign by typing a message, optionally attaching an
 * image, and posting both to the feedback endpoint. The campaign comes from the constructor or,
 * after the fragment is recreated, from its JSON copy in the arguments. The send button does the
 * upload on a new thread under a loading dialog and shows the server's message. On success,
 * closing that dialog goes back to the previous screen.
 */
package com.rennolix.bigcoin.fragment.getcoin;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.garberia.bigcoin.free.R;
import com.google.gson.Gson;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.Constant;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoading;
import com.rennolix.bigcoin.model.CampaignItem;
import com.rennolix.bigcoin.network.HDVRequest;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.LogUtils;

import java.io.File;
import java.util.HashMap;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONObject;

public class SendErrorFragment extends BaseFragment {

	private View btnImageAdd;
	private View btnSendError;
	private EditText editText;
	private MainActivity activity;
	private ImageView imgAdd;
	/**
	 * Set by addImage; it stays null if no image was added and is sent as the upload_file entry in
	 * either case.
	 */
	private String pathImage;

	private GetCoinTabFragment fragmentTabGetCoin;
	private CampaignItem itemApp;

	public SendErrorFragment() {
	}

	/**
	 * The campaign is also kept in the arguments, which Android hands back when it recreates the
	 * fragment through the no-argument constructor; onCreateView reads it from there.
	 */
	public SendErrorFragment(GetCoinTabFragment fragmentTabGetCoin, CampaignItem itemApp) {
		super();
		this.fragmentTabGetCoin = fragmentTabGetCoin;
		this.itemApp = itemApp;
		Bundle arguments = new Bundle();
		arguments.putString("itemApp", new Gson().toJson(itemApp));
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			activity = (MainActivity) getActivity();
			// The campaign is restored from the arguments only when the constructor did not set
			// it, which is the case after the framework recreates the fragment.
			if (itemApp == null && getArguments() != null) {
				itemApp = new Gson().fromJson(getArguments().getString("itemApp"), CampaignItem.class);
			}
			// The view is inflated without a parent and cached, so setup runs only on the first
			// call and later calls just detach it for reuse.
			view = inflater.inflate(R.layout.send_error_layout, null);
			setupLayout();
			setupListener();

		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception ex) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The activity is stored only in onCreateView, so failures here are ignored and the title
		// is skipped.
		try {
			activity.setTitleApp("Báo lỗi chiến dịch", MainActivity.INDEX_GETCOIN);
		} catch (Exception ex) {
		}
	}

	private void setupLayout() {
		btnImageAdd = view.findViewById(R.id.send_error_btn_add_image);
		btnSendError = view.findViewById(R.id.send_error_btn_send);
		imgAdd = (ImageView) view.findViewById(R.id.send_error_img_image);
		editText = (EditText) view.findViewById(R.id.send_error_txt_edit);

		try {
			// With no campaign the exception is swallowed, and the layout's own hint stays.
			editText.setHint("Nhập nội dung bạn muốn báo lỗi cho chiến dịch " + itemApp.getTitle());
		} catch (Exception ex) {
		}
	}

	private void setupListener() {
		btnImageAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only opens the picker; addImage takes the chosen path and shows the
				// preview.
				new ImagePicker.Builder(activity).mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
						.compressLevel(ImagePicker.ComperesLevel.HARD).directory(ImagePicker.Directory.DEFAULT)
						.extension(ImagePicker.Extension.JPG).allowMultipleImages(false).enableDebuggingMode(true)
						.build();
			}
		});

		btnSendError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is closed at the end of the thread on every path, because
				// both the success and failure branches reach DialogLoading.cancel.
				DialogLoading.showLoading(activity, "Loading...");
				new Thread() {
					@Override
					public void run() {
						try {
							HashMap<String, String> mapText = new HashMap<String, String>();
							HashMap<String, String> mapFile = new HashMap<String, String>();
							// The message is sent as three text fields and one file field; a
							// missing campaign throws here and ends in the error dialog.
							mapText.put("deviceID", DeviceUtil.getDeviceIdOrigin(activity));
							mapText.put("id_campaign", itemApp.getCampaign_id());
							mapText.put("message", editText.getText().toString());
							mapFile.put("upload_file", pathImage);

							LogUtils.logBlue("--Network---", " PARAM - TEXT:  " + mapText.toString());
							LogUtils.logBlue("--Network---", " PARAM - FILE:  " + mapFile.toString());

							String result = new HDVRequest(activity).requestPostWithFile(
									Constant.URL_BIGCOIN + "/api/feedback.php", mapText, mapFile, null);

							// The reply must be JSON with an int code and a message string; any
							// other form throws and shows the exception text.
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							String mess = jsonObject.getString("message");
							if (code == Constant.VALUE_SUCCESS) {
								// Only on success does OK close this screen, and it does so by
								// going back; for other codes the dialog has no callback.
								DialogHDV.showNotify(activity, mess, null, "OK", new DialogHDVCallback() {

									@Override
									public void okDialog() {
										activity.onBackPressed();
									}

									@Override
									public void cancelDialog() {
									}
								});
							} else {
								DialogHDV.showNotify(activity, mess, null, "OK", null);
							}
							LogUtils.logRed("XXX", result + "  -----");
						} catch (Exception e) {
							e.printStackTrace();
							DialogHDV.showNotify(activity, e.toString(), null, "OK", null);
						}
						DialogLoading.cancel();
					};
				}.start();
			}
		});

	}

	public void addImage(String pathImage) {
		// A null or empty path is ignored. Otherwise the path is stored even if the file does not
		// exist, and only the preview needs the file to exist.
		if (!TextUtils.isEmpty(pathImage)) {
			this.pathImage = pathImage;
			File imageFile = new File(pathImage);
			if (imageFile.exists()) {
				imgAdd.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
			}
		}
	}
}
