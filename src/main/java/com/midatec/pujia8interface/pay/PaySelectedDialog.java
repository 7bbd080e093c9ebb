/*
 * Title-less dialog that lists two payment channels, "alipay" and "wxpay", each with a label and
 * icon, through a PaySelectedAdapter built in onCreate.
 */
package com.midatec.pujia8interface.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.valbevan.planet.R;

import java.util.ArrayList;
import java.util.List;

public class PaySelectedDialog extends Dialog {
	Activity activity;
	PaySelectedAdapter adapter;
	/**
	 * While this stays true, the activity's dismiss listener reports any dismissal as a cancel;
	 * selectWay clears it first.
	 */
	public boolean tellCancel = true;

	public PaySelectedDialog(Activity context) {
		super(context);
		activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("请选择支付方式:");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_midatec_payselected);

		ListView mListView = findViewById(R.id.midatec_payselected_listview);
		List<PaySelectedAdapter.AdapterModel> listItems = new ArrayList<PaySelectedAdapter.AdapterModel>();
		listItems.add(new PaySelectedAdapter.AdapterModel(R.drawable.midatec_pay_ali, "支付宝",
				"alipay"));
		listItems.add(new PaySelectedAdapter.AdapterModel(R.drawable.midatec_pay_wx, "微信", "wxpay"));
		adapter = new PaySelectedAdapter(activity, listItems);
		mListView.setAdapter(adapter);
	}

	/**
	 * Only valid after show(), because the adapter is created in onCreate, which show() runs.
	 */
	public void setPurchase(Pujia8PayMainActivity pay, Pujia8PayModel.Pujia8Product pro) {
		adapter.setPurchaseWay(pay, pro);
	}
}
