/*
 * Shows one microblog status in detail across a three-page ViewPager, with reposts on the left,
 * the status content in the middle and comments on the right. onCreate binds the views, reads the
 * status from the intent and renders it with showMicroblog. Toolbar taps and list loads then start
 * named tasks through executeTask. runInBackground calls StatusApi off the UI thread and stores
 * list pages in tweetPage and commentPage, and notifyPostExecute applies each result on the UI
 * side and pushes those pages into the list adapters. loadPage sets currentPage before a task
 * starts, because the fetch reads it to choose between replacing a list and extending it.
 */
package com.talrelia.weibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelia.weibo.adapter.CommentAdapter;
import com.talrelia.weibo.api.StatusApi;
import com.talrelia.weibo.exception.WeiboApiException;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.CachedImage;
import com.talrelia.weibo.util.ImageDisplayer;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.TimeFormatter;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.GifWebView;
import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示一条微博的详细信息
 */
public class DetailMicroblogActivity extends BaseActivity implements View.OnLongClickListener {
    private RelativeLayout oriPicLayout;
    private RelativeLayout picLayout;
    private TextView updatedText;
    private TextView viaText;
    private TextView reloadButton;
    private TextView favButton;
    private TextView commentButton;
    private TextView forwardButton;
    private TextView moreButton;
    private RelativeLayout profileLayout;
    /**
     * The status on display. It is package-private so the listener objects built with this
     * activity can reach it, and it is replaced whenever showMicroblog receives a non-null status.
     */
    Status microblog;
    ClipboardManager clipboard;
    private ViewPager viewPager;
    CommentAdapter redirectAdapter;
    CommentAdapter commentAdapter;
    private AlertDialog shareDialog;
    MyListView commentList;
    MyListView redirectList;
    String[] detailTitles;
    private GifWebView picWebView;
    private GifWebView oriPicWebView;
    private ImageView profilePreview;
    private ImageView vipIcon;
    private TextView nameText;
    private TextView messageText;
    private TextView redirectRtText;
    private TextView commentRtText;
    private TextView oriText;
    private LinearLayout srcTextBlock;
    private TextView commentText;
    private TextView redirectText;
    private ImageView uploadPic;
    private ImageView uploadPic2;
    /**
     * Both start empty, and their statuses lists are handed to the adapters in onCreate. They are
     * re-sent through setItems after every load, because a first-page load replaces the whole
     * object.
     */
    StatusPageWithMore tweetPage = new StatusPageWithMore();
    StatusPageWithMore commentPage = new StatusPageWithMore();
    /**
     * One counter shared by both lists and status.Show. It holds the page of the most recent
     * loadPage call, whichever list made it, and runInBackground reads it.
     */
    private int currentPage = 0;
    private DialogInterface.OnClickListener shareListener = new ShareDialogListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new MicroblogItemClickListener(this);
    private ListViewListener scrollListener = new MicroblogListRefreshListener(this);
    /**
     * Filled in onCreate in the order redirect list, content, comment list, which fixes the pager
     * indices 0, 1 and 2 that onClick relies on.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    private PagerAdapter pagerAdapter = new MicroblogPagerAdapter(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new MicroblogPageChangeListener(this);

    /**
     * Renders a status into the header and content page and keeps it as the current one. A null
     * status is ignored, so the previous display stays. The views must already be bound, so this
     * can only run after the lookups in onCreate.
     */
    private void showMicroblog(Status microblog) {
        if (microblog != null) {
            this.microblog = microblog;
            nameText.setText(microblog.user.screenName);
            nameText.getPaint().setFakeBoldText(true);

            // A verified user with type 0 or 5 gets the vip icon, and one with type 2 or 3 gets
            // vip1. An unverified user with type 220 gets vip0, and type -1 clears the icon. Any
            // other type leaves whatever icon was already set.
            if (microblog.user.verified) {
                // 大V用户
                if (microblog.user.verifiedType == 0
                        || microblog.user.verifiedType == 5) {
                    vipIcon.setImageResource(R.drawable.vip);
                }
                else if (microblog.user.verifiedType == 3 || microblog.user.verifiedType == 2) {
                    vipIcon.setImageResource(R.drawable.vip1);
                }
            }
            else {
                // 不是大v用户
                if (microblog.user.verifiedType == 220) {
                    vipIcon.setImageResource(R.drawable.vip0);
                }
                else if (microblog.user.verifiedType == -1) {
                    //非大V用户, 删掉vip图标
                    vipIcon.setImageDrawable(null);
                }
            }

            ImageDisplayer.showPortrait(this, profilePreview, microblog.user.profileImageUrl);

            // The text is wrapped in a SpannableString so applyRichTextSpans can attach spans, and
            // LinkMovementMethod makes any clickable spans respond to taps.
            SpannableString mySpan = new SpannableString(microblog.text);
            WeiboUtils.applyRichTextSpans(this, mySpan);
            messageText.setText(mySpan, TextView.BufferType.SPANNABLE);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());

            //获取图片地址,显示到webview中
            String middlePicUrl = microblog.middlePic;
            // With a picture URL, the container and the thumbnail are made visible and
            // ImageDisplayer loads the picture, with picWebView passed along. Without one, the web
            // view and the container are hidden.
            if (!StringUtils.isBlank(middlePicUrl)) {
                picLayout.setVisibility(View.VISIBLE);
                uploadPic.setVisibility(View.VISIBLE);

                //显示图片
                ImageDisplayer.showLoading(this, uploadPic, middlePicUrl, picWebView);
            }
            else {
                picWebView.setVisibility(View.GONE);
                picLayout.setVisibility(View.GONE);
            }

            // The quoted original block appears only for a repost. Otherwise the whole block is
            // hidden, so its picture views are left untouched.
            if (microblog.replyTo != null) {
                srcTextBlock.setVisibility(View.VISIBLE);
                // Stays empty when the original has no user, giving "@：text".
                String name = "";
                if (microblog.replyTo.user != null) {
                    name = microblog.replyTo.user.screenName;
                }
                String replyToTxt = microblog.replyTo.text;
                // A blank original text shows the deleted string instead. Otherwise, for example,
                // user abc and text hi become "@abc：hi" before the spans are applied.
                if (StringUtils.isBlank(replyToTxt)) {
                    replyToTxt = getString(R.string.deleted);
                }
                else {
                    replyToTxt = "@" + name + "：" + replyToTxt;
                }
                SpannableString replyToSpan = new SpannableString(replyToTxt);
                WeiboUtils.applyRichTextSpans(this, replyToSpan);
                oriText.setText(replyToSpan, TextView.BufferType.SPANNABLE);
                oriText.setMovementMethod(LinkMovementMethod.getInstance());
                redirectRtText.setText(microblog.replyTo.repostCount);
                commentRtText.setText(microblog.replyTo.commentCount);


                String ori = microblog.replyTo.middlePic;
                if (!StringUtils.isBlank(ori)) {
                    oriPicLayout.setVisibility(View.VISIBLE);
                    uploadPic2.setVisibility(View.VISIBLE);
                    ImageDisplayer.showLoading(this, uploadPic2, ori, oriPicWebView);
                }
                else {
                    oriPicWebView.setVisibility(View.GONE);
                    oriPicLayout.setVisibility(View.GONE);
                }
            }
            else {
                srcTextBlock.setVisibility(View.GONE);
            }

            // The forward and comment labels are format strings filled with the counts. For
            // example, a repost count of 12 is substituted into text_forward.
            redirectText.setText(String.format(
                    getString(R.string.text_forward), microblog.repostCount));
            commentText.setText(String.format(getString(R.string.text_comment),
                    microblog.commentCount));
            updatedText.setText(TimeFormatter.formatRelativeTime(microblog.createdAt));
            // The source is appended to the from label and parsed as HTML, so any markup in it is
            // rendered rather than shown as text.
            viaText.setText(Html.fromHtml(getText(R.string.from)
                                          + microblog.source));
            // A favorited status shows the unfav icon and an unfavorited one shows the fav icon,
            // matching what the next tap on favButton will do.
            favButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(
                            microblog.favorited
                            ? R.drawable.toolbar_unfav_icon
                            : R.drawable.toolbar_fav_icon),
                    null, null);
        }
    }

    /**
     * Releases one picture web view, and a null view is skipped. A cached image held in its tag is
     * deleted only when the file exists, is a playable GIF and lies under the app cache directory.
     * Files anywhere else are kept.
     */
    private void destroyWebView(GifWebView webView) {
        if (webView != null) {
            //判断是否为gif,若是,需要删除文件
            Object tag = webView.getTag();
            if (tag != null) {
                CachedImage image = (CachedImage) tag;
                if (image.getFilePath() != null && image.fileExists() && image.isPlayableGif()) {
                    if (image.getFilePath().startsWith(getCacheDir().getAbsolutePath())) {
                        //是内置目录,可以删除
                        new File(image.getFilePath()).delete();
                    }
                }
            }

            // The cache is cleared before destroy, because the view must not be used once it is
            // destroyed.
            webView.clearCache(true);
            webView.destroy();
        }
    }

    /**
     * Records the page to fetch and starts the named task with count as its only argument, which
     * runInBackground reads back as args[0]. Page 0 makes that load replace the list instead of
     * extending it.
     */
    void loadPage(String task, int page, int count) {
        currentPage = page;
        executeTask(task, new Object[] { count });
    }

    /**
     * Runs off the UI thread and dispatches on the task name. List tasks pass the stored cursor,
     * keep their page in a field instead of returning it, and then fall through to super's result.
     * The favorite and show tasks return the API result directly. A WeiboApiException is printed,
     * and the call again falls through to super.
     */
    @Override
    public final Object runInBackground(String task, ProgressListener listener, Object... args) {
        try {
            if ("status.TweetRedirect".equals(task)) {
                StatusPageWithMore microblogPage = StatusApi.getRedirects(app.getSession(),
                        currentPage, microblog.id, tweetPage.cursor, (Integer) args[0]);
                // Page 0 swaps in the fresh page and drops earlier items. Later pages are merged
                // into the page built so far, so loading page 0 and then page 1 gives one list
                // holding both.
                if (currentPage == 0) {
                    tweetPage = microblogPage;
                }
                else {
                    tweetPage.merge(microblogPage);
                }
            }
            else if ("status.TweetComment".equals(task)) {
                StatusPageWithMore fetchedPage = StatusApi.getComments(app.getSession(),
                        currentPage, microblog.id, commentPage.cursor,
                        (Integer) args[0]);
                if (currentPage == 0) {
                    commentPage = fetchedPage;
                }
                else {
                    commentPage.merge(fetchedPage);
                }
            }
            else if ("status.favorite_Create".equals(task)) {
                // Returns the new favorite state, which notifyPostExecute stores as it is.
                return StatusApi.createFavorite(app.getSession(), microblog.id);
            }
            else if ("status.favorite_Destroy".equals(task)) {
                // notifyPostExecute inverts this result before storing it as the favorite flag.
                return StatusApi.destroyFavorite(app.getSession(), microblog.id);
            }
            else if ("status.Show".equals(task)) {
                return StatusApi.showStatus(app.getSession(), microblog.id);
            }
        }
        catch (WeiboApiException e) {
            e.printStackTrace();
        }
        return super.runInBackground(task, listener, args);
    }

    /**
     * The left title button closes this screen, and the right one calls openMicroblog.
     */
    @Override
    protected final void handleBarAction(TitleButton btn) {
        if (btn == TitleButton.LEFT) {
            finish();
        }
        else if (btn == TitleButton.RIGHT) {
            openMicroblog();
        }
    }

    /**
     * Shows dialog 1000 before every task. notifyPostExecute dismisses the same id after every
     * task, so the two ids must stay equal.
     */
    @Override
    public final void notifyPreExecute(String task) {
        showDialog(1000);
        super.notifyPreExecute(task);
    }

    /**
     * Runs on the UI side after each task. List tasks end the list's loading state and push the
     * stored page's statuses into the adapter, because result carries no list data. Favorite tasks
     * change the flag and the icon only when the result is non-null.
     */
    @Override
    public final void notifyPostExecute(String task, Object result) {
        super.notifyPostExecute(task, result);

        if ("status.TweetRedirect".equals(task)) {
            redirectList.onLoadComplete();
            redirectAdapter.setItems(tweetPage.statuses);
        }
        else if ("status.TweetComment".equals(task)) {
            commentList.onLoadComplete();
            commentAdapter.setItems(commentPage.statuses);
        }
        // a null result is a failed request: the status stays as it was
        else if ("status.favorite_Create".equals(task) && result != null) {
            microblog.favorited = (Boolean) result;
            // 这里设置收藏图标
            favButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            !microblog.favorited
                            ? R.drawable.toolbar_fav_icon
                            : R.drawable.toolbar_unfav_icon),
                    null, null);
        }
        else if ("status.favorite_Destroy".equals(task) && result != null) {
            // Here a true result means the status is no longer a favorite, so it is inverted.
            // After a create, the result is taken as the new state directly.
            microblog.favorited = !(Boolean) result;
            // 这里设置收藏图标
            favButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            !microblog.favorited
                            ? R.drawable.toolbar_fav_icon
                            : R.drawable.toolbar_unfav_icon),
                    null, null);
        }
        else if ("status.Show".equals(task)) {
            // A null result leaves the shown status unchanged. A non-null result is cast to Status
            // and displayed.
            if (result instanceof Status) {
                showMicroblog((Status) result);
            }
            else if (result != null) {
                showMicroblog((Status) result);
            }
        }
        // Dismissed whatever the task and its result, pairing with the showDialog call in
        // notifyPreExecute.
        dismissDialog(1000);
    }

    /**
     * Opens EditActivity in mode 3 for the current status, passing the cids array under the cid
     * key.
     */
    public final void openEditor(final String[] cids) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("mode", 3);
        intent.putExtra("id", microblog.id);
        intent.putExtra("cid", cids);
        startActivity(intent);
    }

    /**
     * Opens UserInfoActivity with the id under ukey and isUid set, the same extras onClick uses
     * for the status author.
     */
    public final void openUserProfile(String uid) {
        Intent intentU = new Intent(this, UserInfoActivity.class);
        intentU.putExtra("isUid", true);
        intentU.putExtra("ukey", uid);
        startActivity(intentU);
    }

    /**
     * Dispatches taps by comparing the view against the stored fields. Every tap, whether matched
     * or not, is then passed on to super.onClick.
     */
    @Override
    public void onClick(View v) {
        if (v == profileLayout) {
            // 跳转到用户
            Intent intentU = new Intent(getApplicationContext(),
                                        UserInfoActivity.class);
            intentU.putExtra("isUid", true);
            intentU.putExtra("ukey", microblog.user.id);
            startActivity(intentU);
        }
        else if (v == commentText) {
            // Tapping a count jumps to its list page: comments sit at index 2 of pageViews and
            // reposts at index 0.
            viewPager.setCurrentItem(2, true);
        }
        else if (v == redirectText) {
            viewPager.setCurrentItem(0, true);
        }
        else if (v == reloadButton) {
            // Reloads the status through loadPage, which also resets currentPage to 0. The count
            // argument is not read by status.Show.
            loadPage("status.Show", 0, 0);
        }
        else if (v == commentButton) {
            Intent intent = new Intent(this, EditActivity.class);
            // The comment button opens EditActivity in mode 2 and the forward button in mode 1,
            // both with the status id.
            intent.putExtra("mode", 2);
            intent.putExtra("id", microblog.id);
            startActivity(intent);
        }
        else if (v == forwardButton) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("id", microblog.id);
            startActivity(intent);
        }
        else if (v == favButton) {
            // The task is chosen from the stored flag, which changes only when that task's result
            // arrives. A second tap before then starts the same task again.
            if (microblog.favorited) {
                executeTask("status.favorite_Destroy", new Object[0]);
            }
            else {
                executeTask("status.favorite_Create", new Object[0]);
            }
        }
        else if (v == moreButton) {
            // The share dialog is built once and reused. The isShowing check stops a repeated tap
            // from showing it again while it is open.
            if (shareDialog == null) {
                shareDialog = new AlertDialog.Builder(this).setItems(
                        R.array.share, shareListener).create();
            }

            if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
        }
        else if (v == uploadPic) {
            // The thumbnails open the full-size originalPic in ImageViewer. The uploadPic2 branch
            // reads the original's picture, so it depends on replyTo being set.
            Intent intent = new Intent(this, ImageViewer.class);
            intent.putExtra("pic", microblog.originalPic);
            startActivity(intent);
        }
        else if (v == uploadPic2) {
            Intent intent = new Intent(this, ImageViewer.class);
            intent.putExtra("pic", microblog.replyTo.originalPic);
            startActivity(intent);
        }
        super.onClick(v);
    }

    /**
     * Builds the layout and title bar, inflates the three pager pages, binds the views and wires
     * the adapters and listeners. It then reads the status from the mblog extra and shows it. The
     * content page is inflated separately, so its views are looked up on contentPage rather than
     * on the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.main_detailinfo);
        setTitleBar(1, getString(R.string.back),
                getString(R.string.title_mblog_content),
                getString(R.string.main_home));

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        redirectList = (MyListView) getLayoutInflater().inflate(
                R.layout.listview, null);
        View contentPage = getLayoutInflater().inflate(
                R.layout.detailcontent, null);
        commentList = (MyListView) getLayoutInflater().inflate(
                R.layout.listview, null);
        pageViews.add(redirectList);
        pageViews.add(contentPage);
        pageViews.add(commentList);
        detailTitles = getResources().getStringArray(R.array.detail_titles);
        viewPager = (ViewPager) findViewById(R.id.vPagerMain);
        // The adapter is set before item 1 is selected, so the pager opens on the content page in
        // the middle.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(pageChangeListener);
        profileLayout = (RelativeLayout) findViewById(R.id.tweet_profile);
        profilePreview = (ImageView) findViewById(R.id.tweet_profile_preview);
        vipIcon = (ImageView) findViewById(R.id.tweet_profile_vip);
        nameText = (TextView) findViewById(R.id.tweet_profile_name);
        messageText = (TextView) contentPage.findViewById(R.id.tweet_message);
        redirectRtText = (TextView) contentPage.findViewById(R.id.tweet_redirect_rt);
        commentRtText = (TextView) contentPage.findViewById(R.id.tweet_comment_rt);
        redirectText = (TextView) contentPage.findViewById(R.id.tweet_redirect);
        commentText = (TextView) contentPage.findViewById(R.id.tweet_comment);
        oriText = (TextView) contentPage.findViewById(R.id.tweet_oriTxt);
        uploadPic = (ImageView) contentPage.findViewById(R.id.tweet_upload_pic);
        uploadPic2 = (ImageView) contentPage.findViewById(R.id.tweet_upload_pic2);
        srcTextBlock = (LinearLayout) contentPage.findViewById(R.id.src_text_block);
        picLayout = (RelativeLayout) contentPage.findViewById(R.id.RelativeLayout01);
        oriPicLayout = (RelativeLayout) contentPage.findViewById(R.id.RelativeLayout02);
        updatedText = (TextView) contentPage.findViewById(R.id.tweet_updated);
        viaText = (TextView) contentPage.findViewById(R.id.tweet_via);
        picWebView = (GifWebView) contentPage.findViewById(R.id.my_weibo_detail_gif);
        oriPicWebView = (GifWebView) contentPage.findViewById(R.id.my_weibo_detail_gif2);
        // Both picture web views get a transparent background, a single-column layout and overlay
        // scroll bars.
        picWebView.setBackgroundColor(Color.TRANSPARENT);
        picWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        picWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        oriPicWebView.setBackgroundColor(Color.TRANSPARENT);
        oriPicWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        oriPicWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // Each adapter is built on its page's current statuses list, and later loads rebind it
        // through setItems.
        redirectAdapter = new CommentAdapter(this, tweetPage.statuses, 1);
        redirectList.setAdapterAndUpdateTime(redirectAdapter);
        commentAdapter = new CommentAdapter(this, commentPage.statuses, 0);
        commentList.setAdapterAndUpdateTime(commentAdapter);
        // Both lists share one item-click listener and one load listener, each constructed with
        // this activity.
        commentList.setOnItemClickListener(itemClickListener);
        redirectList.setOnItemClickListener(itemClickListener);
        commentList.setLoadListener(scrollListener);
        redirectList.setLoadListener(scrollListener);

        reloadButton = (TextView) findViewById(R.id.tvReload);
        commentButton = (TextView) findViewById(R.id.tvComment);
        forwardButton = (TextView) findViewById(R.id.tvForward);
        favButton = (TextView) findViewById(R.id.tvFav);
        moreButton = (TextView) findViewById(R.id.tvMore);
        reloadButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.toolbar_refresh_icon), null, null);
        commentButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.toolbar_comment_icon), null, null);
        forwardButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.toolbar_forward_icon), null, null);
        favButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.toolbar_fav_icon), null, null);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.toolbar_more_icon), null, null);
        profileLayout.setOnClickListener(this);
        redirectText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        uploadPic.setOnClickListener(this);
        uploadPic2.setOnClickListener(this);

        // Read last, after every view exists, because showMicroblog writes into them. A missing
        // extra leaves the views unfilled.
        microblog = (Status) getIntent().getSerializableExtra("mblog");
        showMicroblog(microblog);
        messageText.setOnLongClickListener(this);
        oriText.setOnLongClickListener(this);
        picWebView.setOnTouchListener(new PicTouchListener(this));
        oriPicWebView.setOnTouchListener(new RetweetPicTouchListener(this));
    }

    /**
     * Both picture web views are released before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        destroyWebView(picWebView);
        destroyWebView(oriPicWebView);
        super.onDestroy();
    }

    /**
     * Copies the text of the long-pressed view, either the status or its original, to the
     * clipboard and shows a toast. Returning false leaves the event unconsumed, so other
     * long-click handling can still run.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == oriText) {
            clipboard.setText(oriText.getText());
        }
        else if (v == messageText) {
            clipboard.setText(messageText.getText());
        }
        showToastRes(R.string.clipboard);
        return false;
    }
}
