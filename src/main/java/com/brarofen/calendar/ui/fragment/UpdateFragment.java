/*
 * Dialog offering an app update: it shows the new version and its change log from the "updateInfo"
 * argument, and records the user's choice in pendingAction. The choice is acted on only when the
 * dialog is dismissed. Pressing the button then either downloads the update or installs the file
 * passed as "file".
 */
package com.brarofen.calendar.ui.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

import java.io.File;

public class UpdateFragment extends DialogFragment {

  @InjectView(R.id.text_content)
  TextView textContent;

  private UpdateResponse updateResponse;
  // 5: update, 6: later, 7: ignore
  int pendingAction = 6;
  private File apkFile;

  /**
   * On click event handler for UI button.
   */
  @OnClick(R.id.btn_update)
  void onUpdateClick() {
    // The choice is set before dismiss so that onDismiss sees it.
    pendingAction = 5;
    dismiss();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final View createContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_update, null);
    ButterKnife.inject(this, view);

    Bundle arguments = getArguments();
    updateResponse = (UpdateResponse) arguments.getSerializable("updateInfo");
    // "file" may be absent, and a null apkFile makes a confirmed update download instead of
    // install.
    apkFile = (File) arguments.getSerializable("file");

    titleView.setText(String.format(getString(R.string.update_title_formatter), updateResponse.version));
    // The text is the content heading on one line, then the change log, then a trailing newline.
    String content = String.format("%s\n%s\n", getString(R.string.UMUpdateContent), updateResponse.updateLog);
    textContent.setText(content);
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    switch (pendingAction) {
      case 5:
        // Both calls use the application context, which stays valid after the dialog is gone.
        if (apkFile == null) {
          UmengUpdateAgent.startDownload(GlobalConfig.getAppContext(), updateResponse);
        } else {
          UmengUpdateAgent.startInstall(GlobalConfig.getAppContext(), apkFile);
        }
        break;
      // Value 7 passes the response to ignoreUpdate instead of downloading or installing.
      case 7:
        UmengUpdateAgent.ignoreUpdate(GlobalConfig.getAppContext(), updateResponse);
        break;
    }
  }
}
