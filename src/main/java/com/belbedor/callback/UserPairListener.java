/*
 * Callback reporting a pairing outcome as a status string and message.
 */
package com.belbedor.callback;

/**
 * 用户·配对
 */
public interface UserPairListener {
    void onResult(String pairStatus, String resultMsg);
}
