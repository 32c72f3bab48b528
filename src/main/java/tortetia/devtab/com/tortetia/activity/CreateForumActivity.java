/*
 * Screen for writing a new forum topic, or editing an existing one when the launching intent
 * carries a "topic_id" extra. The user types a title and body, and three toolbar panels insert
 * bracket tags into the body: emoji, text style (bold, italic, underline, spoiler, colour, size)
 * and a "more" grid for quotes, images, links and embeds. onCreate asks the server for emoji
 * groups; onAPIRequestResult stores them, and setHorizontalListViewAdapter binds them the first
 * time the emoji panel opens. Pressing post disables the post view and sends the topic; the result
 * callback re-enables it on failure, or finishes the activity on success. The isEmojiShowing flag
 * is shared by the panels and onBackPressed, so Back closes an open panel before it leaves the
 * screen.
 */
package tortetia.devtab.com.tortetia.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.EmojiAdapter;
import tortetia.devtab.com.tortetia.adapter.GridMoreAdapter;
import tortetia.devtab.com.tortetia.adapter.HorizontalAdapter;
import tortetia.devtab.com.tortetia.adapter.TextSizeAndColorAdapter;
import tortetia.devtab.com.tortetia.fragment.ForumFragment;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.EmojiDAO;
import tortetia.devtab.com.tortetia.model.EmojiGroupDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

/**
 * Passes itself to APIRequestTask as the callbacks object, so every server reply comes back
 * through onAPIRequestResult or onAPIRequestError, keyed by the APICODE it was started with.
 */
