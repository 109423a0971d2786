/*
 * Shows the signed-in member's travel notes in a list and lets the user open one, add a new one or
 * delete entries from the list shown. Loading runs on worker threads. Each reads MEMBER_ID from
 * AppConfig, fetches notes through TravelNoteDataApi and posts a code to xHandler, so the views
 * change only on the main thread, where a TravelAdapter is built over travelNotes. onCreate does
 * the first load, and onResume reloads only while AppCache holds an "addfinish" entry. A tap opens
 * the note's detail screen, and the delete dialog edits travelNotes in place at the row saved in
 * longPosation.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.adapter.TravelAdapter;
import cn.com.zalvidor.android.leziyou.wuzhen.application.ExitApplication;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.conf.AppConfig;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.TravelNote;
import cn.com.zalvidor.android.leziyou.wuzhen.webapi.TravelNoteDataApi;

import java.util.List;

public class TravelNoteListActivity extends ParentActivity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
	private ListView mListView;
	private TravelAdapter maAdapter;
	/**
	 * Codes for xHandler: FRESH carries a new list in obj, INIT_FINISH means travelNotes was
	 * already set by the worker, and INIT_FIAL means no notes were found.
	 */
	protected static final int FRESH = 258;
	protected static final int INIT_FIAL = 259;
	protected static final int INIT_FINISH=264;
	private ProgressBar progressBar;
	private List<TravelNote> travelNotes;
	private TextView travelNone;
	/**
	 * Row index of the last long press, read later by the dialog's single-delete choice.
	 */
	private int longPosation;
	/**
	 * Id passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int DIALOG_DELETE = 257;

	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects a window feature requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.travel_note_info);
		ExitApplication.getInstance().addActivity(this);
		widgetBind();
		progressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		if(progressBar!=null){
			progressBar.setIndeterminate(false);	
			progressBar.setVisibility(View.VISIBLE);
		}
		mListView = (ListView) findViewById( R.id.list_travel );	
		// Messages from this worker are handled only after onCreate returns on the main thread, so
		// mListView and its click listener are ready by then.
		getNoteList();
		mListView.setOnItemClickListener(this);
		mListView.setLongClickable(false);

	}
	
	/**
	 * Fills the shared top bar: the title "My travel notes", a right button labelled "Add" that
	 * opens AddTravelNote, and a left button that closes this screen. It also keeps travelNone for
	 * the handler.
	 */
	private void widgetBind() {
		travelNone = (TextView)findViewById(R.id.travel_none);
		TextView title = (TextView)findViewById( R.id.module_top_title );
		title.setText("我的游记");
		Button top_button = (Button)findViewById( R.id.module_top_right );
		top_button.setText("新增");
		top_button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TravelNoteListActivity.this,
						AddTravelNote.class);
				AppMethod.StartActivityWithAnimationEffects(TravelNoteListActivity.this, intent);
			
			}
		});
		Button top_back = (Button)findViewById( R.id.module_top_left );
		top_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});		
	}

	@Override
	protected void onResume() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				// The entry is not removed here, so every later resume reloads the list as long as
				// it stays in AppCache.
				if(AppCache.get("addfinish")!= null){
					try {
						// Parsed inside the try, as in getNoteList, so a missing member ends in a
						// logged exception.
						Long memberId = Long.valueOf(AppConfig.getInstance().getStoreValue("MEMBER_ID"));

						Log.w("memberId", memberId+"");

						// The new list reaches travelNotes with FRESH, on the UI thread, together
						// with the adapter that shows it.
						List<TravelNote> notes = TravelNoteDataApi.getTravelNotesByMember(memberId);
						Log.w("resume notes", notes+"");
						if (notes != null) {
							xHandler.sendMessage(xHandler.obtainMessage(FRESH, notes));
						} else {
							xHandler.sendEmptyMessage(INIT_FIAL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		}.start();
		if(progressBar.getVisibility()==View.VISIBLE){
			progressBar.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * Created on the main thread, so handleMessage runs there. getNoteList's worker fills
	 * travelNotes and onResume's worker hands its list over with FRESH; both post these codes so
	 * that views are touched only here.
	 */
	protected Handler xHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the "No records yet!" text for a null or empty result.
			case INIT_FIAL:
				progressBar.setVisibility(View.GONE);
				travelNone.setText("当前没有记录！");
				travelNone.setVisibility(View.VISIBLE);
				break;
				
			case INIT_FINISH:
				progressBar.setVisibility(View.GONE);
				if (travelNotes != null){
					maAdapter = new TravelAdapter(travelNotes, TravelNoteListActivity.this);
					mListView.setAdapter( maAdapter );
					travelNone.setVisibility(View.GONE);
				}
				break;
				
			// Also makes the list visible again, since a delete-all in the dialog may have hidden
			// it.
			case FRESH:
				progressBar.setVisibility(View.GONE);
				travelNotes = (List<TravelNote>) msg.obj;
				maAdapter = new TravelAdapter(travelNotes, TravelNoteListActivity.this);
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.travel_none).setVisibility(View.GONE);
				mListView.setAdapter( maAdapter );
				break;

			default:
				break;
			}
		}

	};
	
	private void getNoteList(){
		new Thread(){

			@Override
			public void run() {
				try {
					// Parsed inside the try. A missing or non-numeric MEMBER_ID ends in a logged
					// exception, and no message is sent, so the list stays empty.
					Long memberId = Long.valueOf(AppConfig.getInstance().getStoreValue("MEMBER_ID"));
					travelNotes = TravelNoteDataApi.getTravelNotesByMember(memberId);
					// At least one note sends INIT_FINISH; null or a size of 0 sends INIT_FIAL and
					// shows the empty text.
					if (travelNotes != null && travelNotes.size()>=1) {
						xHandler.sendEmptyMessage(INIT_FINISH);
					} else {
						xHandler.sendEmptyMessage(INIT_FIAL);
					}
					Log.w("TravelNotes", travelNotes+"");
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}
		}.start();
	}
	
	/**
	 * Looks for the note with this id by a linear search over travelNotes, stopping at the first
	 * match. Its title and content go as extras to TravelNoteInfoActivity.
	 */
	private void visitNote(Long id){
		TravelNote travelNote = null;
		if (travelNotes != null && travelNotes.size() > 0) {
			for (TravelNote note : travelNotes) {
				if (note.getId().equals(id)) {
					travelNote = note;
					break;
				}
			}
		}
		Bundle bundle = new Bundle();  
        bundle.putString("title", travelNote.getTitle());
        bundle.putString("content", travelNote.getContent());
        Intent intent = new Intent();
        intent.setClass(TravelNoteListActivity.this, TravelNoteInfoActivity.class);
        intent.putExtras(bundle);
        AppMethod.StartActivityWithAnimationEffects(TravelNoteListActivity.this, intent);		
	}

	/**
	 * Saves the pressed row for the dialog and opens it; returning false reports the long press as
	 * not consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		longPosation = position;
		showDialog(DIALOG_DELETE);
		return false;
	}

	/**
	 * position indexes travelNotes directly, so the adapter must show notes in the same order as
	 * that list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		visitNote(travelNotes.get(position).getId());
	}
	
	/**
	 * Android calls this the first time showDialog asks for an id, then keeps that dialog and
	 * reuses it on later calls.
	 */
	protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch(id) {
		case DIALOG_DELETE:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("删除游记");
			final CharSequence[] items = {"删除","全部删除"};
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
			  public void onClick(DialogInterface dialog, int which){
				// which is the index in items: 0 ("Delete") removes the long-pressed note and 1
				// ("Delete all") removes every note. For a press on the third row, longPosation is
				// 2, so travelNotes.remove(2) drops that note.
				switch(which){
				case 0:
					travelNotes.remove(longPosation);
					maAdapter.notifyDataSetChanged();
					// Once the last note is gone, the list is hidden and the empty text is shown
					// in its place.
					if(travelNotes.size()<1){
						TextView tv = (TextView) findViewById(R.id.travel_none);
						tv.setText("当前没有记录！");
						tv.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);	
					}
					break;
				case 1:
					travelNotes.clear();
					maAdapter.notifyDataSetChanged();
					TextView tv = (TextView) findViewById(R.id.travel_none);
					tv.setText("当前没有记录！");
					tv.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);	
					break;
				default:
					break;
				}
			  }
		    };
		    dialog = adb.setItems(items, listener).show();
		break;
		default:
			// Any other id is left to the base class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

}
