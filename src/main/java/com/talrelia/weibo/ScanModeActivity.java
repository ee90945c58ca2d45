/*
 * A settings screen where the user picks the timeline text size and display mode, with a sample
 * status item as a live preview. onCreate reads the saved "TextSize" progress and "ScanMode"
 * values from the default shared preferences and applies them to the preview and the controls.
 * Only after that does it attach TextSizeSeekListener and ScanModeChangeListener, which receive
 * this activity. prefsEditor, sizeLabel and the preview views are package-visible.
 */
package com.talrelia.weibo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class ScanModeActivity extends BaseActivity {
    private SeekBar textSizeBar;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView sizeLabel;
    View previewItem;
    TextView itemContentText;
    View uploadPicView;
    private TextView itemNameText,formText,redirectText,commentText;
    private RadioGroup modeGroup;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new TextSizeSeekListener(this);
    
    
    @Override
    protected final void handleBarAction(TitleButton action) {
        if(action==TitleButton.LEFT){
            finish();
        }
    }

    /**
     * Maps progress 0..50 to a text size of 15.0..20.0. For example, the default progress 10 gives
     * (10+150)/10 = 16.0.
     */
    static float toTextSize(int progress){
        return (progress + 150) / 10.0f;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.scanview);
        setTitleBar(1, getString(R.string.back),getString(R.string.scanmode),null);
        
        previewItem=findViewById(R.id.lyItemPortrait);
        uploadPicView = findViewById(R.id.tweet_upload_pic1);
        itemNameText = (TextView) findViewById(R.id.tvItemName);
        itemContentText = (TextView) findViewById(R.id.tvItemContent);
        formText = ((TextView)findViewById(R.id.tweet_form));
        redirectText = ((TextView)findViewById(R.id.tweet_redirect));
        commentText = ((TextView)findViewById(R.id.tweet_comment));
        
        sizeLabel = (TextView) findViewById(R.id.TextView01);
        textSizeBar = ((SeekBar)findViewById(R.id.SeekBar01));
        modeGroup=(RadioGroup)findViewById(R.id.llMode);
        

        itemNameText.getPaint().setFakeBoldText(true);
        formText.setText(getString(R.string.from)+getString(R.string.app_name));
        redirectText.setText("365");
        commentText.setText("360");       
        
        // A maximum of 50 limits the size toTextSize produces to 20.0.
        textSizeBar.setMax(50);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // The raw progress is stored, not the size, and a missing key gives 10.
        int textSize = prefs.getInt("TextSize", 10);
        sizeLabel.setText(String.format(getString(R.string.setting_text_size), toTextSize(textSize)));
        itemContentText.setTextSize(toTextSize(textSize));
        textSizeBar.setProgress(textSize);
        
        // 1 is classic, with the picture hidden. 2 is text only, with the item hidden. 0 and any
        // unknown value select preview, with both shown.
        int viewMode = prefs.getInt("ScanMode", 0);
        
        switch (viewMode) {
		case 1:
			modeGroup.check(R.id.mode_classic);
			previewItem.setVisibility(View.VISIBLE);
			uploadPicView.setVisibility(View.GONE);
			break;
		case 2:
			modeGroup.check(R.id.mode_text);
			previewItem.setVisibility(View.GONE);
			uploadPicView.setVisibility(View.GONE);
			break;
		default:
			modeGroup.check(R.id.mode_preview);
			previewItem.setVisibility(View.VISIBLE);
			uploadPicView.setVisibility(View.VISIBLE);
			break;
		}
        
        // The listeners are attached after setProgress and check above, so applying the saved
        // state does not fire them.
        textSizeBar.setOnSeekBarChangeListener(seekBarListener);
        modeGroup.setOnCheckedChangeListener(new ScanModeChangeListener(this));
    }
    
}
