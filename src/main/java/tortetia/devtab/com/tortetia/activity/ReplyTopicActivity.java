/*
 * Lets the user write a forum reply, or edit an existing comment, as bracket-tag markup in one
 * text field, then sends it to the server and opens the topic web view when the server accepts it.
 * onCreate finds the views, then picks the mode from the intent extras: a post_id extra means edit
 * (action update_comment), otherwise it adds a comment (action add_comment), and a quote_id extra
 * prefills a quote tag. Three toolbar icons open panels inside one bottom container: an emoji grid
 * fed by groups fetched at start-up, a grid of block tags, and a text-style row for bold, italic,
 * underline, spoil, color and size. Each tag button wraps the current selection or inserts an
 * empty pair with the cursor between the tags. Every server reply comes back through
 * onAPIRequestResult, split by request code, and the isEmojiShowing flag links the open panel to
 * the back button.
 */
package tortetia.devtab.com.tortetia.activity;

import static tortetia.devtab.com.tortetia.manager.Constant.APICODE.APICODE_ADDCOMMENT;
import static tortetia.devtab.com.tortetia.manager.Constant.APICODE.APICODE_EDIT_COMMENT;
import static tortetia.devtab.com.tortetia.manager.Constant.APICODE.APICODE_EMOJI;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager.AccessTokenListener;
import tortetia.devtab.com.tortetia.manager.Constant.JSON_KEY;
import tortetia.devtab.com.tortetia.manager.Constant.Link;
import tortetia.devtab.com.tortetia.manager.Constant.PARAMS;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.EmojiDAO;
import tortetia.devtab.com.tortetia.model.EmojiGroupDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

/**
 * Passes itself as the callback to each APIRequestTask it starts, so all three request kinds
 * (emoji, add, edit) return through the same onAPIRequestResult. It is also the listener handed to
 * AccessTokenManager when a reply's status is not 1.
 */
