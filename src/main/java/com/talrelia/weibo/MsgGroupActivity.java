/*
 * Shows three pages for the current account (mentions, the comments timeline and private message
 * groups) and loads each one through named background tasks. loadTab queues a task carrying the
 * account, page size and offset. runInBackground fetches the page and stores it in that account's
 * SessionSettings inside accountStates. notifyPostExecute then reads the same state back, using
 * the account the task returned, and hands it to the matching adapter. "clear_fans" tasks clear
 * unread counts on the server, then zero the matching count in the parent Microblog's UnreadCount
 * and broadcast it. accountStates is built in onCreate and rebuilt in onResume, which also
 * redisplays or reloads the visible page when the current account has changed.
 */
package com.talrelia.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.talrelia.weibo.adapter.GroupAdapter;
import com.talrelia.weibo.adapter.MessageAdapter;
import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.api.SocialRequests;
import com.talrelia.weibo.api.UserApi;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.Comment;
import com.talrelia.weibo.model.Conversation;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.StatusPage;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.model.UnreadCount;
import com.talrelia.weibo.model.UserEntries;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.view.editor.PageScroller;
import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;
import com.talrelia.weibo.view.widget.ScrollLayout;
import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;

import java.util.LinkedHashMap;
import java.util.List;

public class MsgGroupActivity extends TabBaseActivity implements AdapterView.OnItemClickListener, ListViewListener {

    Logger           logger2       = new Logger(MsgGroupActivity.class);
    /**
     * The list of accounts.
     */
    private List accounts;

    /**
     * The current account.
     */
    private ShareMessage currentAccount;

    /**
     * Maps each ShareMessage account to its SessionSettings. It is volatile so that the background
     * thread in runInBackground sees the reference swap made in onResume.
     */
    private volatile LinkedHashMap accountStates = new LinkedHashMap();

    /********** View related **********/

    private MyListView          atList;
    private MyListView          commentList;
    private MyListView          messageList;
    /**
     * Backs the mentions page (screen 0).
     */
    private StatusAdapter       atAdapter;
    /**
     * Backs the comments timeline page (screen 1).
     */
    private MessageAdapter      commentAdapter;
    /**
     * Backs the private message groups page (screen 2).
     */
    private GroupAdapter        messageAdapter;
    /**
     * Holds the three pages in the order mentions, comments, messages; handleBarAction snaps to
     * them by index.
     */
    private ScrollLayout        scrollLayout;
    /**
     * Tracks which page is shown; onResume switches on its page number and onConfigurationChanged
     * restores it.
     */
    PageScroller pageScroller;

