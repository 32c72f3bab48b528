/*
 * Runs a keyword search against the topic API and shows the hits in a RecyclerView, loading
 * further pages as the user scrolls to the end. A submitted query resets paging in setupNewSearch
 * and calls startDownload. APIRequestTask reports back through onAPIRequestStart,
 * onAPIRequestResult and onAPIRequestError. A successful response goes through extractContent into
 * setupContent, which appends to topicLists, moves OFFSET on and refreshes the adapter. The flags
 * isResultDone, isCanLoad and isOffsetUpdating gate the scroll listener so a scroll-triggered page
 * load cannot start while another is pending, and stopLoadMore reopens that gate.
 */
package tortetia.devtab.com.tortetia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.SearchRecyclerViewAdapter;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.WebboardDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.ProgressHUD;

/**
 * Receives query events from the SearchView, request lifecycle events from APIRequestTask and row
 * taps from the adapter.
 */
public class SearchActivity extends BaseActivity implements
		SearchView.OnQueryTextListener, 
		APIRequestTask.APIRequestCallbacks,
		SearchRecyclerViewAdapter.OnMainAdapterCallback{

	private static final String TAG = "SearchActivity";

	private SearchView mSearchView;

	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;
	private View layoutNoContent;
	private CircularProgressBar progressBar;
	private SearchRecyclerViewAdapter mainAdapter;

	public ArrayList<WebboardDAO> topicLists;
	private TextView tvSearchFail;
	private ProgressHUD mProgressHUD;
	
	/**
	 * Page size sent as LIMIT. setupContent treats a page whose size is not a multiple of it as
	 * the last page.
	 */
	private int DEFAULT_LIMIT = 30;
	/**
	 * Count of results already held, sent as the next request's offset. It is reset to 0 for each
	 * new keyword.
	 */
	private int OFFSET = 0;

	/**
	 * Last submitted keyword. Later pages reuse it, and a repeat submit is compared against it
	 * ignoring case.
	 */
	private String oldWordSearch = "";
	/**
	 * Tells setupContent to start a fresh topicLists instead of appending, for the first page of a
	 * new keyword.
	 */
	private boolean isNewKeywords = false;
	
	/**
	 * Set once the server has returned a short or empty page. It stops the scroll listener from
	 * asking for more.
	 */
	private boolean isResultDone = false;
	/**
	 * False while a scroll-triggered load is pending, so onScrolled does not fire again.
	 */
	private boolean isCanLoad = true;
	private boolean isOffsetUpdating = false;
	private boolean isForceUpdate = false;
	
	/**
	 * Milliseconds the load gate stays closed after the adapter is refreshed.
	 */
	private int LOAD_MORE_INTERVAL = 500;

	private boolean isSearching = false;
	

	private void clearSearchFocusAndHideKeyboard() {
		DeviceUtil.hideSoftKeyboard(this, mSearchView);
		mSearchView.clearFocus();
	}
	
	
   /**
    * Turns the JSON array string into WebboardDAO rows. A missing key or a wrong type throws
    * JSONException, which onAPIRequestResult catches and hands to onAPIRequestError.
    */
   private void extractContent(String json) throws JSONException {

	     if (TextUtils.isEmpty(json)) {
	            showLayoutNoContent();
	        } else {
	            ArrayList<WebboardDAO> lstPost = new ArrayList<>();
	            JSONArray jsonArray = new JSONArray(json);
	            for (int i = 0; i < jsonArray.length(); ++i) {
	                WebboardDAO post = new WebboardDAO();
	                JSONObject jsonEntry = jsonArray.getJSONObject(i);
	                
	                post.setId(jsonEntry.getInt(Constant.PARAMS.ID));
	                post.setTitle(jsonEntry.getString(Constant.PARAMS.TITLE));
	                post.setAuthor(jsonEntry.getString(Constant.PARAMS.AUTHOR));
	                post.setLast_comment_at(jsonEntry.getString(Constant.PARAMS.LAST_COMMENT_AT));
	                post.setLast_comment_author(jsonEntry.getString(Constant.PARAMS.LAST_COMMENT_AUTHOR));
	                post.setView_count(jsonEntry.getInt(Constant.PARAMS.VIEW_COUNT));
	                post.setComment_count(jsonEntry.getInt(Constant.PARAMS.COMMENT_COUNT));
	             
	                lstPost.add(post);
	           }
	            	// an empty next page ends the results already shown
	            	if (lstPost.size() > 0 || topicLists != null) {
	            	setupContent(lstPost);
	            } else {
	                // Reached only when the very first page has no hits, so the empty-state layout
	                // is shown.
	                showLayoutNoContent();
	            }    
	        }
   }
	/**
	 * isOffsetUpdating makes repeated end-of-list scroll events start only one load. The download
	 * is posted to the current thread's Handler and runs after the current scroll callback
	 * returns.
	 */
	private void onScrollEnded() {
		if (!isOffsetUpdating) {
			isOffsetUpdating = true;
			isCanLoad = false;
			mProgressHUD.show();

			new Handler().post(new Runnable() {
				@Override
				public void run() {	
					startDownload(oldWordSearch);
				}
			});
		}
	}
	/**
	 * Builds the adapter once and attaches it on the first result; later pages only notify. The
	 * delayed stopLoadMore keeps isCanLoad false for LOAD_MORE_INTERVAL, so scroll events caused
	 * by the refresh cannot start the next page at once.
	 */
	private void setSearchResultToAdapter() {

		if (mainAdapter == null) {
			mainAdapter = new SearchRecyclerViewAdapter(SearchActivity.this, this);
		}
		mainAdapter.setContentList(topicLists);
		if (recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(mainAdapter);
		} else {
			mainAdapter.notifyDataSetChanged();
		}

		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopLoadMore();
			}
		}, LOAD_MORE_INTERVAL);
		
	}

	// ends a load: the next scroll to the end may load again
	private void stopLoadMore() {
		isCanLoad = true;
		isOffsetUpdating = false;
		// Also called on network and API failures, so the user can retry a failed page by
		// scrolling to the end again.
		mProgressHUD.dismiss();
	}
	
	/**
	 * Merges one parsed page into the running list and decides whether more pages may exist.
	 */
	private void setupContent(ArrayList<WebboardDAO> lstPost) {

        if (lstPost == null) {
        	isResultDone = true;
            return;
        }

        // An empty page never reaches setSearchResultToAdapter, so the gate is released here
        // directly.
        if (lstPost.size() == 0) {
        	isResultDone = true;
        	stopLoadMore();
            return;
        }
        
        // With a limit of 30, a page of 30 leaves paging open, while a page of 12 marks the
        // results done.
        if (lstPost.size() % this.DEFAULT_LIMIT != 0) {
            isResultDone = true;
        }
        
        // A first page, or the first page after a new keyword, replaces the list rather than
        // appending to it.
        if (topicLists == null || isNewKeywords) {
            topicLists = new ArrayList<>();
            isNewKeywords = false;
        }

        topicLists.addAll(lstPost);

        // The offset becomes the total held. After two full pages it is 60, so the next request
        // asks for rows from offset 60.
        setOffset(topicLists.size());
        
        setSearchResultToAdapter();

        hideLayoutNoContent();
    }
	
	/**
	 * Empties the visible list at once and resets every paging flag, so scroll loading starts over
	 * for the new keyword.
	 */
	private void setupNewSearch() {
        if (mainAdapter != null) {
        	mainAdapter.setContentList(new ArrayList<WebboardDAO>());
        	mainAdapter.notifyDataSetChanged();
        }

        topicLists = null;

        setOffset(0);
        isResultDone = false;
        isCanLoad = true;
        isOffsetUpdating = false;
        isForceUpdate = false;
    }
	
	/**
	 * Restyles the SearchView's internal views, found by their appcompat ids. It hides the
	 * magnifier by giving it zero-size layout params and makes the keyboard action a labelled Go
	 * key.
	 */
	private void setupSearchView() {
		View searchplate = mSearchView.findViewById(R.id.search_plate);
		searchplate.setBackgroundResource(R.drawable.line_gray_bottom);
		ImageView searchIcon = (ImageView) mSearchView
				.findViewById(R.id.search_mag_icon);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		searchIcon.setLayoutParams(params);
		ImageView closeIcon = (ImageView) mSearchView.findViewById(R.id.search_close_btn);
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView
				.findViewById(R.id.search_src_text);
		EditText edtSearch = (EditText) mSearchView.findViewById(R.id.search_src_text);
		edtSearch.setImeOptions(EditorInfo.IME_ACTION_GO);
		edtSearch.setImeActionLabel("Go", EditorInfo.IME_ACTION_GO);
		
		mSearchView.setOnQueryTextListener(this);
		DeviceUtil.showSoftKeyboard(this, mSearchView);
	}

	/**
	 * Without a network it shows a toast and reopens the load gate, then returns. Otherwise it
	 * sends the token, keyword, LIMIT and current offset as strings. The reply arrives through the
	 * APIRequestCallbacks methods.
	 */
	private void startDownload(String keyword) {

	    if(!NetworkUtil.isNetworkAvailable(SearchActivity.this)){
	    	Toast.makeText(SearchActivity.this, getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
	    	stopLoadMore();
	    	return;
	    }
	    
		ContentValues params = new ContentValues();
		params.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
		params.put(Constant.PARAMS.SEARCH_TEXT, keyword);
		params.put(Constant.PARAMS.LIMIT, String.valueOf(DEFAULT_LIMIT));
		params.put(Constant.PARAMS.OFFSET, String.valueOf(getOffset()));
		
		new APIRequestTask(Constant.APICODE.APICODE_SEARCH_TOPIC, this, this,
				Constant.Link.URL_SEARCH_TOPIC, params, false).execute();
	}

	/**
	 * The empty-state layout appears only when nothing is listed yet, so a failure on a later page
	 * keeps the rows already shown.
	 */
	@Override
	public void onAPIRequestError(int apiCode) {
		if (apiCode == Constant.APICODE.APICODE_SEARCH_TOPIC) {
			progressBar.setVisibility(View.INVISIBLE);
			isSearching = false;
			stopLoadMore();
			if (topicLists == null) {
				showLayoutNoContent();
			}
		}
	}

	/**
	 * Handles only the search API code. A status of 1 is success. Any other status shows the
	 * server's message in a dialog whose single button only closes it.
	 */
	@Override
	public void onAPIRequestResult(int apiCode, JSONObject result) {

		try {
			if (apiCode == Constant.APICODE.APICODE_SEARCH_TOPIC) {
				progressBar.setVisibility(View.INVISIBLE);

				if (result.getInt(Constant.JSON_KEY.STATUS) == 1) {
					JSONObject tempData = result.getJSONObject(Constant.JSON_KEY.DATA);
					// The topic array sits inside the outer data object, under a second data key.
					JSONArray data = tempData.getJSONArray(Constant.JSON_KEY.DATA);
					extractContent(data.toString());
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(result.getString(Constant.JSON_KEY.MESSAGE)).setPositiveButton("ตกลง",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							}).create().show();
					stopLoadMore();
				}
				isSearching = false;
				progressBar.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in parsing, including one from extractContent, is handled like a
			// request failure.
			onAPIRequestError(apiCode);
		}
	}

	@Override
	public void onAPIRequestStart(int apiCode) {
		if (apiCode == Constant.APICODE.APICODE_SEARCH_TOPIC) {
			progressBar.setVisibility(View.VISIBLE);
			isSearching = true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DeviceUtil.hideSoftKeyboard(this, mSearchView);
	}

	/**
	 * The views and layoutManager must be assigned before setupSearchView and the scroll setup use
	 * them. mProgressHUD must exist before the first onScrollEnded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mSearchView = (SearchView) findViewById(R.id.search_view);

		progressBar = (CircularProgressBar) findViewById(R.id.progress_bar);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		
		layoutNoContent = findViewById(R.id.layout_no_content);
		tvSearchFail = (TextView) findViewById(R.id.tv_search_fail);
		
		mProgressHUD = ProgressHUD.setup(SearchActivity.this, "", false, false, false,
				null);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setupSearchView();
		setupScrollEnded();
		setupScrollTouchListener();
		
		mStatManager.sendStatScrennName("Search");

		
	}

	/**
	 * position indexes topicLists, the same list the adapter was given. The web page URL is the
	 * stored webview link plus the topic id, both access tokens and offset=0.
	 */
	@Override
	public void onItemClick(View v, int position) {
		

		if(!NetworkUtil.isNetworkAvailable(SearchActivity.this)){
	    	Toast.makeText(SearchActivity.this, getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
	    	return;
	    }
		clearSearchFocusAndHideKeyboard();
		
		Intent intent = new Intent(SearchActivity.this, 
				WebViewActivity.class);

		intent.putExtra("title", topicLists.get(position).getTitle());
		intent.putExtra("topic_id", String.valueOf(topicLists.get(position).getId()));
		intent.putExtra("ionicUrl", SharedPrefManager.getInstance(this).getWebviewLink() + "topicId="
		+ topicLists.get(position).getId() + "&access_token=" + sPref.getAccessToken()
		+ "&user_access_token=" + sPref.getUserAccessToken() + "&offset=0");
		
		startActivity(intent);

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing does nothing; only submit starts a search.
		return false;
	}

	/**
	 * An empty query is consumed without searching. Resubmitting the current keyword in any case,
	 * such as "Tea" after "tea", only hides the keyboard. A new keyword resets paging and
	 * downloads from offset 0, then returns false so the SearchView's default submit handling also
	 * runs.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		
		if (TextUtils.isEmpty(query)) {
			return true;
		}
		
		if (query.equalsIgnoreCase(oldWordSearch)) {
            clearSearchFocusAndHideKeyboard();
            isNewKeywords = false;
            return true;
        }
		
		setupNewSearch();
		
		isNewKeywords = true;
		oldWordSearch = query;
		mSearchView.clearFocus();

		startDownload(oldWordSearch);
		
		
		return false;
	}

	
	
	@Override
	public void onResume() {
		super.onResume();

		setStatusbarColor(getResources().getColor(R.color.green_status_bar_bg));
	}
	
	/**
	 * Applies only on API 21 and up. The system-bar flag is needed for the window to draw the
	 * colour set by setStatusBarColor.
	 */
	public void setStatusbarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		}
	}
	
	private int getOffset() {
		return OFFSET;
	}
	
	private void hideLayoutNoContent(){
		layoutNoContent.setVisibility(View.GONE);
	}
	
	private void setOffset(int offsetValue) {
        this.OFFSET = offsetValue;
    }
	
	private void setupScrollEnded() {
        // getChildCount is the number of rows on screen. With 30 items, the first visible at 24
        // and 6 on screen, 24 + 6 >= 30 triggers the next page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (isResultDone) {
                    return;
                }

                if (isCanLoad) {
                    int totalItemCount = layoutManager.getChildCount();
                    int firstVisibleElement = layoutManager.findFirstVisibleItemPosition();

                    if ((firstVisibleElement + totalItemCount) >= layoutManager.getItemCount()) {
                    	onScrollEnded();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    /**
     * Always returns false so touches still scroll the list. The keyboard is hidden only when the
     * query is empty or equals the submitted keyword, so an edited but unsubmitted query keeps
     * focus.
     */
    private void setupScrollTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (topicLists != null && topicLists.size() == 0) {
                    return false;
                }

                if (mSearchView.getQuery().toString().length() == 0 || mSearchView.getQuery().toString().equals(oldWordSearch)) {
                	clearSearchFocusAndHideKeyboard();
                }

                return false;
            }
        });
    }
    
    private void showLayoutNoContent(){
		layoutNoContent.setVisibility(View.VISIBLE);
	}

}
