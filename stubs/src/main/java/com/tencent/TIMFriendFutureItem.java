package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (needs Tencent's IM servers): a pending friendship request.
 * The app makes none, so the service holds none.
 */
public class TIMFriendFutureItem {
}
