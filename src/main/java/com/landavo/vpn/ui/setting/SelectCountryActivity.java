/*
 * Shows a list of countries read from a bundled JSON asset and returns the tapped one to the
 * caller. onCreate reads the language setting, loads the list, then builds the adapter over it.
 * Loading must come first, because the adapter is given the list object that exists at that
 * moment. A tap puts the chosen CountryBean in the result under "country_bean" with result code 3
 * and closes the screen; the back arrow closes it without a result.
 */
package com.landavo.vpn.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavo.vpn.MyView.VerticalSpaceItemDecoration;
import com.landavo.vpn.R;
import com.landavo.vpn.adapter.SelectCountryAdapter;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.bean.CountryBean;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;
import com.landavo.vpn.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity {
    @Bind(R.id.select_country_lv)
    RecyclerView mRecycle;
    @Bind(R.id.view_status_bar_place)
    View viewStatus;
    /**
     * loadCountries replaces this list rather than filling it, which is why the adapter may only
     * be built after that call.
     */
    private List<CountryBean> countries = new ArrayList<>();
    private SelectCountryAdapter adapter;
    /**
     * Read from preferences and passed to the adapter, which makes use of it.
     */
    private int languageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ScreenUtils.setStatusBarTransparent(this,true);
        setContentView(R.layout.activity_select_country);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);//占位
        setTitleText("");
        languageType = (int) PrefsUtils.getValue(this, "language_type", 0);
        loadCountries();
        adapter = new SelectCountryAdapter(this, countries, languageType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Adds a 1dp vertical gap between rows, converted to pixels for this screen's density.
        mRecycle.addItemDecoration(new VerticalSpaceItemDecoration(ScreenUtils.dpToPx(this, 1.0F)));
        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(adapter);
        bindItemClick();
    }

    private void bindItemClick() {
        adapter.setItemClickListener((view, position) -> {
            onCountrySelected(view, position);
        });

    }

    private void onCountrySelected(View view, int position) {
        // A position past the end still closes the screen, but without a result, so the caller
        // receives no data.
        if (countries != null && countries.size() > position) {
            CountryBean countryBean = countries.get(position);
            Intent intent = new Intent();
            intent.putExtra("country_bean", countryBean);
            this.setResult(3, intent);
        }
        this.finish();
    }

    @OnClick(R.id.title_iv_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                this.finish();
                break;
        }
    }

    /*加载国家信息*/
    private void loadCountries() {
        try {
            // The whole asset is read at once into a buffer sized by available(). The read count
            // only decides whether parsing happens at all, since -1 means there was nothing to
            // read.
            InputStream inputStream = getAssets().open("country_num.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int lenght = inputStream.read(buffer);
            if (lenght != -1) {
                inputStream.close();
                // The bytes are decoded with the platform default charset.
                String json = new String(buffer);
                // An empty file skips parsing and keeps the empty starting list.
                if (!TextUtils.isEmpty(json)) {
                    countries = new Gson().fromJson(json, new TypeToken<List<CountryBean>>() {
                    }.getType());
                }
                LogUtils.logDebug("json= " + countries.size());
            }

        } catch (IOException e) {
            // On a read failure the error is logged and the screen shows an empty list.
            e.printStackTrace();
            LogUtils.logDebug("json=" + e.toString());
        }
    }

}
