/*
 * Single-method callback delivering statistics as an RspDataStatistical result object.
 */
package com.belbedor.callback.health;

import com.belbedor.bean.RspDataStatistical;

public interface DataStatisticalListener {
    /**
     * 统计资料
     */
    void onResult(RspDataStatistical rspDataStatistical);
}
