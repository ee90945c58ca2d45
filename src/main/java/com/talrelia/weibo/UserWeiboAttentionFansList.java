/*
 * One screen that shows one of several lists chosen by the integer "key" intent extra: a user's
 * statuses, followings, followers, favorites, blacklist, status or user search results, hot
 * statuses, categories or the public timeline. onCreate picks the adapter and title for that type
 * and starts the first load. loadData maps listType to a task key and page arguments, and
 * runInBackground performs the matching request and stores the result in weiboData, userData or
 * favoriteData. notifyPostExecute hands those lists to the adapter and sets the footer from
 * hasMore. loadType, set by loadData, tells each step whether the load replaces the data or
 * appends to it.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrelia.weibo.adapter.FanItemAdapter;
import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.adapter.UserItemAdapter;
import com.talrelia.weibo.api.ListApi;
import com.talrelia.weibo.api.StatusApi;
import com.talrelia.weibo.api.TimelineRequest;
import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.CommentPage;
import com.talrelia.weibo.model.IntRange;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.model.UserList;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.PagingInfo;
import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;
import com.weibo.sdk.model.Platform;

public class UserWeiboAttentionFansList extends BaseActivity implements
        AdapterView.OnItemClickListener, ListViewListener {
    /**
     * Serves the status-type lists 1, 10, 12 and 15 and the favorites list 4; onCreate creates it
     * only for those types.
     */
    private StatusAdapter weiboAdapter;
    /**
     * Task key for the block and unblock request, compared in both runInBackground and
     * notifyPostExecute.
     */
    private final String blackKey = "black";
    private MyListView listView;
    /**
     * Adapter for list types 0, 2, 11 and 14; onCreate leaves it null for every other type.
     */
    private UserItemAdapter userAdapter;
    /**
     * Blacklist adapter, which onCreate creates only for list type 5.
     */
    private FanItemAdapter blacklistAdapter;
    /**
     * Status data shared by the weibo, search_weibo, hot and public_timeline tasks; its maxId is
     * the paging point for the weibo task.
     */
    private StatusPageWithMore weiboData = new StatusPageWithMore();
    /**
     * User data shared by the attention, fans, blacklist, search_user and famouslist tasks; its
     * cursor supplies the first and last cursors for attention and fans.
     */
    private UserList userData = new UserList();
    private CommentPage favoriteData = new CommentPage();
    /**
     * 0 when a load replaces the list (refresh), 1 when it appends (load more); loadData sets it
     * before starting each task.
     */
    private int loadType = 0;
    /**
     * This screen's own list type; onCreate reads it from its intent.
     */
    public int listType = 0;
    /**
     * Platform of the account active when the screen was created; its platformId ends up in each
     * list task's IntRange.start.
     */
    private Platform platform;
    /**
     * Page counter for the page-numbered types 4, 5, 10, 11 and 15; each of them resets it to 1 on
     * refresh.
     */
    private int pageIndex = 1;
    /**
     * Item count passed with every load from onCreate, onRefresh and onLoadMore.
     */
    private int pageSize = 10;
    /**
     * Search text from the "keyword" intent extra, used by the search_weibo and search_user tasks.
     */
    private String keyword;
    /**
     * Target user from the "uid" intent extra, used by the weibo, attention, fans and favorite
     * tasks.
     */
    private String uid;

    /**
     * Runs the request for a task key and stores its result in the screen's data fields.
     * friendships and black return a Boolean; each list task returns an IntRange whose start is
     * the platform id. List tasks read the count from args[0], and the page-numbered ones also
     * read a page from args[1]. A caught exception is printed and control ends at the superclass
     * call.
     */
    @Override
    public Object runInBackground(String key, ProgressListener listener,
            Object... args) {
        try {
            if ("friendships".equals(key)) {
                try {
                    UserInfo user = (UserInfo) args[0];
                    // Asks for the opposite of the current following flag and flips the local flag
                    // only on reported success, so the redraw in notifyPostExecute shows the new
                    // state.
                    boolean success = UserApi.setFollowing(
                            app.getSession(), user.id,
                            !user.following);
                    if (success) {
                        user.following = !user.following;
                    }
                    return success;
                } catch (Exception e) {
                    // After this failure, none of the remaining key checks match, so control
                    // reaches the superclass call.
                    e.printStackTrace();
                }
            }

            if (blackKey.equals(key)) {
                try {
                    UserInfo user = (UserInfo) args[0];
                    // blockState -1 means blocked: success on unblockUser sets it to 1.
                    // Otherwise success on blockUser clears following and sets it to
                    // -1. The returned Boolean decides whether the blacklist is redrawn.
                    if (user.blockState == -1) {

                        if (UserApi.unblockUser(
                                app.getSession(), user.id)) {
                            user.blockState = 1;
                            return true;
                        } else {
                            return false;
                        }
                    } else {

                        if (UserApi.blockUser(
                                app.getSession(), user.id)) {
                            user.following = false;
                            user.blockState = -1;
                            return true;
                        } else {
                            return false;
                        }
                    }

                } catch (WeiboException e) {
                    // Only WeiboException is caught here; any other exception reaches the outer
                    // catch, and both paths end at the superclass call.
                    e.printStackTrace();
                }
            }

            if ("weibo".equals(key)) {
                IntRange range = new IntRange();
                // The platform id decides whether the fetched page also goes through
                // updateStatuses (when it equals 3), and it is returned in the range.
                range.start = platform.platformId;

                int count = (Integer) args[0];
                int mode = loadType;

                // Paging for this task rests on the maxId of the statuses already held rather than
                // on a page number; the mode is the current loadType.
                StatusPageWithMore wrapper = StatusApi.getUserStatuses(mode, app.getSession(),
                        weiboData.maxId, count, uid);

                if (range.start == 3) {
                    StatusApi.updateStatuses(app.getSession(),
                            wrapper);
                }
                // A refresh that returns at least one status replaces weiboData outright. A load
                // more, or a refresh that returns null or nothing, is passed to merge on the
                // existing object instead. The same replace-or-merge rule appears in every list
                // branch below.
                if (loadType == 0 && wrapper != null
                        && wrapper.statuses.size() > 0) {
                    weiboData = null;
                    weiboData = wrapper;
                } else {
                    weiboData.merge(wrapper);
                }
                
                return range;
            }

            if ("attention".equals(key)) {
                IntRange range = new IntRange();
                range.start = platform.platformId;
                int count = (Integer) args[0];
                // A refresh starts from the held cursor's firstCursor and a load more continues
                // from its lastCursor, both read before this request replaces userData.
                PagingInfo paging = userData.cursor;

                UserList userGroup = ListApi.getFriends(
                        app.getSession(),
                        uid,
                        (loadType == 0 ? paging.firstCursor : paging.lastCursor),
                        count);
                if (loadType == 0 && userGroup != null
                        && userGroup.users.size() > 0) {
                    userData = null;
                    userData = userGroup;
                } else {
                    userData.appendFrom(userGroup);
                }
                
                return range;
            }

            // Mirrors the attention branch, using the followers request with the same cursor and
            // replace-or-append rules.
            if ("fans".equals(key)) {
                IntRange range = new IntRange();
                range.start = platform.platformId;
                int count = (Integer) args[0];
                PagingInfo paging = userData.cursor;
                UserList userGroup = ListApi.getFollowers(
                        app.getSession(),
                        uid,
                        (loadType == 0 ? paging.firstCursor : paging.lastCursor),
                        count);
                if (loadType == 0 && userGroup != null
                        && userGroup.users.size() > 0) {
                    userData = null;
                    userData = userGroup;
                } else {
                    userData.appendFrom(userGroup);
                }
                
                return range;
            }

            if ("blacklist".equals(key)) {

                IntRange range = new IntRange();
                range.start = platform.platformId;

                int count = (Integer) args[0];
                // args[1] is the page loadData computed: 1 on refresh, otherwise the pageIndex it
                // has just incremented.
                int page = (Integer) args[1];

                UserList blacklist = ListApi.getBlockedUsers(
                        app.getSession(), page, count);

                if (loadType == 0 && blacklist != null && blacklist.users.size() > 0) {
                    userData = null;
                    userData = blacklist;
                } else {
                    userData.appendFrom(blacklist);
                }
                
                return range;

            }

            if ("favorite".equals(key)) {

                IntRange range = new IntRange();
                range.start = platform.platformId;

                int count = (Integer) args[0];
                // Count and page are sent as strings; loadData passes 1 on refresh and the
                // pre-increment pageIndex on load more, giving pages 1, 2, 3.
                int page = (Integer) args[1];

                CommentPage favorites = TimelineRequest.fetchFavorites(loadType,
                        app.getSession(), count + "", page + "", uid);

                if (loadType == 0 && favorites != null && favorites.items.size() > 0) {
                    favoriteData = null;
                    favoriteData = favorites;
                } else {
                    favoriteData.merge(favorites);
                }
                
                return range;

            }

            if ("search_weibo".equals(key)) {
                IntRange range = new IntRange();
                range.start = platform.platformId;
                int count = (Integer) args[0];
                // The page from args[1] is sent as a string, and, as in the weibo branch, platform
                // id 3 sends the result through updateStatuses.
                StatusPageWithMore wrapper = StatusApi.searchStatuses(app.getSession(),
                        keyword, args[1] + "", count);
                if (range.start == 3) {
                    StatusApi.updateStatuses(app.getSession(),
                            wrapper);
                }
                if (loadType == 0 && wrapper != null
                        && wrapper.statuses.size() > 0) {
                    weiboData = null;
                    weiboData = wrapper;
                } else {
                    weiboData.merge(wrapper);
                }
                
                return range;
            }

            if ("search_user".equals(key)) {

                IntRange range = new IntRange();
                range.start = platform.platformId;

                int count = (Integer) args[0];
                int page = (Integer) args[1];

                UserList userGroup = ListApi.searchUsers(
                        app.getSession(), keyword, page, count);

                if (loadType == 0 && userGroup != null
                        && userGroup.users.size() > 0) {
                    userData = null;
                    userData = userGroup;
                } else {
                    userData.appendFrom(userGroup);
                }

                return range;
            }
            
            if ("famouslist".equals(key)) {

                IntRange range = new IntRange();
                range.start = platform.platformId;

                // The category request takes no count or page, so a load more reissues the same
                // request and appends whatever it returns.
                UserList userGroup = ListApi.getCategories(app.getSession());

                if (loadType == 0 && userGroup != null
                        && userGroup.users.size() > 0) {
                    userData = null;
                    userData = userGroup;
                } else {
                    userData.appendFrom(userGroup);
                }

                return range;
            }
            
            if ("hot".equals(key)) {
            	
                IntRange range = new IntRange();
                range.start = platform.platformId;
           
                int count = (Integer) args[0];
                
                // Hot statuses are always requested with the fixed string "0" and the given count,
                // whatever paging state the screen holds.
                StatusPageWithMore statuses = StatusApi.getHotStatuses(app.getSession(), "0", count);
                if (loadType == 0 && statuses != null
                        && statuses.statuses.size() > 0) {
                	
                    weiboData = null;
                    weiboData = statuses;
                } else {
                    weiboData.merge(statuses);
                }

                return range;
            }
            
            if ("public_timeline".equals(key)) {
            	
                IntRange range = new IntRange();
                range.start = platform.platformId;
           
                int count = (Integer) args[0];
                // args[1] is the page from loadData: 1 on a refresh, then 2, 3 and so on.
                StatusPageWithMore statuses = StatusApi.getPublicTimeline(app.getSession(), "" + args[1], count);
                if (loadType == 0 && statuses != null
                        && statuses.statuses.size() > 0) {
                    weiboData = null;
                    weiboData = statuses;
                } else {
                    weiboData.merge(statuses);
                }

                return range;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no key matches, when a caught exception ends a branch, or after a failed
        // friendships or black request; the superclass supplies that result.
        return super.runInBackground(key, listener, args);
    }

    /**
     * The left title button closes this screen and the right one calls openMicroblog; any other
     * button does nothing.
     */
    @Override
    protected void handleBarAction(TitleButton button) {
        if (button == TitleButton.LEFT) {
            finish();
        } else if (button == TitleButton.RIGHT) {
            openMicroblog();
        }
    }

    /**
     * Pull-to-refresh reloads from the start: loadType 0 makes runInBackground replace the stored
     * list instead of appending to it.
     */
    @Override
    public void onRefresh(MyListView listView) {
        loadData(pageSize, 0);
    }

    /**
     * Records load as loadType, then starts the task for listType with the count and, for
     * page-numbered types, a page. Types 5, 10, 11 and 15 set pageIndex to 1 on refresh and
     * increment it before sending on load more, so pages go 1, 2, 3. Type 3 starts no task, and
     * any unlisted type only logs.
     */
    private void loadData(int count, int load) {
        loadType = load;
        if (listType == 0) {
            executeTask("attention", count);
        } else if (listType == 1) {
            executeTask("weibo", count);
        } else if (listType == 2) {
            executeTask("fans", count);
        } else if (listType == 3) {

        } else if (listType == 4) {
            // Favorites sends the page first and increments afterwards: a refresh sends 1 and
            // leaves pageIndex at 2, and the next load more sends 2 and leaves 3.
            if (load == 0) {
                pageIndex = 1;
            }
            executeTask("favorite", count, (loadType == 0) ? 1
                    : pageIndex);
            pageIndex++;
        } else if (listType == 5) {
            if (load == 0) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            // The conditional yields pageIndex in both cases here, since a refresh has just set it
            // to 1.
            executeTask("blacklist", count, ((loadType == 0) ? 1
                    : pageIndex));
        } else if (listType == 10) {
            if (load == 0) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            executeTask("search_weibo", count, pageIndex);
        } else if (listType == 11) {
            if (load == 0) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            executeTask("search_user", count, pageIndex);
        } else if(listType == 12){
        	// The hot and category lists pass no page, so pageIndex is left untouched.
        	executeTask("hot", count);
        }else if(listType == 14){
        	executeTask("famouslist", count);
        }else if(listType == 15){
        	 if (load == 0) {
                 pageIndex = 1;
             } else {
                 pageIndex++;
             }
        executeTask("public_timeline", count, pageIndex);
        }
        logger.log("key=" + listType);
    }

    /**
     * Shows dialog 1000 before every task; notifyPostExecute dismisses the same id when the task
     * ends.
     */
    @Override
    public void notifyPreExecute(String key) {
        showDialog(1000);
        super.notifyPreExecute(key);
    }

    /**
     * Runs after each task with its key and result. It dismisses the dialog, then the branch for
     * the key hands the stored list to its adapter and ends the list's loading state. It also sets
     * the footer to 1 when more items can be loaded and 0 otherwise.
     */
    @Override
    public void notifyPostExecute(String key, Object result) {
        dismissDialog(1000);

        if ("friendships".equals(key)) {
            // The friendships task has already flipped user.following, so redrawing the rows is
            // enough to show the change.
            userAdapter.notifyDataSetChanged();
        }
        if (blackKey.equals(key)) {
            // The black task returns a Boolean, or null when its request failed.
            if (result != null && (Boolean) result) {
                blacklistAdapter.notifyDataSetChanged();
            }
        }

        if (key.equals("weibo")) {// 微博
            listView.onLoadComplete();
            // The adapter is handed weiboData's current list after every load, because a refresh
            // may have replaced weiboData with a new object.
            weiboAdapter.setStatuses(weiboData.statuses);
            if (!weiboData.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }

        if (key.equals("search_weibo")) {
            listView.onLoadComplete();
            weiboAdapter.setStatuses(weiboData.statuses);
            if (!weiboData.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }
        
        if (key.equals("hot")) {
            listView.onLoadComplete();
            weiboAdapter.setStatuses(weiboData.statuses);
            if (!weiboData.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }
        
        if (key.equals("public_timeline")) {
            listView.onLoadComplete();
            weiboAdapter.setStatuses(weiboData.statuses);
            if (!weiboData.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }

        if (key.equals("blacklist")) {
            listView.onLoadComplete();

            // Blacklist and user lists read hasMore from userData.cursor, while status and
            // favorite lists read it from the data object itself.
            blacklistAdapter.setUsers(userData.users);
            if (!userData.cursor.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }

        if (key.equals("favorite")) {
            listView.onLoadComplete();
            // Favorites reuse the status adapter, which here is fed favoriteData.items.
            weiboAdapter.setStatuses(favoriteData.items);
            if (!favoriteData.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }

        }

        // All four user list types share one adapter, one data field and the same footer logic.
        if (key.equals("attention") || "fans".equals(key)
                || "search_user".equals(key) || "famouslist".equals(key)) {// 关注或粉丝
            listView.onLoadComplete();
            userAdapter.setUsers(userData.users);

            if (!userData.cursor.hasMore) {
                listView.setFooterStatus(0);
            } else {
                listView.setFooterStatus(1);
            }
        }

        super.notifyPostExecute(key, result);
    }

    /**
     * Load more uses loadType 1, so the fetched page is appended to the list already held.
     */
    @Override
    public void onLoadMore(MyListView listView) {
        loadData(pageSize, 1);
    }

    /**
     * Reads the list type, search keyword and uid from the intent and takes the platform from the
     * active account. It then builds the adapter and title that suit the type and starts the first
     * load as a refresh. Adapters start from the data fields' current lists, and notifyPostExecute
     * hands them each newly stored list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView(R.layout.weiboattentionfans);

        listType = getIntent().getIntExtra("key", 0);
        keyword = getIntent().getStringExtra("keyword");
        // An active account must exist when this screen opens, since its platform is read here.
        platform = app.getActiveAccount().getPlatform();
        // R.string.attend is the fallback title, which type 3 and any unlisted type keep.
        int titleRes = R.string.attend;
        uid = getIntent().getStringExtra("uid");

        listView = (MyListView) findViewById(R.id.attentionfanslayout);
        listView.setLoadListener(this);

        if (listType == 0 || listType == 2 || listType == 11 || listType == 14) {// 关注或粉丝
            if (listType == 0) {
                titleRes = R.string.attend;
            }
            if (listType == 2) {
                titleRes = R.string.fans;
            }
            if (listType == 11) {
                titleRes = R.string.search_user;
            }
            if (listType == 14) {
                titleRes = R.string.square3;
            }
            userAdapter = new UserItemAdapter(this, userData.users, new FriendshipCallback(this));
            listView.setAdapterAndUpdateTime(userAdapter);
        } else if (listType == 1 || listType == 10 || listType == 12
        		|| listType == 15) {// 微博
            if (listType == 1) {
                titleRes = R.string.weibo;
            }
            if (listType == 10) {
                titleRes = R.string.search_weibo;
            }
            if(listType == 12){
            	titleRes = R.string.square1;
            }
            if(listType == 15){
            	titleRes = R.string.square4;
            }
            weiboAdapter = new StatusAdapter(this, weiboData.statuses);
            listView.setAdapterAndUpdateTime(weiboAdapter);
        } else if (listType == 3) {

        } else if (listType == 4) {// 收藏
            titleRes = R.string.favorite;
            weiboAdapter = new StatusAdapter(this, favoriteData.items);
            listView.setAdapterAndUpdateTime(weiboAdapter);
        } else if (listType == 5) {// 黑名单
            blacklistAdapter = new FanItemAdapter(this, userData.users,
                    new BlackListCallback(this));
            titleRes = R.string.blacklist;
            listView.setAdapterAndUpdateTime(blacklistAdapter);
        }
        listView.setOnItemClickListener(this);
        setTitleBar(1, getString(R.string.back), getString(titleRes),
                getString(R.string.main_home));
        // The first load uses loadType 0, so it resets the page counters and replaces the stored
        // data.
        loadData(pageSize, 0);
    }

    /**
     * Opens a detail screen for a tapped row. User rows open UserInfoActivity with the user under
     * both "uid" and "user", and status rows open DetailMicroblogActivity under "mblog".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent == listView) {
            // Row 0 is skipped and data items are looked up at position - 1, so row 1 maps to item
            // 0.
            if (position == 0) {
                return;
            }
            // Types 12, 14 and 15 fall into none of these branches, so tapping a row in those
            // lists opens nothing.
            if (listType == 0 || listType == 2 || listType == 11) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("uid", userAdapter.getUser(position - 1));
                intent.putExtra("user", userAdapter.getUser(position - 1));
                startActivity(intent);
            }

            if (listType == 1 || listType == 4 || listType == 10) {
                Intent detail = new Intent(this, DetailMicroblogActivity.class);
                detail.putExtra("mblog", weiboAdapter.getStatus(position - 1));
                startActivity(detail);
            }

            if (listType == 5) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("uid", blacklistAdapter.getUser(position - 1));
                intent.putExtra("user", blacklistAdapter.getUser(position - 1));
                startActivity(intent);
            }
        }
    }
}
