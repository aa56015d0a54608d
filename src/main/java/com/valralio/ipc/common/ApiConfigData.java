/*
 * Parcelable wrapper around one Bundle, so the settings can cross a Binder call. writeToParcel and
 * CREATOR must stay symmetric, each writing or reading exactly that one bundle.
 */
package com.valralio.ipc.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the calling app that go with a handshake.
 */
public class ApiConfigData implements Parcelable {

	private final Bundle config;

	public ApiConfigData(Bundle config) {
		this.config = config;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(config);
	}

	public static final Creator<ApiConfigData> CREATOR = new Creator<ApiConfigData>() {
		@Override
		public ApiConfigData createFromParcel(Parcel source) {
			// The class's own loader is passed so that Parcelable values inside the bundle can be
			// rebuilt.
			return new ApiConfigData(source.readBundle(ApiConfigData.class.getClassLoader()));
		}

		@Override
		public ApiConfigData[] newArray(int size) {
			return new ApiConfigData[size];
		}
	};
}
