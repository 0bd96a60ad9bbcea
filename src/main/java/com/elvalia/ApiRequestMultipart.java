/*
 * Builds a form-encoded POST body in a cache file and uploads it while reporting progress. The
 * constructor creates an empty temp file and opens a stream to it, and the add methods write raw
 * text, a key with an encoded opening bracket, or a JSON string encoded in 1024-character slices.
 * execute then appends any pairs from addKey after an "&", wraps the file in UploadFile and passes
 * it to executeRequest. UploadFile streams the file in 1024-byte blocks and gives the
 * ProgressListner the running total.
 */
package com.elvalia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestMultipart extends ApiRequestBase {
	
	/**
	 * Pairs stay in memory until execute, which URL-encodes them and appends them to the file.
	 */
	private ArrayList <NameValuePair> nameValuePairs = null;
	public enum RequestMethod
	{
		POST
	}
	private static final String TAG = "APIRequest";
	private String url = null;
	private RequestMethod method = null;
	
	HttpURLConnection httpsURLConnection = null;
	ProgressListner progressListner = null;
	private File file = null;
	private OutputStream outputStream = null; 


	/**
	 * Prefers the external cache directory, falls back to the internal one, and creates a "Data/"
	 * folder under it; any earlier tmpData.txt is deleted so each request starts from an empty
	 * body.
	 */
	public ApiRequestMultipart(String url,ProgressListner progressListner)throws IOException
	{	
		this.url = url;
		this.progressListner = progressListner;
		File cacheDir = null;
		if(Globals.context.getExternalCacheDir() != null)
			cacheDir = new File(Globals.context.getExternalCacheDir(), "Data/");
		else if(Globals.context.getCacheDir() != null)
			cacheDir = new File(Globals.context.getCacheDir(), "Data/");
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		file = new File(cacheDir,"tmpData.txt");
		if(file.exists())
			file.delete();
		file.createNewFile();
		// This stream stays open for the add methods; passing null to addToFile closes it.
		outputStream = new FileOutputStream(file);
		nameValuePairs = new ArrayList <NameValuePair>();
	}
	
	
	public void setRequestMethod(RequestMethod method)
	{
		this.method = method;
	}
	
	public void addKey(String key,String value)
	{
		nameValuePairs.add(new BasicNameValuePair(key, value));
	}
	
	/**
	 * Writes the string's bytes unencoded in the platform default charset; null instead flushes
	 * and closes the file stream.
	 */
	public void addToFile(String string) throws IOException, UnknownHostException, Exception
	{
		if(outputStream != null)
		{
			if(string != null)
			{
				String key = string;
				byte[] data = key.getBytes();
				outputStream.write(data, 0, data.length);
			}
			else
			{
				outputStream.flush();
				outputStream.close();
			}
		}
	}
	
	/**
	 * The key is written unencoded, followed by an encoded "["; a null key writes only the encoded
	 * "]", so calls pair up around the array contents.
	 */
	public void addJsonKeyToFile(String key) throws IOException, UnknownHostException, Exception
	{
		if(outputStream != null)
		{
			if(key != null)
			{
				String data = key+URLEncoder.encode("[","UTF-8");
				byte[] finalData = data.getBytes();	
				outputStream.write(finalData, 0, finalData.length);
			}
			else
			{
				String data = URLEncoder.encode("]","UTF-8");
				byte[] finalData = data.getBytes();	
				outputStream.write(finalData, 0, finalData.length);
			}
		}
	}
	
	public void addJsonObjectToFile(String valueAsJsonObject) throws IOException, UnknownHostException, Exception
	{
		if(outputStream != null)
		{
			if(valueAsJsonObject != null)
			{
				// Encodes in slices of at most 1024 characters: for a 2500-character string the
				// slices are 0-1024, 1024-2048 and 2048-2500, and the loop stops once startCount
				// reaches 3072. An empty string writes nothing.
				int countOfData = 1024;
				int startCount = 0;
				int endCount = (valueAsJsonObject.length()>countOfData)?countOfData:valueAsJsonObject.length();
				do {
					String data = valueAsJsonObject.substring(startCount, endCount);
					data = URLEncoder.encode(data,"UTF-8");
					byte[] finalData = data.getBytes();
					outputStream.write(finalData, 0, finalData.length);
					startCount += countOfData;
					if(endCount+countOfData > valueAsJsonObject.length())
						endCount = valueAsJsonObject.length();
					else
						endCount += countOfData;
				} while (startCount < valueAsJsonObject.length());
			}
		}
	}
	

	public ServiceResponse execute() throws ConnectTimeoutException, SocketTimeoutException, SocketException, IOException, ClientProtocolException, TokenExpiredException
	{
		ServiceResponse serviceResponse = null;		
		// POST is the enum's only constant, so it is the one branch that builds a request.
		switch(method)
		{
		case POST:
		{
			HttpPost request = new HttpPost(url);
			AndroidLog.e(TAG, "Service Called ===> "+url);
			// The pairs stored by addKey follow what the add methods wrote.
			if(!nameValuePairs.isEmpty())
			{
				// A separate append-mode stream is used, and the leading "&" joins the pairs to
				// the preceding body text.
				OutputStream keyStream = new FileOutputStream(file, true);
				keyStream.write(("&" + URLEncodedUtils.format(nameValuePairs, "UTF-8")).getBytes());
				keyStream.close();
			}
			HttpEntity requestPost = new UploadFile(file, "application/x-www-form-urlencoded");
			// The file length, which now includes the appended pairs, becomes the progress maximum
			// after a cast to int.
			progressListner.setMaxProgress((int) requestPost.getContentLength());
			request.setEntity(requestPost);
			serviceResponse = executeRequest(request, url);
			break;
		}
		default:
			break;
		}
		
		return serviceResponse;
	}

	
	public interface ProgressListner
	{
		void transferred(long transferredBytes);
		void setMaxProgress(int maxProgress);
	}
	
	
	/**
	 * Serves the temp file as a chunked, repeatable entity whose writes report progress.
	 */
	class UploadFile extends FileEntity
	{
	    protected final File file;
	    private long transferredBytes;

	    public UploadFile(File file,String chunk) throws UnsupportedEncodingException {
	        super(file, chunk);
	        if (file == null)
	            throw new IllegalArgumentException("File may not be null");
	        this.file = file;
	        transferredBytes = 0;
	        this.setChunked(true);
	        this.setContentEncoding("UTF-8");
	        
	    }

	    @Override
	    public boolean isRepeatable() {
	        return true;
	    }

	    @Override
	    public long getContentLength() {
	        // Read from the file at call time, so it counts everything written before execute.
	        return this.file.length();
	    }

	    @Override
	    public InputStream getContent() throws IOException {
	        return new FileInputStream(this.file);
	    }

	    @Override
	    public void writeTo(OutputStream outstream) throws IOException {
	        if (outstream == null) {
	            throw new IllegalArgumentException("Output stream may not be null");
	        }
	        InputStream instream = new FileInputStream(this.file);
	        try {
	            // Copies 1024 bytes at a time and flushes each block, so the listener's running
	            // total follows the bytes handed to the connection stream.
	            byte[] tmp = new byte[1024];
	            int l;
	            while ((l = instream.read(tmp)) != -1) {
	                outstream.write(tmp, 0, l);
	                outstream.flush();
	                transferredBytes += l;
	                progressListner.transferred(transferredBytes);
	            }
	        }
	        finally {
	            instream.close();
	        }
	    }
	}

	
}
