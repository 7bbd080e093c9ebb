package com.midatec.pujia8interface.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ralriro.planet.ShadowPlanet;
import ralriro.planet.planet;
import unifiedpay.UnifiedPayNetwork;

/** Purchases as the game starts them, against the pay-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	Pujia8PayMainActivity activity;
	/**
	 * "unknown", which a test buys below, is not one of these four products.
	 */
	UnifiedPayNetwork server = new UnifiedPayNetwork("com.valbevan.planet")
			.product("gold", "6.00", true).product("noads", "12.00", false)
			.product("vip", "30.00", false).product("skin", "3.00", false);

	@Before
	public void launch() {
		// These calls and the paid flag are static and outlive each test, so they are reset before
		// launching.
		ShadowPlanet.calls.clear();
		WXAPIFactory.setPaid(false);
		activity = Robolectric.buildActivity(planet.class).setup().get();
		// Requests go straight to the server object, with no cache carried between tests.
		activity.mRequestQueue = new RequestQueue(new NoCache(), server);
		activity.mRequestQueue.start();
	}

	/**
	 * Pumps the main looper up to 500 times with a 10 ms pause, about 5 s in all. It returns even
	 * if too few calls came, so the asserts catch a timeout.
	 */
	static void await(List<?> calls, int count) throws InterruptedException {
		for (int i = 0; i < 500 && calls.size() < count; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private List<String> buy(String id, int row) throws InterruptedException {
		planet.startPurchase(id);
		ListView list = activity.paySelectedDialog.findViewById(com.valbevan.planet.R.id.midatec_payselected_listview);
		// Row 0 is Alipay and row 1 is WeChat.
		list.getAdapter().getView(row, null, list).performClick();
		// Two calls are expected: onProcessFinish, then the purchase result.
		await(ShadowPlanet.calls, 2);
		return ShadowPlanet.calls;
	}

	@Test
	public void setupReportsReady() {
		planet.setupIab("key");
		assertEquals(Arrays.asList("onProcessFinish", "onSetupFinish true"), ShadowPlanet.calls);
	}

	@Test
	public void pricesComeInTheGivenOrder() throws InterruptedException {
		// An unknown ID reads as NAN and keeps its place in the list.
		planet.loadProductPrices(new String[] {"noads", "unknown", "gold"}, true);
		await(ShadowPlanet.calls, 2);
		assertEquals(Arrays.asList("onProcessFinish", "onProductPricesLoadFinish true [12.00, NAN, 6.00]"),
				ShadowPlanet.calls);
	}

	@Test
	public void selectionListsBothChannelsAndClosingCancels() {
		planet.startPurchase("gold");
		ListView list = activity.paySelectedDialog.findViewById(com.valbevan.planet.R.id.midatec_payselected_listview);
		for (int row = 0; row < 2; row++) {
			TextView text = list.getAdapter().getView(row, null, list).findViewById(com.valbevan.planet.R.id.midatec_payselected_text);
			assertEquals(row == 0 ? "支付宝" : "微信", text.getText().toString());
		}
		// Closing the chooser counts as a failed purchase with ralriro.error, plus a toast.
		activity.paySelectedDialog.cancel();
		shadowOf(getMainLooper()).idle();
		assertEquals("在选择界面取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("onProcessFinish", "onPurchaseFinish false ralriro.error"), ShadowPlanet.calls);
	}

	@Test
	public void wechatUnpaidFailsAndSaysWhy() throws InterruptedException {
		// An unpaid WeChat order reads as the user's cancel.
		assertEquals("onPurchaseFinish false ralriro.error", buy("gold", 1).get(1));
		assertEquals("微信支付已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatPaidBuysTheProduct() throws InterruptedException {
		WXAPIFactory.setPaid(true);
		assertEquals(Arrays.asList("onProcessFinish", "onPurchaseFinish true gold"), buy("gold", 1));
	}

	@Test
	public void serverRefusalAndOwnedProductAreNotCharged() throws InterruptedException {
		WXAPIFactory.setPaid(true);
		assertEquals("onPurchaseFinish false ralriro.error", buy("unknown", 1).get(1));
		// The server's refusal text is shown as the toast.
		assertEquals("unknown product unknown", ShadowToast.getTextOfLatestToast());

		ShadowPlanet.calls.clear();
		// A product this device already owns is refused before payment, with its own toast.
		server.bought(Pujia8PayMainActivity.imei, "noads");
		assertEquals("onPurchaseFinish false ralriro.error", buy("noads", 1).get(1));
		assertEquals("已经支付，重新帮您结算", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayLeavesTheWaitingDialogOpen() throws InterruptedException {
		// Alipay reports nothing here and the waiting dialog stays up.
		buy("gold", 0);
		assertTrue(activity.waitingDialog.isShowing());
		assertEquals(Arrays.asList(), ShadowPlanet.calls);
	}

	@Test
	public void restoreReportsOwnedProducts() throws InterruptedException {
		// Only this device's purchases come back; skin belongs to another device.
		server.bought(Pujia8PayMainActivity.imei, "noads").bought(Pujia8PayMainActivity.imei, "vip")
				.bought("another device", "skin");
		planet.startRestore();
		await(ShadowPlanet.calls, 2);
		// One more idle lets any extra call land, so the assert sees exactly two.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("onRestoreFinish true noads", "onRestoreFinish true vip"), ShadowPlanet.calls);
	}
}
