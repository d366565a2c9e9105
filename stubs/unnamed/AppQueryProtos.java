// Stand-in for unnamed.AppQueryProtos, the generated message classes of an app-store query service
// (protobuf style: immutable messages made through newBuilder()...build()). Only the messages and members
// that com.elvoro.iVMS.sysconfig.VersionQuerySession uses: a query request, its response (a list of
// apps), the app entry with its extended info, and the header handed to the callback with an answer.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppQueryProtos {

	private AppQueryProtos() {
	}

	/** Header of the request that an answer belongs to: the device it was sent for. */
	public static final class RequestHeader {
		private final String androidId;

		RequestHeader(String androidId) {
			this.androidId = androidId;
		}
	}

	/** A search: query text (e.g. "pname:<package>"), first entry, number of entries, with extended info or not. */
	public static final class QueryRequest {
		private final String query;
		private final long startIndex;
		private final int entriesCount;
		private final boolean withExtendedInfo;

		private QueryRequest(Builder b) {
			query = b.query;
			startIndex = b.startIndex;
			entriesCount = b.entriesCount;
			withExtendedInfo = b.withExtendedInfo;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private String query = "";
			private long startIndex;
			private int entriesCount;
			private boolean withExtendedInfo;

			private Builder() {
			}

			public Builder setQuery(String value) {
				query = value;
				return this;
			}

			public Builder setStartIndex(long value) {
				startIndex = value;
				return this;
			}

			public Builder setEntriesCount(int value) {
				entriesCount = value;
				return this;
			}

			public Builder setWithExtendedInfo(boolean value) {
				withExtendedInfo = value;
				return this;
			}

			public QueryRequest build() {
				return new QueryRequest(this);
			}
		}
	}

	/** The apps found for a query. */
	public static final class QueryResponse {
		private final List<AppInfo> apps;

		QueryResponse(List<AppInfo> apps) {
			this.apps = Collections.unmodifiableList(new ArrayList<AppInfo>(apps));
		}

		public int getAppCount() {
			return apps.size();
		}

		public AppInfo getApp(int index) {
			return apps.get(index);
		}
	}

	/** An app in the store: version code and name, and extended info when it was asked for. */
	public static final class AppInfo {
		private final int versionCode;
		private final String version;
		private final ExtendedInfo extendedInfo;

		AppInfo(int versionCode, String version, ExtendedInfo extendedInfo) {
			this.versionCode = versionCode;
			this.version = version;
			this.extendedInfo = extendedInfo;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public String getVersion() {
			return version;
		}

		public boolean hasExtendedInfo() {
			return extendedInfo != null;
		}

		public ExtendedInfo getExtendedInfo() {
			return extendedInfo;
		}
	}

	/** Extended info of an app: what changed in its latest version. */
	public static final class ExtendedInfo {
		private final String recentChanges;

		ExtendedInfo(String recentChanges) {
			this.recentChanges = recentChanges;
		}

		public String getRecentChanges() {
			return recentChanges;
		}
	}
}
