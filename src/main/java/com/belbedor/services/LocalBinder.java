/*
 * Binder that FindPhoneService.onBind returns, holding the service so clients in the same process
 * can reach it.
 */
package com.belbedor.services;

import android.os.Binder;

public final class LocalBinder extends Binder
{

    final FindPhoneService service;

	public LocalBinder(FindPhoneService paramFindPhoneService)
    {
        super();
        service = paramFindPhoneService;
    }
}
