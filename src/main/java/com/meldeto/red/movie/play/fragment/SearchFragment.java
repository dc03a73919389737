/*
 * Runs a search screen with live suggestions from TraktMovieApi as the user types, a grid of saved
 * keywords, and handling of the keyboard's search action. loadView binds the views and creates the
 * suggestion list, and loadData then builds the adapters and listeners over them, so loadData
 * needs loadView to have run first. Each keystroke that adds characters clears the shared list and
 * starts a request whose results are appended on the main thread. Tapping a suggestion opens
 * DetailActivity with that movie's fields, while the search action or a history tap opens
 * SearchDetailActivity with a keyword. The isShowKeyboard flag decides whether a hide-keyboard
 * event closes the keyboard or finishes the activity.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.SearchDetailActivity;
import com.meldeto.red.movie.play.adapter.SearchHistoryAdapter;
import com.meldeto.red.movie.play.adapter.SearchSuggestAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.custom_view.EditTextSearch;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchFragment extends BaseFragment {


    public SearchFragment() {
        // Required empty public constructor
    }

    private EditTextSearch edtSearch;
    private TextView      tvTitleHistory;
    private GridView      gridview;
    private ListView      lvSuggest;
    private View          vBackgroundSearch;
    private View          layoutSearch;
    /**
     * Keywords read from the history table in loadData; the grid shows them and its click handler
     * reads them by position.
     */
    private ArrayList<String> histories;
    /**
     * Backing list of SearchSuggestAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps pointing at the same list.
     */
    private ArrayList<Movies> searchs;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchSuggestAdapter searchSuggestAdapter;
    /**
     * Handle of the latest suggestion request, kept so cancelRequest can dispose it.
     */
    private Disposable requestSugesst;
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }
    private void multiSearch(String keyword){
        // Runs the suggestion request off the main thread and delivers results on the main thread,
        // where views and the adapter are touched. The previous request is disposed first, so only
        // the latest one can deliver; its disposable is kept so cancelRequest can stop it.
        cancelRequest();
        requestSugesst = TraktMovieApi.getSuggest(getmContext(),keyword).subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull final JsonElement jsonElement) throws Exception {
                        // A null response leaves the current list as it is.
                        if (jsonElement !=null) {
                            // Shows the panel again if a tap on the background view hid it.
                            if (layoutSearch.getVisibility()==View.GONE)
                                layoutSearch.setVisibility(View.VISIBLE);
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Movies>>() {
                            }.getType();
                            // Reads the "results" array of the response object. Results are
                            // appended after the clear that onTextChanged does before each
                            // request.
                            ArrayList<Movies> results = gson.fromJson(jsonElement.getAsJsonObject().get("results"), listType);
                            searchs.addAll(results);
                            searchSuggestAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull final Throwable throwable) throws Exception {
            // suggestion errors are ignored
                    }
                });

    }

    public EditTextSearch getEdtSearch() {
        return edtSearch;
    }
    /**
     * Moves focus to the suggestion list while it is visible, and otherwise to the history grid.
     */
    public void requestFocusListview(){
        if (lvSuggest.getVisibility()==View.VISIBLE) {
            if (lvSuggest != null)
                lvSuggest.requestFocus();
        }
        else {
            if (gridview != null) {
                gridview.requestFocus();
            }
        }
    }
    @Override
    public void loadData() {
        // The cast requires getHistorySearch to return an ArrayList, or a ClassCastException is
        // thrown here.
        histories = (ArrayList<String>) new SearchHistoryTable(getmContext()).getHistorySearch(12);
        // The history heading is shown only when at least one saved keyword exists.
        if (histories!=null && histories.size()>0)
        {
            tvTitleHistory.setVisibility(View.VISIBLE);
        }
        else tvTitleHistory.setVisibility(View.GONE);
        searchHistoryAdapter = new SearchHistoryAdapter(getmContext(),histories);
        gridview.setAdapter(searchHistoryAdapter);
        // A history tap opens the detail search with the stored keyword and does not insert it
        // into history again.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getmContext(), SearchDetailActivity.class);
                intent.putExtra(Constants.SEARCH_KEY,histories.get(position));
                startActivity(intent);
            }
        });
        // The first hide event closes the keyboard and clears the flag. A second event, with the
        // keyboard already hidden, finishes the host activity.
        edtSearch.addHideKeyboardListener(new EditTextSearch.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                if (isShowKeyboard)
                {
                    InputMethodManager imm = (InputMethodManager) getmContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    isShowKeyboard=false;
                }
                else {
                    getActivity().finish();
                }
            }
        });
        // The adapter wraps searchs, which must already exist, so this relies on loadView.
        searchSuggestAdapter = new SearchSuggestAdapter(searchs,getmContext());
        lvSuggest.setAdapter(searchSuggestAdapter);
        lvSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position past the end of the list, since a new keystroke may
                // have cleared it.
                if (searchs.size()>i) {
                    InputMethodManager imm = (InputMethodManager) getmContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    isShowKeyboard=false;
                    clickSuggestItem(searchs.get(i));
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
                isShowKeyboard=true;
                // count is the number of new characters. Typing one letter after "Av" gives count
                // 1 and a request for "Ava", while a backspace gives count 0 and takes the else
                // branch.
                if (count>0)
                {
                    lvSuggest.setVisibility(View.VISIBLE);
                    searchs.clear();
                    searchSuggestAdapter.notifyDataSetChanged();
                    multiSearch(charSequence.toString());
                }
                else
                {
                    // Removing text empties and hides the suggestions without starting a request.
                    searchs.clear();
                    searchSuggestAdapter.notifyDataSetChanged();
                    lvSuggest.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; other actions return false and keep their
                // default handling.
                boolean handled = false;
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = edtSearch.getText().toString();
                    if (!TextUtils.isEmpty(keyword))
                    {
                        InputMethodManager imm = (InputMethodManager) getmContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                        isShowKeyboard=false;
                        // The keyword is saved to history before the detail screen opens, so it
                        // appears in the grid the next time loadData runs.
                        insertHistory(keyword);
                        Intent intent = new Intent(getmContext(), SearchDetailActivity.class);
                        intent.putExtra(Constants.SEARCH_KEY,keyword);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(getmContext(),"Please input search movie name?",Toast.LENGTH_SHORT).show();
                    }
                    // The search action is reported as handled even when the input was empty and
                    // only the toast was shown.
                    handled = true;

                }
                return handled;
            }
        });
        // Runs last, once the listeners are in place, so the screen opens with the keyboard up and
        // focus in the edit box.
        setFocus();
    }
    private void insertHistory(String keyword){
        new SearchHistoryTable(getmContext()).insertKeyword(keyword);
    }
    /**
     * Opens DetailActivity with the movie's id, title, overview, type, year and images, and logs
     * an analytics click with its title first. A null movie does nothing.
     */
    private void clickSuggestItem(Movies movies){
        if (movies!=null) {
            AnalyticsUlti.sendEventWithLabel("Detail",getActivity(),"click",movies.getTitle());
            Intent intent = new Intent();
            intent.setClass(getmContext(), DetailActivity.class);
            intent.putExtra(Constants.MOVIE_ID, movies.getId());
            intent.putExtra(Constants.MOVIE_TITLE, movies.getTitle());
            intent.putExtra(Constants.MOVIE_OVERVIEW, movies.getOverview());
            // A media type of "tv" is sent as type 1; any other value is sent as 0.
            if (movies.getMedia_type().equals("tv")) {
                intent.putExtra(Constants.MOVIE_TYPE, 1);
            } else {

                intent.putExtra(Constants.MOVIE_TYPE, 0);
            }
            intent.putExtra(Constants.MOVIE_YEAR, movies.getYearSplit());
            intent.putExtra(Constants.MOVIE_THUMB, movies.getThumb());
            intent.putExtra(Constants.MOVIE_COVER, movies.getCover());
            getmContext().startActivity(intent);

        }
    }
    /**
     * Forces the soft keyboard to show, focuses the edit box and records the keyboard as shown.
     */
    private void setFocus(){
        InputMethodManager imm = (InputMethodManager) getmContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtSearch.requestFocus();
        isShowKeyboard=true;
    }

    /**
     * Whether the soft keyboard is taken to be open. Typing and setFocus set it to true, and each
     * place where this code hides the keyboard sets it to false.
     */
    boolean isShowKeyboard;
    public boolean isShowKeyboard() {
        return isShowKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        isShowKeyboard = showKeyboard;
    }

    @Override
    public void loadView(View v) {
        // Created only when null, so the list and any adapter already bound to it survive the view
        // being rebuilt.
        if (searchs==null) searchs  = new ArrayList<>();
        edtSearch = (EditTextSearch) v.findViewById(R.id.edtSearch);
        tvTitleHistory = (TextView) v.findViewById(R.id.tvHistory);
        gridview = (GridView) v.findViewById(R.id.gridview);
        lvSuggest = (ListView) v.findViewById(R.id.listview);
        vBackgroundSearch = v.findViewById(R.id.vbgsearch);
        layoutSearch = v.findViewById(R.id.layoutSearch);
        // A tap on the background hides the suggestion panel; the next non-null suggestion
        // response shows it again.
        vBackgroundSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSearch.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stops the pending suggestion request so it cannot deliver. multiSearch calls this before
     * each new request.
     */
    @Override
    public void cancelRequest() {
        if (requestSugesst!=null) requestSugesst.dispose();
    }
}
