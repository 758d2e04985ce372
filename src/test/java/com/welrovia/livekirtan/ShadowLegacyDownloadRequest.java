package com.welrovia.livekirtan;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * Host adjustment, not app code: Robolectric's DownloadManager.Request refuses "/NitnemAudio" from
 * SDK 29 on and resolves it against the filesystem's root. A device gives this target-23 app the
 * legacy path instead: the folder <external storage>/NitnemAudio, made if missing, as the base.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		File base = new File(Environment.getExternalStorageDirectory(), dirType);
		base.mkdirs();
		setDestinationFromBase(base, subPath);
		return request;
	}
}
