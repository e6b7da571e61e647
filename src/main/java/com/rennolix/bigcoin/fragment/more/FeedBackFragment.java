/*
 * Builds a feedback form with a type spinner, a message field and a grid of attached images. On
 * send it checks the input and starts ThreadSendFeedback with the host activity, type id, message
 * and image list. The spinner lists the names from the static listTypeFeedback followed by a
 * prompt entry, so spinner positions match list indexes for the real types. Images come from the
 * static GalleryCustomActivity.LIST_SELECT, which setupValue clears when the view is built and
 * onStart copies into the grid on every start. While the keyboard is up, the bottom bar of
 * MainActivity is hidden.
 */
package com.rennolix.bigcoin.fragment.more;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.GalleryCustomActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.adapter.FeedbackImageAdapter;
import com.rennolix.bigcoin.adapter.MySpinnerAdapter;
import com.rennolix.bigcoin.fragment.BaseFragment;
import com.rennolix.bigcoin.global.NotifyTransferItem;
import com.rennolix.bigcoin.global.ToastHDV;
import com.rennolix.bigcoin.model.GalleryCustomItem;
import com.rennolix.bigcoin.model.TypeFeedbackItem;
import com.rennolix.bigcoin.network.thead.ThreadSendFeedback;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.view.FeedBackView;

import java.util.ArrayList;

public class FeedBackFragment extends BaseFragment {
	private FeedBackView layout;
	private EditText editText;
	private View btnSend;
	private Spinner spinnerType;
	private GridView gridViewImage;
	private FeedbackImageAdapter adapterImage;

