/*
 * Lays out chat messages as left or right bubbles holding either text or an image.
 * getItemViewTypeHF picks one of four type codes from the sender and the content type,
 * onCreateViewHolderHF inflates the matching layout and holder, and onBindViewHolderHF hands the
 * message to that holder's setData. Every holder extends Holder, which lets binding cast any
 * created holder to that base.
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
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.ChatMessage;
import com.zalviren.unco.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagesAdapter extends HFAdapter implements IDataAdapter<List<ChatMessage>>{
	
	public static final int TYPE_LEFT_TEXT = 0;
	public static final int TYPE_LEFT_IMAGE = 1;
	public static final int TYPE_RIGHT_TEXT = 2;
	public static final int TYPE_RIGHT_IMAGE = 3;
	
	private List<ChatMessage> datas = new ArrayList<ChatMessage>();
	private LayoutInflater inflater;
	/**
	 * The current user id is read once at construction, so a later change of user does not move
	 * existing bubbles to the other side.
	 */
	private String uid;

	public ChatMessagesAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;
		uid = UserManager.getUserId();
	}

	// Loaded messages are older ones, so they go in front of the list
	@Override
	public void notifyDataChanged(List<ChatMessage> data, boolean isRefresh) {
		// isRefresh is not read, so every call prepends; the new page keeps its own order and sits
		// before all earlier rows.
		datas.addAll(0, data);
		notifyDataSetChangedHF();
	}

	@Override
	public List<ChatMessage> getData() {
		return datas;
	}

	@Override
	public boolean isEmpty() {
		return datas.isEmpty();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup viewGroup, int type) {
		Holder holder;
		switch (type) {
		case TYPE_LEFT_IMAGE:
			holder = new ImageViewHolder(inflater.inflate(R.layout.item_chatmessage_left_image,viewGroup, false));
			break;
		case TYPE_RIGHT_TEXT:
			holder = new TextViewHolder(inflater.inflate(R.layout.item_chatmessage_right_text,viewGroup, false));
			break;
		case TYPE_RIGHT_IMAGE:
			holder = new ImageViewHolder(inflater.inflate(R.layout.item_chatmessage_right_image,viewGroup, false));
			break;
		// Any unrecognised type code falls through to the left text layout.
		case TYPE_LEFT_TEXT:
		default:
			holder = new TextViewHolder(inflater.inflate(R.layout.item_chatmessage_left_text,viewGroup, false));
			break;
		}
		return holder;
	}
	
	// Messages sent by the current user are shown on the right
	@Override
	public int getItemViewTypeHF(int position) {
		ChatMessage chatMessage = datas.get(position);
		// Example: a sender id equal to uid with content type "image" gives TYPE_RIGHT_IMAGE (3),
		// while another sender with any other type, null included, gives TYPE_LEFT_TEXT (0).
		return uid.equals(chatMessage.sender.id)	? ("image".equals(chatMessage.content.type)?TYPE_RIGHT_IMAGE : TYPE_RIGHT_TEXT) : ("image".equals(chatMessage.content.type) ? TYPE_LEFT_IMAGE : TYPE_LEFT_TEXT);
	}

	@Override
	public void onBindViewHolderHF(RecyclerView.ViewHolder vh, int position) {
		ChatMessage chatMessage = datas.get(position);
		// The cast is to the base Holder, so the concrete holder's overriding setData runs.
		Holder holder = (Holder) vh;
		holder.setData(chatMessage);
	}

	@Override
	public int getItemCountHF() {
		return datas.size();
	}
	
	private class Holder extends RecyclerView.ViewHolder{

		public Holder(View itemView) {
			super(itemView);
		}
		
		/**
		 * The base version does nothing; each concrete holder overrides it to fill its own views.
		 */
		public void setData(ChatMessage chatMessage){
			
		}
		
	}
	
	private class ImageViewHolder extends Holder {
		
		private ImageView image;
		private ImageView icon;

		public ImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.item_chatmessage_image_image_textView);
			icon = (ImageView) itemView.findViewById(R.id.item_chatmessage_image_icon_imageView);
		}
		
		@Override
		public void setData(ChatMessage  chatMessage){
			// Image messages show the sender's avatar and the picture at content.url.
			ImageUtils.displayUserIcon(icon, chatMessage.sender.avatar);
			ImageUtils.display(image, chatMessage.content.url);
		}
	}
	
	private class TextViewHolder extends Holder {
		
		private ImageView icon;
		private TextView text;

		public TextViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.item_chatmessage_text_icon_imageView);
			text = (TextView) itemView.findViewById(R.id.item_chatmessage_text_text_textView);
		}
		
		@Override
		public void setData(ChatMessage  chatMessage){
			// Text messages show content.content next to the sender's avatar.
			text.setText(chatMessage.content.content);
			ImageUtils.displayUserIcon(icon, chatMessage.sender.avatar);
		}
		
	}

}
