/*
 * Stand-in for WeChat Pay (billing is not rebuilt): receives the answer to a pay request.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
