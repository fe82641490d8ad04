/*
 * Shows a help list built from two parallel string arrays. onCreate binds the views, pads for the
 * status bar and hooks the left title icon to finish. loadHelpItems then pairs each content entry
 * with the title at the same index into helpItems. It passes them to HelpAdapter in a vertical
 * list with 16 dp gaps.
 */
package com.landavo.vpn.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.HelpAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.HelpBean;
import com.landavo.vpn.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
	private List<HelpBean> helpItems = new ArrayList<>();

	@Bind(R.id.view_status_bar_place)
	View viewStatus;
	@Bind(R.id.help_recycleview)
	RecyclerView mRecView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.setStatusBarTransparent(this, true);
		setContentView(R.layout.activity_help);
		MyApplication.getInstance().addActivity(this);

		ButterKnife.bind(this);

		ScreenUtils.setStatusBarPlaceholder(this, viewStatus);
		getLeftImageView().setOnClickListener(this::onBackClicked);

		loadHelpItems();

	}

	private void onBackClicked(View view) {
		finish();
	}


	private void loadHelpItems() {
		String[] arrayContent = getResources().getStringArray(R.array.array_content);
		String[] arrayTitle = getResources().getStringArray(R.array.array_title);
		// An empty array in either resource leaves the list without an adapter. The loop runs over
		// the content array, so the title array must be at least as long or indexing it throws;
		// extra titles are ignored.
		if (arrayContent.length <= 0 || arrayTitle.length <= 0) {
			return;
		}
		for (int i = 0; i < arrayContent.length; i++) {
			HelpBean bean = new HelpBean();
			bean.setTitle(arrayTitle[i]);
			bean.setContent(arrayContent[i]);
			helpItems.add(bean);
		}

		HelpAdapter adapter = new HelpAdapter(HelpActivity.this, helpItems);
		LinearLayoutManager layoutManager = new LinearLayoutManager(HelpActivity.this);
		mRecView.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(HelpActivity.this, 16.0F)));
		mRecView.setLayoutManager(layoutManager);
		mRecView.setAdapter(adapter);
	}

}
