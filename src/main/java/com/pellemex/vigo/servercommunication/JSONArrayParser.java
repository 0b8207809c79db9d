package com.pellemex.vigo.servercommunication;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayParser {

	String url;
	String username;
	String password;
	String message;
	String table_name;
	Context ctx;

	/**
	 * Each call overwrites the stored fields, so one instance reflects only its latest request.
	 */
	public JSONArray getJSONFromUrl(Context _ctx, String _url, String _username, String _password,String _message,String _table_name) {

		ctx = _ctx;
		this.url = _url;
		this.username = _username;
		this.password = _password;
		this.table_name = _table_name;
		this.message = _message;

		// JSONArray to return
		JSONArray jArray=null;
		
		// Raw response text from the server
		String vigoJson = null;
		// Execute data
		try {
			// Communicator to fetch the data from server
			Communicator myCommunicator = new Communicator(username, password, this.table_name,this.message);
			
			// Convert data to string
			vigoJson = myCommunicator.executeHttpGetData(url);
		
			Log.d("vigoJson",vigoJson );
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Convert string to JSONArray; with no answer from the server, there is no array
        try {
        	if (vigoJson != null)
        		jArray = new JSONArray(vigoJson);	
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return jArray;
    }
}
