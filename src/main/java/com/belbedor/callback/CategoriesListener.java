/*
 * Single-method callback that hands its implementer an RspCategoriesEntity result.
 */
package com.belbedor.callback;

import com.belbedor.bean.RspCategoriesEntity;

public interface CategoriesListener {
    void onResult(RspCategoriesEntity rspCategoriesEntity);
}
