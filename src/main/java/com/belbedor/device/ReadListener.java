/*
 * Progress and distance listener; FiibandManager calls onProgress(0, 0) on a band reset.
 */
package com.belbedor.device;

public interface ReadListener {
    void onProgress(int i,int max);
    
    void onDistance(double distance);
}
