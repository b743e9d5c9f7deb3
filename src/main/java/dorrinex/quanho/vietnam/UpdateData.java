/*
 * Keeps the local DSNhac song table in step with a remote JSON feed. startUpdate stores the
 * activity and, when a network is available, runs checkJson to fetch the server's current id in
 * the background. Back on the UI thread, that id is compared with the IdUpdate read from the local
 * table; if the server's is larger, updateNewData runs upData off the UI thread to download the
 * newer entries and insert them. startUpdate must run first, since checkMax and isOnline both read
 * the activity it stores.
 */
package dorrinex.quanho.vietnam;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateData {
	/**
	 * Set only by startUpdate; checkMax and isOnline use it, and while it is null their catch
	 * blocks return 0 and true.
	 */
	Activity act;
	private static final String TAG = "UpdateData";

	public void startUpdate(Activity activity){
		this.act = activity ;
		if(isOnline()){
			new checkJson().execute();
		}
	}
	public void upData(Activity activity){	
		// The IdUpdate read from the local table is sent as the min parameter; an empty table or a
		// failed read sends 0.
		int page = checkMax();
		String recFeedback = "";	
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Only the connection timeout is set, at 120 seconds; no timeout is set here for reading
		// the response.
		int timeoutConnection = 120000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpProtocolParams.setVersion(client.getParams(), HttpVersion.HTTP_1_1);
		String url = "http://www.tunefeed.example/jsonupdate/update/?key=android&ac=update&min="+page;
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			recFeedback = EntityUtils.toString(entity);
			JSONObject json = new JSONObject(recFeedback);
			JSONArray items = json.getJSONArray("items");
			if(items == null ){
				return;
			}
			SqLiteQuerys db = new SqLiteQuerys(activity);
			for(int i=0;i<items.length();i++){
				JSONObject item = items.getJSONObject(i);
				// A missing key, or an id or visiter that is not numeric, throws and ends the loop
				// at that item; rows inserted before it stay in the table.
				Integer idUpdate = Integer.parseInt(item.getString("id"));
				String title = item.getString("title");
				String link =  item.getString("link");
				String catid =item.getString("catid");
				String visiter=item.getString("visiter");
				String icon = item.getString("icon");
				String playtime=item.getString("playtime");
				// Active is today's date written as digits, with an unpadded day, a two-digit
				// month and a four-digit year, then parsed as an int.
				SimpleDateFormat sdf = new SimpleDateFormat("dMMyyyy");
				Date date= new Date();
				Integer active = Integer.parseInt(sdf.format(date));
				
				NhacDanCa ndc = new NhacDanCa();
				ndc.setTitle(title);
				UnicodeString uni = new UnicodeString();
				// The title is stored along with its ConvertString form.
				ndc.setTitleAscii(uni.ConvertString(title));
				ndc.setLink(link);
				ndc.setCatId(catid);
				ndc.setIdUpdate(idUpdate);
				ndc.setIcon(icon);
				ndc.setPlayTime(playtime);
				ndc.setActive(active);
				ndc.setVisiter(Integer.parseInt(visiter));
				db.INSERT_NHACSONG(ndc);
			}
			db.CloseBD();
		} catch (Exception e) {
			e.printStackTrace();
		}
         // Runs whether or not the request succeeded, releasing the client's connections.
         client.getConnectionManager().shutdown();
	}
	/**
	 * Reads the server's latest id from the mid field; any network or parse failure is logged and
	 * returns 0, which is not greater than a local value of 0 or more, so no download follows.
	 */
	public int getCurentId(){
		String recFeedback = "";
		try{
			
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://www.tunefeed.example/jsonupdate/curent/?key=android&ac=curent");
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			recFeedback = EntityUtils.toString(entity);
			JSONObject json = new JSONObject(recFeedback);
			int curid = Integer.parseInt(json.getString("mid"));
			client.getConnectionManager().shutdown();
			return curid;
		}
		catch(Exception e){
			Log.e("Error", "UpdateData "+e.getMessage());
			return 0;
		}
	}
	/**
	 * Returns the IdUpdate of the row with the largest _id; an empty table skips the loop and
	 * gives 0, and any exception also gives 0.
	 */
	public int checkMax(){
		try{
			int max = 0;
			SqLiteQuerys db = new SqLiteQuerys(act);
			String sql = "SELECT * FROM DSNhac ORDER BY _id DESC LIMIT 0,1";
			Cursor cursor = db.SELECTSQL(sql);
			while(cursor.moveToNext()){
				max = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("IdUpdate")));
			}
			cursor.close();
			db.CloseBD();
			return max;
		}catch(Exception e){
			return 0;
		}	
	}
	class checkJson extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try{
				// Runs on the UI thread with getCurentId's result; for example, server 120 against
				// local 100 starts a download, while equal values do nothing.
				if(result > checkMax()){
					new updateNewData().execute();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return getCurentId();
		}
		
	}
	private class updateNewData extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// upData does network and database work, so it is called here, off the UI thread.
				upData(act);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	public boolean isOnline(){
		try{
			ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A network that is still connecting also counts as online.
			if ((netInfo != null) && (netInfo.isConnectedOrConnecting())){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			// connectivity could not be checked; assume online
			return true;
		}		
	}	
}
