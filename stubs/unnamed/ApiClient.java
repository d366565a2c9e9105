// Stand-in for unnamed.ApiClient, the client of an app-store query service (log in, set the device's
// android id on the request context, queue requests with a callback each, flush to send them and get the
// answers). The store is not reachable from here and publishes nothing for this client, so flush() answers
// every queued request, through its callback, with a response that lists no app: the way the service
// reports that no app was found.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppQueryProtos.AppInfo;
import unnamed.AppQueryProtos.QueryRequest;
import unnamed.AppQueryProtos.QueryResponse;
import unnamed.AppQueryProtos.RequestHeader;

public class ApiClient {

	/** Receives the answer to one request. */
	public interface ResultCallback<T> {
		void onResult(RequestHeader header, T response);
	}

	/** What every request of this client carries: the account and the device's android id. */
	public static class RequestContext {
		private String account;
		private String androidId;

		public void setAndroidId(String androidId) {
			this.androidId = androidId;
		}
	}

	private final RequestContext context = new RequestContext();

	private final List<QueryRequest> requests = new ArrayList<QueryRequest>();
	private final List<ResultCallback<QueryResponse>> callbacks = new ArrayList<ResultCallback<QueryResponse>>();

	public void login(String account, String password) throws Exception {
		context.account = account;
	}

	public RequestContext getContext() {
		return context;
	}

	/** Queues a request; its callback is called by flush(). */
	public void append(QueryRequest request, ResultCallback<QueryResponse> callback) {
		requests.add(request);
		callbacks.add(callback);
	}

	/** Answers the queued requests in order, each through its callback, and empties the queue. */
	public void flush() throws Exception {
		if (context.account == null) {
			throw new IllegalStateException("not logged in");
		}
		List<ResultCallback<QueryResponse>> answering = new ArrayList<ResultCallback<QueryResponse>>(callbacks);
		requests.clear();
		callbacks.clear();
		RequestHeader header = new RequestHeader(context.androidId);
		for (ResultCallback<QueryResponse> callback : answering) {
			callback.onResult(header, new QueryResponse(Collections.<AppInfo>emptyList()));
		}
	}
}
