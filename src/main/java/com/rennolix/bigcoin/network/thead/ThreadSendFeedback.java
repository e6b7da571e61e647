/*
 * Sends user feedback text and optional images to the server on a background thread. The
 * constructor keeps only images that have a non-empty sdcard path. When any remain, it creates a
 * cancel callback for the numbered loading dialog that sets isOnCancel and shuts down this
 * thread's own HTTP client, aborting an upload in progress. run() resizes each image into a cache
 * folder on external storage, drops those that fail, sends the rest with that client and shows a
 * success or failure message parsed from the JSON reply. Errors show the network dialog unless the
 * user cancelled, and the cache folder is emptied afterward.
 */
package com.rennolix.bigcoin.network.thead;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.garberia.bigcoin.free.R;
import com.rennolix.bigcoin.activity.BaseActivity;
import com.rennolix.bigcoin.activity.MainActivity;
import com.rennolix.bigcoin.global.DialogErrorNetwork;
import com.rennolix.bigcoin.global.DialogHDV;
import com.rennolix.bigcoin.global.DialogHDVCallback;
import com.rennolix.bigcoin.global.DialogLoadingNumber;
import com.rennolix.bigcoin.model.GalleryCustomItem;
import com.rennolix.bigcoin.model.InfoUser;
import com.rennolix.bigcoin.network.HDVNetwork;
import com.rennolix.bigcoin.util.DeviceUtil;
import com.rennolix.bigcoin.util.SecurityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Class thực hiện gửi feedback đến server
 * 
 */
public class ThreadSendFeedback extends Thread {

	private BaseActivity activity;
	private HDVNetwork network;
	private InfoUser infoUser;
	/**
	 * A dedicated client, so shutting it down on cancel affects only this upload.
	 */
	private DefaultHttpClient httpClient;
	private String message;
	private int typeFeedback;
	private String response = null;
	/**
	 * Set by the cancel callback so that exceptions caused by the shutdown are not reported as
	 * network errors.
	 */
	private boolean isOnCancel = false;
	private ArrayList<GalleryCustomItem> listImage;

	/**
	 * Folder under the external storage root that holds the resized copies; deleteCacheResize
	 * empties it after each send.
	 */
	private static final String FOLDER_CACHE_RESIZE = "cache_resize";
	
	private DialogLoadingNumber.CallbackDialogLoadingNumber callbackDialogLoadingNumber;

	public ThreadSendFeedback(BaseActivity activity, int typefeedback,
			String message, ArrayList<GalleryCustomItem> listItem) {
		this.activity = activity;
		this.message = message;
		this.typeFeedback = typefeedback;
		isOnCancel = false;
		infoUser = activity.getInfoUser();
		network = activity.getNetwork();
		httpClient = getHttpClient();
		listImage = new ArrayList<GalleryCustomItem>();
		if(listItem != null){
			for (int i = 0; i < listItem.size(); i++) {
				// Images with a null or empty path are skipped rather than failing later during
				// resize.
				if(listItem.get(i).getSdcardPath() == null || listItem.get(i).getSdcardPath().length() == 0) continue;
				listImage.add(listItem.get(i));
			}
		}
		
		if(listImage.size() > 0){
			// Cancelling is offered only when images are to be uploaded; otherwise the dialog gets
			// a null callback.
			callbackDialogLoadingNumber = new DialogLoadingNumber.CallbackDialogLoadingNumber() {
				@Override
				public void onCancel() {
					isOnCancel = true;
					httpClient.getConnectionManager().closeExpiredConnections();
					httpClient.getConnectionManager().shutdown();
				}
			};
		}else{
			callbackDialogLoadingNumber = null;
		}
	}

	@Override
	public void run() {
		DialogLoadingNumber.showLoading(activity,
				activity.getString(R.string.loading), callbackDialogLoadingNumber);
		
		//Resize file hình trước khi gửi
		for (int i = 0; i < listImage.size(); i++) {
			// Removing a failed image and stepping i back keeps the index on the next item, e.g.
			// with [A, B, C] and B failing at i = 1, C is then handled at index 1.
			String path = resizeFileImage(listImage.get(i).getSdcardPath());
			//path is null, resize failed ==> remove image from list
			if(path == null){
				listImage.remove(i);
				i--;
			}else{
				listImage.get(i).setResizePath(path);
			}
		}

		try {
			response = network.sendFeedback(activity, infoUser, httpClient,
					typeFeedback, message, listImage);
			// Loading is closed before the result dialog; its OK casts the activity to
			// MainActivity and returns to the first fragment.
			DialogLoadingNumber.cancel();
			DialogHDV.showNotify(activity, parseResponse(response), null,
					activity.getString(R.string.ok), new DialogHDVCallback() {
						@Override
						public void okDialog() {
							((MainActivity)activity).backFirstFragment();
						}

						@Override
						public void cancelDialog() {
							
						}

					});
		} catch (ConnectTimeoutException e) {
			// After a user cancel, the shutdown's connection error is silent.
			if (!isOnCancel) {
				DialogErrorNetwork.show(activity);
			}
		} catch (UnknownHostException e) {
			if (!isOnCancel) {
				DialogErrorNetwork.show(activity);
			}
		} catch (SocketException e) {
			if (!isOnCancel) {
				DialogErrorNetwork.show(activity);
			}
		} catch (SocketTimeoutException e) {
			if (!isOnCancel) {
				DialogErrorNetwork.show(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!isOnCancel) {
				DialogErrorNetwork.show(activity);
			}
		}
		// Runs after success and after every caught error, so resized copies never outlive the
		// send.
		deleteCacheResize();
		DialogLoadingNumber.cancel();
	}

	/**
	 * Success only when the JSON has a true "status"; a null reply, unparseable JSON or a missing
	 * key all give the failure text.
	 */
	private String parseResponse(String response) {
		String result = "";
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				boolean status = json.getBoolean("status");
				if (status) {
					result = activity.getString(R.string.feedback_success);
				} else {
					result = activity.getString(R.string.feedback_failed);
				}
			} catch (Exception e) {
				result = activity.getString(R.string.feedback_failed);
			}
		} else {
			result = activity.getString(R.string.feedback_failed);
		}

