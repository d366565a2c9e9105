/*
 * Shows the update dialog and connects it to the update run. The constructor builds the dialog,
 * registers updateReceiver for the four FileDownloader actions, shows the dialog, and only then
 * starts Updater on a new thread. The receiver turns each broadcast into progress or a status
 * message, and on finish it closes the dialog and opens the installer for the file at apkPath.
 * Dismissal, whether by Cancel or by finishing, is the one place the receiver is unregistered.
 */
package com.dratelix.smart.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dratelix.smart.R;
import com.smarthome.Updater;

import java.io.File;

import unnamed.FileDownloader;

/**
 * 软件升级对话框：启动升级线程，并按其广播显示进度、无更新、失败，下载完成后安装
 */
public class UpdateAppDialog {

	/**
	 * The install intent opens this path, so the downloaded file must be here for installing to
	 * work.
	 */
	private static final String apkPath = "/mnt/sdcard/soft/kfg_smart.apk";

	private Context context;
	private AlertDialog dialog;
	private ProgressBar progressBar;

	public UpdateAppDialog(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.check_update_dialog, null);
		progressBar = (ProgressBar) v.findViewById(R.id.config_dialog_progress);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.text_update);
		builder.setMessage(R.string.update_status_start);
		builder.setView(v);
		builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Every way the dialog closes passes through here, so the receiver registered
				// below is released each time.
				UpdateAppDialog.this.context.unregisterReceiver(updateReceiver);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(FileDownloader.ACTION_UPDATE_PROGRESS);
		filter.addAction(FileDownloader.ACTION_NO_UPDATE);
		filter.addAction(FileDownloader.ACTION_UPDATE_FAIL);
		filter.addAction(FileDownloader.ACTION_DOWNLOAD_FINISH);
		// targetSdk 34 requires the export flag for receivers registered at run time
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(updateReceiver, filter);
		}

		dialog.show();
		// Started after registration, so every broadcast from the updater finds the receiver
		// already listening.
		new Thread(new Updater(context)).start();
	}

	/**
	 * Runs on the main thread, so it can change the dialog and the progress bar directly.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if (FileDownloader.ACTION_UPDATE_PROGRESS.equals(action)) {
				int fileLength = intent.getIntExtra("fileLength", 0);
				int currentLength = intent.getIntExtra("currentLength", 0);
				progressBar.setMax(fileLength);
				progressBar.setProgress(currentLength);
				// Multiplying by 100L keeps the product a long: 30,000,000 of 60,000,000 bytes
				// gives 3,000,000,000 / 60,000,000 = 50, where int math would overflow. A zero
				// length shows 0%.
				int percent = fileLength > 0 ? (int) (currentLength * 100L / fileLength) : 0;
				dialog.setMessage(context.getString(R.string.update_status_porgress, percent));
			} else if (FileDownloader.ACTION_NO_UPDATE.equals(action)) {
				dialog.setMessage(context.getString(R.string.update_status_latest_version_soft));
			} else if (FileDownloader.ACTION_UPDATE_FAIL.equals(action)) {
				dialog.setMessage(context.getString(R.string.update_status_fail));
			} else if (FileDownloader.ACTION_DOWNLOAD_FINISH.equals(action)) {
				// Dismissing first also unregisters the receiver through the dismiss listener.
				dialog.dismiss();
				// 打开系统安装界面安装下载的新版本
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(apkPath)),
						"application/vnd.android.package-archive");
				// Needed because the context may not be an Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			}
		}
	};
}
