/*
 * Hosts the main screen: a toolbar whose navigation icon opens a left drawer, a drawer list built
 * from the tab titles plus five extra rows, and a MainViewPager fragment added under a fixed tag.
 * onCreate either adds the pager at once when a token is stored, or asks AccessTokenManager for a
 * token first. In that case the pager is added in onRequestAccessTokenDone, reached on success and
 * also from onAPIRequestError. Drawer taps are mapped by adapter position to a tab switch, a Play
 * Store or email dialog, or a logout request. The logout's answer clears the login and broadcasts
 * KEY_IS_LOGIN, which the registered receiver turns into a drawer redraw.
 */
package tortetia.devtab.com.tortetia.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.MyAdapter;
import tortetia.devtab.com.tortetia.fragment.MainViewPager;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

public class MainActivity extends BaseActivity implements APIRequestTask.APIRequestCallbacks,
        AccessTokenManager.AccessTokenListener {

    /**
     * Action of the broadcast sent after a logout and listened for in setupBroadcastReceiver; it
     * is public and not final, so any other code reads the same value.
     */
    public static String KEY_IS_LOGIN = "tortetia.devtab.com.tortetia.KEY_IS_LOGIN";

    /**
     * Publisher name put into the Play Store search link built in
     * showIntentToOurAppInPlayStoreDialog.
     */
    private static final String DEVELOPER_NAME = "Tortetia";
    /**
     * Used both in the contact dialog's message and as the mailto target of intentToEmail.
     */
    private static final String CONTACT_EMAIL = "contact@tortetia.example";

    // drawer rows (MyAdapter): 0 header, 1..8 the tabs, 9 the line, 10..14 the items below, 15 the version
    private static final int POSITION_HEADER = 0;
    /**
     * Row 9 separates the tabs from the extra items and does nothing when tapped; rows 1 to 8 map
     * to tab index position - 1, so row 3 opens tab 2.
     */
    private static final int POSITION_LINE = 9;
    /**
     * The five extra rows follow the line in the order their titles are appended in setupDrawer,
     * so these constants and that order must change together.
     */
    private static final int POSITION_RATE_APP = 10;
    private static final int POSITION_OUR_APPS = 11;
    private static final int POSITION_CONTACT = 12;
    private static final int POSITION_REMOVE_ADS = 13;
    private static final int POSITION_LOGOUT = 14;

    /**
     * Kept so the navigation listener can open the drawer and a tab choice can close it.
     */
    private DrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    /**
     * Used by the broadcast receiver and by the logout answer to redraw the drawer, the header in
     * particular.
     */
    private MyAdapter mAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must use this same
     * instance.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The toolbar becomes the action bar, so the search item from onCreateOptionsMenu shows in
        // it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The icon and click listener stand in for a drawer toggle: tapping the icon opens the
        // drawer from the start edge.
        toolbar.setNavigationIcon(R.drawable.main_placeholder_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Drawer and receiver exist before the pager does, which is why setViewPagerIndex has to
        // cope with a missing fragment.
        setupDrawer();
        setupBroadcastReceiver();

        // also after a rotation that came before the first token's answer
        if (getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN) == null) {
            // An empty or null stored token takes the token route; the activity is its own
            // listener, so success and failure both end with the pager added.
            if (TextUtils.isEmpty(sPref.getAccessToken())) {
                // several tabs do not reload after a token refresh: get the token before adding them
                AccessTokenManager.getINSTANCE(this).requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_ACCESS_TOKEN, this);
            } else {
                // A plain commit is enough here because onCreate runs before the activity saves
                // its state.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_container, new MainViewPager(), Constant.FragmentTAG.FRAGMENT_MAIN)
                        .commit();
            }
        }

        // Reports the screen view under the name Main through the inherited stat manager.
        mStatManager.sendStatScrennName("Main");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered on this activity, so it is removed here on the same activity
        // before it goes away.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; any other id goes on to the default handling.
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupDrawer() {
        // Tab titles come first and the five extra titles follow, so with eight tabs the array has
        // 13 entries; indices 0 to 7 become rows 1 to 8 and indices 8 to 12 become rows 10 to 14,
        // once the header and the line are counted.
        String[] titles = new String[MainViewPager.TAB_TITLES.length + 5];
        System.arraycopy(MainViewPager.TAB_TITLES, 0, titles, 0, MainViewPager.TAB_TITLES.length);
        titles[MainViewPager.TAB_TITLES.length] = "ให้คะแนนแอป";
        titles[MainViewPager.TAB_TITLES.length + 1] = "แอปอื่นๆ ของเรา";
        titles[MainViewPager.TAB_TITLES.length + 2] = "ติดต่อเรา";
        titles[MainViewPager.TAB_TITLES.length + 3] = "ลบโฆษณา";
        titles[MainViewPager.TAB_TITLES.length + 4] = "ออกจากระบบ";

        // Every row gets the same placeholder icon, and the array is as long as titles.
        int[] icons = new int[titles.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = R.drawable.main_placeholder_icon;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.drawer_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that the list's own size does not change with its
        // content.
        mRecyclerView.setHasFixedSize(true);
        // The header's level and user name are read from the stored preferences at this point.
        mAdapter = new MyAdapter(titles, icons, sPref.getLevel(), sPref.getUsername(), R.drawable.ss_icon_login_default, this);
        mRecyclerView.setAdapter(mAdapter);

        // MyAdapter's rows do not listen for taps: take them here by adapter position
        final View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition gives RecyclerView.NO_POSITION, which is -1, for a view
                // that is not bound; that value matches no branch in onDrawerItemClick.
                onDrawerItemClick(mRecyclerView.getChildAdapterPosition(v));
            }
        };
        // Every row view, new or recycled, gets the shared listener when it is attached, so rows
        // bound later are covered too.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(rowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * A header tap opens the login screen only when nobody is logged in; otherwise it, like the
     * line row, does nothing. For example, position 5 selects tab 4 and closes the drawer, and
     * position 13 shows the purchase dialog.
     */
    private void onDrawerItemClick(int position) {
        if (position == POSITION_HEADER) {
            if (!sPref.getIsLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (position >= 1 && position < POSITION_LINE) {
            setViewPagerIndex(position - 1);
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (position == POSITION_RATE_APP) {
            showIntentToRateAppInPlayStoreDialog();
        } else if (position == POSITION_OUR_APPS) {
            showIntentToOurAppInPlayStoreDialog();
        } else if (position == POSITION_CONTACT) {
            showEmailDialog();
        } else if (position == POSITION_REMOVE_ADS) {
            showPurchaseDialog();
        } else if (position == POSITION_LOGOUT) {
            sendToServiceLogout();
        }
    }

    /**
     * Listens for KEY_IS_LOGIN for the activity's lifetime; since the logout handler below sends
     * that action too, a logout here reaches the adapter both through notifyItemChanged and
     * through this receiver.
     */
    private void setupBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KEY_IS_LOGIN);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // the login changed: redraw the drawer header
                mAdapter.notifyDataSetChanged();
            }
        };

        // Registered on the activity context, so it stays active until onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onRequestAccessTokenDone(int APICode) {
        if (APICode == Constant.APICODE.APICODE_ACCESS_TOKEN) {
            // the answer comes asynchronously, possibly after the activity saved its state
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MainViewPager(), Constant.FragmentTAG.FRAGMENT_MAIN)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * index is a page position from 0 to 7, in TAB_TITLES order.
     */
    public void setViewPagerIndex(int index) {
        MainViewPager mainViewPager = (MainViewPager) getSupportFragmentManager().findFragmentByTag(Constant.FragmentTAG.FRAGMENT_MAIN);
        // not there yet while the first access token is being fetched
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(index);
        }
    }

    /**
     * Without a network it shows a toast and sends nothing; otherwise it posts the app token and
     * the user token to the logout link, and the answer comes back to onAPIRequestResult as
     * APICODE_LOGOUT.
     */
    public void sendToServiceLogout() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        values.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());

        new APIRequestTask(Constant.APICODE.APICODE_LOGOUT, this, this,
                Constant.Link.URL_LOGOUT, values, false).execute();
    }

    @Override
    public void onAPIRequestStart(int code) {
    }

    @Override
    public void onAPIRequestResult(int code, JSONObject result) {
        if (code == Constant.APICODE.APICODE_LOGOUT) {
            // The stored login is cleared as soon as a logout answer arrives; the header row is
            // redrawn and the broadcast lets every KEY_IS_LOGIN listener update.
            sPref.clearLogin();
            mAdapter.notifyItemChanged(POSITION_HEADER);
            sendBroadcast(new Intent(KEY_IS_LOGIN));
        }
    }

    @Override
    public void onAPIRequestError(int code) {
        // Only the token fetch's failure is acted on here, by taking the same path as its success.
        if (code == Constant.APICODE.APICODE_ACCESS_TOKEN) {
            // no token now: the tabs still show, and each one asks for it again with its own request
            onRequestAccessTokenDone(code);
        }
    }

    public void intentToPlayStore() {
        // Opens this app's own Play Store page through the market scheme, built from the package
        // name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void intentToEmail() {
        // ACTION_SENDTO with a mailto URI is offered only to apps that handle mail.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL)));
    }

    public void sendAppIndex(String title, Uri url, Uri referrer) {
        // The title is recorded as a screen view through the stat manager.
        mStatManager.sendStatScrennName(title);
    }

    public void showIntentToRateAppInPlayStoreDialog() {
        // Like the other dialogs here, it starts its intent only on the positive button; the
        // negative button has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("ให้คะแนนแอป")
                .setMessage("ช่วยให้คะแนนและรีวิวแอปของเราใน Play Store")
                .setPositiveButton("ให้คะแนน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intentToPlayStore();
                    }
                })
                .setNegativeButton("ไว้ทีหลัง", null)
                .show();
    }

    public void showIntentToOurAppInPlayStoreDialog() {
        new AlertDialog.Builder(this)
                .setTitle("แอปอื่นๆ ของเรา")
                .setMessage("ดูแอปอื่นๆ ของเราใน Play Store")
                .setPositiveButton("ดูแอป", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Searches the Play Store by publisher name instead of opening a single
                        // app page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + DEVELOPER_NAME)));
                    }
                })
                .setNegativeButton("ยกเลิก", null)
                .show();
    }

    public void showEmailDialog() {
        new AlertDialog.Builder(this)
                .setTitle("ติดต่อเรา")
                .setMessage("ส่งอีเมลถึงทีมงาน " + CONTACT_EMAIL)
                .setPositiveButton("ส่งอีเมล", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intentToEmail();
                    }
                })
                .setNegativeButton("ยกเลิก", null)
                .show();
    }

    // billing is not part of this app: the purchase itself is made on the app's Play Store page
    public void showPurchaseDialog() {
        new AlertDialog.Builder(this)
                .setTitle("ลบโฆษณา")
                .setMessage("ซื้อการลบโฆษณาได้ที่หน้าแอปใน Play Store")
                .setPositiveButton("ซื้อ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the same Play Store page that the rate dialog opens.
                        intentToPlayStore();
                    }
                })
                .setNegativeButton("ยกเลิก", null)
                .show();
    }
}