	private int typeFeedback = -1;
	/**
	 * Public and static, so one list is shared by every instance and can be set from outside
	 * before the view is built. setupValue turns null into an empty list.
	 */
	public static ArrayList<TypeFeedbackItem> listTypeFeedback;
	private ArrayList<GalleryCustomItem> listImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			activity = (MainActivity) getActivity();
			view = inflater.inflate(R.layout.feedback_layout, container, false);
			setupLayout();
			setupListener();
			setupValue();
		} else{
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		layout = (FeedBackView) view.findViewById(R.id.feedback_layout);
		spinnerType = (Spinner) view.findViewById(R.id.feedback_spinner_type);
		editText = (EditText) view.findViewById(R.id.feedback_txt_content);
		btnSend = view.findViewById(R.id.feedback_btn_send);
		gridViewImage = (GridView) view
				.findViewById(R.id.feedback_gallery_image_gridview);
	}

	private void setupListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// At first the spinner sits on the trailing prompt entry, one past the last
					// real type. The lookup then throws and the catch sets typeFeedback to -1,
					// so the type error toast is shown.
					int positionSpinner = spinnerType.getSelectedItemPosition();
					typeFeedback = Integer.valueOf(listTypeFeedback.get(
							positionSpinner).getId());
				} catch (Exception e) {
					typeFeedback = -1;
				}
				if (typeFeedback == -1) {
					ToastHDV.show(activity,
							getString(R.string.error_type_feedback));
				} else {
					String message = editText.getText().toString();
					// A message equal to the feedback_content_hide string is refused like an empty
					// one.
					if (message == null
							|| message.length() == 0
							|| message.equals(activity
									.getString(R.string.feedback_content_hide))) {
						ToastHDV.show(activity,
								getString(R.string.error_invalid_message_feedback));
					} else {
						// Only this check trims. A message of spaces passes the empty check above
						// but fails here, and 25 letters padded with 10 spaces has length 35 but
						// is still too short.
						if (message.trim().length() < 30) {
							ToastHDV.show(
									activity,
									getString(R.string.error_to_short_message_feedback));
						} else {
							// The image list may end with the empty placeholder item added in
							// onStart.
							new ThreadSendFeedback(activity, typeFeedback,
									message, listImage).start();
						}
					}
				}
			}
		});
		layout.addSoftKeyboardLsner(new FeedBackView.SoftKeyboardLsner() {
			@Override
			public void onSoftKeyboardShow() {
				try {
					((MainActivity) activity).showBarBottom(false);
				} catch (Exception e) {
				}
			}

			@Override
			public void onSoftKeyboardHide() {
				try {
					((MainActivity) activity).showBarBottom(true);
				} catch (Exception e) {
				}
			}
		});
	}

	private void setupValue() {
		typeFeedback = -1;
		ArrayList<String> items = new ArrayList<String>();
		if (listTypeFeedback == null) {
			listTypeFeedback = new ArrayList<TypeFeedbackItem>();
		}
		for (int i = 0; i < listTypeFeedback.size(); i++) {
			TypeFeedbackItem typeFeedbackItem = listTypeFeedback.get(i);
			items.add(typeFeedbackItem.getName());
		}
		// The prompt is appended last. With 3 types the spinner has 4 entries and the prompt sits
		// at position 3, so listTypeFeedback.get(3) throws on send until a real type is picked.
		items.add("Chọn loại phản hồi");
		MySpinnerAdapter adapterSpinner = new MySpinnerAdapter(activity,
				android.R.layout.simple_spinner_item, items);
		adapterSpinner
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(adapterSpinner);
		spinnerType.setSelection(items.size() - 1);
		try {
			// Clearing the shared selection here, before onStart copies it, starts each new form
			// with no images.
			GalleryCustomActivity.LIST_SELECT.clear();
		} catch (Exception e) {
		}
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float width = metrics.widthPixels;
		float density = metrics.density;

		listImage = new ArrayList<GalleryCustomItem>();
		// The adapter gets the screen width less 30 dp in pixels: a 1080-pixel screen at density 3
		// gives 990.
		adapterImage = new FeedbackImageAdapter(activity, listImage, width
				- (30 * density), density);
		gridViewImage.setAdapter(adapterImage);
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity) activity).setTitleApp(getString(R.string.more_feedback), MainActivity.INDEX_MORE);
		try {
			DeviceUtil.hideKeyboard(activity, editText);
		} catch (Exception e) {
		}
		listImage.clear();
		if (GalleryCustomActivity.LIST_SELECT == null) {
			GalleryCustomActivity.LIST_SELECT = new ArrayList<GalleryCustomItem>();
		}
		listImage.addAll(GalleryCustomActivity.LIST_SELECT);
		// Below three images an empty item is appended after them. Two selected images give 3 grid
		// entries, while 3 selected give no extra entry, so the grid always has at least one
		// entry.
		if (listImage.size() < 3) {
			GalleryCustomItem galleryCustomItem = new GalleryCustomItem();
			listImage.add(galleryCustomItem);
		}
		adapterImage.notifyDataSetChanged();
		try {
			setGridViewHeightBasedOnChildren(gridViewImage, 3);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		try {
			DeviceUtil.hideKeyboard(activity, editText);
			((MainActivity) activity).showBarBottom(true);
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void processNotification(String data) {
		NotifyTransferItem notifyTransferItem = new NotifyTransferItem();
		notifyTransferItem.setIndexTab(MainActivity.INDEX_CURRENT);
		notifyTransferItem.setData(data);
		((MainActivity) getActivity()).backFirstFragmentWithNotify(notifyTransferItem);
	}

	private void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {

			int items = listAdapter.getCount();

			// Only the first cell is measured, with unspecified size specs, and its height is used
			// for every row.
			View listItem = listAdapter.getView(0, null, gridView);
			listItem.measure(0, 0);
			int totalHeight = listItem.getMeasuredHeight();

			// Integer division gives the row count: 4 items in 3 columns give 4 / 3 = 1, so 2
			// rows. With 3 items or fewer the height stays one row.
			if (items > columns) {
				float x = items / columns;
				int rows = (int) (x + 1);
				totalHeight *= rows;
			}

			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight;
			gridView.setLayoutParams(params);

		}
	}
}
