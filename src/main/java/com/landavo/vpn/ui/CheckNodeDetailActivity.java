/*
 * Shows the result of pinging one node address. onCreate reads the address from the intent, prints
 * a starting line and runs the native ping on a background thread. runPing hands the returned text
 * to PingResultHandler as a what=1 message. The handler runs on the main thread, appends the text
 * to resultBuffer and redraws tvResult. The back icon only finishes the activity.
 */
package com.landavo.vpn.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landavo.vpn.JNIHelper;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class CheckNodeDetailActivity extends BaseActivity {
	@Bind(R.id.view_status_bar_place)
	View viewStatus;
	@Bind(R.id.title_iv_left)
	ImageView titleIvLeft;
	@Bind(R.id.check_tv_detail)
	TextView tvResult;

	private PingResultHandler resultHandler;
	private String targetIp;
	StringBuffer resultBuffer = new StringBuffer();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarTransparent(this, true);
		setContentView(R.layout.activity_check_detail_node);
		MyApplication.getInstance().addActivity(this);

		ButterKnife.bind(this);

		ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
		// Both resultHandler and targetIp are assigned before the thread starts, so runPing sees
		// them. The no-argument Handler binds to the main looper because onCreate runs there.
		resultHandler = new PingResultHandler(this);
		targetIp = getIntent().getStringExtra("m_ip");
		resultBuffer.append("开始检测......\n");
		tvResult.setText(resultBuffer.toString());
		new Thread(() -> runPing()).start();
	}

	private void runPing() {
		// A blocking native call, which is why it runs off the main thread.
		String pingResult = JNIHelper.pingIp(targetIp);
		Message msg = resultHandler.obtainMessage();
		msg.what = 1;
		msg.obj = pingResult;
		resultHandler.sendMessage(msg);
	}


	@OnClick({R.id.title_iv_left})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_iv_left:
				finish();
				break;
		}
	}

	public static class PingResultHandler extends Handler {
		/**
		 * Weak, so a pending ping result does not keep a closed activity alive; once the activity
		 * is collected, handleMessage drops the result.
		 */
		WeakReference<CheckNodeDetailActivity> activityRef;

		PingResultHandler(CheckNodeDetailActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			CheckNodeDetailActivity activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what) {
				case 1:
					String pingResult = (String) msg.obj;
					activity.resultBuffer.append(pingResult);
					activity.tvResult.setText(activity.resultBuffer.toString());
			}
		}
	}
}
