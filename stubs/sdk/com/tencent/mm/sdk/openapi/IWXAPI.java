// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (no registry serves the SDK): the
// app only declares a field of this type.
package com.tencent.mm.sdk.openapi;

/**
 * 微信开放平台接口。
 */
public interface IWXAPI {
}
