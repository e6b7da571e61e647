/*
 * Carries out an update offer. For type "ch_play" it opens the URL in whatever app handles it. For
 * "file" it downloads a package into the app's external downloads folder on a worker thread while
 * a modal progress dialog shows, then asks the system to install it. Any failure on the download
 * path dismisses the dialog and opens the original URL instead. Other types do nothing.
 */
package com.rennolix.bigcoin.hdvadssdk.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.garberia.bigcoin.free.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpgradeVersion
{
	/**
	 * Call this on the UI thread, since the download path builds and shows its dialog in the
	 * ThreadDownloadFile constructor.
	 */
	public static void show(final Activity activity, String type, final String url, final String fileName)
	{
		if (type.equals("ch_play"))
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (type.equals("file"))
		{
			try
			{
				// This catch covers only the constructor and start; errors during the download are
				// handled inside downloadFile.
				new ThreadDownloadFile(activity, url, fileName).start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}

	private static class ThreadDownloadFile extends Thread
	{

		private Activity activity;
		private String url;
		private String fileName;
		private ProgressBar progressBar;
		private AlertDialog dialog;
		/**
		 * Last progress value sent, in tenths of a percent, from 0 to 1000.
		 */
		private int progressNumber;

		ThreadDownloadFile(Activity activity, final String url, final String fileName)
		{
			this.activity = activity;
			this.url = url;
			this.fileName = fileName;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			View progressView = activity.getLayoutInflater().inflate(R.layout.popup_update_app_progressbar, null);
			progressBar = (ProgressBar) progressView.findViewById(R.id.popup_update_app_progress_progressbar);
			progressNumber = 0;
			builder.setView(progressView);
			dialog = builder.create();
			dialog.show();
		}

		@Override
		public void run()
		{
			downloadFile(url, fileName);
		}

		private void publishProgress(final int number)
		{
			// Only changed values from 1 to 1000 are posted, so the UI thread gets at most about
			// 1000 updates per download, however many chunks arrive.
			if (number != progressNumber && number > 0 && number <= 1000)
			{
				progressNumber = number;
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							progressBar.setProgress(progressNumber);
						}
						catch (Exception e)
						{
						}
					}
				});
			}
		}

		private void downloadFile(final String urlFile, String nameFile)
		{
			try
			{
				// The app's own folder, which other apps can't write to before the package is installed
				File fileDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				fileDirectory.mkdirs();
				File file = new File(fileDirectory, nameFile);
				// Removes any leftover copy so the output starts from an empty file.
				if (file.exists())
					file.delete();
				
				String location;
				
				// A URL already ending in .apk is fetched directly; otherwise one request without
				// following redirects reads the Location header.
				if(urlFile.endsWith(".apk"))
				{
					location = urlFile;
				}
				else
				{
					// Resolve the redirect target manually
					HttpURLConnection con = (HttpURLConnection) new URL(urlFile).openConnection();
					con.setInstanceFollowRedirects(false);
					con.connect();
					location = con.getHeaderField("Location");
					// No redirect: the package is at the URL itself
					if (location == null)
						location = urlFile;
				}
				
				URL url = new URL(location);
				URLConnection conection = url.openConnection();
				conection.connect();
				// Size in bytes, or -1 when the server sends none; the quotient below is then
				// negative and publishProgress drops it.
				int lenghtOfFile = conection.getContentLength();
				// openStream opens a second connection for the data; the first one served only to
				// read the length.
				try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
						OutputStream output = new FileOutputStream(file))
				{
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1)
					{
						total += count;
						// Tenths of a percent: 512 KB of a 2 MB file gives 524288 * 1000 / 2097152
						// = 250.
						int number = (int) (total * 1000 / lenghtOfFile);
						publishProgress(number);
						output.write(data, 0, count);
					}
					output.flush();
				}
				// The dialog is dismissed on the UI thread, while the install intent below is
				// started from this worker thread.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						dialog.dismiss();
					}
				});
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The Android package MIME type lets the system's package installer take the file.
				intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								dialog.dismiss();
								// Falls back to the original URL, not the redirect target, opened
								// in a viewer.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFile));
								activity.startActivity(intent); 
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}
}
