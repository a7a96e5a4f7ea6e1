/*
 * OkHttp interceptor that forwards each request down the chain and returns the response without
 * altering it.
 */
package com.dorbedor.basenet.config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		 Request request = chain.request();
		 System.nanoTime();
		 // Runs the rest of the chain; an IOException here propagates to the caller.
		 Response response = chain.proceed(request);
		 System.nanoTime();
		 if (request != null && request.url() != null) {
		 }
		return response;
	}

}
