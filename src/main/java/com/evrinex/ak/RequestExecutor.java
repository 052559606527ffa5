/*
 * Performs one HTTP request on a background thread and streams the response back to a delegate.
 * doInBackground takes the first request and sends POST and PUT through doPost, which writes a
 * multipart body, and GET and DELETE through doGet. Each response chunk is published from the
 * worker thread and reaches onProgressUpdate on the UI thread, which passes it to the delegate.
 * onPostExecute then reports 0 for success or 1 for failure.
 */
package com.evrinex.ak;

import android.os.AsyncTask;

import com.evrinex.ak.Connection.Request;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map.Entry;

//! RequestExecutor
class RequestExecutor extends AsyncTask <Connection.Request, byte[], Boolean> {
	/**
	 * Receives every chunk and the final status; the constructor asserts that it is non-null.
	 */
	RequestExecutorDelegate m_delegate;
	public RequestExecutor (RequestExecutorDelegate delegate) {
		assert(delegate != null);
		m_delegate = delegate;
	}
	@Override
	protected void onProgressUpdate(byte[]... progress) {
		// Each publishProgress call in this class passes a single array, so only the first element
		// is used.
		byte[] bytesRead = progress[0];
		m_delegate.onRequestDataArrived(bytesRead);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// Maps a true result from doInBackground to 0 and a false one to 1.
		if (result) {
			m_delegate.onComplete(0);
		} else {
			m_delegate.onComplete(1);		
		}
    }

	private Boolean doGet(Request req) {
	    HttpURLConnection conn = null;
	    Boolean result = false;
	    try {
	        URL url = new URL(req.m_url);
	        conn = (HttpURLConnection) url.openConnection();
	        // The request's own headers are applied after Keep-Alive, so an entry named Connection
	        // replaces it.
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        for (Entry<String, String> param : req.m_headers.entrySet()) {
	        	conn.setRequestProperty(param.getKey(),  param.getValue());
	        }
	        conn.setRequestMethod(req.m_method);
	        // A chunk length of 0 selects the default chunk size for any request body.
	        conn.setChunkedStreamingMode(0);
	       	conn.connect();
	        InputStream in = conn.getInputStream();

	        final int CHUNKSIZE = 1024;
	        byte [] data = new byte[CHUNKSIZE];
	        int numread = 0;
	        while ((numread = in.read(data)) != -1) {
	        	// The read buffer is reused on the next iteration while the published chunk is
	        	// delivered later on the UI thread, so each chunk gets its own exactly sized copy;
	        	// if read() fills the buffer, a 1500-byte body arrives as 1024 and 476 bytes.
	        	byte [] scopedData = new byte[numread];
	        	System.arraycopy(data, 0, scopedData, 0, numread);
	            publishProgress(scopedData);
	        }
	        // Any exception skips this assignment, so the task reports failure, and disconnect
	        // runs in finally either way.
	        result = true;
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }
	    return result;
	}
	
	private Boolean doPost(Request req) {
		HttpURLConnection conn = null;
	    FileInputStream fileInputStream = null;
	    Boolean result = false;
	    try {
	    	String attachmentName = "file";
	    	String attachmentFileName = req.m_filePath;

	    	String crlf = "\r\n";
	    	String twoHyphens = "--";
	    	// Fixed boundary; it must match the one declared in Content-Type, every divider line
	    	// and the closing line.
	    	String boundary =  "*****";
	    	String divide = twoHyphens + boundary + crlf;

	        URL url = new URL(req.m_url);
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);

	        conn.setRequestMethod(req.m_method);
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        // Set before the request's own headers, which can therefore replace it.
	        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
	 
	        for (Entry<String, String> param : req.m_headers.entrySet()) {
	        	conn.setRequestProperty(param.getKey(),  param.getValue());
	        }

	        DataOutputStream request = new DataOutputStream(conn.getOutputStream());

	        // Each form field becomes one part: an entry id=7 writes --*****, CRLF,
	        // Content-Disposition: form-data; name="id", a blank line, 7 and CRLF.
	        for (Entry<String, String> param : req.m_postData.entrySet()) {
	        	String key = param.getKey();
	        	String value = param.getValue();
		        request.writeBytes(divide);
		        request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + crlf + crlf + value + crlf);
	        }
	        
	        final int CHUNKSIZE = 1024;
	        byte [] data = new byte[CHUNKSIZE];
	        // The file part is added only for a non-null, non-empty path, and its filename is the
	        // whole path as given.
	        if (attachmentFileName != null && !attachmentFileName.isEmpty() ) {
	        	// with file
		        request.writeBytes(divide);
		        request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" + attachmentFileName +"\"" + crlf);
		        request.writeBytes(crlf);
		        File file = new File(attachmentFileName);
		        fileInputStream = new FileInputStream(file);
		        int bytesAvailable = fileInputStream.available();
		        // Chunks are sized by available(), capped at 1024; when it reports the remaining
		        // bytes, a 2500-byte file goes out as 1024, 1024 and 452 bytes, then a zero-length
		        // read ends the loop.
		        int bufferSize = Math.min(bytesAvailable, CHUNKSIZE);
		        data = new byte[bufferSize];
		        int bytesRead = fileInputStream.read(data, 0, bufferSize);
		        while (bytesRead > 0)  {
		            request.write(data, 0, bytesRead);
		            bytesAvailable = fileInputStream.available();
		            bufferSize = Math.min(bytesAvailable, CHUNKSIZE);
		            bytesRead = fileInputStream.read(data, 0, bufferSize);
		        }
	        }

	        // The final CRLF ends the last part, and the closing line is the boundary followed by
	        // two hyphens.
	        request.writeBytes(crlf);
	        request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
	        
	        // The response is decoded as text with the platform default charset, and each chunk is
	        // encoded back to bytes before it is published.
	        InputStream in = new BufferedInputStream(conn.getInputStream());
	        BufferedReader reader =  new BufferedReader(new InputStreamReader(in));
	        StringBuilder builder = new StringBuilder();
	        char [] chars = new char[CHUNKSIZE];
	        int numread = 0;
	        while ((numread = reader.read(chars)) != -1)  {
	        	String chunk = new String(chars, 0, numread);
	        	publishProgress(chunk.getBytes());
	            builder.append(chunk);
	        }
	        reader.close();
	        String result_for_debug = builder.toString();
	        in.close();

	        if (fileInputStream != null) {
		        fileInputStream.close();
	        }
	    	request.flush();
	        request.close();

	        result = true;
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (fileInputStream != null) {
	            try {
	                fileInputStream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }
	    return result;
	}
	

	@Override
	protected Boolean doInBackground(Connection.Request... reqs) {
		// Only the first request is executed.
		Request req = reqs[0];
		Boolean result = false ;
		// Method names match regardless of case; PUT shares the multipart path of POST, and DELETE
		// shares the plain path of GET.
		if (req.m_method.equalsIgnoreCase("POST")) {
			result = doPost(req);
		} else if (req.m_method.equalsIgnoreCase("GET")) {
			result = doGet(req);
		} else if (req.m_method.equalsIgnoreCase("PUT")) {
			result = doPost(req);
		} else if (req.m_method.equalsIgnoreCase("DELETE")) {
			result = doGet(req);
		} else {
        	assert(false);
		}
		return result;
	}

	/**
	 * onRequestDataArrived gets the response chunks in order on the UI thread, and onComplete gets
	 * 0 on success or 1 on failure.
	 */
	public interface RequestExecutorDelegate {
		void onRequestDataArrived (byte[] data);
		void onComplete(int errorCode);
	}

}
