/*
 * Shows a list of ad entries held by AdcController, with a header row that reloads the list and a
 * footer row that loads the next page or says there is no more. The activity closes at once when
 * the controller has no instance, and it stops setup after showing an error dialog when the
 * network is unreachable. One adapter field is swapped on every reload, and the click handlers
 * read it at click time. Request failures come in through the listener callbacks and are posted to
 * a Handler, which shows one shared alert dialog. A conversion watchdog is started on pause and
 * stopped on resume.
 */
package net.talterel.customize.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.co.zenrerix.capella.R;

import net.talterel.customize.adapter.TalterelCustomizeAdDataAdapter;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.AdcConversionSendWatchdog;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.util.AdcUtils;

public final class TalterelCustomizeViewListActivity extends ListActivity implements AdcNetworkNotifyListener, AdcXMLRequestListener {
	
	/**
	 * Replaced with a fresh adapter on each reload. The click listeners read this field each time
	 * they run, so they always pass the current adapter to requestDataList.
	 */
	private TalterelCustomizeAdDataAdapter adapter = null;
	/**
	 * A single dialog is reused for every error message; only its text is changed before each
	 * show.
	 */
	private AlertDialog alert;
	/**
	 * Created with the activity, so it is bound to the main looper. The request callbacks post to
	 * it, which means the dialog is always shown on the UI thread.
	 */
	private Handler handler = new Handler();
	
	public TalterelCustomizeViewListActivity(){
		Log.d("TalterelCustomizeDemo", "create instance TalterelCustomizeDemoViewListActivity");
	}
	
	/**
	 * The default OK button only dismisses the dialog. The init failure path in onCreate swaps in
	 * a button that also finishes the activity.
	 */
	private void initAlertDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle( getResources().getText(R.string.talterel_list_view_error_dialog_title) );
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		alert = dialog.create();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getListView().setBackgroundResource(R.drawable.wall_background);
        
        // Without a controller instance, nothing is set up and the activity finishes.
        if (!AdcController.isInstance()) {
			finish();
			return;
        }
        
        initAlertDialog();
        
