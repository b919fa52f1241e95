/*
 * Loads every phone entry from the device contacts on a worker thread and lets the user pick one
 * to return to the caller. onCreate starts the thread and shows a progress dialog. The runnable
 * fills aList and then posts to showListHandler, which hands the list to the adapter on the main
 * thread. A tap on a row puts that AddressBook under "abook" in the result intent with result code
 * 1001 and finishes. aList is written by the worker and read by the handler and the click
 * listener, so rows can only be tapped after the handler has bound the list.
 */
package com.milelio.imarry2.ui.activity.cj;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.milelio.imarry2.R;
import com.milelio.imarry2.adapter.ChoosePAdapter;
import com.milelio.imarry2.base.BaseActivity;
import com.milelio.imarry2.bean.AddressBook;
import com.milelio.imarry2.tools.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoosePActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private ChoosePAdapter adapter;
	/**
	 * Holds one entry per phone number, not per contact, so a contact with two numbers adds two
	 * rows.
	 */
	private List<AddressBook> aList = new ArrayList<AddressBook>();
	private ImageView back;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choosep);
		context = this;
		initView();
		try {
			thread = new Thread(runnable);
			thread.start();
			ProgressDialogUtil.getInstance().showProgressDialog(context, false);
		} catch (OutOfMemoryError e) {
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(thread != null) {
			thread.interrupt();
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left_res);
		listView = (ListView) findViewById(R.id.list);
		adapter = new ChoosePAdapter(context);
		// Starts with no rows, so the list shows empty while the contacts load.
		adapter.setList(null);
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes aList directly; this matches the rows because showListHandler
				// bound this same list to the adapter.
				AddressBook abook = aList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("abook", abook);
				intent.putExtras(bundle);
				setResult(1001, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_res:
			finish();
			break;
		default:
			break;
		}

	}
	private Thread thread;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Closes the dialog after 5000 ms even if loading is still running, so the screen is
			// not held behind the dialog longer than that.
			closeDialogHandler.sendMessageDelayed(new Message(), 5000);
			ContentResolver cr = context.getContentResolver(); // 获取ContentResolver
			Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
					null, null, null, null);// 传入URI，返回相应结果
			while (cursor.moveToNext()) { // 利用Cursor对象的moveToNext()方法,游动指针
				int nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				// The contact name read here is discarded; each row takes its name from the phone
				// row instead.
				cursor.getString(nameFieldColumnIndex); // 获取联系人姓名
				String ContactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));

				// Fetches this contact's phone rows by matching CONTACT_ID to the _ID just read.
				Cursor phone = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
								+ ContactId, null, null);
				while (phone.moveToNext()) { // 利用Cursor对象的moveToNext()方法,游动指针
					AddressBook aBook = new AddressBook();
					String PhoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));// 获取联系人的手机号码
					String phoneName = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					// Spaces are removed first, then every "+86" anywhere in the string, so "+86
					// 123 4567" becomes "+861234567" and then "1234567".
					if (PhoneNumber.contains(" ")) {
						PhoneNumber = PhoneNumber.replace(" ", "");
					}
					if (PhoneNumber.contains("+86")) {
						PhoneNumber = PhoneNumber.replace("+86", "");
					}
					aBook.name = phoneName;
					aBook.phone = PhoneNumber;
					aList.add(aBook);

				}
				phone.close();
			}
			// Runs on the worker thread, not through a handler, and may come after closeDialogHandler has
			// already closed the dialog.
			ProgressDialogUtil.getInstance().closeProgressDialog();
			// Posting through the handler runs the adapter update on the main thread, where the
			// handler was created.
			showListHandler.sendMessageDelayed(new Message(), 0);
			cursor.close();
		}
	};
	/**
	 * Created with the activity on the main thread, so its delayed close runs there.
	 */
	Handler closeDialogHandler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressDialogUtil.getInstance().closeProgressDialog();
		}
	};

	Handler showListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.setList(aList);
			adapter.notifyDataSetChanged();
		}

	};
}
