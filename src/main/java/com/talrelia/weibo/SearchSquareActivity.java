/*
 * A search tab that lists the public timeline page by page, with a keyword box that sends searches
 * to UserWeiboAttentionFansList. refresh sets the page and load mode and then runs
 * "public_timeline". runInBackground fetches page currentPage and either replaces microblogList or
 * merges into it. notifyPostExecute gives the list back to the adapter and sets the footer from
 * hasMore. The list's load events go to SearchSquareListListener, which is given this activity.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;

import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.exception.WeiboApiException;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.view.widget.MyListView;

public class SearchSquareActivity extends TabBaseActivity implements TextWatcher,AdapterView.OnItemClickListener {
    private Button searchButton, clearButton;
    private AutoCompleteTextView keywordInput;
    private RadioButton searchWeiboRadio;
    private StatusAdapter resultAdapter;
    /**
     * Shared between runInBackground and notifyPostExecute. It starts empty and can be swapped for
     * a new page object.
     */
    private StatusPageWithMore microblogList=new StatusPageWithMore();
    private MyListView resultList;
    
    /**
     * currentPage is the next page to fetch, starting at 1. loadMode 0 replaces the list and any
     * other value appends. Each request asks for pageSize (20) statuses.
     */
    int currentPage = 1,loadMode=0,pageSize=20;

    @Override
    protected void onCreate(Bundle icicle){
        super.onCreate(icicle);
        initView(R.layout.searchsquare);
        setTitleBar(1, null, getString(R.string.main_searcher), null);
        
        keywordInput = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView01);
        searchButton = (Button) findViewById(R.id.btSearch);
        clearButton = (Button) findViewById(R.id.btSearchClear);
        searchButton = (Button) findViewById(R.id.btSearch);
        searchWeiboRadio = (RadioButton) findViewById(R.id.rbSearchWeibo);
        resultList = (MyListView) findViewById(R.id.mLvSquare);
        
        resultAdapter = new StatusAdapter(this, microblogList.statuses);
        resultList.setAdapterAndUpdateTime(resultAdapter);
        resultList.setLoadListener(new SearchSquareListListener(this));
        resultList.setOnItemClickListener(this);
        
        keywordInput.addTextChangedListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // The first page loads here only, since refreshCurrentAccount does nothing on later visits.
        refresh(0);
    }

    @Override
    public final Object runInBackground(String actionName, ProgressListener listener,
            Object... args) {
        if ("public_timeline".equals(actionName)) {
            try {
                getApplicationContext();
                // The page number is sent as a string.
                StatusPageWithMore page =com.talrelia.weibo.api.StatusApi.getPublicTimeline(app.getCurrentUser().getRequestParams(), currentPage+"", pageSize);
                // The page advances as soon as any fetch returns, so the next load asks for the
                // following page.
                currentPage++;
                // The list is replaced only on a fresh load that returned statuses. Anything else
                // is merged, e.g. loadMode 1 on page 3 appends to what pages 1 and 2 gave.
                if(loadMode == 0 && page!=null && page.statuses.size()>0){
                    microblogList=null;
                    microblogList=page;
                }else{
                    microblogList.merge(page);
                }
                // Success returns null. An API error is printed and control falls through to
                // super.runInBackground.
                return null;
            } catch (WeiboApiException e) {
                e.printStackTrace();
            }
        }
        return super.runInBackground(actionName, listener, args);
    }

    /**
     * Mode 0 restarts at page 1 and replaces the list. Other modes go on from currentPage and
     * append.
     */
    public final void refresh(int mode) {
        if (mode == 0)
            currentPage = 1;
        this.loadMode = mode;
        executeTask("public_timeline");
    }

    @Override
    protected final void handleBarAction(TitleButton action) {
    	
    }

    @Override
    public final void notifyPreExecute(String actionName) {
        showDialog(1000);
        super.notifyPreExecute(actionName);
    }

    @Override
    public final void notifyPostExecute(String actionName, Object result) {
        dismissDialog(1000);
        if (actionName.equals("public_timeline")) {
            resultList.onLoadComplete();
            // The adapter gets the list again because runInBackground may have swapped the object.
            resultAdapter.setStatuses(microblogList.statuses);
            // Footer status 0 when the server reports no more pages, 1 when more exist.
            if (!microblogList.hasMore)
                resultList.setFooterStatus(0);
            else
            	resultList.setFooterStatus(1);
        }
        super.notifyPostExecute(actionName, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == resultList) {
            Intent intent = new Intent(getApplicationContext(), DetailMicroblogActivity.class);
            // The position is shifted down by one before the status lookup, so list row 1 shows
            // status 0.
            intent.putExtra("mblog", resultAdapter.getStatus(position-1));
            startActivity(intent);
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text.
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final void refreshCurrentAccount() {

    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            String keyword = keywordInput.getText().toString();
            if (StringUtils.isBlank(keyword)) {
                showToastRes(R.string.search_not_context);
                return;
            }
            Intent intent = new Intent(this, UserWeiboAttentionFansList.class);
            // Key 10 searches statuses when the weibo radio button is checked, and 11 otherwise.
            // The list activity reads the "keyword" extra.
            intent.putExtra("key", searchWeiboRadio.isChecked() ? 10 : 11);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        } else if(v == clearButton){ 
            keywordInput.setText("");
        }
        super.onClick(v);
    }

    @Override
    protected final void updateUnread(UnreadCount unread) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        
    }
}