    /**
     * Handles the actions by name. For the three list actions, args[0] is the account, args[1]
     * is the page size and args[2] the offset. They return the account so notifyPostExecute can
     * find the same state.
     * Unknown actions, and any WeiboException, fall through to super.
     */
    @Override
    public final Object runInBackground(
            String action, ProgressListener listener, Object... args) {

        try {
            if ("comments_at".equals(action)) {

                ShareMessage account = (ShareMessage) args[0];
                int listOffset = (Integer) args[2];
                // The account passed in args[0] must still be a key of accountStates, or state is
                // null here.
                SessionSettings state = (SessionSettings) accountStates.get(account);
                StatusPageWithMore config = state.getMentions();
                getApplicationContext();
                // Continues from the stored page's sinceId and cursor, with the page size from
                // args[1].
                StatusPageWithMore at = SocialRequests.fetchMentions(listOffset,
                        account.getRequestParams(), config.sinceId, config.cursor, (Integer) args[1]);

                // A null or empty response leaves the stored page unchanged, but the account is
                // still returned so the list finishes loading.
                if (at != null && at.statuses.size() > 0) {
                    // Refresh passes offset 0 and replaces the stored page, while load more passes
                    // offset 1 and appends through merge; for example a 20-item refresh followed
                    // by a 10-item load more holds up to 30 statuses.
                    if (listOffset == 0) {
                        // Update
                        state.setMentions(at);

                    } else {
                        config.merge(at);
                    }
                }
                // Returning the account lets notifyPostExecute read this account's state even if
                // currentAccount changed while the task ran.
                return account;

            } else if ("comments_timeline".equals(action)) {

                ShareMessage account = (ShareMessage) args[0];
                int listOffset = (Integer) args[2];
                // The comments timeline is not loaded for Tencent accounts
                if (account.getPlatform() != Platform.Tencent) {
                    SessionSettings state = (SessionSettings) accountStates.get(account);
                    StatusPage config = state.getComments();
                    getApplicationContext();
                    StatusPage comment = SocialRequests.fetchComments(listOffset,
                            account.getRequestParams(), config.sinceId, config.cursor, (Integer) args[1]);

                    if (comment != null && comment.statuses.size() > 0) {
                        if (listOffset == 0) {
                            state.setComments(comment);

                        } else {
                            config.merge(comment);
                        }
                    }
                }
                // Tencent accounts also return here, so notifyPostExecute still completes the list
                // and redisplays the unchanged comments.
                return account;
            } else if ("comments_direct".equals(action)) {

                ShareMessage account = (ShareMessage) args[0];
                int listOffset = (Integer) args[2];
                getApplicationContext();
                // Unlike the other two lists, this request passes "0" for both sinceId and cursor
                // rather than values from stored state.
                final Conversation message = SocialRequests.fetchMessages(listOffset,
                        account.getRequestParams(), "0", "0", (Integer) args[1]);

                if (message != null && message.byUser.size() > 0) {
                    // Only offset 0 stores the result; a load-more page (offset 1) is fetched but
                    // dropped, so the message groups hold only the latest first page.
                    if (listOffset == 0) {
                        SessionSettings state = (SessionSettings) accountStates.get(account);
                        state.setMessages(message);
                    }
                }
                return account;
            } else if ("clear_fans".equals(action)) {
                // Callers pass type 0 to clear mentions and type 1 to clear comments.
                RequestParams params = (RequestParams) args[0];
                int type = (Integer) args[1];
                try {
                    // On Sina, type 1 clears "cmt" and any other type clears "mention_status".
                    if (params.getPlatform() == Platform.Sina) {
                        String unreadType;
                        switch (type) {
                            case 1:
                                unreadType = "cmt"; // 评论
                                break;

                            default:
                                unreadType = "mention_status";
                                break;
                        }
                        UserApi.clearUnread(params, unreadType);
                    }
                    else if (params.getPlatform() == Platform.Tencent) {
                        // On Tencent only type 0 makes a request; type 1 makes none but still
                        // returns its type below.
                        if (type == 0) {
                            UserApi.clearUnread(params, "6");
                        }
                    }

                    // Returning the type as an Integer tells notifyPostExecute which unread count
                    // to zero.
                    return type;
                }
                catch (WeiboException e) {
                    // If the clear request fails, control falls through to super.runInBackground
                    // and its return value becomes the result.
                    e.printStackTrace();
                }
            }
        }
        catch (WeiboException e) {
            e.printStackTrace();
        }
        // Reached by unknown actions and after any caught WeiboException.
        return super.runInBackground(action, listener, args);
    }

    @Override
    protected final void handleBarAction(TitleButton action) {

        // BUTTON1, BUTTON2 and BUTTON3 snap to screens 0, 1 and 2.
        if (action == TitleButton.BUTTON1) {
            scrollLayout.snapToScreen(0);
        } else if (action == TitleButton.BUTTON2) {
            scrollLayout.snapToScreen(1);
        } else if (action == TitleButton.BUTTON3) {
            scrollLayout.snapToScreen(2);
        }
    }

