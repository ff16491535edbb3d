/*
 * Feeds a header/footer RecyclerView with Article rows, each showing a title and the first image.
 * Pages arrive through notifyDataChanged, which fills the articles list. getItemCountHF and
 * onBindViewHolderHF then read that same list, so it must change only through notifyDataChanged
 * for the view to stay in step.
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

public class ArticleAdapter extends HFAdapter implements IDataAdapter<List<Article>> {

	/**
	 * Backing list read by every callback; getData returns this same instance, so edits made
	 * through it are not announced to the view.
	 */
	private List<Article> articles = new ArrayList<Article>();
	private LayoutInflater inflater;

	public ArticleAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
	}

	/**
	 * A refresh replaces all rows, and any other call appends the page after the existing ones; in
	 * both cases the whole view is redrawn.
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
		return articles;
	}

	@Override
	public boolean isEmpty() {
		return articles.isEmpty();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		return new ItemViewHolder(inflater.inflate(R.layout.item_article,
				viewGroup, false));
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		// position is used directly as an index into articles, so it must lie between 0 and
		// getItemCountHF() - 1.
		Article article = articles.get(position);
		ItemViewHolder holder = (ItemViewHolder) vh;
		holder.setData(article);
	}

	@Override
	public int getItemCountHF() {
		return articles.size();
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder {

		private ImageView imageView;
		private TextView titleTextView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView
					.findViewById(R.id.item_artice_image_imageView);
			titleTextView = (TextView) itemView
					.findViewById(R.id.item_artice_title_textView);
		}

		public void setData(Article article) {
			titleTextView.setText(article.title);
			// The image is the first URL in images, or an empty string when the array is null or
			// has no entries.
			String imageUrl = "";
			if(article.images != null && article.images.length!=0){
				imageUrl =  article.images[0];
			}
			ImageUtils.displayAnimal(imageView, imageUrl);
		}
	}

}