        // If the controller cannot reach the network, onCreate returns with no header, footer or
        // adapter. The user's OK then closes the activity.
        try {
			AdcController.setActivity(this);
		} catch (AdcInitNotReachableNextworkExcepsion e) {
	        Log.w("TalterelCustomizeDemo", "AdcViewList AdcInitNotReachableNextworkExcepsion:" + e.getLocalizedMessage());
	        alert.setMessage(getResources().getText( R.string.talterel_list_view_error_dialog_msg_init_network ));
	        alert.setButton("OK", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		finish();
	        	}
	        });
	        alert.show();
	        return;
		}
		
		// The header and footer are added before setListAdapter, as ListView requires on older
		// Android. They are marked selectable so that their clicks reach the item click listener
		// below.
		getListView().addHeaderView(getLayoutInflater().inflate(R.layout.talterel_view_header, null),null,true);
        getListView().addFooterView(getLayoutInflater().inflate(R.layout.talterel_view_footer, null),null,true);
        
        // The footer's layout text is used as a MessageFormat pattern: a {0} in it is replaced by
        // the app list count, so a count of 30 puts "30" there.
        String text = ((TextView)findViewById(R.id.talterel_list_view_FooterTextView)).getText().toString();
        MessageFormat message = new MessageFormat(text);
        text = message.format(new String[]{new Integer(AdcUtils.getAppListCount()).toString()});
        ((TextView)findViewById(R.id.talterel_list_view_FooterTextView)).setText(text);
        
        adapter = new TalterelCustomizeAdDataAdapter(this, R.layout.talterel_view_list);
        setListAdapter(adapter);
        
        // Data is only requested when the controller's list is empty. When data is already held
        // from an earlier load, the footer is just updated to the end text if there is no next
        // page.
        if( AdcController.getAdDataList().size() == 0 ){
        	AdcController.requestDataList(TalterelCustomizeViewListActivity.this, adapter ,null);
        }else{
        	setFooterEndText();
        }
        
        // Reload formats the footer text again from the string resource, not from the view, whose
        // {0} was already replaced. It then clears the controller list and the old adapter,
        // installs a new adapter and requests the first page. Clearing first keeps old rows from
        // mixing with new ones.
        final Button reloadBtn = (Button)findViewById(R.id.button1);
		reloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("TalterelCustomizeDemo", "reloadBtn");
				String text = TalterelCustomizeViewListActivity.this.getApplicationContext().getResources().getText(R.string.talterel_list_view_footer_text_view).toString();
		        MessageFormat message = new MessageFormat(text);
				text = message.format(new String[]{new Integer(AdcUtils.getAppListCount()).toString()});
				((TextView)TalterelCustomizeViewListActivity.this.findViewById(R.id.talterel_list_view_FooterTextView)).setText(text);
				
				AdcController.resetDataList();
		        TalterelCustomizeViewListActivity.this.adapter.clear();
		        
		        TalterelCustomizeViewListActivity.this.adapter = new TalterelCustomizeAdDataAdapter(TalterelCustomizeViewListActivity.this, R.layout.talterel_view_list);
				setListAdapter(TalterelCustomizeViewListActivity.this.adapter);
				AdcController.requestDataList(TalterelCustomizeViewListActivity.this, TalterelCustomizeViewListActivity.this.adapter ,null);
			}    	              
		});
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
				ListView listview = (ListView)parent;
        		// Resets every visible row except the header and footer to the normal button
        		// image, so only the tapped row shows the tapped image afterwards. The index runs
        		// over the visible child views, not over adapter positions.
        		for(int i=0; i < listview.getChildCount(); i++){
	        			if(listview.getChildAt(i).getId() != R.id.talterel_list_view_header && listview.getChildAt(i).getId() != R.id.talterel_list_view_footer){
	        			ImageView imageView = (ImageView)listview.getChildAt(i).findViewById(R.id.imageView1);
	        			Drawable drawable = TalterelCustomizeViewListActivity.this.getResources().getDrawable(R.drawable.button);
	        			imageView.setImageDrawable(drawable);
	        		}
        		}
				// A header click performs the same reload as the reload button.
				if(view.getId() == R.id.talterel_list_view_header){
					Log.d("TalterelCustomizeDemo", "AdcViewList click header.");
					
					String text = TalterelCustomizeViewListActivity.this.getApplicationContext().getResources().getText(R.string.talterel_list_view_footer_text_view).toString();
			        MessageFormat message = new MessageFormat(text);
					text = message.format(new String[]{new Integer(AdcUtils.getAppListCount()).toString()});
					((TextView)TalterelCustomizeViewListActivity.this.findViewById(R.id.talterel_list_view_FooterTextView)).setText(text);
			        
					AdcController.resetDataList();
			        TalterelCustomizeViewListActivity.this.adapter.clear();
			        
			        TalterelCustomizeViewListActivity.this.adapter = new TalterelCustomizeAdDataAdapter(TalterelCustomizeViewListActivity.this, R.layout.talterel_view_list);
					setListAdapter(TalterelCustomizeViewListActivity.this.adapter);
					AdcController.requestDataList(TalterelCustomizeViewListActivity.this, TalterelCustomizeViewListActivity.this.adapter ,null);
					
				}else if(view.getId() == R.id.talterel_list_view_footer){
					Log.d("TalterelCustomizeDemo", "AdcViewList click footer.");
					
					// Passing the footer's progress bar lets the controller show progress while
					// the next page loads. When there is no next page, only the end text is set.
					if( AdcController.isNextAdData() ){
						ProgressBar progress = (ProgressBar)findViewById(R.id.talterel_list_view_footer_progressbar);
						AdcController.requestDataList(TalterelCustomizeViewListActivity.this, TalterelCustomizeViewListActivity.this.adapter, progress);
					}else{
						setFooterEndText();
					}
				}else{
					// The position counts the header row. getItemAtPosition on the ListView allows
					// for that, so it returns the ad data for the tapped row.
					AdcAdData data = (AdcAdData)listview.getItemAtPosition(position);
					Log.d("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList click Item:" + data);
					if(view.getId() != R.id.talterel_list_view_header && view.getId() != R.id.talterel_list_view_footer){
						ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
						Drawable drawable = TalterelCustomizeViewListActivity.this.getResources().getDrawable(R.drawable.button_tapped);
						imageView.setImageDrawable(drawable);
					}
					// An app that is not installed opens its own link URL. An installed one goes
					// to the installed-item URL built in jumpInstalledLink.
					if( !data.isInstalled() ){
						AdcController.onClick(data.getLinkUrl());
					}else{
						jumpInstalledLink(data);
					}
				}
			}
        });
        
        getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ListView listview = (ListView)parent;
				for(int i=0; i < listview.getChildCount(); i++){
					if(listview.getChildAt(i).getId() != R.id.talterel_list_view_header){
						listview.getChildAt(i).getId();
					}
				}
				if(view.getId() != R.id.talterel_list_view_header){
					view.getId();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
    }
    
    /**
     * Builds the installed-item URL by adding article, app and market ids and the euid in that
     * order, then opens it through the controller like any other ad link.
     */
    public void jumpInstalledLink(AdcAdData item){
    	
		String url = AdcUtils.getInstalledListItemUrl();		
		url = AdcUtils.addUrlParam(url, "articleId", item.getArticleId());
		url = AdcUtils.addUrlParam(url, "appId", item.getAppId());
		url = AdcUtils.addUrlParam(url, "marketId", item.getMarketId());
		url = AdcUtils.addUrlParam(url, "euid", AdcUtils.getEuid());
		
		Log.d("TalterelCustomizeDemo", "redirect installed url:" + url);
		AdcController.onClick(url);
	}
    
    /**
     * Changes the footer text only when the controller reports no next page; otherwise the footer
     * keeps its count text.
     */
    public void setFooterEndText(){
        if( !AdcController.isNextAdData() ){
        	Log.d("TalterelCustomizeDemo", "AdcViewList not next page.");
        	TextView textview = (TextView)findViewById(R.id.talterel_list_view_FooterTextView);
        	textview.setText(getApplicationContext().getResources().getText(R.string.talterel_list_view_footer_text_view_no_data));
        }
    }
    
    /**
     * The watchdog runs only while this list is not in the foreground: it is started on leave and
     * stopped on return.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	Log.d("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList onPause");
        AdcConversionSendWatchdog.start();
    }
	
    @Override
	protected void onResume() {
		super.onResume();
		Log.d("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList onResume");
        AdcConversionSendWatchdog.stop();
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		Log.d("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList onAdcXMLRequestSucceful");
	}

	/**
	 * The timeout, error and not-reachable callbacks all show the same network message in the
	 * shared dialog.
	 */
	@Override
	public void onAdcXMLRequestTimeout( Exception e ) {
		Log.e("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList onAdcXMLRequestTimeout", e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				alert.setMessage(getResources().getText( R.string.talterel_list_view_error_dialog_msg_network ));
		        alert.show();
			}
		});
	}

	@Override
	public void onAdcXMLRequestError( Exception e ) {
		Log.e("TalterelCustomizeDemo", "TalterelCustomizeDemoViewList onAdcXMLRequestError", e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				alert.setMessage(getResources().getText( R.string.talterel_list_view_error_dialog_msg_network ));
		        alert.show();
			}
		});
	}

	@Override
	public void onAdcRequestNotReachableStatusError() {
		Log.d("TalterelCustomizeDemo", "##### onAdcRequestNotReachableStatusError");
		handler.post(new Runnable() {
			@Override
			public void run() {
				alert.setMessage(getResources().getText( R.string.talterel_list_view_error_dialog_msg_network ));
		        alert.show();
			}
		});
	}
    
}