public class ReplyTopicActivity extends BaseActivity implements
        APIRequestTask.APIRequestCallbacks, AccessTokenListener {

    private String TAG = "ReplyTopicActivity";
    /**
     * Supplies the access token and user access token that go into every request and into the web
     * view URL. It is set in onCreate before any request is built, and sendToServiceEmoji needs it
     * already there.
     */
    public SharedPrefManager sPref;
    /**
     * The title field is hidden on this screen, and only the detail field is read when posting.
     * The title sent to the server comes from the intent instead.
     */
    public EditText forumTitleEdittext, forumDetailEdittext;
    public ImageView closeButton, emojiIcon, textStyleIcon, moreIcon;
    /**
     * Filled by prepareListForGrid in the same order as the QUOTE..FB_VIDEO index constants. Grid
     * position i shows icon i and label i and inserts the tag of constant i, so a reorder must be
     * made in all three places together.
     */
    public ArrayList<Integer> gridImageItemList;
    public ArrayList<String> gridTextItemList;
    /**
     * gridviewLayout is the one container that holds the emoji, more and text-style panels. Hiding
     * it closes whichever panel is open, and most panel code only toggles the views inside it.
     */
    public RelativeLayout keyboardLayout, gridviewLayout;
    public GridView emojiGridview, moreGridview;
    public View fakeLine;
    /**
     * chooseIconLayout holds the emoji group strip and is shown only with the emoji panel.
     * textColorLayout and textSizeLayout are the rows that open the color and size lists in
     * chooseColorAndText.
     */
    public LinearLayout chooseIconLayout, textColorLayout, textSizeLayout,
            forumTopicLayout, outsideLayout, textStyleLayout, icon1Layout,
            icon2Layout, iconGroupLayout;
    private ImageChooserManager imageChooserManager;
    public ImageView iconBold, iconItalic, iconUnderline, iconSpoil, iconBold2,
            iconItalic2, iconUnderline2, iconSpoil2;
    private String filePath;
    private int chooserType;
    public HorizontalAdapter horizontalAdapter;
    /**
     * emojiIconList is the group currently shown in the emoji grid, and the grid's click handler
     * reads it at tap time. During parsing, emojiList is rebuilt for each group, so after a
     * successful reply it holds the last group's list.
     */
    public ArrayList<EmojiDAO> emojiIconList, emojiList;
    /**
     * Stays null until an emoji reply with status 1 has been parsed. setHorizontalListViewAdapter
     * checks for that before building anything.
     */
    public ArrayList<EmojiGroupDAO> emojiGroupList;
    /**
     * Shared by the color chooser and the size chooser. Each opening replaces both its adapter and
     * its item listener, so only the list shown last responds to taps.
     */
    public ListView chooseColorAndText;
    /**
     * topicTitle and topicId come from the intent, and topicDescription is a snapshot of the
     * editor taken when the post button is tapped. quoteId and postId are set only when their
     * extras are present.
     */
    public String topicTitle, topicDescription, quoteId, postId, topicId,
            textStyle;
    public BroadcastReceiver broadcastReceiver;
    public HorizontalListView hListviewHeart;
    public Handler mHandler = new Handler();
    /**
     * True while any bottom panel is open: emoji, more or text style, not only emoji.
     * onBackPressed reads it to decide whether back closes the panel or the screen.
     */
    public boolean isEmojiShowing = false, isPostClicked = false;
    /**
     * Acts as the submit button. A tap disables it, and it is enabled again on no network, on
     * request error, on a failed status or on a parse exception. On success the activity finishes
     * instead.
     */
    public TextView postTextview;
    public AccessTokenManager mAccessTokenManager;
    /**
     * Grid positions for the more panel, numbered 0 to 8 to match the order of gridImageItemList
     * and gridTextItemList.
     */
    private int QUOTE = 0, IMG = 1, IMGL = 2, IMGR = 3, URL = 4, YOUTUBE = 5,
            INSTAGRAM = 6, TWITTER = 7, FB_VIDEO = 8;

    /**
     * The order of steps matters. The grid lists and the emoji request are started before initUI,
     * and the emoji result handler only fills lists. Every listener and visibility call below uses
     * views that initUI looks up, so those calls must come after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_forum_activity);

        sPref = SharedPrefManager.getInstance(ReplyTopicActivity.this);
        mAccessTokenManager = AccessTokenManager
                .getINSTANCE(ReplyTopicActivity.this);
        // Builds the more-panel lists up front, so they are ready when OnClickMoreIcon later
        // creates its adapter.
        prepareListForGrid();
        // Emoji groups are requested once per screen. If the network is down, a toast is shown and
        // nothing here asks again, so the emoji panel stays empty until the screen is reopened.
        sendToServiceEmoji();
        initUI();
        emojiIcon.setOnClickListener(new OnClickEmojiIcon());
        moreIcon.setOnClickListener(new OnClickMoreIcon());
        textStyleIcon.setOnClickListener(new OnClickTextStyleIcon());
        // The keyboard is raised on the detail field at once, so the user can start typing the
        // reply straight away.
        DeviceUtil.showSoftKeyboard(ReplyTopicActivity.this,
                forumDetailEdittext);

        // Both extras may be null if the caller left them out. They are passed unchanged into the
        // request values and the web view extras.
        Intent intent = getIntent();
        topicTitle = intent.getStringExtra("title");
        topicId = intent.getStringExtra("topic_id");

        // Start state: the keyboard area is visible, and the bottom panel, the divider line and
        // the style row are hidden.
        keyboardLayout.setVisibility(View.VISIBLE);
        fakeLine.setVisibility(View.GONE);
        gridviewLayout.setVisibility(View.GONE);
        textStyleLayout.setVisibility(View.GONE);
        // Tapping outside the editor puts focus back on it, raises the keyboard and closes the
        // panel. The flag is cleared so that the next back press leaves the screen.
        outsideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                forumDetailEdittext.requestFocus();
                DeviceUtil.showSoftKeyboard(ReplyTopicActivity.this,
                        forumDetailEdittext);
                keyboardLayout.setVisibility(View.VISIBLE);
                gridviewLayout.setVisibility(View.GONE);
                isEmojiShowing = false;
            }
        });
        // A reply has no title of its own, so the topic row and the title field are hidden. The
        // hint and the button label are set the same way for both add and edit mode.
        forumTopicLayout.setVisibility(View.GONE);
        forumTitleEdittext.setVisibility(View.GONE);
        forumDetailEdittext.setHint("รายละเอียดการตอบกลับ");
        postTextview.setText("ตอบกลับ");
        postTextview.setEnabled(true);
        // Touching the editor closes any open panel 250 ms later and clears the flag at once.
        // Returning false lets the EditText still handle the touch, so the cursor moves and the
        // keyboard comes up as usual.
        forumDetailEdittext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridviewLayout.setVisibility(View.GONE);
                    }
                }, 250);
                isEmojiShowing = false;
                return false;
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // A tap on the panel container's background only hides the soft keyboard. The panel itself
        // stays open.
        gridviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeviceUtil.hideSoftKeyboard(ReplyTopicActivity.this);
            }
        });
        // The editor is still empty at this point, so the quote tag becomes its first line. For
        // example, quote_id 123 gives "[quote]123[/quote]" followed by a newline, and typing
        // continues below it.
        if (intent.getStringExtra("quote_id") != null) {
            quoteId = intent.getStringExtra("quote_id");
            forumDetailEdittext.append("[quote]" + quoteId + "[/quote]\n");
        }

        // Edit mode. The existing comment text (post_text) is appended after any quote prefill,
        // and the post button is wired to the update request instead of the add request.
        if (intent.getStringExtra("post_id") != null) {
            mStatManager.sendStatScrennName("Edit_Comment");
            postId = intent.getStringExtra("post_id");
            forumDetailEdittext.append(intent.getStringExtra("post_text"));

            // The button is disabled before the request is sent, so a second tap cannot submit
            // twice. The text is read at tap time, not when the screen opened.
            postTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    postTextview.setEnabled(false);
                    topicDescription = forumDetailEdittext.getText().toString();
                    sendToServiceEditComment();
                }
            });
        } else {
            // Add mode, taken whenever there is no post_id extra. It records a different screen
            // name and sends add_comment with the topic id.
            mStatManager.sendStatScrennName("Add_Comment");
            postTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    postTextview.setEnabled(false);
                    topicDescription = forumDetailEdittext.getText().toString();
                    sendToServicePostComment();
                }
            });
        }
    }

    /**
     * Looks up every view this screen uses. It must run after setContentView and before any
     * listener or visibility change touches these fields.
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
        forumTopicLayout = (LinearLayout) findViewById(R.id.forum_topic_layout);
        iconBold = (ImageView) findViewById(R.id.icon_bold);
        iconItalic = (ImageView) findViewById(R.id.icon_italic);
        iconUnderline = (ImageView) findViewById(R.id.icon_underline);
        iconSpoil = (ImageView) findViewById(R.id.icon_spoil);
        chooseColorAndText = (ListView) findViewById(R.id.choose_color_and_text);
        postTextview = (TextView) findViewById(R.id.post_textview);
        outsideLayout = (LinearLayout) findViewById(R.id.outside_layout);
        hListviewHeart = (HorizontalListView) findViewById(R.id.hListView);
    }

    // Closes the bottom panel and brings the soft keyboard back to the editor.
    private void hideSoftKeyboard() {
        gridviewLayout.setVisibility(View.GONE);
        // The panel hides at once, and the keyboard is asked for only 250 ms later. Every tag,
        // color or size insertion calls this, so the user is back typing with the cursor left by
        // the insertion.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.showSoftKeyboard(ReplyTopicActivity.this,
                        forumDetailEdittext);
            }
        }, 250);
        isEmojiShowing = false;
    }

    /**
     * Both lists get nine entries in matching order. Index i in each list corresponds to the index
     * constant with value i, from QUOTE (0) to FB_VIDEO (8).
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
     * With no network it shows a toast, enables the button again and returns without sending.
     * Otherwise it sends post_id, the topic title and the new text with action update_comment, to
     * the same URL the add request uses. The reply comes back under APICODE_EDIT_COMMENT.
     */
    private void sendToServiceEditComment() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            postTextview.setEnabled(true);
            return;
        } else {
            ContentValues values = new ContentValues();
            values.put(PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            values.put(PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());
            values.put(PARAMS.ACTION, "update_comment");
            values.put(PARAMS.POST_ID, postId);
            values.put(PARAMS.TITLE, topicTitle);
            values.put(PARAMS.TEXT, topicDescription);
            APIRequestTask task = new APIRequestTask(
                    APICODE_EDIT_COMMENT, getApplicationContext(), this,
                    Link.URL_ADDCOMMENT, values, false);
            task.execute();
        }
    }

    /**
     * Same network check and button reset as the edit path. The values carry topic_id and ref_id
     * instead of post_id, and the action is add_comment. The reply comes back under
     * APICODE_ADDCOMMENT.
     */
    private void sendToServicePostComment() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(
                            R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            postTextview.setEnabled(true);
            return;
        } else {
            ContentValues values = new ContentValues();
            values.put(PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            values.put(PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());
            values.put(PARAMS.ACTION, "add_comment");
            values.put(PARAMS.TOPIC_ID, topicId);
            // ref_id is taken from the intent when present, and "0" is sent when the extra is
            // missing.
            if (getIntent().getStringExtra("ref_id") != null) {
                values.put(PARAMS.REF_ID, getIntent().getStringExtra("ref_id"));
            } else {
                values.put(PARAMS.REF_ID, "0");
            }
            values.put(PARAMS.TITLE, topicTitle);
            values.put(PARAMS.TEXT, topicDescription);
            APIRequestTask task = new APIRequestTask(
                    APICODE_ADDCOMMENT, getApplicationContext(), this,
                    Link.URL_ADDCOMMENT, values, false);
            task.execute();
        }
    }

    /**
     * Only the access token is sent. The reply comes back under APICODE_EMOJI, and
     * onAPIRequestResult turns it into emojiGroupList.
     */
    private void sendToServiceEmoji() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources()
                            .getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            ContentValues values = new ContentValues();
            values.put(PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            APIRequestTask task = new APIRequestTask(
                    APICODE_EMOJI, this, this, Link.URL_EMOJI, values, false);
            task.execute();
        }
    }

    @Override
    public void onAPIRequestStart(int apirequestCode) {
    }

    /**
     * Runs for any request code, so an emoji request error also enables the post button again.
     * That has no effect unless the button was disabled.
     */
    @Override
    public void onAPIRequestError(int errorStatusCode) {
        postTextview.setEnabled(true);
    }

    /**
     * Called each time the emoji panel opens, but the adapter null check lets it build only once.
     * If the groups have not arrived yet, it does nothing, and a later opening tries again. For
     * example, a first tap before the reply shows an empty grid, and the next tap after the reply
     * fills it.
     */
    private void setHorizontalListViewAdapter() {
        // nothing to show until the server has given at least one emoji group
        if (horizontalAdapter == null && emojiGroupList != null && !emojiGroupList.isEmpty()) {
            horizontalAdapter = new HorizontalAdapter(this, emojiGroupList);
            hListviewHeart.setAdapter(horizontalAdapter);
            // The first group's emojis fill the grid by default, until a group in the horizontal
            // strip is tapped.
            emojiIconList = emojiGroupList.get(0).getEmojiList();
            EmojiAdapter emojiAdapter = new EmojiAdapter(getApplicationContext(),
                    emojiIconList);
            emojiGridview.setAdapter(emojiAdapter);
            emojiGridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    // The emoji text is inserted with a space on each side at the selection start.
                    // Any selected text is kept, not replaced. For example, emoji text T at cursor
                    // 4 of "abcdefgh" gives "abcd T efgh".
                    int index = forumDetailEdittext.getSelectionStart();
                    String text = " "
                            + emojiIconList.get(position).getText()
                            + " ";
                    forumDetailEdittext.getText().insert(index, text);
                }
            });

            // Tapping group n switches the grid to group n's emojis. The field emojiIconList is
            // updated too, because the emoji click handlers read that field rather than a copy.
            hListviewHeart.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    emojiIconList = emojiGroupList.get(position)
                            .getEmojiList();
                    EmojiAdapter newAdapter = new EmojiAdapter(
                            getApplicationContext(), emojiIconList);
                    emojiGridview.setAdapter(newAdapter);
                    emojiGridview
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int position, long arg3) {
                                    int index = forumDetailEdittext
                                            .getSelectionStart();
                                    String text = " "
                                            + emojiIconList.get(position)
                                                    .getText() + " ";
                                    forumDetailEdittext.getText().insert(index,
                                            text);
                                }
                            });
                }
            });
        }
    }

    /**
     * Splits the reply by request code. Any exception lands in the catch, which enables the post
     * button again: a null response, a missing key such as STATUS or MESSAGE, or a value of the
     * wrong type. An emoji parse that fails partway leaves emojiGroupList holding only the groups
     * read before the failure.
     */
    @Override
    public void onAPIRequestResult(int apicode, JSONObject responseObject) {
        try {
            if (apicode == APICODE_EMOJI) {
                if (responseObject.getInt(JSON_KEY.STATUS) == 1) {
                    JSONArray dataEmojiList = responseObject
                            .getJSONArray(JSON_KEY.DATA);
                    if (dataEmojiList != null) {
                        // Each group needs an integer group id, a title, an image and a DATA
                        // array. Each entry in that array needs TEXT and IMG. A missing key throws
                        // and stops the whole parse.
                        emojiGroupList = new ArrayList<EmojiGroupDAO>();
                        for (int i = 0; i < dataEmojiList.length(); i++) {
                            EmojiGroupDAO dao = new EmojiGroupDAO();
                            JSONObject dataObject = dataEmojiList
                                    .getJSONObject(i);
                            dao.setGroupId(dataObject.getInt(PARAMS.GROUP_ID));
                            dao.setGroupTitle(dataObject
                                    .getString(PARAMS.GROUP_TITLE));
                            dao.setGroupImg(dataObject
                                    .getString(PARAMS.GROUP_IMG));
                            emojiList = new ArrayList<EmojiDAO>();
                            JSONArray emojiIconAry = dataObject
                                    .getJSONArray(JSON_KEY.DATA);
                            for (int j = 0; j < emojiIconAry.length(); j++) {
                                EmojiDAO img = new EmojiDAO();
                                JSONObject imgObject = emojiIconAry
                                        .getJSONObject(j);
                                // An emoji entry is added only when its JSON object is present.
                                // The group's list is attached after all its entries are read.
                                if (imgObject != null) {
                                    img.setText(imgObject
                                            .getString(PARAMS.TEXT));
                                    img.setImg(imgObject.getString(PARAMS.IMG));

                                    emojiList.add(img);
                                }
                            }
                            dao.setEmojiList(emojiList);
                            emojiGroupList.add(dao);
                        }
                    }
                } else {
                    // A status other than 1 asks the token manager for a new token.
                    // onRequestAccessTokenDone does nothing, so the emoji request is not sent
                    // again afterwards.
                    mAccessTokenManager.requestAccessTokenWithCallbacks(
                            apicode, this);
                }
            } else if (apicode == APICODE_ADDCOMMENT) {
                // Success path: the server's message is shown, the topic web view is opened, and
                // this screen finishes so that back does not return to the editor.
                if (responseObject.getInt(JSON_KEY.STATUS) == 1) {
                    Toast.makeText(this,
                            "" + responseObject.get(JSON_KEY.MESSAGE),
                            Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(ReplyTopicActivity.this,
                            WebViewActivity.class);
                    // CLEAR_TOP and NEW_TASK are set only on the add path. The edit path starts
                    // the web view with no flags.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title", getIntent().getStringExtra("title"));
                    i.putExtra("topic_id",
                            getIntent().getStringExtra("topic_id"));
                    i.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
                    // The stored web view link is joined with the query as-is, so it must already
                    // end where a parameter can start. For a link L and topic 42, the URL is L +
                    // "topicId=42&access_token=…&user_access_token=…&last_comment=1".
                    i.putExtra(
                            "ionicUrl",
                            SharedPrefManager
                                    .getInstance(ReplyTopicActivity.this)
                                    .getWebviewLink()
                                    + "topicId="
                                    + getIntent().getStringExtra("topic_id")
                                    + "&access_token="
                                    + sPref.getAccessToken()
                                    + "&user_access_token="
                                    + sPref.getUserAccessToken()
                                    + "&last_comment=1");
                    startActivity(i);
                    ReplyTopicActivity.this.finish();
                } else {
                    // On failure the button is enabled first, then a token refresh is requested,
                    // then the message is shown. If MESSAGE is missing, get throws after the
                    // refresh request, and the catch enables the button again.
                    postTextview.setEnabled(true);
                    mAccessTokenManager.requestAccessTokenWithCallbacks(
                            apicode, this);
                    // A duration of 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(this, "" + responseObject.get(JSON_KEY.MESSAGE), 0).show();
                }
            } else if (apicode == APICODE_EDIT_COMMENT) {
                // Edit success opens the same web view, but the last_comment flag is replaced by
                // offset from the comment_offset extra. If that extra is missing, Java string
                // joining puts the text null into the URL.
                if (responseObject.getInt(JSON_KEY.STATUS) == 1) {
                    Toast.makeText(this, "" + responseObject.get(JSON_KEY.MESSAGE), 0).show();
                    Intent i = new Intent(ReplyTopicActivity.this,
                            WebViewActivity.class);
                    i.putExtra("title", getIntent().getStringExtra("title"));
                    i.putExtra("topic_id",
                            getIntent().getStringExtra("topic_id"));
                    i.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
                    i.putExtra(
                            "ionicUrl",
                            SharedPrefManager
                                    .getInstance(ReplyTopicActivity.this)
                                    .getWebviewLink()
                                    + "topicId="
                                    + getIntent().getStringExtra("topic_id")
                                    + "&access_token="
                                    + sPref.getAccessToken()
                                    + "&user_access_token="
                                    + sPref.getUserAccessToken()
                                    + "&offset="
                                    + getIntent().getStringExtra(
                                            "comment_offset"));
                    startActivity(i);
                    ReplyTopicActivity.this.finish();
                } else {
                    postTextview.setEnabled(true);
                    mAccessTokenManager.requestAccessTokenWithCallbacks(
                            apicode, this);
                    Toast.makeText(this, "" + responseObject.get(JSON_KEY.MESSAGE), 0).show();
                }
            }
        } catch (Exception ex) {
            postTextview.setEnabled(true);
        }
    }

    /**
     * Empty, so nothing is replayed after a token refresh. The user has to tap the now re-enabled
     * post button again.
     */
    @Override
    public void onRequestAccessTokenDone(int apicode) {
    }

    /**
     * Opens the emoji panel. The constructor is private, but the enclosing activity can still
     * create the class in onCreate.
     */
    public class OnClickEmojiIcon implements OnClickListener {
        private OnClickEmojiIcon() {
        }

        @Override
        public void onClick(View arg0) {
            // The keyboard is hidden and the flag set at once. The panel views change only in the
            // task 100 ms later, and the flag is set again there.
            DeviceUtil.hideSoftKeyboard(ReplyTopicActivity.this);
            isEmojiShowing = true;
            fakeLine.setVisibility(View.INVISIBLE);
            // The emoji grid and the group strip are shown, and the more grid, the style row and
            // the color/size list are hidden. The divider goes from INVISIBLE before the delay to
            // VISIBLE after it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textColorLayout.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textStyleLayout.setVisibility(View.GONE);
                    moreGridview.setVisibility(View.GONE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    chooseIconLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.VISIBLE);
                    fakeLine.setVisibility(View.VISIBLE);
                    // Six columns for emoji, against three for the more grid.
                    emojiGridview.setNumColumns(6);
                    isEmojiShowing = true;

                    // Builds the group strip and the emoji grid adapters, but only on the first
                    // opening after the emoji data has arrived.
                    setHorizontalListViewAdapter();
                }
            }, 100);
        }
    }

    /**
     * Opens the block-tag grid. Each opening creates a new GridMoreAdapter and a new item listener
     * from the lists prepared in onCreate.
     */
    public class OnClickMoreIcon implements OnClickListener {
        private OnClickMoreIcon() {
        }

        @Override
        public void onClick(View arg0) {
            DeviceUtil.hideSoftKeyboard(ReplyTopicActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textColorLayout.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textStyleLayout.setVisibility(View.GONE);
                    moreGridview.setVisibility(View.VISIBLE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.GONE);
                    chooseIconLayout.setVisibility(View.GONE);
                    fakeLine.setVisibility(View.INVISIBLE);
                    moreGridview.setNumColumns(3);
                    isEmojiShowing = true;

                    moreGridview.setAdapter(new GridMoreAdapter(
                            getApplicationContext(), gridImageItemList,
                            gridTextItemList));
                    moreGridview
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int position, long arg3) {

                                    // Picks the full pair and its two halves by grid position. A
                                    // position that matches no constant leaves all three empty, so
                                    // the insertion below adds nothing and the cursor stays where
                                    // it was.
                                    String text = "", startTag = "", endTag = "";
                                    if (position == QUOTE) {
                                        text = " [quote][/quote] ";
                                        startTag = " [quote]";
                                        endTag = "[/quote] ";
                                    } else if (position == IMG) {
                                        text = " [img][/img] ";
                                        startTag = " [img]";
                                        endTag = "[/img] ";
                                    } else if (position == IMGL) {
                                        text = " [imgl][/imgl] ";
                                        startTag = " [imgl]";
                                        endTag = "[/imgl] ";
                                    } else if (position == IMGR) {
                                        text = " [imgr][/imgr] ";
                                        startTag = " [imgr]";
                                        endTag = "[/imgr] ";
                                    } else if (position == URL) {
                                        text = " [url][/url] ";
                                        startTag = " [url]";
                                        endTag = "[/url] ";
                                    } else if (position == YOUTUBE) {
                                        text = " [youtube][/youtube] ";
                                        startTag = " [youtube]";
                                        endTag = "[/youtube] ";
                                    } else if (position == INSTAGRAM) {
                                        text = " [instagram][/instagram] ";
                                        startTag = " [instagram]";
                                        endTag = "[/instagram] ";
                                    } else if (position == TWITTER) {
                                        text = " [twitter][/twitter] ";
                                        startTag = " [twitter]";
                                        endTag = "[/twitter] ";
                                    } else if (position == FB_VIDEO) {
                                        text = " [fb-video][/fb-video] ";
                                        startTag = " [fb-video]";
                                        endTag = "[/fb-video] ";
                                    }

                                    // With no selection, the pair is inserted and the cursor is
                                    // placed after the start tag. For example, URL at cursor 5
                                    // inserts " [url][/url] ", and " [url]" is 6 long, so the
                                    // cursor lands at 11, between the tags.
                                    int select_start = forumDetailEdittext
                                            .getSelectionStart();
                                    int select_end = forumDetailEdittext
                                            .getSelectionEnd();

                                    if (select_start == select_end) {
                                        forumDetailEdittext.getText().insert(
                                                select_start, text);
                                        forumDetailEdittext
                                                .setSelection(select_start
                                                        + startTag.length());
                                    } else {
                                        String quoteText = forumDetailEdittext
                                                .getText()
                                                .toString()
                                                .substring(select_start,
                                                        select_end);
                                        // When text is selected, it is wrapped. The end tag's
                                        // position is shifted by the start tag's length, because
                                        // the first insert moved the text. For "see this" with
                                        // 4..8 selected and Img chosen, " [img]" goes in at 4 and
                                        // "[/img] " at 8+6=14, giving "see  [img]this[/img] ".
                                        forumDetailEdittext.getText().insert(
                                                select_start, startTag);
                                        forumDetailEdittext
                                                .getText()
                                                .insert(select_end
                                                        + startTag.length(),
                                                        endTag);
                                    }
                                    // Closes the panel, clears the flag and brings the keyboard
                                    // back after 250 ms.
                                    hideSoftKeyboard();
                                }
                            });
                }
            }, 100);
        }
    }

    /**
     * Opens the style row. Each opening registers every style listener again, and shows the color
     * row while hiding the list, so the chooser always starts collapsed.
     */
    public class OnClickTextStyleIcon implements OnClickListener {
        private OnClickTextStyleIcon() {
        }

        @Override
        public void onClick(View arg0) {
            DeviceUtil.hideSoftKeyboard(ReplyTopicActivity.this);
            isEmojiShowing = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textStyleLayout.setVisibility(View.VISIBLE);
                    moreGridview.setVisibility(View.GONE);
                    gridviewLayout.setVisibility(View.VISIBLE);
                    emojiGridview.setVisibility(View.GONE);
                    chooseIconLayout.setVisibility(View.GONE);
                    fakeLine.setVisibility(View.VISIBLE);
                    chooseColorAndText.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.VISIBLE);

                    // Bold uses the same wrap-or-insert rule. For "hello world" with 6..11
                    // selected, "[b]" goes in at 6 and "[/b]" at 11+3=14, giving "hello
                    // [b]world[/b]". With an empty selection at 5, "[b][/b]" is inserted and the
                    // cursor moves to 8.
                    iconBold.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            int select_start = forumDetailEdittext
                                    .getSelectionStart();
                            int select_end = forumDetailEdittext
                                    .getSelectionEnd();
                            if (select_start == select_end) {
                                forumDetailEdittext.getText().insert(
                                        select_start, "[b][/b]");
                                forumDetailEdittext.setSelection(select_start
                                        + "[b]".length());
                            } else {
                                String quoteText = forumDetailEdittext
                                        .getText()
                                        .toString()
                                        .substring(select_start, select_end);
                                forumDetailEdittext.getText().insert(
                                        select_start, "[b]");
                                forumDetailEdittext.getText().insert(
                                        select_end + "[b]".length(), "[/b]");
                            }
                            hideSoftKeyboard();
                        }
                    });
                    // Same rule as bold, with the [i] pair and a shift of 3.
                    iconItalic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            int select_start = forumDetailEdittext
                                    .getSelectionStart();
                            int select_end = forumDetailEdittext
                                    .getSelectionEnd();
                            if (select_start == select_end) {
                                forumDetailEdittext.getText().insert(
                                        select_start, "[i][/i]");
                                forumDetailEdittext.setSelection(select_start
                                        + "[i]".length());
                            } else {
                                String quoteText = forumDetailEdittext
                                        .getText()
                                        .toString()
                                        .substring(select_start, select_end);
                                forumDetailEdittext.getText().insert(
                                        select_start, "[i]");
                                forumDetailEdittext.getText().insert(
                                        select_end + "[i]".length(), "[/i]");
                            }
                            hideSoftKeyboard();
                        }
                    });
                    // Same rule as bold, with the [u] pair and a shift of 3.
                    iconUnderline.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            int select_start = forumDetailEdittext
                                    .getSelectionStart();
                            int select_end = forumDetailEdittext
                                    .getSelectionEnd();
                            if (select_start == select_end) {
                                forumDetailEdittext.getText().insert(
                                        select_start, "[u][/u]");
                                forumDetailEdittext.setSelection(select_start
                                        + "[u]".length());
                            } else {
                                String quoteText = forumDetailEdittext
                                        .getText()
                                        .toString()
                                        .substring(select_start, select_end);
                                forumDetailEdittext.getText().insert(
                                        select_start, "[u]");
                                forumDetailEdittext.getText().insert(
                                        select_end + "[u]".length(), "[/u]");
                            }
                            hideSoftKeyboard();
                        }
                    });
                    // Same rule, with the longer [spoil] pair. The start tag is 7 long, so an
                    // empty insertion at 0 leaves the cursor at 7 and a wrap puts the end tag at
                    // select_end + 7.
                    iconSpoil.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            int select_start = forumDetailEdittext
                                    .getSelectionStart();
                            int select_end = forumDetailEdittext
                                    .getSelectionEnd();
                            if (select_start == select_end) {
                                forumDetailEdittext.getText().insert(
                                        select_start, "[spoil][/spoil]");
                                forumDetailEdittext.setSelection(select_start
                                        + "[spoil]".length());
                            } else {
                                String quoteText = forumDetailEdittext
                                        .getText()
                                        .toString()
                                        .substring(select_start, select_end);
                                forumDetailEdittext.getText().insert(
                                        select_start, "[spoil]");
                                forumDetailEdittext.getText().insert(
                                        select_end + "[spoil]".length(),
                                        "[/spoil]");
                            }
                            hideSoftKeyboard();
                        }
                    });

                    // Swaps the color row for the list, and builds a new 14-entry list and adapter
                    // on each tap. The "color" argument tells the adapter which kind of list it
                    // shows.
                    textColorLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            textColorLayout.setVisibility(View.GONE);
                            chooseColorAndText.setVisibility(View.VISIBLE);

                            // Entry order must match the position branches below: entry 0 maps to
                            // darkred and entry 13 to black.
                            ArrayList<String> textColorList = new ArrayList<String>();
                            textColorList.add("สีแดงเข้ม");
                            textColorList.add("สีแดง");
                            textColorList.add("สีน้ำตาล");
                            textColorList.add("สีส้ม");
                            textColorList.add("สีเหลือง");
                            textColorList.add("สีเขียว");
                            textColorList.add("สีมะกอก");
                            textColorList.add("สีฟ้า");
                            textColorList.add("สีน้ำเงิน");
                            textColorList.add("สีน้ำเงินเข้ม");
                            textColorList.add("สีคราม");
                            textColorList.add("สีม่วง");
                            textColorList.add("สีขาว");
                            textColorList.add("สีดำ");

                            TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(
                                    getApplicationContext(), textColorList,
                                    "color");
                            chooseColorAndText.setAdapter(adapter);
                            chooseColorAndText
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> arg0,
                                                View arg1, int position,
                                                long arg3) {
                                            // clickable is set only by a matched position. The
                                            // edit step below runs only when one of the branches
                                            // set a tag.
                                            String text = "", tag = "", endTag = "";
                                            boolean clickable = false;
                                            if (position == 0) {
                                                clickable = true;
                                                text = "[color=darkred][/color]";
                                                tag = "[color=darkred]";
                                                endTag = "[/color]";

                                            } else if (position == 1) {
                                                clickable = true;
                                                text = "[color=red][/color]";
                                                tag = "[color=red]";
                                                endTag = "[/color]";

                                            } else if (position == 2) {
                                                clickable = true;
                                                text = "[color=brown][/color]";
                                                tag = "[color=brown]";
                                                endTag = "[/color]";

                                            } else if (position == 3) {
                                                clickable = true;
                                                text = "[color=orange][/color]";
                                                tag = "[color=orange]";
                                                endTag = "[/color]";

                                            } else if (position == 4) {
                                                clickable = true;
                                                text = "[color=yellow][/color]";
                                                tag = "[color=yellow]";
                                                endTag = "[/color]";

                                            } else if (position == 5) {
                                                clickable = true;
                                                text = "[color=green][/color]";
                                                tag = "[color=green]";
                                                endTag = "[/color]";

                                            } else if (position == 6) {
                                                clickable = true;
                                                text = "[color=olive][/color]";
                                                tag = "[color=olive]";
                                                endTag = "[/color]";

                                            } else if (position == 7) {
                                                clickable = true;
                                                text = "[color=cyan][/color]";
                                                tag = "[color=cyan]";
                                                endTag = "[/color]";

                                            } else if (position == 8) {
                                                clickable = true;
                                                text = "[color=blue][/color]";
                                                tag = "[color=blue]";
                                                endTag = "[/color]";

                                            } else if (position == 9) {
                                                clickable = true;
                                                text = "[color=darkblue][/color]";
                                                tag = "[color=darkblue]";
                                                endTag = "[/color]";

                                            } else if (position == 10) {
                                                clickable = true;
                                                text = "[color=indigo][/color]";
                                                tag = "[color=indigo]";
                                                endTag = "[/color]";

                                            } else if (position == 11) {
                                                clickable = true;
                                                text = "[color=violet][/color]";
                                                tag = "[color=violet]";
                                                endTag = "[/color]";

                                            } else if (position == 12) {
                                                clickable = true;
                                                text = "[color=white][/color]";
                                                tag = "[color=white]";
                                                endTag = "[/color]";

                                            } else if (position == 13) {
                                                clickable = true;
                                                text = "[color=black][/color]";
                                                tag = "[color=black]";
                                                endTag = "[/color]";

                                            } else {
                                                // Any other position edits nothing. It hides the
                                                // list and shows the color row again.
                                                textColorLayout
                                                        .setVisibility(View.VISIBLE);
                                                chooseColorAndText
                                                        .setVisibility(View.GONE);

                                            }
                                            // Same wrap-or-insert rule, using the color tag's
                                            // length. For "abc" with 0..3 selected and red chosen,
                                            // "[color=red]" (11 long) goes in at 0 and "[/color]"
                                            // at 3+11=14, giving "[color=red]abc[/color]".
                                            if (clickable) {
                                                int select_start = forumDetailEdittext
                                                        .getSelectionStart();
                                                int select_end = forumDetailEdittext
                                                        .getSelectionEnd();
                                                if (select_start == select_end) {
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_start,
                                                                    text);
                                                    forumDetailEdittext
                                                            .setSelection(select_start
                                                                    + tag.length());
                                                } else {
                                                    String quoteText = forumDetailEdittext
                                                            .getText()
                                                            .toString()
                                                            .substring(
                                                                    select_start,
                                                                    select_end);
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_start,
                                                                    tag);
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_end
                                                                    + tag.length(),
                                                                    endTag);
                                                }
                                                // The container hides while the list inside it stays
                                                // visible. The next style-panel opening hides the
                                                // list and shows the color row again.
                                                hideSoftKeyboard();
                                            }
                                        }
                                    });
                        }
                    });
                    // Uses the same list view as the color chooser, with five size entries and the
                    // "textsize" adapter kind. It replaces the color listener until the color row
                    // is tapped again.
                    textSizeLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            textColorLayout.setVisibility(View.GONE);
                            chooseColorAndText.setVisibility(View.VISIBLE);

                            ArrayList<String> textSizeList = new ArrayList<String>();
                            textSizeList.add("เล็กมาก");
                            textSizeList.add("เล็ก");
                            textSizeList.add("ปกติ");
                            textSizeList.add("ใหญ่");
                            textSizeList.add("ใหญ่มาก");

                            TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(
                                    getApplicationContext(), textSizeList,
                                    "textsize");
                            chooseColorAndText.setAdapter(adapter);
                            chooseColorAndText
                                    .setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> arg0,
                                                View arg1, int position,
                                                long arg3) {
                                            String text = "", tag = "", endTag = "";
                                            boolean clickable = false;
                                            // Positions 0 to 4 map to sizes 7, 9, 14, 18 and 24.
                                            // For example, position 2 with an empty selection at
                                            // 10 inserts "[size=14][/size]" and moves the cursor
                                            // to 10+9=19.
                                            if (position == 0) {
                                                clickable = true;
                                                text = "[size=7][/size]";
                                                tag = "[size=7]";
                                                endTag = "[/size]";

                                            } else if (position == 1) {
                                                clickable = true;
                                                text = "[size=9][/size]";
                                                tag = "[size=9]";
                                                endTag = "[/size]";

                                            } else if (position == 2) {
                                                clickable = true;
                                                text = "[size=14][/size]";
                                                tag = "[size=14]";
                                                endTag = "[/size]";

                                            } else if (position == 3) {
                                                clickable = true;
                                                text = "[size=18][/size]";
                                                tag = "[size=18]";
                                                endTag = "[/size]";

                                            } else if (position == 4) {
                                                clickable = true;
                                                text = "[size=24][/size]";
                                                tag = "[size=24]";
                                                endTag = "[/size]";

                                            } else {
                                                // Same fallback as the color chooser: no edit, and
                                                // the row is restored.
                                                textColorLayout
                                                        .setVisibility(View.VISIBLE);
                                                chooseColorAndText
                                                        .setVisibility(View.GONE);
                                            }

                                            if (clickable) {
                                                int select_start = forumDetailEdittext
                                                        .getSelectionStart();
                                                int select_end = forumDetailEdittext
                                                        .getSelectionEnd();
                                                if (select_start == select_end) {
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_start,
                                                                    text);
                                                    forumDetailEdittext
                                                            .setSelection(select_start
                                                                    + tag.length());
                                                } else {
                                                    String quoteText = forumDetailEdittext
                                                            .getText()
                                                            .toString()
                                                            .substring(
                                                                    select_start,
                                                                    select_end);
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_start,
                                                                    tag);
                                                    forumDetailEdittext
                                                            .getText()
                                                            .insert(select_end
                                                                    + tag.length(),
                                                                    endTag);
                                                }
                                                // Size insertions close the panel and bring the
                                                // keyboard back, the same way color insertions do.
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
     * While any panel is open, the first back press only hides the container and clears the flag.
     * The next press runs the normal back action and leaves the screen without posting.
     */
    @Override
    public void onBackPressed() {
        if (!isEmojiShowing) {
            super.onBackPressed();
        } else {
            isEmojiShowing = false;
            gridviewLayout.setVisibility(View.GONE);
        }
    }
}
