/*
 * Holds the settings of a version check. Of these fields, the shown AllenChecker and
 * VersionDialogActivity read only onlyDownload, service, downloadActivity, downloadUrl, title and
 * updateMsg; requestUrl and the download flags are only stored.
 */
package com.allenliu.versionchecklib.core;

import java.io.Serializable;

/** Stand-in for versionchecklib (not served): what a version check asks for. */
public class VersionParams implements Serializable {

    String requestUrl;
    Class<? extends AVersionService> service;
    Class<? extends VersionDialogActivity> downloadActivity = VersionDialogActivity.class;
    boolean silentDownload;
    boolean forceRedownload;
    boolean showNotification = true;
    boolean showDownloadingDialog = true;
    boolean onlyDownload;
    String downloadUrl;
    String title;
    String updateMsg;

    public static class Builder {

        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activity) {
            params.downloadActivity = activity;
            return this;
        }

        public Builder setSilentDownload(boolean silentDownload) {
            params.silentDownload = silentDownload;
            return this;
        }

        public Builder setForceRedownload(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            params.showNotification = showNotification;
            return this;
        }

        public Builder setShowDownloadingDialog(boolean showDownloadingDialog) {
            params.showDownloadingDialog = showDownloadingDialog;
            return this;
        }

        public Builder setOnlyDownload(boolean onlyDownload) {
            params.onlyDownload = onlyDownload;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            params.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setUpdateMsg(String updateMsg) {
            params.updateMsg = updateMsg;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
