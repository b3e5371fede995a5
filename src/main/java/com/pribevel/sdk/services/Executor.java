/*
 * Runs a Retrofit call asynchronously and hands its outcome to an optional observer as a Result.
 * Each execute asks the Executable for a new Call and enqueues it. A 2xx response yields success
 * with the body, a transport failure yields NETWORK_COMM_FAILED, and other statuses go through
 * toErrorResult. Subclasses may intercept 401 responses through refreshToken.
 */
package com.pribevel.sdk.services;

import android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Executor<T> {

    private static final String TAG = "Executor";

    private Executable<T> executable;
    private boolean refreshable = true;

    /**
     * Asked for a new Call on every execute, since a Retrofit Call can be enqueued only once.
     */
    public interface Executable<T> {
        Call<T> getCall();
    }

    public Executor(Executable<T> executable) {
        this.executable = executable;
    }

    public Executor(Executable<T> executable, boolean refreshable) {
        this.executable = executable;
        this.refreshable = refreshable;
    }

    public void execute(final Result.Observer<T> observer) {
        final long started = System.currentTimeMillis();
        Call<T> call = this.executable.getCall();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.d(TAG, String.format("response code %d within %dms for %s", response.code(), System.currentTimeMillis() - started, call.request().url()));
                if (response.isSuccessful()) {
                    Log.d(TAG, String.format("success for %s", call.request().url()));
                    if (observer != null) {
                        observer.onComplete(new Result<>(true, response.body()));
                    }
                } else if (response.code() == 401 && refreshable) {
                    if (!Executor.this.refreshToken(observer)) {
                        if (observer != null) {
                            observer.onComplete(Executor.this.toErrorResult(response));
                        }
                    }
                } else {
                    if (observer != null) {
                        observer.onComplete(Executor.this.toErrorResult(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.w(TAG, "failure for " + call.request().url());
                Log.w(TAG, t.getMessage(), t);
                if (observer != null) {
                    observer.onComplete(new Result<T>("NETWORK_COMM_FAILED", t.getMessage()));
                }
            }
        });
    }

    /**
     * The base version declines, so a 401 falls through to an error Result. An override that
     * returns true must complete the observer itself.
     */
    protected boolean refreshToken(final Result.Observer<T> observer) {
        return false;
    }

    protected Executable<T> getExecutable() {
        return executable;
    }

    protected void setExecutable(Executable executable) {
        this.executable = executable;
    }

    protected boolean isRefreshable() {
        return refreshable;
    }

    protected void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    protected Result<T> toErrorResult(final Response<T> response) {
        String code = String.valueOf(response.code());
        // Any 5xx collapses to SERVER_FAILED, so 503 becomes SERVER_FAILED while 404 stays "404".
        if (500 <= response.code() && response.code() <= 599) {
            code = "SERVER_FAILED";
        }
        String message;
        try {
            // The error body text becomes the message. If reading it throws, the IOException
            // message is used instead.
            message = response.errorBody().string();
        } catch (IOException e) {
            message = e.getMessage();
        }
        Log.w(TAG, String.format("request execution failed: %s/%s", code, message));
        return new Result<>(code, message);
    }

}
