// Stand-in for RongCloud's network layer com.sea_monster.network.AbstractHttpRequest (no registry
// serves it); only the unreached BaseApiActivity uses it.
package com.sea_monster.network;

/**
 * 一个网络请求。
 */
public abstract class AbstractHttpRequest {
}
