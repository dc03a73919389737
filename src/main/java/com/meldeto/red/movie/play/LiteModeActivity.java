/*
 * Hosts a search box above a two-page pager whose tabs are two text labels, and sends a submitted
 * search to a detail screen. initView binds the views and wires the search box, and loadData uses
 * the pager and tab labels found there, so it must run after it. A global-layout listener keeps
 * isShowKeyboard in step with the soft keyboard. The search box's hide-keyboard callback reads
 * that flag: it closes an open keyboard first and otherwise asks to quit, while the back key
 * always asks. The adapter writes the selected page's fragment into the activity's fragment field,
 * which checkActiveTab uses to move focus into that page's list.
 */
package com.meldeto.red.movie.play;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.custom_view.EditTextSearch;
import com.meldeto.red.movie.play.fragment.lite_mode.ListFragmentLTMode;
import com.meldeto.red.movie.play.lite_mote_ui.LiteModeSearchDetailActivity;

public class LiteModeActivity extends BaseActivity {

    private EditTextSearch edtSearch;
    private TextView tvMovies, tvShows;
    private ViewPager viewPager;
    private LiteModePagerAdapter adapter;
    private ImageView imgClear;
    private Fragment fragment;
    private LinearLayout container;
    /**
     * Set by the global-layout listener from the visible frame height, and cleared whenever this
     * class hides the keyboard itself; it stays false until the first layout pass.
     */
    private boolean isShowKeyboard = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lite_mote;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void initView() {
        edtSearch = (EditTextSearch) findViewById(R.id.edtSearch);
        tvMovies = (TextView) findViewById(R.id.tvMovies);
        tvShows = (TextView) findViewById(R.id.tvTvShow);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        imgClear = (ImageView) findViewById(R.id.imgClear);
        container = (LinearLayout) findViewById(R.id.container);
        // When EditTextSearch reports its hide-keyboard event, a keyboard known to be open is
        // closed and the flag cleared; with no keyboard showing, the same event opens the quit
        // dialog instead.
        edtSearch.addHideKeyboardListener(new EditTextSearch.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                if (isShowKeyboard) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    isShowKeyboard = false;
                } else {
                    showDialogFinish();

                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
            }
        });
        // Only onTextChanged acts: the clear icon is visible exactly while the field holds at
        // least one character, so clearing the text through imgClear hides the icon again.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Infers keyboard state from layout: the gap between the root view's height and the bottom
        // of the visible window frame is taken as the keyboard height.
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        container.getWindowVisibleDisplayFrame(r);
                        int screenHeight = container.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;

                        // With a 1920-pixel root the threshold is 288. A visible frame ending at
                        // 1100 gives a gap of 820 and counts as open, while a frame ending at 1800
                        // gives 120 and counts as closed.
                        if (keypadHeight > screenHeight * 0.15) {
                            // keyboard is opened
                            isShowKeyboard = true;
                        } else {
                            // keyboard is closed
                            isShowKeyboard = false;
                        }
                    }
                });
        // Only the IME search action is consumed (returns true), whether or not a search starts;
        // other actions return false so default handling continues.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = edtSearch.getText().toString();
                    // A non-empty query hides the keyboard and opens the detail activity with the
                    // raw text under the extra "key"; an empty one only shows a toast.
                    // Whitespace-only text has non-zero length and so counts as non-empty.
                    if (!TextUtils.isEmpty(key)) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                        isShowKeyboard = false;
                        /************** go to detail**************/
                        Intent intent = new Intent(getApplicationContext(), LiteModeSearchDetailActivity.class);
                        intent.putExtra("key", key);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please input search movie name?", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void loadData() {
        // The adapter is set before checkActiveTab(0) runs. That call colours the tabs for page 0
        // directly, because the page-change listener only reports later selections.
        adapter = new LiteModePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkActiveTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        checkActiveTab(0);
        tvMovies.setOnClickListener(onClick);
        tvShows.setOnClickListener(onClick);
        tvMovies.requestFocus();
    }

    /**
     * Shared by both tab labels: tvMovies selects page 0 and any other view, here tvShows, selects
     * page 1. A change of page then reaches onPageSelected, which recolours the tabs.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvMovies) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    };

    /**
     * Shows the selected page's label in red and the other in white; position 0 means the first
     * label and any other value the second. Both branches cast the current fragment to
     * ListFragmentLTMode, which holds because getItem only creates that type.
     */
    private void checkActiveTab(int position) {
        if (position == 0) {
            tvMovies.setTextColor(Color.RED);
            tvShows.setTextColor(Color.WHITE);
            // Null until the pager has shown a page; then it holds the selected page's fragment.
            if (fragment != null) {
                ((ListFragmentLTMode) fragment).focusListView();
            }
        } else {
            tvMovies.setTextColor(Color.WHITE);
            tvShows.setTextColor(Color.RED);
            if (fragment != null) {
                ((ListFragmentLTMode) fragment).focusListView();
            }
        }
    }

    /**
     * Back never finishes directly; it always goes through the quit confirmation.
     */
    @Override
    public void onBackPressed() {
        showDialogFinish();
    }

    /**
     * Fixed two-page adapter. FragmentPagerAdapter keeps created fragments in the FragmentManager,
     * so getItem runs only when a page's fragment does not exist yet.
     */
    private class LiteModePagerAdapter extends FragmentPagerAdapter {

        public LiteModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment's "type" argument is 0 for page 0 and 1 for every other page.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("type", 0);
            } else {
                bundle.putInt("type", 1);
            }
            Fragment fragment = ListFragmentLTMode.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Records the selected page's fragment in the activity's field, before onPageSelected.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Writing the outer field here is what lets checkActiveTab reach the visible page; the
            // cast holds because getItem returns only fragments.
            fragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            // Must match getItem and the click listener, which address pages 0 and 1 only.
            return 2;
        }
    }

    /**
     * Builds the quit confirmation; on Lollipop and later a custom dialog theme is applied, and
     * older versions use the default theme.
     */
    private void showDialogFinish() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("Are you sure you want to quit this application?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Ok sends the task to the background, then kills this process and exits
                        // the VM, so nothing after this point runs.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The dialog buttons exist only after show(), so their backgrounds are set after that
        // call; getButton before show() would return null.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));

    }
}
