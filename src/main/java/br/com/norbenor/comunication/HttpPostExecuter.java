/*
 * Runs a prepared Olahservices request off the main thread and hands the result to an
 * ICallbackServer on the main thread. The callback receives the parsed response, the API error
 * details, or null.
 */
package br.com.norbenor.comunication;

import android.os.AsyncTask;
import android.util.Log;

import br.com.norbenor.olahservices.OlahservicesRequest;
import br.com.norbenor.utils.Utils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.net.SocketTimeoutException;

public class HttpPostExecuter extends AsyncTask<String, Integer, Object> {

	private ICallbackServer callback;
	private OlahservicesRequest<?> olahServicesRequest;
	
	public HttpPostExecuter(OlahservicesRequest<?> olahServicesRequest, ICallbackServer callback) {
		this.olahServicesRequest = olahServicesRequest;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Object doInBackground(String... params) {
		Object returnAPI = null;
		try {
			Log.i(Utils.tag, "antes execução ");
			// Blocks on the network; a socket timeout is retried once below, and an error response
			// is turned into its details rather than thrown.
			returnAPI = olahServicesRequest.execute();
			Log.i(Utils.tag, "lastStatusCode " + olahServicesRequest.getLastStatusCode());
			
		} catch(SocketTimeoutException  ste) {
			try {
				ste.printStackTrace();
				Log.i(Utils.tag, "antes execução 2");
				// Second and last attempt; if it fails again without an error response, the result
				// stays null.
				returnAPI = olahServicesRequest.execute();
			}catch(GoogleJsonResponseException e) {
				returnAPI = e.getDetails();
				e.printStackTrace();
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		} 
		catch(GoogleJsonResponseException e) {
			returnAPI = e.getDetails();
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnAPI;
	}

	@Override
	protected void onPostExecute(Object returnApi) {
		Log.i(Utils.tag, "onPostExecute " + returnApi);
		// Runs on the main thread, so updateUI may touch views; it must accept null.
		callback.updateUI(returnApi);
	}
}
