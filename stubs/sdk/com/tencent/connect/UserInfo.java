package com.tencent.connect;

/**
 * Stand-in for the QQ SDK's user info request. LoginActivity only declares a field of this type.
 */
public class UserInfo {
}
