/*
 * Shows a conversation with the chat user named in the username extra and sends typed text to that
 * user. onCreate builds a list adapter over the messages field. refresh replaces that field with
 * the chat manager's conversation and notifies the adapter, so the adapter always reads the list
 * fetched last. Sending a message calls refresh again so the new message appears.
 */
package com.zalveno.familykid.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zalveno.familykid.R;

import java.util.ArrayList;
import java.util.List;

/** A conversation with a teacher through the chat service: its messages, and a box to send text. */
public class ChatActivity extends CommonActivity {

	/**
	 * Intent extra key for the chat user name, which also becomes the screen title.
	 */
	public static final String USERNAME = "username";
	private String toChatUsername;
	private EditText messageEt;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra(USERNAME);
		setBackTitleBarNoRight(toChatUsername);
		messageEt = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		// Every row uses the sent-message layout, whoever wrote the message; recycled rows are
		// reused and only their text and time are reset.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.row_sent_message, parent, false);
				}
				EMMessage message = messages.get(position);
				((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
				((TextView) convertView.findViewById(R.id.timestamp)).setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getMsgTime()));
				return convertView;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		refresh();
	}

	private void refresh() {
		// Swaps in a new list rather than copying into the old one; the adapter reads the field on
		// each call, so it follows the swap.
		messages = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			// Whitespace-only input trims to empty, so nothing is sent and the box keeps its text.
			String text = messageEt.getText().toString().trim();
			if (text.length() > 0) {
				EMChatManager.getInstance().sendTextMessage(toChatUsername, text);
				messageEt.setText("");
				refresh();
			}
		} else {
			super.onClick(v);
		}
	}
}
