package com.meldeto.red.movie.play;

import com.meldeto.red.movie.play.base.BaseActivity;

/**
 * Shows the frequently asked questions, a fixed text that the layout takes from the string
 * resources.
 */
public class FAQActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    /**
     * There is nothing to bind or load; the layout holds everything shown.
     */
    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void cancelRequest() {

    }
}
