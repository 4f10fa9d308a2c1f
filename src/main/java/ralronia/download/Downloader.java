package ralronia.download;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import libs.duoku.R;

import ralronia.guide.GameView;
import ralronia.service.FileHelper;

/**
 * Single-file downloader; the constructor starts it on its own thread
 */

public final class Downloader implements Runnable
{
	//--------------------------------------------------
	private URL url; //The download URL;
	private String fileName; //The saving Name; 
	private int totalBytes; //The size in bytes; 
	private DownloadListener listener = null; //The ActionListener
	private int downloadedBytes; //The downloaded bytes
	private InputStream inputStream = null; //The inputStream to obtain bytes from URL
	private FileOutputStream outputStream = null; //The outputStream to write bytes to file
	private boolean finished = false; //if finish downloading the file?
	private boolean running = false; //The state of this Downloader
	
	//--------------------------------------------------
	/** 
	 * Creates the downloader and starts its thread
	 * @param iListener: The action listener
	 * @param iURL: The download URL
	 * @param iFileName: The saving Name
	 * @param iTotalBytes: The file size in bytes
	 * @param iFinished: not used
	 */
	public Downloader(DownloadListener iListener, URL iURL, String iFileName, int iTotalBytes, boolean iFinished)
	{
		url = iURL;
		fileName = iFileName;
		totalBytes = iTotalBytes;
		listener = iListener;
		finished = false;
		// All fields are assigned before the thread starts. Thread.start makes these writes
		// visible to run(), so the thread must stay the last step.
		new Thread(this).start();
	}
	
	//--------------------------------------------------
	/**
	 * Cancel the downloading
	 */
	public final void cancel()
	{
		// Clearing listener means neither the completion nor the error callback fires after
		// cancel. Closing the input stream can make a blocked read throw, which ends up in the
		// catch below without reporting.
		running = false;
		listener = null;
		//Close the input stream and output stream
		try
		{
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
		catch(IOException e){}
	}
	
	//--------------------------------------------------
	/**The download core logic, running in a thread*/
	@Override
	public final void run()
	{
		//if listener isn't exist, stop to run
		if (listener == null)
			return;
		//if download URL is invalid, report the error
		if (url == null)
		{
			listener.onError(R.string.TEXT_INVALID_URL);
			return;
		}
		//If the file has not yet been finished downloading
		if (downloadedBytes < totalBytes)
		{
			//if file name is invalid, report the error
			if (fileName == null || !isInFilesDirectory(fileName))
			{
				listener.onError(R.string.TEXT_SAVE_FILE_FAIL);
			}
			else
			{
			    // move any existing file aside under a timestamped name, then delete it
			    File filesDirectory = MainActivity.instance.getFilesDir();
			    // Writes below append to fileName, so any earlier file must be gone first or new
			    // bytes would follow the old ones. renameTo returns false when no file exists, and
			    // then nothing is deleted.
			    File tmpDest = new File(filesDirectory, fileName + System.currentTimeMillis());
			    File target = new File(filesDirectory, fileName);
			    
			    try
			    {
			        if (target.renameTo(tmpDest))
				        tmpDest.delete();
			    }
			    catch(Exception e)
				{
			    }
			    
				//we start to download it
				running = true;
				try
				{
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Referer", url.toString());
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					conn.setRequestProperty("Connection", "Keep-Alive");
					inputStream = conn.getInputStream();
					byte[] buffer = new byte[2048];
					int length = 0, counter=0;

					// The read happens before the running check, so a chunk read after cancel is
					// dropped unwritten.
					while((length = inputStream.read(buffer, 0, buffer.length)) != -1 && running)
					{
						// A short read is copied to an array of exactly that length, e.g. 700
						// bytes into a 700-byte array, so only the bytes read are passed on.
						if (length != buffer.length)
                        {
                            byte[] temp = new byte[length];
                            System.arraycopy(buffer, 0, temp, 0, length);
                            FileHelper.writeInternalFile(fileName, temp, true);
                        }
                        else
                            FileHelper.writeInternalFile(fileName, buffer, true);
						downloadedBytes += length;						
						if (listener != null)
							listener.onProgress(downloadedBytes, totalBytes);
						++counter;
						//pause briefly every 8 chunks
						if (counter%8 == 0)
						{
							GameView.sleepAtLeast(40);
						}
					}
					if (listener != null)
					{
						// This is reached at end of stream and reports totalBytes whatever count
						// was received. onCancel serves as the completion signal.
						listener.onProgress(totalBytes, totalBytes);//Force to set progress to 100%
						listener.onCancel();
					}
				}
				catch(Exception e)
				{
					// -1 marks the failed state.
					downloadedBytes = -1;
					//Set the 'fail' status to this downloader
					if (listener != null)
						listener.onError(R.string.TEXT_DOWNLOAD_EXCEPTION);
				}
				finally
				{
					//Close the input stream
					try
					{
						if (inputStream != null)
							inputStream.close();
					}catch(IOException e){}
				}
			}
		}		
	}
	
	//--------------------------------------------------
	/**@return whether the given name resolves to a path inside the files directory*/
	private static boolean isInFilesDirectory(String iName)
	{
		try
		{
			// Canonical paths resolve ".." and symbolic links. The appended separator keeps a
			// sibling such as "files2" and the directory itself from matching.
			String base = MainActivity.instance.getFilesDir().getCanonicalPath();
			String path = new File(base, iName).getCanonicalPath();
			return path.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}
}
