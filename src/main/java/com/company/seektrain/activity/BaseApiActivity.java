/*
 * Base for screens that use the sea_monster ApiCallback. It takes request completion and failure
 * and runs each one on the UI thread through runOnUiThread. There, subclasses handle them in
 * onCallApiSuccess and onCallApiFailure and can update views directly.
 */
package com.company.seektrain.activity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity implements
		ApiCallback {
	public abstract void onCallApiSuccess(AbstractHttpRequest request,
			Object response);

	public abstract void onCallApiFailure(AbstractHttpRequest request,
			BaseException exception);

	@Override
	public void onComplete(final AbstractHttpRequest request,
			final Object response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiSuccess(request, response);
			}
		});
	}

	@Override
	public void onFailure(final AbstractHttpRequest request,
			final BaseException exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCallApiFailure(request, exception);
			}
		});
	}
}