public class CreateForumActivity extends BaseActivity implements
        APIRequestTask.APIRequestCallbacks, AccessTokenManager.AccessTokenListener {
    public ImageView closeButton;
    public ImageView emojiIcon;
    public ImageView textStyleIcon;
    public ImageView moreIcon;
    public GridView emojiGridview, moreGridview;
    public RelativeLayout keyboardLayout;
    public RelativeLayout gridviewLayout;
    public LinearLayout chooseIconLayout;
    public LinearLayout chooseTextColorLayout;
    private String TAG = "CreateForumActivity";
    public SharedPrefManager sPref;
    public Handler mHandler = new Handler();
    public LinearLayout textStyleLayout, textSizeLayout, textColorLayout;
    public ListView chooseColorAndText;
    public ImageView iconBold, iconItalic, iconUnderline, iconSpoil;
    /**
     * True while one of the bottom panels (emoji, text style or more) has been opened;
     * onBackPressed reads it to decide between closing the panel and leaving the screen.
     */
    public boolean isEmojiShowing = false;
    public EditText forumTitleEdittext, forumDetailEdittext;
    public ArrayList<String> gridTextItemList;
    public ArrayList<Integer> gridImageItemList;
    public TextView postTextview;
    public boolean isPostClicked = false;
    /**
     * topicDescription is filled from the body field just before a send; catId comes from the
     * "cat_id" extra, and topicId is set only in edit mode.
     */
    public String topicDescription, catId, topicId, textStyle;
    public View fakeLine;
    public LinearLayout outsideLayout;
    public HorizontalListView hListviewHeart;
    public HorizontalAdapter horizontalAdapter;
    public ImageView iconBold2, iconItalic2, iconUnderline2, iconSpoil2;
    /**
     * Scratch list used while parsing; after a full parse it holds the emojis of the last group
     * parsed.
     */
    public ArrayList<EmojiDAO> emojiList;
    /**
     * Every emoji group from the latest successful emoji reply; each reply replaces the whole
     * list.
     */
    public ArrayList<EmojiGroupDAO> emojiGroupList;
    /**
     * Emojis of the group currently shown in the emoji grid; the grid's click handlers index into
     * this list by position.
     */
    public ArrayList<EmojiDAO> emojiIconList;
    public LinearLayout icon1Layout, icon2Layout;
    public ImageView iconGroup1, iconGroup2;
    public AccessTokenManager mAccessTokenManager;
    public BroadcastReceiver broadcastReceiver;
    // Positions of the items in the "more" grid
    private int QUOTE = 0, IMG = 1, IMGL = 2, IMGR = 3, URL = 4, YOUTUBE = 5, INSTAGRAM = 6, TWITTER = 7, FB_VIDEO = 8;

    private String filePath;
    private int chooserType;
    private ImageChooserManager imageChooserManager;

    /**
     * Closes the bottom panel and, 250 ms later, calls DeviceUtil.showSoftKeyboard for the body
     * field. Every formatting action calls this after inserting its tags, so typing goes on in the
     * body field.
     */
    private void hideSoftKeyboard(){
        gridviewLayout.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                DeviceUtil.showSoftKeyboard(CreateForumActivity.this, forumDetailEdittext);
            }
        }, 250);
        // The flag is cleared at once while the keyboard call waits, so a Back press in those 250
        // ms leaves the screen instead of closing a panel.
        isEmojiShowing = false;
    }

    /**
     * Binds every view field to its layout id; onCreate calls it after setContentView and before
     * it attaches any listener, because the listeners use these fields.
     */
    private void initUI() {
        forumTitleEdittext = (EditText) findViewById(R.id.forum_title_edt);
        forumDetailEdittext = (EditText) findViewById(R.id.forum_detail_edt);
        closeButton = (ImageView) findViewById(R.id.close_create_forum);
        emojiIcon = (ImageView) findViewById(R.id.emoji_icon);
        textStyleIcon = (ImageView) findViewById(R.id.text_style_icon);
        moreIcon = (ImageView) findViewById(R.id.more_icon);
        emojiGridview = (GridView) findViewById(R.id.emoji_gridview);
        moreGridview = (GridView) findViewById(R.id.more_gridview);
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        gridviewLayout = (RelativeLayout) findViewById(R.id.gridview_layout);
        chooseIconLayout = (LinearLayout) findViewById(R.id.choose_icon_layout);
        chooseIconLayout = (LinearLayout) findViewById(R.id.choose_icon_layout);
        fakeLine = findViewById(R.id.fakeline);
        textStyleLayout = (LinearLayout) findViewById(R.id.text_style_layout);
        textSizeLayout = (LinearLayout) findViewById(R.id.text_size_layout);
        textColorLayout = (LinearLayout) findViewById(R.id.text_color_layout);
        iconBold = (ImageView) findViewById(R.id.icon_bold);
        iconItalic = (ImageView) findViewById(R.id.icon_italic);
        iconUnderline = (ImageView) findViewById(R.id.icon_underline);
        iconSpoil = (ImageView) findViewById(R.id.icon_spoil);
        chooseColorAndText = (ListView) findViewById(R.id.choose_color_and_text);
        postTextview = (TextView) findViewById(R.id.post_textview);
        outsideLayout = (LinearLayout) findViewById(R.id.outside_layout);
        hListviewHeart = (HorizontalListView) findViewById(R.id.hListView);
    }

    /**
     * Fills two parallel lists for GridMoreAdapter, nine icons and nine labels; index i of each
     * list describes the same cell, and the order matches the QUOTE..FB_VIDEO position constants.
     */
    private void prepareListForGrid() {
        gridImageItemList = new ArrayList<Integer>();
        gridImageItemList.add(R.drawable.ss_icon_quote);
        gridImageItemList.add(R.drawable.ss_icon_img);
        gridImageItemList.add(R.drawable.ss_icon_imgl);
        gridImageItemList.add(R.drawable.ss_icon_imgr);
        gridImageItemList.add(R.drawable.ss_icon_link);
        gridImageItemList.add(R.drawable.ss_icon_youtube);
        gridImageItemList.add(R.drawable.ss_icon_instagram);
        gridImageItemList.add(R.drawable.ss_icon_twitter);
        gridImageItemList.add(R.drawable.ss_icon_facebook);

        gridTextItemList = new ArrayList<String>();
        gridTextItemList.add("Quote");
        gridTextItemList.add("Img");
        gridTextItemList.add("ImgL");
        gridTextItemList.add("ImgR");
        gridTextItemList.add("URL");
        gridTextItemList.add("Youtube");
        gridTextItemList.add("Instagram");
        gridTextItemList.add("Twitter");
        gridTextItemList.add("FB Video");
    }

    /**
     * Sends the edited title and body as an "update_topic" action for catId and topicId; the reply
     * comes back under APICODE_EDIT_TOPIC.
     */
    private void sendToServiceEditCTopic() {
        // With no network there is no callback to re-enable the post view, so it is re-enabled
        // here before returning.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            postTextview.setEnabled(true);
            return;
        }

        ContentValues val = new ContentValues();

        val.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        val.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());
        val.put(Constant.PARAMS.ACTION, "update_topic");
        val.put(Constant.PARAMS.CAT_ID, catId);
        val.put(Constant.PARAMS.TOPIC_ID, topicId);
        val.put(Constant.PARAMS.TITLE, forumTitleEdittext.getText().toString());
        // topicDescription must already hold the body text; the post click handler copies it from
        // the field before it calls this method.
        val.put(Constant.PARAMS.TEXT, topicDescription);

        // Edits go to the same add-topic URL that is told apart by the ACTION value, while new
        // topics use URL_NEW_TOPIC and carry no ACTION.
        APIRequestTask api = new APIRequestTask(Constant.APICODE.APICODE_EDIT_TOPIC,
                getApplicationContext(), this, Constant.Link.URL_ADDTOPIC, val, false);
        api.execute();

    }

    /**
     * Requests the emoji groups with only the app access token; the reply is parsed under
     * APICODE_EMOJI. No post view is touched here, so it can run before initUI binds the views.
     */
    private void sendToServiceEmoji() {
        if (!NetworkUtil.isNetworkAvailable(CreateForumActivity.this)) {
            Toast.makeText(CreateForumActivity.this,
                    getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues val = new ContentValues();

        val.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());

        APIRequestTask api = new APIRequestTask(Constant.APICODE.APICODE_EMOJI,
                CreateForumActivity.this, this, Constant.Link.URL_EMOJI, val, false);
        api.execute();
    }

    /**
     * Sends a new topic (category, title and body plus both tokens); the reply is handled under
     * APICODE_NEW_TOPIC.
     */
    private void sendToServicePostTopic() {
        // Same no-network handling as the edit request: show a toast, re-enable post, and send
        // nothing.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            postTextview.setEnabled(true);
            return;
        }

        ContentValues val = new ContentValues();

        val.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        val.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());
        val.put(Constant.PARAMS.CAT_ID, catId);
        val.put(Constant.PARAMS.TITLE, forumTitleEdittext.getText().toString());
        val.put(Constant.PARAMS.TEXT, topicDescription);

        APIRequestTask api = new APIRequestTask(Constant.APICODE.APICODE_NEW_TOPIC,
                getApplicationContext(), this, Constant.Link.URL_NEW_TOPIC, val, false);
        api.execute();

    }

    /**
     * Builds the emoji panel once: the group strip and a grid of the first group's emojis. If the
     * emoji reply has not arrived yet, or holds no groups, it does nothing, and a later opening of
     * the panel builds it.
     */
    private void setHorizontalListViewAdapter() {
        // nothing to show until the server has given at least one emoji group
        if (horizontalAdapter == null && emojiGroupList != null && !emojiGroupList.isEmpty()) {
            this.horizontalAdapter = new HorizontalAdapter(this, emojiGroupList);
            hListviewHeart.setAdapter(horizontalAdapter);
            // The first group is shown by default; its list becomes emojiIconList, which the grid
            // click handler reads.
            emojiIconList = emojiGroupList.get(0).getEmojiList();
            EmojiAdapter adapter = new EmojiAdapter(getApplicationContext(), emojiIconList);
            emojiGridview.setAdapter(adapter);
            emojiGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    final int starts = forumDetailEdittext.getSelectionStart();
                    // Wraps the emoji text in spaces and inserts it at the selection start without
                    // replacing a selection; for example, emoji text ":)" at cursor 2 of "hi"
                    // gives "hi :) ".
                    String imoticon = " " + emojiIconList.get(position).getText() + " ";
                    forumDetailEdittext.getText().insert(starts, imoticon);
                }
            });

            // Tapping a group swaps emojiIconList and the grid adapter to that group; the grid
            // listener is set again with the same insertion logic, so positions index the new
            // list.
            hListviewHeart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    emojiIconList = emojiGroupList.get(position).getEmojiList();
                    EmojiAdapter adapter = new EmojiAdapter(getApplicationContext(), emojiIconList);
                    emojiGridview.setAdapter(adapter);
                    emojiGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            final int starts = forumDetailEdittext.getSelectionStart();
                            String imoticon = " " + emojiIconList.get(position).getText() + " ";
                            forumDetailEdittext.getText().insert(starts, imoticon);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAPIRequestStart(int apicode) {
    }

    /**
     * Routes each reply by its API code. A status of 1 means success; any other status, or any
     * exception while reading the JSON, takes a failure path that at least re-enables the post
     * view.
     */
    @Override
    public void onAPIRequestResult(int apicode, JSONObject result) {
        try {
            if (apicode == Constant.APICODE.APICODE_EMOJI) {
                // Each element of DATA is a group with an id, a title, an image and its own DATA
                // array of emojis (text and img); the groups are kept in server order.
                if (result.getInt(Constant.JSON_KEY.STATUS) == 1) {
                JSONArray data = result.getJSONArray(Constant.JSON_KEY.DATA);
                    if (data!=null){
                        // A fresh list is made, so an earlier reply's groups are dropped instead
                        // of duplicated.
                        emojiGroupList = new ArrayList<>();
                        for (int i = 0; i< data.length(); i++){
                            EmojiGroupDAO emojiGroup = new EmojiGroupDAO();
                            JSONObject object = data.getJSONObject(i);
                            emojiGroup.setGroupId(object.getInt(Constant.PARAMS.GROUP_ID));
                            emojiGroup.setGroupTitle(object.getString(Constant.PARAMS.GROUP_TITLE));
                            emojiGroup.setGroupImg(object.getString(Constant.PARAMS.GROUP_IMG));
                            // A new list for each group, so groups do not share emoji entries.
                            emojiList = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray(Constant.JSON_KEY.DATA);
                            for(int j=0;  j< jsonArray.length(); j++){
                                EmojiDAO emoji = new EmojiDAO();
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // Null elements are skipped, so a group may hold fewer emojis than
                                // its array length.
                                if (jsonObject != null){
                                    emoji.setText(jsonObject.getString(Constant.PARAMS.TEXT));
                                    emoji.setImg(jsonObject.getString(Constant.PARAMS.IMG));
                                    emojiList.add(emoji);
                                }
                            }
                            emojiGroup.setEmojiList(emojiList);
                            emojiGroupList.add(emojiGroup);
                        }
                    }

                } else {
                    // A non-success emoji reply asks AccessTokenManager for a token with this
                    // activity as the listener.
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apicode, this);
                }
            } else if (apicode == Constant.APICODE.APICODE_NEW_TOPIC) {
                // On success the message is shown, ForumFragment.KEY_ADD_NEW_TOPIC is broadcast
                // and the screen closes; on failure only the post view is re-enabled, so the user
                // can try again.
                if ((result.getInt(Constant.JSON_KEY.STATUS) == 1)) {
                    Toast.makeText(CreateForumActivity.this, "" +
                            result.get(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_SHORT).show();
                    // The broadcast is sent before finish(), while this activity still exists as
                    // the sender.
                    sendBroadcast(new Intent(ForumFragment.KEY_ADD_NEW_TOPIC));
                    finish();
                } else {
                    postTextview.setEnabled(true);
                    Toast.makeText(CreateForumActivity.this, "" +
                            result.get(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_SHORT).show();
                }
            } else if (apicode == Constant.APICODE.APICODE_EDIT_TOPIC) {
                if ((result.getInt(Constant.JSON_KEY.STATUS) == 1)) {
                    Toast.makeText(CreateForumActivity.this, "" +
                            result.get(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A failed edit re-enables post, requests an access token and shows the server
                    // message, in that order.
                    postTextview.setEnabled(true);
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apicode, this);
                    Toast.makeText(CreateForumActivity.this, "" +
                            result.get(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Any JSON error, such as a missing key, lands here, so a malformed reply leaves the
            // form usable instead of stuck with post disabled.
            postTextview.setEnabled(true);
        }

    }

    @Override
    public void onAPIRequestError(int apicode) {
        postTextview.setEnabled(true);
    }

    @Override
    public void onRequestAccessTokenDone(int apicode) {
    }

    @Override
    public void onBackPressed() {
        if (isEmojiShowing == false) {
            super.onBackPressed();
        } else {
            isEmojiShowing = false;
            gridviewLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_forum_activity);

        sPref = SharedPrefManager.getInstance(CreateForumActivity.this);

        mAccessTokenManager = AccessTokenManager.getINSTANCE(CreateForumActivity.this);

        // The more-grid lists must exist before OnClickMoreIcon builds its adapter from them.
        prepareListForGrid();
        // The emoji request starts before the views are bound; its reply only fills lists, and the
        // panel binds them when it is opened.
        sendToServiceEmoji();
        initUI();
        emojiIcon.setOnClickListener(new OnClickEmojiIcon());
        moreIcon.setOnClickListener(new OnClickMoreIcon());
        textStyleIcon.setOnClickListener(new OnClickTextStyleIcon());
        // The keyboard opens on the title field first; the formatting toolbar stays hidden until
        // the body field gets focus.
        DeviceUtil.showSoftKeyboard(CreateForumActivity.this, forumTitleEdittext);

        final Intent intent = getIntent();
        catId = intent.getStringExtra("cat_id");

        // Initial state: toolbar invisible, every panel gone, and post enabled.
        keyboardLayout.setVisibility(View.INVISIBLE);
        fakeLine.setVisibility(View.GONE);
        gridviewLayout.setVisibility(View.GONE);
        textStyleLayout.setVisibility(View.GONE);
        postTextview.setEnabled(true);

        // Tapping the empty area outside the fields moves focus to the body, shows the keyboard
        // and toolbar, and closes any panel.
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumDetailEdittext.requestFocus();
                DeviceUtil.showSoftKeyboard(CreateForumActivity.this, forumDetailEdittext);
                keyboardLayout.setVisibility(View.VISIBLE);
                gridviewLayout.setVisibility(View.GONE);
                isEmojiShowing = false;
            }
        });

        // Touching the title hides the formatting toolbar, because every tag insertion targets the
        // body field, and opens the keyboard for the title after 250 ms.
        forumTitleEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardLayout.setVisibility(View.INVISIBLE);
                gridviewLayout.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        DeviceUtil.showSoftKeyboard(CreateForumActivity.this, forumTitleEdittext);
                    }
                }, 250);
                isEmojiShowing = false;
                // Returning false lets the EditText handle the touch as usual (focus and cursor
                // placement); this listener only adjusts the panels.
                return false;
            }
        });

        // Touching the body shows the toolbar and closes the panel after a 250 ms delay; the flag
        // is cleared at once.
        forumDetailEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        keyboardLayout.setVisibility(View.VISIBLE);
                        gridviewLayout.setVisibility(View.GONE);
                    }
                }, 250);
                isEmojiShowing = false;
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the panel background only hides the soft keyboard and leaves the panel open.
        gridviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideSoftKeyboard(CreateForumActivity.this);
            }
        });

        //Here we set Title and post text
        if (intent.getStringExtra("title") != null) {
            // append puts the title after any existing text and leaves the cursor at its end.
            forumTitleEdittext.append(intent.getStringExtra("title"));
        }

        // The presence of "topic_id" selects edit mode: the body is prefilled from "post_text" and
        // post sends an update instead of a new topic.
        if (intent.getStringExtra("topic_id") != null) {
            mStatManager.sendStatScrennName("Edit_Topic");
            topicId = intent.getStringExtra("topic_id");
            forumDetailEdittext.append(intent.getStringExtra("post_text"));
            postTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Post is disabled before sending so repeated taps cannot send twice; every
                    // failure path re-enables it, and success finishes the screen.
                    postTextview.setEnabled(false);
                    topicDescription = forumDetailEdittext.getText().toString();
                    sendToServiceEditCTopic();
                }
            });
        } else {
            mStatManager.sendStatScrennName("New_Topic");
            // New-topic mode: the same disable-then-send pattern, but with the create request.
            postTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTextview.setEnabled(false);
                    topicDescription = forumDetailEdittext.getText().toString();
                    sendToServicePostTopic();
                }
            });
        }


    }

    /**
     * Opens the emoji panel: hides the keyboard, then 100 ms later shows the emoji grid and group
     * strip and hides the other panels.
     */
    public class OnClickEmojiIcon implements View.OnClickListener {
        private OnClickEmojiIcon() {
        }

        @Override
        public void onClick(View v) {

            // The flag is set before the delay, so Back during the 100 ms is treated as closing a
            // panel.
            DeviceUtil.hideSoftKeyboard(CreateForumActivity.this);
            isEmojiShowing = true;
            fakeLine.setVisibility(View.INVISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    textColorLayout.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textStyleLayout.setVisibility(View.GONE);
                    moreGridview.setVisibility(View.GONE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    chooseIconLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.VISIBLE);
                    fakeLine.setVisibility(View.VISIBLE);
                    // Six columns are set every time the panel opens, because the same grid area
                    // is shared with other layouts.
                    emojiGridview.setNumColumns(6);
                    isEmojiShowing = true;
                    // The adapters are built only here, on first opening, and only if the emoji
                    // groups have already been loaded.
                    setHorizontalListViewAdapter();
                }
            }, 100);

        }
    }

    /**
     * Opens the text-style panel after a 100 ms delay and sets up its handlers. Each opening sets
     * every listener again, which replaces the earlier ones.
     */
    public class OnClickTextStyleIcon implements View.OnClickListener {
        private OnClickTextStyleIcon() {
        }

        @Override
        public void onClick(View v) {

            DeviceUtil.hideSoftKeyboard(CreateForumActivity.this);
            // The same flag is used for every panel, so Back closes this panel too.
            isEmojiShowing = true;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    textStyleLayout.setVisibility(View.VISIBLE);
                    moreGridview.setVisibility(View.GONE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.GONE);
                    chooseIconLayout.setVisibility(View.GONE);
                    fakeLine.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.VISIBLE);

                    // With no selection, the pair "[b][/b]" is inserted and the cursor is put
                    // between the tags (start + 3). With a selection, the opening tag is inserted
                    // first, which shifts the selection end by its length; for example, a
                    // selection 4..9 gets "[b]" at 4 and "[/b]" at 12.
                    iconBold.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int starts = forumDetailEdittext.getSelectionStart();
                            final int ends = forumDetailEdittext.getSelectionEnd();
                            if (starts == ends) {
                                String textStyle = "[b][/b]";
                                forumDetailEdittext.getText().insert(starts, textStyle);
                                forumDetailEdittext.setSelection(starts + 3);
                            } else {
                                String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                forumDetailEdittext.getText().insert(starts, "[b]");
                                // The + 3 is the length of "[b]" inserted just before; inserting
                                // the close tag first would need no offset, but the order here
                                // requires it.
                                forumDetailEdittext.getText().insert(ends + 3, "[/b]");
                            }
                            hideSoftKeyboard();
                        }
                    });

                    // Same wrapping scheme as bold, with the three-character "[i]" tag.
                    iconItalic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int starts = forumDetailEdittext.getSelectionStart();
                            final int ends = forumDetailEdittext.getSelectionEnd();
                            if (starts == ends) {
                                String textStyle = "[i][/i]";
                                forumDetailEdittext.getText().insert(starts, textStyle);
                                forumDetailEdittext.setSelection(starts + 3);
                            } else {
                                String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                forumDetailEdittext.getText().insert(starts, "[i]");
                                forumDetailEdittext.getText().insert(ends + 3, "[/i]");
                            }
                            hideSoftKeyboard();
                        }
                    });

                    // Same wrapping scheme as bold, with the three-character "[u]" tag.
                    iconUnderline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int starts = forumDetailEdittext.getSelectionStart();
                            final int ends = forumDetailEdittext.getSelectionEnd();
                            if (starts == ends) {
                                String textStyle = "[u][/u]";
                                forumDetailEdittext.getText().insert(starts, textStyle);
                                forumDetailEdittext.setSelection(starts + 3);
                            } else {
                                String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                forumDetailEdittext.getText().insert(starts, "[u]");
                                forumDetailEdittext.getText().insert(ends + 3, "[/u]");
                            }
                            hideSoftKeyboard();
                        }
                    });

                    iconSpoil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int starts = forumDetailEdittext.getSelectionStart();
                            final int ends = forumDetailEdittext.getSelectionEnd();
                            if (starts == ends) {
                                String textStyle = "[spoil][/spoil]";
                                forumDetailEdittext.getText().insert(starts, textStyle);
                                // "[spoil]" is 7 characters, so the cursor lands between the tags;
                                // for example, cursor 10 gives a new cursor of 17.
                                forumDetailEdittext.setSelection(starts + 7);
                            } else {
                                String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                forumDetailEdittext.getText().insert(starts, "[spoil]");
                                // The selection end has moved by the 7 characters of the opening
                                // tag inserted above.
                                forumDetailEdittext.getText().insert(ends + 7, "[/spoil]");
                            }
                            hideSoftKeyboard();
                        }
                    });

                    // Swaps the style row for a list of colours; each pick wraps the selection in
                    // a colour tag through the shared chooseColorAndText list.
                    textColorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textColorLayout.setVisibility(View.GONE);
                            chooseColorAndText.setVisibility(View.VISIBLE);

                            ArrayList<String> itemList = new ArrayList<String>();
                            // Fourteen labels in the order of the position branches 0 to 13 below;
                            // adding or reordering labels requires changing the branches in step.
                            itemList.add("สีแดงเข้ม");
                            itemList.add("สีแดง");
                            itemList.add("สีน้ำตาล");
                            itemList.add("สีส้ม");
                            itemList.add("สีเหลือง");
                            itemList.add("สีเขียว");
                            itemList.add("สีมะกอก");
                            itemList.add("สีฟ้า");
                            itemList.add("สีน้ำเงิน");
                            itemList.add("สีน้ำเงินเข้ม");
                            itemList.add("สีคราม");
                            itemList.add("สีม่วง");
                            itemList.add("สีขาว");
                            itemList.add("สีดำ");

                            TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(getApplicationContext(), itemList, "color");
                            chooseColorAndText.setAdapter(adapter);

                            // Replaces any item listener left by the size list, since both pickers
                            // share this ListView.
                            chooseColorAndText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                    String textStyle;
                                    String openTag;
                                    String closeTag;
                                    // isSelect stays false only for a position outside 0..13; in
                                    // that case the list is closed and nothing is inserted.
                                    boolean isSelect = false;

                                    if (position == 0) {
                                        textStyle = "[color=darkred][/color]";
                                        openTag = "[color=darkred]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 1) {
                                        textStyle = "[color=red][/color]";
                                        openTag = "[color=red]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 2) {
                                        textStyle = "[color=brown][/color]";
                                        openTag = "[color=brown]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 3) {
                                        textStyle = "[color=orange][/color]";
                                        openTag = "[color=orange]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 4) {
                                        textStyle = "[color=yellow][/color]";
                                        openTag = "[color=yellow]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 5) {
                                        textStyle = "[color=green][/color]";
                                        openTag = "[color=green]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 6) {
                                        textStyle = "[color=olive][/color]";
                                        openTag = "[color=olive]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 7) {
                                        textStyle = "[color=cyan][/color]";
                                        openTag = "[color=cyan]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 8) {
                                        textStyle = "[color=blue][/color]";
                                        openTag = "[color=blue]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 9) {
                                        textStyle = "[color=darkblue][/color]";
                                        openTag = "[color=darkblue]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 10) {
                                        textStyle = "[color=indigo][/color]";
                                        openTag = "[color=indigo]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 11) {
                                        textStyle = "[color=violet][/color]";
                                        openTag = "[color=violet]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 12) {
                                        textStyle = "[color=white][/color]";
                                        openTag = "[color=white]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else if (position == 13) {
                                        textStyle = "[color=black][/color]";
                                        openTag = "[color=black]";
                                        closeTag = "[/color]";
                                        isSelect = true;
                                    } else {
                                        // For an unknown position the colour row comes back and
                                        // the list hides; the empty tags are never used, because
                                        // isSelect is false.
                                        textColorLayout.setVisibility(View.VISIBLE);
                                        chooseColorAndText.setVisibility(View.GONE);
                                        textStyle = "";
                                        openTag = "";
                                        closeTag = "";
                                    }
                                    // Same insertion rule as the style buttons, but with a
                                    // variable tag length; for example, "[color=red]" is 11
                                    // characters, so an empty selection at 5 leaves the cursor at
                                    // 16.
                                    if (isSelect) {
                                        final int starts = forumDetailEdittext.getSelectionStart();
                                        final int ends = forumDetailEdittext.getSelectionEnd();
                                        if (starts == ends) {
                                            forumDetailEdittext.getText().insert(starts, textStyle);
                                            forumDetailEdittext.setSelection(starts + openTag.length());
                                        } else {
                                            String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                            forumDetailEdittext.getText().insert(starts, openTag);
                                            // The end offset adds the opening tag's length,
                                            // because that tag now sits before the selected text.
                                            forumDetailEdittext.getText().insert(ends + openTag.length(), closeTag);
                                        }
                                        hideSoftKeyboard();
                                    }

                                }
                            });
                        }
                    });

                    // Size picker: five labels map to positions 0..4, which give the size values
                    // 7, 9, 14, 18 and 24; it uses the same ListView and insertion logic as the
                    // colour picker.
                    textSizeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textColorLayout.setVisibility(View.GONE);
                            chooseColorAndText.setVisibility(View.VISIBLE);
                            ArrayList<String> itemList = new ArrayList<String>();
                            itemList.add("เล็กมาก");
                            itemList.add("เล็ก");
                            itemList.add("ปกติ");
                            itemList.add("ใหญ่");
                            itemList.add("ใหญ่มาก");

                            TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(getApplicationContext(), itemList, "textsize");
                            chooseColorAndText.setAdapter(adapter);

                            chooseColorAndText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                    String textStyle;
                                    String openTag;
                                    String closeTag;
                                    boolean isSelect = false;
                                    // The position must stay in step with the label order above; a
                                    // position outside 0..4 restores the row and inserts nothing.
                                    if (position == 0) {
                                        textStyle = "[size=7][/size]";
                                        openTag = "[size=7]";
                                        closeTag = "[/size]";
                                        isSelect = true;
                                    } else if (position == 1) {
                                        textStyle = "[size=9][/size]";
                                        openTag = "[size=9]";
                                        closeTag = "[/size]";
                                        isSelect = true;
                                    } else if (position == 2) {
                                        textStyle = "[size=14][/size]";
                                        openTag = "[size=14]";
                                        closeTag = "[/size]";
                                        isSelect = true;
                                    } else if (position == 3) {
                                        textStyle = "[size=18][/size]";
                                        openTag = "[size=18]";
                                        closeTag = "[/size]";
                                        isSelect = true;
                                    } else if (position == 4) {
                                        textStyle = "[size=24][/size]";
                                        openTag = "[size=24]";
                                        closeTag = "[/size]";
                                        isSelect = true;
                                    } else {
                                        textColorLayout.setVisibility(View.VISIBLE);
                                        chooseColorAndText.setVisibility(View.GONE);
                                        textStyle = "";
                                        openTag = "";
                                        closeTag = "";
                                    }
                                    // For example, "[size=14]" is 9 characters, so a selection
                                    // 2..6 gets the opening tag at 2 and "[/size]" at 15.
                                    if (isSelect) {
                                        final int starts = forumDetailEdittext.getSelectionStart();
                                        final int ends = forumDetailEdittext.getSelectionEnd();
                                        if (starts == ends) {
                                            forumDetailEdittext.getText().insert(starts, textStyle);
                                            forumDetailEdittext.setSelection(starts + openTag.length());
                                        } else {
                                            String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                            forumDetailEdittext.getText().insert(starts, openTag);
                                            forumDetailEdittext.getText().insert(ends + openTag.length(), closeTag);
                                        }
                                        hideSoftKeyboard();
                                    }


                                }
                            });

                        }
                    });

                }
            }, 100);
        }
    }


    /**
     * Opens the "more" grid of insert tags after a 100 ms delay. The adapter and listener are set
     * again on every opening.
     */
    public class OnClickMoreIcon implements View.OnClickListener {
        private OnClickMoreIcon() {
        }

        @Override
        public void onClick(View v) {

            DeviceUtil.hideSoftKeyboard(CreateForumActivity.this);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    textColorLayout.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textStyleLayout.setVisibility(View.GONE);
                    moreGridview.setVisibility(View.VISIBLE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.GONE);
                    chooseIconLayout.setVisibility(View.GONE);
                    fakeLine.setVisibility(View.INVISIBLE);
                    // Three columns for the nine cells gives a 3-by-3 grid.
                    moreGridview.setNumColumns(3);
                    isEmojiShowing = true;
                    // The icon and label lists from prepareListForGrid give the cell order that
                    // the position constants assume.
                    moreGridview.setAdapter(new GridMoreAdapter(getApplicationContext(), gridImageItemList, gridTextItemList));
                    moreGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // These tags carry padding spaces: the empty pair is padded on both
                            // sides, the opening tag is led by a space and the closing tag is
                            // followed by one, so each inserted tag is set apart from the
                            // surrounding words.
                            String textStyle, openTag, closeTag;
                            if (position == QUOTE) {
                                textStyle = " [quote][/quote] ";
                                openTag = " [quote]";
                                closeTag = "[/quote] ";
                            } else if (position == IMG) {
                                textStyle = " [img][/img] ";
                                openTag = " [img]";
                                closeTag = "[/img] ";
                            } else if (position == IMGL) {
                                textStyle = " [imgl][/imgl] ";
                                openTag = " [imgl]";
                                closeTag = "[/imgl] ";
                            } else if (position == IMGR) {
                                textStyle = " [imgr][/imgr] ";
                                openTag = " [imgr]";
                                closeTag = "[/imgr] ";
                            } else if (position == URL) {
                                textStyle = " [url][/url] ";
                                openTag = " [url]";
                                closeTag = "[/url] ";
                            } else if (position == YOUTUBE) {
                                textStyle = " [youtube][/youtube] ";
                                openTag = " [youtube]";
                                closeTag = "[/youtube] ";
                            } else if (position == INSTAGRAM) {
                                textStyle = " [instagram][/instagram] ";
                                openTag = " [instagram]";
                                closeTag = "[/instagram] ";
                            } else if (position == TWITTER) {
                                textStyle = " [twitter][/twitter] ";
                                openTag = " [twitter]";
                                closeTag = "[/twitter] ";
                            } else if (position == FB_VIDEO) {
                                textStyle = " [fb-video][/fb-video] ";
                                openTag = " [fb-video]";
                                closeTag = "[/fb-video] ";
                            } else {
                                // For any position outside the nine known ones, the empty strings
                                // make the insert below change nothing, but the panel still
                                // closes.
                                textStyle = "";
                                openTag = "";
                                closeTag = "";
                            }

                            final int starts = forumDetailEdittext.getSelectionStart();
                            final int ends = forumDetailEdittext.getSelectionEnd();
                            if (starts == ends) {
                                forumDetailEdittext.getText().insert(starts, textStyle);
                                // The cursor skips the opening tag and its leading space; for
                                // example, " [quote]" is 8 characters, so a cursor at 0 moves to
                                // 8, between the tags.
                                forumDetailEdittext.setSelection(starts + openTag.length());
                            } else {
                                String middleString1 = (String) forumDetailEdittext.getText().toString().subSequence(starts, ends);
                                forumDetailEdittext.getText().insert(starts, openTag);
                                // As in the style panel, the close tag goes at the old end plus
                                // the opening tag's length, because the opening tag was inserted
                                // first.
                                forumDetailEdittext.getText().insert(ends + openTag.length(), closeTag);
                            }
                            // After any pick the panel closes and the keyboard returns to the body
                            // field.
                            hideSoftKeyboard();
                        }
                    });
                }
            }, 100);

            // This runs right away, not in the delayed task, and binds the hidden emoji grid to
            // the current group's list, whatever emojiIconList holds at this moment.
            EmojiAdapter adapter = new EmojiAdapter(getApplicationContext(), emojiIconList);
            emojiGridview.setAdapter(adapter);

        }
    }


}
