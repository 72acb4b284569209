// Stand-in for RongCloud's network layer com.sea_monster.network.ApiCallback (no registry serves it);
// only the unreached BaseApiActivity uses it.
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

/**
 * 网络请求的结果回调。
 */
public interface ApiCallback {
	void onComplete(AbstractHttpRequest request, Object response);

	void onFailure(AbstractHttpRequest request, BaseException exception);
}
