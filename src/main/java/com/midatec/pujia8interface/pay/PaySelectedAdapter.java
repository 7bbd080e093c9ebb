/*
 * Backs the payment-method list. Each row shows an AdapterModel's text and icon, and a click hands
 * the row's channel string plus the stored product to the activity's selectWay. The activity and
 * product arrive through setPurchaseWay, apart from the list data, and setContent swaps the whole
 * list and asks the ListView to redraw.
 */
package com.midatec.pujia8interface.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uniplay.adsdk.R;

import java.util.List;

public class PaySelectedAdapter extends BaseAdapter {
	private Pujia8PayMainActivity pujiaPayMain;
	private LayoutInflater listContainer; // 视图容器
	private List<AdapterModel> listItems;// 数据集合
	private Pujia8PayModel.Pujia8Product pujia8Product;

	public void setContent(List<AdapterModel> newListItems) {
		listItems = newListItems;
		notifyDataSetChanged();
	}

	public PaySelectedAdapter(Context context, List<AdapterModel> listItems) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
	}

	/**
	 * Must run before any row is clicked, because the click handler calls selectWay through these
	 * two fields.
	 */
	public void setPurchaseWay(Pujia8PayMainActivity pay,
			Pujia8PayModel.Pujia8Product purchase) {
		pujiaPayMain = pay;
		pujia8Product = purchase;
	}

	/**
	 * Cached row views plus the channel the row currently shows, kept on the row view's tag so a
	 * click can read them back.
	 */
	static class Holder {

		TextView title;
		ImageView img;
		String channel;
	}

	@Override
	public int getCount() {

		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = listContainer.inflate(R.layout.midatec_payselected_item, null);
			holder.title = convertView
					.findViewById(com.valbevan.planet.R.id.midatec_payselected_text);
			holder.img = convertView
					.findViewById(com.valbevan.planet.R.id.midatec_payselected_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final AdapterModel tmpModel = listItems.get(position);
		holder.title.setText(tmpModel.text);
		holder.img.setImageResource(tmpModel.image);
		// The channel is rewritten on every bind because recycled rows keep their holder; the
		// listener reads it from the tag when clicked rather than capturing it, so it always
		// matches the row's current item.
		holder.channel = tmpModel.channel;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				pujiaPayMain.selectWay(holder.channel, pujia8Product);
			}
		});
		return convertView;
	}

	public static class AdapterModel {
		public int image;
		public String text;
		public String channel;

		public AdapterModel(int img, String string, String ch) {
			image = img;
			text = string;
			channel = ch;
		}
	}
}