		return result;
	}
	
	/**
	 * Thu nhỏ ảnh, xoay theo EXIF rồi lưu vào thư mục cache.
	 * Trả về đường dẫn file mới, hoặc null nếu có lỗi.
	 */
	private String resizeFileImage(String path) {
		String result = null;
		try{
			Uri selectedImageUri = Uri.parse("file://" + path);
			ContentResolver mContentResolver = activity.getContentResolver();
			InputStream in = mContentResolver.openInputStream(selectedImageUri);
	        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		    onlyBoundsOptions.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(in, null, onlyBoundsOptions);
			in.close();
	        // The pixel count comes from a bounds-only decode, so no bitmap is allocated yet.
	        int originalSize = onlyBoundsOptions.outWidth * onlyBoundsOptions.outHeight;
	
	        int sampling = 1;
	        
	        // Finds the smallest sampling n with pixels / n² ≤ 500,000, e.g. 4000×3000 =
	        // 12,000,000 gives 750,000 at n = 4 and 480,000 at n = 5, so n = 5.
	        while(true){
	        	double realSize = originalSize * (1d/Math.pow(sampling, 2));
	        	
	        	if(realSize > 500 * 1000){
	        		sampling++;
	        	}else{
	        		break;
	        	}
	        }
	        
	        Bitmap bm = null;
			in = mContentResolver.openInputStream(selectedImageUri);
	        if (sampling > 1) {
	        	// Stepping back one keeps the decoded image above the target so the exact scale
	        	// below only shrinks it; BitmapFactory rounds inSampleSize down to a power of two,
	        	// so 4 decodes 4000×3000 as 1000×750.
	        	sampling = sampling - 1;
	            BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
	            resizeOptions.inSampleSize = sampling;
	            bm = BitmapFactory.decodeStream(in, null, resizeOptions);
	            
	            int h = bm.getHeight();
	            int w = bm.getWidth();
	            
	            // Scales to about 500,000 pixels at the same aspect ratio: for 1000×750 the ratio
	            // is 1.333, newH = √375,000 ≈ 612 and newW ≈ 816.
	            double s = (500d * 1000d); 
	            double ratio = w / (double)h;
	            double newH = Math.sqrt(s / ratio);
	            double newW = newH / h * w;
	            h = (int) newH;
	            w = (int) newW;
	            
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, w, h, true);
				bm.recycle();
	            
				//Xoay hình nếu cần thiết
				ExifInterface exif = new ExifInterface(path);
			    // Rotation is applied to the scaled bitmap using its new w and h; a missing tag
			    // reads as 0 and leaves the image unrotated.
			    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			    float rotate = 0f;
			    switch (orientation) {
		        case ExifInterface.ORIENTATION_ROTATE_270:
		        	rotate = 270f;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		            rotate = 180f;
		            break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		            rotate = 90f;
		        default:
		            break;
			    }
			    
				if(rotate != 0){
					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h, matrix, true);
					scaledBitmap.recycle();
					bm = rotatedBitmap;
				}else{
					bm = scaledBitmap;
				}
				System.gc();
	        }else{
	        	// Images already at or under 500,000 pixels are decoded at full size, without EXIF
	        	// rotation.
	        	bm = BitmapFactory.decodeStream(in);;
	        }
			
	        //Save hình
			in.close();
			
			File pathToExternalStorage = Environment.getExternalStorageDirectory();
			// The name is the device id plus the second half of SecurityUtil.md5 of the source
			// path, so the same source always maps to the same cache file, which is replaced if
			// present.
			String nameFile = SecurityUtil.md5(path);
			String deviceId = DeviceUtil.getDeviceId(activity);
			nameFile = deviceId + "_" + nameFile.substring((nameFile.length() / 2)) + ".jpg";
			
			File fileDirectory = new File(pathToExternalStorage.getAbsolutePath()
					+ "/" + FOLDER_CACHE_RESIZE + "/");
			fileDirectory.mkdirs();
			File file = new File(fileDirectory, nameFile);
			
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			
			FileOutputStream ostream = new FileOutputStream(file);
			// Saved as JPEG at quality 100, whatever the source format.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			ostream.close();
			
			bm.recycle();
			System.gc();
			
			// The path is returned only after the file is written; any exception on the way
			// returns null and the caller drops the image.
			result = file.getAbsolutePath();
		} catch (Exception e) {
		}

		return result;
	}
	
	private void deleteCacheResize(){
		File pathToExternalStorage = Environment.getExternalStorageDirectory();
		File dir = new File(pathToExternalStorage.getAbsolutePath()
				+ "/" + FOLDER_CACHE_RESIZE + "/");
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// Every file directly in the folder is deleted, not only those from this run.
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}

	private DefaultHttpClient getHttpClient() {
		// Sets up the http part of the service.
		final int CONNECTION_TIMEOUT_MS = 5 * 60 * 1000;
		HttpParams mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParams,
				CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(mHttpParams, CONNECTION_TIMEOUT_MS);
		DefaultHttpClient mHttpClient = new DefaultHttpClient(mHttpParams);
		// Zero retries and no resending of requests already sent, so a failed upload surfaces at
		// once as an exception in run.
		mHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
				0, false));

		return mHttpClient;
	}
}
