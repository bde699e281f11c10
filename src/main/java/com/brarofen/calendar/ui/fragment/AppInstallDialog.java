/*
 * Dialog offering to install an app described by an AppInfo. showInstallDialog stores the AppInfo
 * in the arguments and shows the dialog. createContentView reads it back, binds the views and
 * fills in title and message. The button starts the download and dismisses the dialog.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.AppInfo;
import com.brarofen.calendar.util.AppInstaller;

public class AppInstallDialog extends DialogFragment {

    @InjectView(R.id.message) TextView message;

    private AppInfo appInfo;

    /**
     * Passing the AppInfo through fragment arguments keeps it available if the system recreates
     * the fragment.
     */
    public static void showInstallDialog(FragmentManager fm, AppInfo appInfo) {
        AppInstallDialog appInstallDialog = new AppInstallDialog();
        Bundle args = new Bundle();
        args.putSerializable("key_appinfo", appInfo);
        appInstallDialog.setArguments(args);
        appInstallDialog.show(fm, null);
    }

    @Override
    protected final View createContentView(LayoutInflater inflater) {
        Bundle args = getArguments();
        // args is dereferenced directly, so the dialog must be created with a key_appinfo
        // argument, as showInstallDialog does.
        appInfo = (AppInfo) args.getSerializable("key_appinfo");

        View view = inflater.inflate(R.layout.fragment_app_install, null);
        ButterKnife.inject(this, view);

        // titleView is not declared here; it comes from the DialogFragment base class.
        titleView.setText(R.string.app_install_title);
        message.setText(appInfo.getInstallMessage());

        return view;
    }

    @OnClick(R.id.button)
    void installApp() {
        AppInstaller.downloadApp(appInfo);
        dismiss();
    }
}
