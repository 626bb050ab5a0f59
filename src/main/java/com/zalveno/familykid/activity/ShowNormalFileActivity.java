/*
 * Downloads the file attachment of a chat message passed in the intent under "msgbody", shows
 * download progress, then either opens the file and closes or deletes the partial file and reports
 * the error. The file field is set in onCreate and later read by the download callbacks. Each
 * callback moves its work onto the UI thread with runOnUiThread before touching views or finishing
 * the activity.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.zalveno.familykid.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    private File file;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        
        FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
        // Built from the same local path that is passed as the download target below, so the file
        // opened on success is the one just written.
        file = new File(messageBody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // The share-secret entry is sent only when the message carries a non-empty secret;
        // otherwise the header map goes out empty.
        if(!TextUtils.isEmpty(messageBody.getSecret())){
            maps.put("share-secret", messageBody.getSecret());
        }
        EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps,new EMCallBack() {
            
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.openFile(file, ShowNormalFileActivity.this);
                        // Closes this screen once the file has been handed to a viewer, so the
                        // user does not land back on a finished progress bar.
                        finish();
                    }
                });
            }
            
            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress value from the callback is applied to the bar unchanged.
                        progressBar.setProgress(progress);
                    }
                });
            }
            
            @Override
            public void onError(int error, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes whatever was partly written at the local path so a failed
                        // download does not leave a broken file behind.
                        if(file!=null && file.exists() && file.isFile()){
                            file.delete();
                        }
                        final String failedText = getResources().getString(R.string.Failed_to_download_file);
                        // The error message is appended directly after the localized text, with no
                        // separator.
                        Toast.makeText(ShowNormalFileActivity.this, failedText+msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
