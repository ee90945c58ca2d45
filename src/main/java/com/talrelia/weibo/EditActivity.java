/*
 * Runs the compose screen for a new status, a redirect or a comment, keeping one working picture
 * file, an optional location and the text, and sending them through StatusApi once per selected
 * account. onCreate fixes the mode from the launching intent and fills the editor from a share
 * intent, an image path or extras; in mode 0 it offers any saved draft. onResume then builds one
 * selectable chip per account. The right title button starts the "update" task, whose background
 * loop updates each account's status and reports progress into the non-cancelable dialog 1010;
 * that dialog's adapter exists only after the dialog is first created. Leaving with content either
 * finishes at once or asks to save a draft under the app's files directory, and onDestroy deletes
 * the working picture.
 */
package com.talrelia.weibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelia.weibo.adapter.MoreItemAdapter;
import com.talrelia.weibo.adapter.SuggestionAdapter;
import com.talrelia.weibo.api.StatusApi;
import com.talrelia.weibo.location.GeoPoint;
import com.talrelia.weibo.location.ListLoader;
import com.talrelia.weibo.location.LocationTracker;
import com.talrelia.weibo.location.MentionWatcher;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.FileUtils;
import com.talrelia.weibo.util.ImageLoader;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.EditMblogView;
import com.talrelia.weibo.view.widget.EmotionView;
import com.talrelia.weibo.view.widget.ResizeLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditActivity extends BaseActivity
  implements TextWatcher
{
  private LinearLayout operationLayout;
  private CheckBox sameTimeCheckBox;
  private TextView extraFeatureDesc;
  /**
   * Read from the "mode" extra in onCreate. 1 makes runInBackground redirect postId, and 2 and 3
   * comment on it (3 also passes commentIds). Any other value sends a new status. Every nonzero
   * mode skips the account chips in onResume.
   */
  private int mode = 0;
  private String postId;
  private String postText;
  private String[] commentIds;
  private View insertAtButton;
  private View insertPicButton;
  private View insertLocationButton;
  private View locationProgress;
  private View locationIcon;
  private ImageView picturePreview;
  public View topicButton;
  public ImageView suggestionTopLine;
  public Animation suggestionAnim;
  public ListView suggestionList;
  public SuggestionAdapter suggestionAdapter;
  public LinearLayout bottomButtons;
  public RelativeLayout marksLayout;
  public MentionWatcher textInputHelper;
  private InputMethodManager inputMethodManager;
  private ImageView faceKeyboardButton;
  private TextView textLimitView;
  EmotionView emotionView;
  public ListView dialogList;
  int publishState = 1;
  /**
   * Static, so a height recorded in one editor instance carries over to the next. 0 means nothing
   * recorded, and applySavedHeight then leaves the sync bar alone.
   */
  static int savedInputHeight = 0;
  /**
   * Working picture names start with this. onActivityResult takes a path that starts with it to
   * mean the file was made without a storage directory.
   */
  private final String tmpPrefix = "tmp_bmp_";
  /**
   * Draft stores set in onCreate under files/draft: the text as a serialized object, a copy of the
   * picture, and a file whose presence makes loadDraft restore the tracker's saved location.
   */
  String draftTextPath;
  String draftImagePath;
  private String draftActionPath;
  /**
   * The working picture. Whether the file exists, not whether the field is set, decides if a
   * picture is attached, and onDestroy deletes it.
   */
  public File pictureFile;
  private LinearLayout syncContainer;
  TextView syncText;
  LocationTracker locationTracker;
  View syncBar;
  private ResizeLinearLayout resizeLayout;
  private ImageLoader avatarLoader;
  private final String updateAction = "update";
  /**
   * ShareMessage entries, one per target account. runInBackground casts each element, and each
   * entry's status drives the progress list.
   */
  List selectedAccounts = new ArrayList();
  private MoreItemAdapter accountAdapter;
  EditHandler accountPanelTask;
  public ListLoader shareHelper;
  public EditMblogView editText;
  /**
   * Set only by loadDraft. After a successful mode-0 send it makes notifyPostExecute delete the
   * draft that was just published.
   */
  private boolean needSaveDraft = false;

  /**
   * GONE rather than INVISIBLE, so the hidden bar gives its space back to the editor.
   */
  final void updateLayoutState(boolean visible)
  {
    if (visible)
      this.syncBar.setVisibility(View.VISIBLE);
    else
      this.syncBar.setVisibility(View.GONE);
  }

  /**
   * Swaps between the emotion panel and the soft keyboard. Showing the panel hides the keyboard
   * (and the sync bar, via toggleKeyboard) and turns the button into a keyboard icon. Hiding the
   * panel asks for the keyboard again.
   */
  private void setEmotionVisible(boolean visible)
  {
    this.emotionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    this.faceKeyboardButton.setImageResource(visible ? R.drawable.btn_insert_keyboard : R.drawable.btn_insert_face);
    toggleKeyboard(visible ? false : true);
  }

  // Stores picture, location and text as a draft, then closes the editor.
  static void saveDraftAndFinish(EditActivity activity)
  {
    // Each part is saved on its own. A failed picture copy is only logged and does not stop the
    // text from being saved or the screen from closing.
    if (WeiboUtils.fileExists(activity.pictureFile))
    {
      try
      {
        FileUtils.copyFile(activity.pictureFile, new File(activity.draftImagePath));
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    if (activity.locationTracker.hasLocation())
      activity.locationTracker.saveLocation();
    // Empty text writes nothing, so an older text draft file, if there is one, stays in place.
    String text = activity.editText.getText().toString();
    if (!TextUtils.isEmpty(text))
    {
      try
      {
        // The old file is removed and the draft directory created first, so the first save works
        // even before files/draft exists.
        FileUtils.deleteIfExists(activity.draftTextPath);
        FileUtils.makeParentDirs(activity.draftTextPath);
        FileUtils.writeObject(text, new FileOutputStream(activity.draftTextPath));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    activity.finish();
  }

  /**
   * True when any one of the three draft stores exists. onCreate uses it to offer dialog 1012, and
   * the back button pairs it with canDiscardDraft.
   */
  final boolean hasDraftFiles()
  {
    return WeiboUtils.fileExistsAt(this.draftTextPath) || WeiboUtils.fileExistsAt(this.draftImagePath) || WeiboUtils.fileExistsAt(this.draftActionPath);
  }

  static void updatePublishState(EditActivity activity)
  {
    activity.publishState = 2;
  }

  /**
   * Removes all three draft stores and reports whether every removal succeeded. The
   * non-short-circuit & makes all three deletions run even after one returns false.
   */
  final boolean saveDraft()
  {
    return FileUtils.deleteIfExists(this.draftTextPath) & FileUtils.deleteIfExists(this.draftImagePath) & this.locationTracker.deleteSaved();
  }

  /**
   * Checks whether the current content already equals the saved draft. Stored text that differs
   * from the editor returns false; a read error is only logged and the check moves on. Next, a
   * location that is present but not the saved one returns false. Otherwise the answer is whether
   * the draft picture and the working picture have the same contents.
   */
  private boolean canDiscardDraft()
  {
    try
    {
      String savedText = (String)FileUtils.readObject(this.draftTextPath);
      if ((savedText != null) && (!savedText.equals(this.editText.getText().toString())))
        return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return !this.locationTracker.matchesSaved() && this.locationTracker.hasLocation() ? false : FileUtils.sameContents(this.draftImagePath, this.pictureFile.getAbsolutePath());
  }

  /**
   * Screens caller-given paths before copying. The canonical form resolves links and ".."
   * segments. The trailing separator on both sides keeps a sibling such as /x/app2/f from matching
   * the prefix /x/app/. An IOException counts as inside, so that file is not copied.
   */
  private boolean isInsideAppData(File file)
  {
    try
    {
      String dataDir = getFilesDir().getParentFile().getCanonicalPath() + File.separator;
      return (file.getCanonicalPath() + File.separator).startsWith(dataDir);
    }
    catch (IOException e)
    {
      return true;
    }
  }

  /**
   * Deletes the working picture and blanks the preview. onDestroy calls it, so any picture the
   * editor still holds is removed when the screen closes.
   */
  final void deleteTempPicture()
  {
    if (WeiboUtils.fileExists(this.pictureFile))
    {
      this.pictureFile.delete();
      this.picturePreview.setImageBitmap(null);
      this.picturePreview.setVisibility(View.GONE);
    }
  }

  /**
   * Decodes the whole working picture into the preview when the file exists, and otherwise blanks
   * and hides the preview. This makes it safe to call after any change to the file.
   */
  private void refreshPicturePreview()
  {
    if (WeiboUtils.fileExists(this.pictureFile))
    {
      this.picturePreview.setImageBitmap(WeiboUtils.decodeBitmap(this.pictureFile.getAbsolutePath()));
      this.picturePreview.setVisibility(View.VISIBLE);
      return;
    }
    this.picturePreview.setImageBitmap(null);
    this.picturePreview.setVisibility(View.GONE);
  }

  /**
   * Gives the sync bar the static savedInputHeight. forceLayout and invalidate make the new height
   * take effect on the next layout and draw.
   */
  final void applySavedHeight()
  {
    if (savedInputHeight != 0)
    {
      ViewGroup.LayoutParams layoutParams = this.syncBar.getLayoutParams();
      layoutParams.height = savedInputHeight;
      this.syncBar.setLayoutParams(layoutParams);
      this.syncBar.forceLayout();
      this.syncBar.invalidate();
    }
  }

  /**
   * Background body of the "update" task, where params[0] is the text from handleBarAction. Each
   * selected entry gets status 1 before its request and the call's result afterwards, with a
   * progress notice after each change. Any exception ends the loop and returns null, which
   * notifyPostExecute reports as a failure. A full pass returns TRUE, and any other action name
   * also returns null.
   */
  @Override
  public final Object runInBackground(String actionName, ProgressListener progressListener, Object... params)
  {
    try
    {
      if (actionName.equals("update"))
      {
        Iterator iterator = this.selectedAccounts.iterator();
        while (iterator.hasNext())
        {
          ShareMessage message = (ShareMessage)iterator.next();
          message.setStatus(1);
          progressListener.onProgress();
          int result;
          switch (this.mode)
          {
          case 1:
            // Redirect and comment calls pass the state of the same-time check box and a zero
            // location, and take the token from AccountManager.
            result = StatusApi.redirectStatus(this, AccountManager.getAccessToken(), (String)params[0], this.postId, this.sameTimeCheckBox.isChecked(), AppSettings.draftText, 0.0F, 0.0F);
            break;
          case 2:
            result = StatusApi.commentStatus(this, AccountManager.getAccessToken(), (String)params[0], this.postId, this.sameTimeCheckBox.isChecked(), AppSettings.draftText, 0.0F, 0.0F, null);
            break;
          case 3:
            result = StatusApi.commentStatus(this, AccountManager.getAccessToken(), (String)params[0], this.postId, this.sameTimeCheckBox.isChecked(), AppSettings.draftText, 0.0F, 0.0F, this.commentIds);
            break;
          default:
          {
            // Coordinates stay 0 unless the tracker holds a location.
            double latitude = 0, longitude = 0;
            GeoPoint point;
            if (locationTracker.hasLocation())
            {
              point = locationTracker.getLocation();
              latitude = point.latitude;
              longitude = point.longitude;
            }
            // Waits two seconds on the background thread before each new-status request.
            Thread.sleep(2000);
            // File.length() is 0 for a missing or empty file, so a picture path is sent only when
            // the working picture has content.
            result = StatusApi.sendStatus(message.getRequestParams(), (String)params[0],
                    pictureFile.length() > 0 ? pictureFile.getAbsolutePath() : null, AppSettings.draftText, latitude, longitude);
            break;
          }
          }
          message.setStatus(result);
          progressListener.onProgress();
        }
        return Boolean.valueOf(true);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final void handleBarAction(TitleButton button)
  {
    // Back closes at once when there is nothing to lose: no picture, no text and no location, or
    // draft files that canDiscardDraft finds equal to the current content. Otherwise dialog 1013
    // asks about saving.
    if (button == TitleButton.LEFT)
    {
      if ((!WeiboUtils.fileExists(this.pictureFile) && TextUtils.isEmpty(this.editText.getText().toString()) && !this.locationTracker.hasLocation()) || (hasDraftFiles() && canDiscardDraft()))
        finish();
      else
        showDialog(1013);
    }
    else if (button == TitleButton.RIGHT)
    {
      // Hides the keyboard first. The task then starts only if at least one account is selected
      // and the text is not blank.
      this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      if (this.selectedAccounts.size() == 0)
      {
        showToastRes(R.string.needone);
        return;
      }
      String text = this.editText.getText().toString();
      if (StringUtils.isBlank(text))
      {
        showToastRes(R.string.empty);
        return;
      }
      executeTask("update", new Object[] { text });
    }
  }

  @Override
  public final void notifyPreExecute(String actionName)
  {
    // Shows dialog 1010, which is where accountAdapter gets created. notifyProgress depends on
    // this running first.
    if (actionName.equals("update"))
      showDialog(1010);
  }

  @Override
  public final void notifyPostExecute(String actionName, Object result)
  {
    if (actionName.equals("update"))
    {
      dismissDialog(1010);
      // null: a request failed; the editor stays open with its text
      if (result == null)
      {
        showToast("发送失败");
        return;
      }
      // Only a mode-0 send that began from a loaded draft deletes the draft files, because that
      // draft has now been published.
      if ((this.mode == 0) && (this.needSaveDraft))
        saveDraft();
      this.needSaveDraft = false;
      showToast("发送完成");
      finish();
    }
    if (actionName.equals(3))
    {
      dismissDialog(1010);
      showToast("发送完成");
      finish();
    }
  }

  /**
   * Returns what InputMethodManager reports, or false while the manager or the editor field is
   * still unset. Hiding the keyboard also removes the sync bar.
   */
  public final boolean toggleKeyboard(boolean show)
  {
    boolean result = false;
    if ((this.inputMethodManager != null) && (this.editText != null))
    {
      if (show)
      {
        result = this.inputMethodManager.showSoftInput(this.editText, 0);
      }
      else
      {
        this.syncBar.setVisibility(View.GONE);
        result = this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return result;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    // Shows the remaining count against 140 characters. For example, 150 characters show -10.
    this.textLimitView.setText(String.valueOf(140 - editable.length()));
    if (this.textInputHelper.expanded)
      this.textInputHelper.onAfterTextChange(editable);
    // Green marks text that is non-empty after trimming, so text made only of spaces keeps the
    // plain background.
    this.textLimitView.setBackgroundResource(editable.toString().trim().length() != 0
            ? R.drawable.wb_bg_write_140_green : R.drawable.wb_bg_write_140);
  }

  @Override
  public final void notifyProgress(String actionName)
  {
    // Runs on each progress notice of the task. Setting the items again shows each account's
    // current status.
    if (actionName.equals("update"))
      this.accountAdapter.setItems(this.selectedAccounts);
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    // The mention helper sees every change before it happens, but afterTextChanged passes changes
    // on only while the helper is expanded.
    this.textInputHelper.onBeforeTextChanged(text, start, count, after);
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }

  /**
   * Restores text, location and picture from the draft stores, each one independently. It also
   * flags the draft for deletion after a successful send.
   */
  protected final void loadDraft()
  {
    this.needSaveDraft = true;
    if (WeiboUtils.fileExistsAt(this.draftTextPath))
    {
      try
      {
        String draftText = (String)FileUtils.readObject(this.draftTextPath);
        // Emoticon spans are applied before the text enters the editor, and the cursor is placed
        // at the end of the draft text.
        SpannableStringBuilder builder = new SpannableStringBuilder(draftText);
        WeiboUtils.applyEmoticonSpans(this, builder);
        this.editText.setText(builder);
        this.editText.setSelection(draftText.length());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (WeiboUtils.fileExistsAt(this.draftActionPath))
      this.locationTracker.loadSaved();
    if (WeiboUtils.fileExistsAt(this.draftImagePath))
    {
      try
      {
        // The draft picture is copied, not moved, so the stored draft stays intact if the editor
        // is left without sending.
        FileUtils.copyFile(new File(this.draftImagePath), this.pictureFile);
        refreshPicturePreview();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  final void discardLocation()
  {
    locationTracker.reset();
    locationProgress.setVisibility(View.GONE);
    locationIcon.setVisibility(View.GONE);
  }

  /**
   * Both tracker callbacks stop the progress spinner, but only success shows the location icon.
   */
  public final void onLocationFailed()
  {
    showToast("无法获取你的位置");
    locationIcon.setVisibility(View.GONE);
    locationProgress.setVisibility(View.GONE);
  }

  public final void onLocationSuccess()
  {
    showToast("定位成功");
    locationProgress.setVisibility(View.GONE);
    locationIcon.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only successful results are handled, and the preview is refreshed after either request
    // branch.
    if (resultCode == RESULT_OK)
    {
      // new File(parent, name) with a null parent yields just the name. A path that starts with
      // the prefix therefore means onCreate found no storage directory. The file is moved onto the
      // storage path now, or the result is dropped with a prompt if there is still none.
      if (this.pictureFile.getPath().startsWith(this.tmpPrefix))
      {
        String sdCardPath = WeiboUtils.getSdCardPath();
        if (sdCardPath == null)
        {
          showToastRes(R.string.pls_insert_sdcard);
          return;
        }
        this.pictureFile = new File(sdCardPath, this.pictureFile.getName());
      }
      if (requestCode == 101)
      {
        if (WeiboUtils.fileExists(this.pictureFile))
          Uri.fromFile(this.pictureFile);
      }
      else if ((requestCode == 100) && (data != null))
      {
        // When the intent carries no data, its action string is parsed as the URI.
        Uri uri = data.getData();
        if (uri == null)
          uri = Uri.parse(data.getAction());
        try
        {
          // Content URIs are read through the ContentResolver. File URIs are copied only when they
          // lie outside this app's data directory, and any other scheme copies nothing.
          if (uri.getScheme().equals("content"))
            WeiboUtils.copyStream(getContentResolver().openInputStream(uri), new FileOutputStream(this.pictureFile));
          else
            if (uri.getScheme().equals("file") && (uri.getPath() != null) && !isInsideAppData(new File(uri.getPath())))
              WeiboUtils.copyStream(new FileInputStream(uri.getPath()), new FileOutputStream(this.pictureFile));
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
      }
      refreshPicturePreview();
    }
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    // Views are matched in order after the base handler runs. The topic and mention buttons do
    // nothing while the suggestion helper is already expanded.
    if (view == this.faceKeyboardButton)
    {
      setEmotionVisible(this.emotionView.getVisibility() == View.GONE);
      return;
    }
    if (view == this.editText)
    {
      setEmotionVisible(false);
      return;
    }
    if (view == this.textLimitView)
    {
      showDialog(1011);
      return;
    }
    if (view == this.insertLocationButton)
    {
      // Pressing again while locating or while holding a location asks whether to remove it.
      // Otherwise tracking starts, and onLocationSuccess or onLocationFailed later hides the
      // spinner.
      if ((this.locationTracker.isTracking()) || (this.locationTracker.hasLocation()))
      {
        new AlertDialog.Builder(this).setTitle(R.string.deltip).setMessage(R.string.delete_location_or_not).setPositiveButton(R.string.ok, new ActionClickListener(this)).setNegativeButton(R.string.cancel, null).show();
        return;
      }
      locationProgress.setVisibility(View.VISIBLE);
      this.locationTracker.startTracking();
      return;
    }
    if (view == this.insertPicButton)
    {
      new AlertDialog.Builder(this).setItems(R.array.choose_pic, new PickPictureListener(this, this.pictureFile)).show();
      return;
    }
    if (view == this.topicButton)
    {
      if (!this.textInputHelper.expanded)
      {
        this.textInputHelper.insertTrigger(0);
        return;
      }
    }
    else if (view == this.insertAtButton)
    {
      if (!this.textInputHelper.expanded)
      {
        this.textInputHelper.insertTrigger(1);
        return;
      }
    }
    else if ((view == this.picturePreview) && (this.pictureFile.exists()))
    {
      new AlertDialog.Builder(this).setTitle(R.string.pic_tip).setItems(R.array.pic_menu, new CameraChoiceListener(this)).show();
      return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initView(R.layout.newblog);
    // Draft stores live under the app's private files directory.
    draftTextPath = (getFilesDir().getAbsolutePath() + "/draft/text.dat");
    draftImagePath = (getFilesDir().getAbsolutePath() + "/draft/_temp.jpg");
    draftActionPath = (getFilesDir().getAbsolutePath() + "/draft/laction.dat");
    locationTracker = new LocationTracker(this);
    this.operationLayout = ((LinearLayout)findViewById(R.id.ll_operation_thesame));
    this.sameTimeCheckBox = ((CheckBox)findViewById(R.id.rb_comment_sametime));
    this.extraFeatureDesc = ((TextView)findViewById(R.id.tv_extra_feature_desc));

    this.locationProgress = findViewById(R.id.pg_loadlocation);
    locationIcon = findViewById(R.id.iv_location);
    this.insertLocationButton = findViewById(R.id.ib_insert_location);

    this.syncBar = findViewById(R.id.syncLayout);
    this.insertPicButton = findViewById(R.id.ib_insert_pic);
    this.topicButton = findViewById(R.id.ib_insert_topic);
    this.insertAtButton = findViewById(R.id.ib_insert_at);

    this.syncText = ((TextView)findViewById(R.id.tvSync));
    syncContainer = ((LinearLayout)findViewById(R.id.llSync));
    this.faceKeyboardButton = ((ImageView)findViewById(R.id.ib_face_keyboard));

    this.picturePreview = ((ImageView)findViewById(R.id.iv_insertpic));
    this.picturePreview.setOnClickListener(this);
    Intent intent = getIntent();
    // Reads the extras: the mode, the target post id, preset text, and the comment ids used in
    // mode 3.
    this.mode = intent.getIntExtra("mode", 0);
    this.postId = intent.getStringExtra("id");
    this.postText = intent.getStringExtra("text");
    this.commentIds = intent.getStringArrayExtra("cid");
    String backText = getString(R.string.back);
    int titleRes = R.string.title_publish;
    switch (mode)
    {
    // Nonzero modes add the current account here because onResume builds account chips only in
    // mode 0. Redirect and comment modes also hide the picture and location tools.
    case -1:
      titleRes = R.string.weibo_feedback;
      this.operationLayout.setVisibility(View.GONE);
      this.selectedAccounts.add(AccountManager.getCurrentAccount());
      break;
    case 1:
      titleRes = R.string.title_redirect;
      operationLayout.setVisibility(View.VISIBLE);
      this.extraFeatureDesc.setText(R.string.sync_redirect);
      this.insertLocationButton.setVisibility(View.GONE);
      this.insertPicButton.setVisibility(View.GONE);
      this.selectedAccounts.add(AccountManager.getCurrentAccount());
      break;
    case 2:
    case 3:
      titleRes = R.string.title_comment;
      this.extraFeatureDesc.setText(R.string.sync_comment);
      this.operationLayout.setVisibility(View.VISIBLE);
      this.insertLocationButton.setVisibility(View.GONE);
      this.insertPicButton.setVisibility(View.GONE);
      this.selectedAccounts.add(AccountManager.getCurrentAccount());
      break;
    // Mode 0 leaves selectedAccounts empty until onResume fills it.
    default:
      this.operationLayout.setVisibility(View.GONE);
      break;
    }
    setTitleBar(1, backText, getString(titleRes), getString(R.string.title_button_send));
    this.emotionView = ((EmotionView)findViewById(R.id.emotion_view));
    this.emotionView.setEmotionListener(new EmotionInsertListener(this));
    this.faceKeyboardButton.setOnClickListener(this);
    this.inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
    this.textLimitView = ((TextView)findViewById(R.id.tv_text_limit));
    this.textLimitView.setOnClickListener(this);
    this.editText = ((EditMblogView)findViewById(R.id.et_mblog));
    this.editText.setOnFocusChangeListener(new FocusChangeListener(this));
    this.editText.addTextChangedListener(this);
    this.insertLocationButton.setOnClickListener(this);
    this.topicButton.setOnClickListener(this);
    this.insertAtButton.setOnClickListener(this);
    this.suggestionList = ((ListView)findViewById(R.id.lvSuggestionRecent));
    this.suggestionTopLine = ((ImageView)findViewById(R.id.ivSuggestionTopLine));
    this.suggestionAnim = AnimationUtils.loadAnimation(this, R.anim.suggestion_up);
    this.marksLayout = ((RelativeLayout)findViewById(R.id.marks));
    this.bottomButtons = ((LinearLayout)findViewById(R.id.btns_bottom));
    this.suggestionAdapter = new SuggestionAdapter(this);
    this.suggestionList.setAdapter(this.suggestionAdapter);
    this.textInputHelper = new MentionWatcher(this);
    this.editText.addSelectionListener(this.textInputHelper);
    this.editText.setOnClickListener(this);
    this.insertPicButton.setOnClickListener(this);
    this.shareHelper = new ListLoader(this);
    // The working picture name joins the prefix with the thread's CPU time in milliseconds. If
    // getSdCardPath returns null, the path is the bare name.
    this.pictureFile = new File(WeiboUtils.getSdCardPath(), this.tmpPrefix + SystemClock.currentThreadTimeMillis() + ".jpg");
    String action = intent.getAction();
    String type = intent.getType();
    // A share intent takes precedence over the mode 0 extras. Text comes from EXTRA_TEXT, and an
    // image stream is copied into the working picture, except for file paths inside app data.
    if ((Intent.ACTION_SEND.equals(action)) && (type != null))
    {
      if ("text/plain".equals(type))
      {
        this.postText = intent.getStringExtra(Intent.EXTRA_TEXT);
      }
      else if (type.startsWith("image/"))
      {
        this.postText = intent.getStringExtra(Intent.EXTRA_TEXT);
        Uri streamUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (streamUri != null)
        {
          try
          {
            String streamPath = streamUri.getPath();
            if ("content".equals(streamUri.getScheme()))
              WeiboUtils.copyStream(getContentResolver().openInputStream(streamUri), new FileOutputStream(this.pictureFile));
            else if ((streamPath != null) && !isInsideAppData(new File(streamPath)))
              WeiboUtils.copyStream(new FileInputStream(streamPath), new FileOutputStream(this.pictureFile));
          }
          catch (FileNotFoundException e)
          {
            e.printStackTrace();
          }
          refreshPicturePreview();
        }
      }
    }
    else if (this.mode == 0)
    {
      String imagePath = intent.getStringExtra("image");
      if (StringUtils.isEmpty(this.postText) && StringUtils.isEmpty(imagePath))
      {
        // With neither preset text nor an image, any saved draft files are offered through dialog
        // 1012.
        if (hasDraftFiles())
          showDialog(1012);
      }
      else if (!StringUtils.isEmpty(imagePath) && !isInsideAppData(new File(imagePath)))
      {
        // a copy: the editor deletes its picture when it closes
        try
        {
          WeiboUtils.copyStream(new FileInputStream(imagePath), new FileOutputStream(this.pictureFile));
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
        refreshPicturePreview();
      }
    }
    // Preset or shared text goes into the editor with emoticon spans and the cursor at its end.
    // Shared text replaces the "text" extra.
    if (!StringUtils.isEmpty(this.postText))
    {
      SpannableStringBuilder builder = new SpannableStringBuilder(this.postText);
      WeiboUtils.applyEmoticonSpans(this, builder);
      this.editText.setText(builder);
      this.editText.setSelection(builder.length());
    }
    this.avatarLoader = new ImageLoader(BitmapFactory.decodeResource(getResources(), R.drawable.portrait));
    this.resizeLayout = ((ResizeLinearLayout)findViewById(R.id.resize));
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Each dialog is created once per id and then reused. Dialog 1010 cannot be cancelled, and its
    // list is disabled so rows cannot be tapped; onPrepareDialog refreshes its items on each
    // showing.
    if (id == 1010)
    {
      this.dialogList = ((ListView)LayoutInflater.from(this).inflate(R.layout.post_status_list, null));
      this.accountAdapter = new MoreItemAdapter(this, this.selectedAccounts);
      this.dialogList.setAdapter(this.accountAdapter);
      this.dialogList.setEnabled(false);
      return new AlertDialog.Builder(this).setView(this.dialogList).setCancelable(false).create();
    }
    if (id == 1011)
      return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.clear_text).setPositiveButton(R.string.ok, new ClearTextClickListener(this)).setNegativeButton(R.string.cancel, null).create();
    if (id == 1012)
      return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.loading_draft).setPositiveButton(R.string.ok, new DialogConfirmClickListener(this)).setNegativeButton(R.string.cancel, null).create();
    // Back-button prompt: the positive button uses SaveDraftListener and the negative button uses
    // ConfirmClickListener.
    if (id == 1013)
      return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.save_draft).setPositiveButton(R.string.ok, new SaveDraftListener(this)).setNegativeButton(R.string.cancel, new ConfirmClickListener(this)).create();
    return super.onCreateDialog(id);
  }

  @Override
  protected void onDestroy()
  {
    // Deletes the working picture and resets location tracking whenever the editor is destroyed.
    super.onDestroy();
    deleteTempPicture();
    this.locationTracker.reset();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back first closes the emotion panel (restoring the sync bar), then collapses the suggestion
    // helper, and only then takes the default action.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (emotionView.getVisibility() == View.VISIBLE)
      {
        emotionView.setVisibility(View.GONE);
        syncBar.setVisibility(View.VISIBLE);
        return true;
      }
      if (textInputHelper.expanded)
      {
        textInputHelper.collapse();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    // showDialog reuses the dialog, so the adapter gets the current account list on each showing.
    if (id == 1010)
      this.accountAdapter.setItems(this.selectedAccounts);
    super.onPrepareDialog(id, dialog);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Landscape or any nonzero mode hides the sync bar and skips account setup.
    if ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) || (this.mode != 0))
    {
      this.syncBar.setVisibility(View.GONE);
      return;
    }
    // the chips, once made, keep the user's choice when the editor comes back (from a picture, say)
    if (this.syncContainer.getChildCount() > 0)
      return;
    // Each account from AccountManager gets a chip that starts selected, with status 0, and is
    // added to selectedAccounts. SyncToggleClickListener receives both the entry and its chip.
    List accounts = AccountManager.getAccounts();
    int margin = getResources().getDimensionPixelOffset(R.dimen.sync_head_margin);
    this.selectedAccounts.clear();
    this.syncContainer.removeAllViews();
    Iterator iterator = accounts.iterator();
    while (iterator.hasNext())
    {
      ShareMessage message = (ShareMessage)iterator.next();
      message.setStatus(0);
      RelativeLayout headLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.head_item, null);
      ((TextView)headLayout.findViewById(R.id.tvText)).setText(message.screenName);
      this.avatarLoader.display(message.profileImageUrl, (ImageView)headLayout.findViewById(R.id.ivIcon));
      ((ImageView)headLayout.findViewById(R.id.ivProvider)).setImageResource(message.getPlatform().providerIcon);
      syncContainer.addView(headLayout);
      headLayout.setSelected(true);
      headLayout.setBackgroundResource(R.drawable.sync_head_selected);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(margin, margin, margin, margin);
      headLayout.setLayoutParams(layoutParams);
      headLayout.setOnClickListener(new SyncToggleClickListener(this, message, headLayout));
      this.selectedAccounts.add(message);
    }
    // The label shows the selected count. For example, three accounts give 同步(3).
    syncText.setText("同步(" + selectedAccounts.size() + ")");
    // Next, the keyboard-size listener is attached and any saved sync bar height is applied.
    this.accountPanelTask = new EditHandler(this);
    this.resizeLayout.setSizeChangedListener(new KeyboardListener(this));
    applySavedHeight();
  }
}
