/*
 * Checks how the sync screen handles failures: a band already bound to another user, a scan that
 * finds no band, and a link lost during sync. Before each test, account 1 is signed in, the band
 * gets 1200 steps for hour 8, DeviceSyncActivity opens and the test waits for the scan to start.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbedor.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;
import stub.band.StandInBand;

/** A band bound elsewhere, not found, or dropping the link. */
@RunWith(RobolectricTestRunner.class)
public class BandErrorTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final StandInBand band = new StandInBand("Aurora O2", "C0:11:22:33:44:55", "1.10", "1.16");
	private Application app;
	private DeviceSyncActivity sync;

	@Before
	public void setUp() {
		app = BandTest.signIn(backend);
		band.addSteps(8, 1200);
		sync = (DeviceSyncActivity) driver.launch(DeviceSyncActivity.class);
		assertTrue(driver.runUntil(5000, BandTest::scanning));
	}

	@Test
	public void bandBoundToAnotherAccountIsRefused() {
		// Binds the band's address, without colons, to user 2.
		backend.rows("userDevice").add(new HashMap<>(Map.of("id", "d1", "userId", "2", "deviceCode", "C01122334455")));
		BandTest.pick(driver, sync, band);
		assertTrue(driver.runUntil(5000, sync::isFinishing));
		assertEquals(app.getString(R.string.binded), BandTest.toast());
		// Nothing was written to the band or read from it.
		assertTrue(band.received.isEmpty());
		// No binding row was added for user 1.
		assertEquals(1, backend.rows("userDevice").size());
	}

	/** The app shows no message in either case: it keeps looking, and a dropped link closes the screen. */
	@Test
	public void bandNotFoundKeepsScanningAndDroppedLinkClosesScreen() {
		// Nothing advertises, so the screen scans for 3 s and finds nothing.
		driver.run(3000);
		assertTrue(BandTest.texts(sync).contains(app.getString(R.string.device_scanning)));
		assertTrue(BandTest.scanning());
		assertFalse(sync.isFinishing());
		BandTest.pick(driver, sync, band);
		assertTrue(driver.runUntil(10000, () -> !band.received.isEmpty()));
		band.powerOff();
		assertTrue(driver.runUntil(5000, sync::isFinishing));
		// Steps sent before the link dropped are not stored for today.
		assertEquals(0, DatabaseManager.getDailyStepCount(new Date(), "1"));
	}
}
