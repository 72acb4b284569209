// Stand-in for RongCloud's network layer com.sea_monster.exception.BaseException (no registry serves
// it); only the unreached BaseApiActivity uses it.
package com.sea_monster.exception;

/**
 * 网络请求失败。
 */
public class BaseException extends Exception {
}