    @Override
    protected final void updateUnread(UnreadCount count) {

        // Builds "label+N" and colours everything from the first '+' to the end red. For example,
        // a count of 3 colours "+3", while the label stays in its normal colour.
        if (count.mentionCount > 0) {
            String at = getString(R.string.main_at) + "+" + count.mentionCount;
            SpannableString ss = new SpannableString(at);
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.red)), at.indexOf("+"), at.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleBar.atButton.setText(ss);

        } else {
            titleBar.atButton.setText(getString(R.string.main_at));
        }

        if (count.commentCount > 0) {
            String comment = getString(R.string.main_comment) + "+" + count.commentCount;
            SpannableString ss = new SpannableString(comment);
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.red)), comment.indexOf("+"), comment.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleBar.commentButton.setText(ss);

        } else {
            titleBar.commentButton.setText(getString(R.string.main_comment));
        }
    }

    @Override
    public final void onRefresh(MyListView listView) {

        // Each refresh reloads 20 items from offset 0. The comments and mentions pages first queue
        // a clear_fans task for their unread type.
        if (listView == messageList) {
            loadTab("comments_direct", 20, 0);

        } else if (listView == commentList) {
            executeTask("clear_fans", new Object[] {
                    AccountManager.getCurrentAccount().getRequestParams(), 1});
            loadTab("comments_timeline", 20, 0);

        } else if (listView == atList) {
            executeTask("clear_fans", new Object[] {
                    AccountManager.getCurrentAccount().getRequestParams(), 0});

            loadTab("comments_at", 20, 0);
        }
    }

    @Override
    public final void notifyPreExecute(String action) {

        // Dialog 1000 is shown for every task and dismissed at the start of notifyPostExecute.
        showDialog(1000);
        super.notifyPreExecute(action);
    }

    @Override
    protected final void refreshCurrentAccount() {
        // No need to handle.
    }

    /**
     * Called with (20, 0) to refresh, with (10, 1) to load more, and from onCreate and onResume.
     */
    public final void loadTab(String tab, int count, int offset) {

        // Always loads for currentAccount. The page size becomes args[1], the offset args[2]: each
        // task keeps its own, however many loads are queued behind it.
        executeTask(tab, new Object[] {currentAccount, count, offset});
    }

    @Override
    public final void notifyPostExecute(String action, Object result) {

        // Dismisses the dialog for every action, including those handled only by super.
        dismissDialog(1000);

        if ("comments_at".equals(action) && result != null) {

            ShareMessage account = (ShareMessage) result;
            atList.onLoadComplete();
            SessionSettings state = (SessionSettings) accountStates.get(account);
            StatusPageWithMore at = state.getMentions();
            // Shows the returned account's mentions, which need not be currentAccount's if the
            // account changed during the load.
            atAdapter.setStatuses(at.statuses);

            // A finished mentions load zeroes the parent's mention count and broadcasts the
            // "unremind" action with the counts and the account.
            Activity activity = getParent();
            if (activity instanceof Microblog) {
                UnreadCount remind = ((Microblog) activity).currentUnread();
                if (remind != null) {
                    remind.mentionCount = 0;
                    Intent intent = new Intent(
                            "com.talrelia.weibo.action.unremind");
                    intent.putExtra("remind", remind);
                    intent.putExtra("account", account);
                    sendBroadcast(intent);
                }
            }
        }

        if ("comments_timeline".equals(action) && result != null) {

            ShareMessage account = (ShareMessage) result;
            commentList.onLoadComplete();
            SessionSettings state = (SessionSettings) accountStates.get(account);
            StatusPage message = state.getComments();
            // Replaces the comments page with the stored statuses of the returned account.
            commentAdapter.setMessages(message.statuses);
        }

        if ("comments_direct".equals(action) && result != null) {

            ShareMessage account = (ShareMessage) result;
            messageList.onLoadComplete();
            SessionSettings state = (SessionSettings) accountStates.get(account);
            Conversation thread = state.getMessages();
            // Hands the whole Conversation to the adapter rather than a list.
            messageAdapter.setGroup(thread);
        }

        // Here result is the Integer type returned by clear_fans.
        if ("clear_fans".equals(action) && result != null) {
            Activity activity = getParent();

            if (activity instanceof Microblog) {
                UnreadCount remind = ((Microblog) activity).currentUnread();

                if (remind != null) {

                    switch ((Integer) result) {
                        case 0:
                            remind.mentionCount = 0;
                            break;
                        case 1:
                            remind.commentCount = 0;
                            break;
                        // Any other type changes no count, but the counts are still broadcast
                        // below.
                        default:
                            break;
                    }


                    Intent intent = new Intent(
                            "com.talrelia.weibo.action.unremind");

                    intent.putExtra("remind", remind);
                    // Tags the broadcast with the current account, not necessarily the account
                    // whose params were cleared.
                    intent.putExtra("account", AccountManager.getCurrentAccount());
                    sendBroadcast(intent);
                }
            }
        }

        super.notifyPostExecute(action, result);
    }

    @Override
    public final void onLoadMore(MyListView listView) {

        // Load more asks for 10 items at offset 1, and for direct messages runInBackground
        // discards that page.
        if (listView == messageList) {
            loadTab("comments_direct", 10, 1);

        } else if (listView == commentList) {
            loadTab("comments_timeline", 10, 1);

        } else if (listView == atList) {
            loadTab("comments_at", 10, 1);
        }
    }

    /********** Activity related **********/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the configuration change, the page scroller is returned to the page it was
        // showing.
        pageScroller.restorePage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView(R.layout.main_message);
        setTitleBar(0, null, null, null);

        // currentAccount must be one of the accounts below, or the state lookups for the adapters
        // find null.
        currentAccount = AccountManager.getCurrentAccount();

        accounts = AccountManager.getAccounts();
        // Starts each account with an empty SessionSettings, so every adapter begins empty.
        accountStates.clear();
        for (Object a : accounts) {
            final ShareMessage account = (ShareMessage) a;

            SessionSettings state = new SessionSettings();
            accountStates.put(account, state);
        }

        pageScroller = new PageScroller(MsgGroupActivity.this, findViewById(R.id.title_select_bar));

        scrollLayout = (ScrollLayout) findViewById(R.id.sl_content);
        // Page changes from swiping are passed to MsgGroupTabListener.
        scrollLayout.setOnPageChangeListener(new MsgGroupTabListener(this));

        atList = (MyListView) findViewById(R.id.at_list);
        atList.setLoadListener(this);
        atList.setOnItemClickListener(this);
        SessionSettings state = (SessionSettings) accountStates.get(currentAccount);
        StatusPageWithMore at = state.getMentions();
        // The adapters start on the current account's state; later loads replace their contents
        // through setStatuses, setMessages and setGroup.
        atAdapter = new StatusAdapter(this, at.statuses);
        atList.setAdapterAndUpdateTime(atAdapter);

        commentList = (MyListView) findViewById(R.id.comment_list);
        commentList.setLoadListener(this);
        commentList.setOnItemClickListener(this);
        state = (SessionSettings) accountStates.get(currentAccount);
        StatusPage message = state.getComments();
        commentAdapter = new MessageAdapter(this, message.statuses);
        commentList.setAdapterAndUpdateTime(commentAdapter);

        messageList = (MyListView) findViewById(R.id.message_list);
        messageList.setLoadListener(this);
        messageList.setOnItemClickListener(this);
        state = (SessionSettings) accountStates.get(currentAccount);
        Conversation thread = state.getMessages();
        messageAdapter = new GroupAdapter(this, thread);
        messageList.setAdapterAndUpdateTime(messageAdapter);

        // Only the mentions page is requested when the activity is created.
        loadTab("comments_at", 20, 0);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Status, comment, messages user list header click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each position is shifted down by one because row 0 of these lists is a header.
        if (parent == atList) {

            Intent intent = new Intent(getApplicationContext(),
                    DetailMicroblogActivity.class);

            // Opens the tapped status under the "mblog" extra.
            intent.putExtra("mblog", atAdapter.getStatus(position - 1));
            startActivity(intent);

        } else if (parent == commentList) {

            Comment message = commentAdapter.getMessage(position - 1);
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // Shows the itemmenu choices; the listener gets the tapped comment.
            DialogInterface.OnClickListener listener = new MsgGroupDialogClickListener(this, message);
            dialog.setItems(R.array.itemmenu, listener).show();

        } else if (parent == messageList) {

            Intent intent = new Intent(getApplicationContext(),
                    MsgListActivity.class);

            UserEntries entry = messageAdapter.getEntry(position - 1);
            // MsgListActivity reads this UserEntries back from the "msg" extra in its onCreate.
            intent.putExtra("msg", entry);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        accounts = AccountManager.getAccounts();
        // The state map is rebuilt from the current account list. Accounts that are still present
        // keep their loaded pages, new accounts get empty state, and removed accounts are dropped.
        // The new map replaces the old one only once it is full, because a task started in
        // onCreate may be reading the map on its background thread.
        LinkedHashMap newAccountStates = new LinkedHashMap();

        for (Object a : accounts) {
            ShareMessage account = (ShareMessage) a;

            SessionSettings state = (SessionSettings) accountStates.get(account);
            if (state == null) {
                state = new SessionSettings();
            }
            newAccountStates.put(account, state);
        }
        accountStates = newAccountStates;

        // Compares references, so only a different account object triggers the reload below.
        if (currentAccount != AccountManager.getCurrentAccount()) {
            currentAccount = AccountManager.getCurrentAccount();

            // Page 1 is comments, page 2 is messages, and any other page is mentions. Cached items
            // are shown when present; otherwise the page reloads 20 items from offset 0, and the
            // comments and mentions pages clear their unread type first.
            switch (pageScroller.getPage()) {
                case 1:
                    if (((SessionSettings) accountStates.get(currentAccount)).getComments().statuses.size() > 0) {
                        commentAdapter.setMessages(((SessionSettings) accountStates.get(currentAccount)).getComments().statuses);
                    }
                    else {
                        executeTask("clear_fans", new Object[] {AccountManager.getCurrentAccount().getRequestParams(), 1});
                        loadTab("comments_timeline", 20, 0);
                    }
                    break;
                case 2:
                    if (((SessionSettings) accountStates.get(currentAccount)).getMessages().byUser.size() > 0) {
                        messageAdapter.setGroup(((SessionSettings) accountStates.get(currentAccount)).getMessages());
                    }
                    else {
                        loadTab("comments_direct", 20, 0);
                    }
                    break;
                default:
                    if (((SessionSettings) accountStates.get(currentAccount))
                            .getMentions().statuses.size() > 0) {
                        atAdapter.setStatuses(((SessionSettings) accountStates.get(currentAccount))
                                .getMentions().statuses);
                    }
                    else {
                            executeTask("clear_fans",
                                    new Object[] {AccountManager.getCurrentAccount()
                                            .getRequestParams(), 0});

                        loadTab("comments_at", 20, 0);
                    }
                    break;
            }
        }

        // Refreshes the title bar badges from the parent's unread counts on every resume.
        Activity activity = getParent();
        if (activity instanceof Microblog) {
            UnreadCount remind = ((Microblog) activity).currentUnread();
            if (remind != null) {
                updateUnread(remind);
            }
        }
    }
}
