/*
 * Sends HTTP requests built by a pluggable RequestFactory and delivers results to a
 * BusinessHandler. Each GET, POST or multipart call first turns a relative path into a full
 * address, then wraps the request in a SenderTask with ONGOING status. Before the task runs,
 * loading layouts get reload hooks and show progress, and start listeners fire. On a pool thread,
 * a cached response may be sent first, after a 400 ms delay. The task is then registered with the
 * handler's page controller and sent through the executor unless the options allow only cached
 * data.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.controller.PathConfig;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.torvara.library.widget.LoadMoreCallback;
import com.torvara.library.widget.LoadingHelper;
import com.torvara.library.widget.RequestStartListener;

import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Request;

import org.apache.http.NameValuePair;

public class ApiClient {

	/**
	 * Per-client request settings with chainable setters; one instance is shared by every request
	 * the client makes.
	 */
	public static class RequestOptions {
		public boolean useMockServer = false;
		public boolean cacheOverride;
		public boolean cacheOnly = false;
		public boolean cacheEnabled = false;
		public boolean showLoading = true;
		/**
		 * Generated once per options instance, so all requests that share these options log the
		 * same token.
		 */
		public String requestToken = UUID.randomUUID().toString();
		public LoadMoreCallback loadStartListener;
		public RequestStartListener startListener;
		public ArrayList<DxlBaseLoadingLayout> loadingLayouts = new ArrayList<DxlBaseLoadingLayout>();
		// Read by BusinessHandler through SenderTask.getRequestConfig(): a toast of the error, and
		// the helper told when the request has finished (the start listener, see withStartListener).
		public boolean showErrorToast = false;
		public LoadingHelper loadingHelper;

		public RequestOptions withLoadingLayouts(
				DxlBaseLoadingLayout... layoutList) {
			if (layoutList != null) {
				for (DxlBaseLoadingLayout item : layoutList) {
					if (item != null)
						loadingLayouts.add(item);
				}
			}
			return this;
		}

		public RequestOptions withStartListener(
				RequestStartListener startListener) {
			this.startListener = startListener;
			// The same listener object also serves as the loading helper, so it must be a
			// LoadingHelper too.
			this.loadingHelper = startListener;
			return this;
		}

		public RequestOptions withCacheOverride(boolean override) {
			this.cacheOverride = override;
			return this;
		}

		public RequestOptions setShowLoading(boolean showLoading) {
			this.showLoading = showLoading;
			return this;
		}

		/**
		 * Turning cache-only on also enables the cache; turning it off leaves cacheEnabled as it
		 * was.
		 */
		public RequestOptions setCacheOnly(boolean cacheOnly) {
			if (cacheOnly)
				this.cacheEnabled = true;
			this.cacheOnly = cacheOnly;
			return this;
		}

		public RequestOptions enableCache() {
			this.cacheEnabled = true;
			return this;
		}

		/**
		 * Returns this same mutable instance; later setter calls still affect clients that already
		 * hold it.
		 */
		public RequestOptions build() {
			return this;
		}
	}

	private RequestOptions options;
	protected String host = "api.service.example";
	private final String mockServerUrl = "http://192.168.22.166/mockDataServer";
	private String baseUrl;
	protected RequestFactory requestExecutor;

	/**
	 * The options field is still null here, so this constructor always starts with default
	 * RequestOptions.
	 */
	public ApiClient() {
		initOptions(options);
	}

	public ApiClient(RequestOptions options) {
		initOptions(options);
	}

	/**
	 * Called first from initOptions, so a subclass can swap in its own factory before any request
	 * is built.
	 */
	protected void initExecutor() {
		requestExecutor = BaseRequest.defaultFactory;
	}

	protected void initOptions(RequestOptions options) {
		initExecutor();

		boolean force_http_enabled = PreferenceStore.getInstance().getBoolean("force_http", false);
		String scheme;
		if (force_http_enabled) {
			scheme = "http";
		} else {
			scheme = "https";
		}

		// host is read during construction, so later changes to host do not change baseUrl.
		this.baseUrl = scheme + "://" + host;
		this.options = options == null ? new RequestOptions() : options;
	}

	protected void getWithParams(BusinessHandler handler, ResponseParser<?> parser, String url, NameValuePair... params) {
		// The varargs pairs are turned into a list so both entry points share one request builder.
		getWithList(handler, parser, url, NumberParser.toList(params));
	}

	protected void postWithParams(BusinessHandler handler, ResponseParser<?> parser, String url, NameValuePair... params) {
		postWithList(handler, parser, url, NumberParser.toList(params));
	}

	protected void getWithList(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params) {
		Request request = requestExecutor.buildGetRequest(buildUrl(url), params);
		executeRequest(handler, parser, request);
	}

	protected void postWithList(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params) {
		Request request = requestExecutor.buildPostRequest(buildUrl(url), params);
		executeRequest(handler, parser, request);
	}

	protected void getWithFiles(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params, ArrayList<BankCard> fileList) {
		// Despite the method name, the factory builds a multipart request carrying the file list.
		Request request = requestExecutor.buildMultipartRequest(buildUrl(url),
				params, fileList);
		executeRequest(handler, parser, request);
	}

	// The same requests under the names some clients use.
	protected void request(BusinessHandler handler, ResponseParser<?> parser, String url, NameValuePair... params) {
		getWithParams(handler, parser, url, params);
	}

	protected void submit(BusinessHandler handler, ResponseParser<?> parser, String url, NameValuePair... params) {
		postWithParams(handler, parser, url, params);
	}

	protected void requestWithList(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params) {
		getWithList(handler, parser, url, params);
	}

	protected void submitWithList(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params) {
		postWithList(handler, parser, url, params);
	}

	protected void upload(BusinessHandler handler, ResponseParser<?> parser, String url, ArrayList<NameValuePair> params, ArrayList<BankCard> fileList) {
		getWithFiles(handler, parser, url, params, fileList);
	}

	// 相对路径补全为完整地址：模拟服务器或正式地址
	private String buildUrl(String url) {
		String result = url;
		if (url.indexOf("http") != 0) {
			// The mock server is used only when useMockServer is on and verbose logging is off.
			if (!PathConfig.verboseLogEnabled && options.useMockServer) {
				result = mockServerUrl + url;
			} else {
				result = baseUrl + url;
			}

		}
		return result;
	}

	private <T> void executeRequest(BusinessHandler handler,
			final ResponseParser<T> parser, final Request request) {
		// One task per request; it carries the options, handler and parser to the executor and the
		// cache path.
		final SenderTask task = new SenderTask();
		task.setOptions(options);
		task.setHandler(handler);
		task.setParser(parser);
		task.setResultCode(ResultCode.ONGOING);
		task.setRequest(request);

		try {
			if (options.showLoading && options.loadingLayouts != null) {
				for (final DxlBaseLoadingLayout layout : options.loadingLayouts) {
					// A layout keeps the first reload listener it gets, so reloading reruns the
					// task of the first request that reached it.
					if (layout != null && layout.getReLoadClickListener() == null) {
						layout.setOnReLoadClickListener(new ReloadListener() {
							@Override
							public void onReload() {
								layout.showProgress();
								// Reload reruns the same task object, including its cache check
								// and its page-controller registration.
								runTask(task);
							}
						});
					}
				}
			}

			if (options.startListener != null)
				options.startListener.onRequestStart();

			if (options.loadStartListener != null) {
				options.loadStartListener.onLoadStart();
			}

			// Progress is shown on every layout even when showLoading is false; that flag only
			// controls the reload hooks.
			for (DxlBaseLoadingLayout layout : options.loadingLayouts) {
				if (layout != null) {
					layout.showProgress();
				}
			}

			runTask(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the cache lookup and then the network send on the shared thread pool, checking each
	 * time that the task was not cancelled.
	 */
	private void runTask(final SenderTask task) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (task.getResultCode() != ResultCode.CANCLE) {
					Message cacheMsg = null;
					if (task.getHandler() != null) {
						cacheMsg = task.getHandler().obtainMessage();
					}
					try {
						// The cache is read only when caching is enabled and the task has a
						// non-empty cache key.
						if (options.cacheEnabled && !TextUtils.isEmpty(task.getCacheKey())) {
							String result = (String) new ResponseCache().get(task.getCacheKey());
							if (!TextUtils.isEmpty(result)) {
								// The flag is set on the original task before cloning, so both the
								// copy and the later network result carry it.
								task.setCached(true);
								// The clone carries the cached result, so the original task stays
								// free for the network response.
								SenderTask tmp = (SenderTask) task.clone();
								if (cacheMsg != null) {
									cacheMsg.obj = tmp;
								}
								try {
									Logger.d("http", "cache response, token:" + task.getOptions().requestToken + "\n result:" + result);
									if (task.getParser() != null) {
										Object obj = task.getParser().parse(result);
										tmp.setResult(obj);
									} else {
										tmp.setResult(result);
									}
									tmp.setResultCode(ResultCode.GET_CACHE_SUCCESS);
								} catch (Exception e) {
									e.printStackTrace();
									// A cached body that fails to parse is still delivered, marked
									// PARSE_ERROR.
									tmp.setResultCode(ResultCode.PARSE_ERROR);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (task.getHandler() != null && cacheMsg != null) {
							// obj is set only on a cache hit; otherwise the obtained message is
							// never sent.
							if (cacheMsg.obj != null) {
								// The 400 ms delay holds back the cached result after the request
								// starts.
								task.getHandler().sendMessageDelayed(cacheMsg, 400);
							}
						}
					}
				}

				// Checked again because the task may have been cancelled while the cache was being
				// read.
				if (task.getResultCode() != ResultCode.CANCLE) {
					try {
						// 添加请求任务到列表中
						if (task.getHandler() != null) {
							if (task.getHandler().getPageController() != null) {
								// Registering the task with the page controller allows it to be
								// tracked for that page.
								task.getHandler().getPageController().addSenderTask(task);
							}
						}
						// In cache-only mode the network request is skipped, and the cached
						// message is the only result.
						if (!options.cacheOnly)
							requestExecutor.execute(task);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		ThreadPool.getExecutor().execute(runnable);
	}
}
