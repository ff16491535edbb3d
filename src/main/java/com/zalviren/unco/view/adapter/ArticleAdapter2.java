/*
 * Binds Article rows in the item_article2 layout, showing category, date, title, image and outline
 * for each one. notifyDataChanged fills the articles list, and getItemCountHF and
 * onBindViewHolderHF read it by position. The holder's setData turns each Article into display
 * text. Absent fields are set to empty text so a recycled row keeps no earlier values.
 */
package com.zalviren.unco.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.zalviren.unco.R;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter2 extends HFAdapter implements IDataAdapter<List<Article>> {

	private List<Article> articles = new ArrayList<Article>();
	private LayoutInflater inflater;

	public ArticleAdapter2(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	/**
	 * A refresh clears the list first; otherwise the new page is appended after the current rows,
	 * and the whole view is then redrawn.
	 */
	@Override
	public void notifyDataChanged(List<Article> data, boolean isRefresh) {
		if (isRefresh) {
			articles.clear();
		}
		articles.addAll(data);
		notifyDataSetChangedHF();
	}

	@Override
	public List<Article> getData() {
		// Returns the live list rather than a copy, so changes made through it bypass
		// notifyDataChanged.
		return articles;
	}

	@Override
	public boolean isEmpty() {
		return articles.isEmpty();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		return new ItemViewHolder(inflater.inflate(R.layout.item_article2,
				viewGroup, false));
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		// position indexes articles directly, so it must be below getItemCountHF().
		Article article = articles.get(position);
		ItemViewHolder holder = (ItemViewHolder) vh;
		holder.setData(article);
	}

	@Override
	public int getItemCountHF() {
		return articles.size();
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * View references are looked up once per inflated row, so binding does no further lookups.
		 */
		private TextView categoryTextView;
		private TextView dateTextView;
		private TextView favoriteTextView;
		private ImageView imageView;
		private TextView outlineTextView;
		private TextView titleTextView;
		private TextView zanTextView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			categoryTextView = (TextView) itemView.findViewById(R.id.item_artice_category_textView);
			dateTextView = (TextView) itemView.findViewById(R.id.item_artice_date_textView);
			favoriteTextView = (TextView) itemView.findViewById(R.id.item_artice_favorite_textView);
			imageView = (ImageView) itemView.findViewById(R.id.item_artice_image_imageView);
			outlineTextView = (TextView) itemView.findViewById(R.id.item_artice_outline_textView);
			titleTextView = (TextView) itemView.findViewById(R.id.item_artice_title_textView);
			zanTextView = (TextView) itemView.findViewById(R.id.item_artice_zan_textView);
		}

		public void setData(Article article) {
			// Only the first category is shown; a null or empty array clears the text so a reused
			// row does not keep an earlier category.
			if(article.category != null && article.category.length !=0){
				categoryTextView.setText(article.category[0]);
			}else{
				categoryTextView.setText("");
			}
			// Show only the date part (yyyy-MM-dd) of the update time
			if(article.updateTime == null){
				dateTextView.setText("");
			}else if(article.updateTime.length() > 10){
				dateTextView.setText(article.updateTime.substring(0, 10));
			}else{
				dateTextView.setText(article.updateTime);
			}
			titleTextView.setText(article.title);
			// Uses the first image URL, or an empty string when images is null or empty.
			String imageUrl = "";
			if(article.images != null && article.images.length!=0){
				imageUrl =  article.images[0];
			}
			ImageUtils.display(imageView, imageUrl);
			outlineTextView.setText(article.outline);
		}
	}

}
